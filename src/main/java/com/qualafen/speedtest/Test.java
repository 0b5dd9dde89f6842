/*
 * Wraps a native speed test that lives behind a long handle. The handle is created when the object
 * is built and is passed into every native call. Each public method forwards its call to the
 * private native method of the same name together with that handle. startDownload and startUpload
 * return a Result built on the native side. destroyTest clears the speed callbacks and then frees
 * the test.
 */
package com.qualafen.speedtest;

public class Test {

    static {

        // Runs once, when the class is first loaded, so the native methods are bound before any
        // handle is created.
        System.loadLibrary("rs-speedtest-client-jni");
    }

    public Test() {
        createTest();
    }

    /**
     * The callbacks are cleared with null before destroy. testHandle is not reset afterwards, so
     * later calls still pass the destroyed handle.
     */
    public void destroyTest() {
        onDownloadSpeed(testHandle, null);
        onUploadSpeed(testHandle, null);
        destroy(testHandle);
    }

    private void createTest() {
        testHandle = create();
    }

    public void addNode(Node node) {
        addNode(testHandle, node);
    }

    public long getDuration() {
        return getDuration(testHandle);
    }

    public long getNodeConnectCount() {
        return getNodeConnectCount(testHandle);
    }

    public long getNodeCount() {
        return getNodeCount(testHandle);
    }

    public void onDownloadSpeed(Speed speed) {
        onDownloadSpeed(testHandle, speed);
    }

    public void onUploadSpeed(Speed speed) {
        onUploadSpeed(testHandle, speed);
    }

    public void setDuration(long ms) {
        setDuration(testHandle, ms);
    }

    public void setNodeConnectCount(long count) {
        setNodeConnectCount(testHandle, count);
    }

    public void setNodeCount(long count) {
        setNodeCount(testHandle, count);
    }

    public Result startDownload() {
        return download(testHandle);
    }

    public Result startUpload() {
        return upload(testHandle);
    }

    public void stop() {
        stop(testHandle);
    }

    private native boolean addNode(long testHandle, Node node);


    /**
     * Create a test and return a long type handle, will be used to operate the test
     *
     * @return long type handle which refers the test
     */
    private native long create();

    private native void destroy(long testHandle);

    private native Result download(long testHandle);

    private native long getDuration(long testHandle);

    private native long getNodeConnectCount(long testHandle);

    private native long getNodeCount(long testHandle);

    private native void onDownloadSpeed(long testHandle, Speed speed);

    private native void onUploadSpeed(long testHandle, Speed speed);

    private native void setDuration(long testHandle, long ms);

    private native void setNodeConnectCount(long testHandle, long count);

    private native void setNodeCount(long testHandle, long count);

    private native void stop(long testHandle);

    private native Result upload(long testHandle);

    /**
     * Set only in createTest. It is 0 until the constructor runs create.
     */
    private long testHandle;
}
