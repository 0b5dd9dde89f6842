/*
 * Runs an EasyAR camera pipeline and draws panels anchored to a tracked image, exposing load,
 * unload, hit-test and click handling to a React Native bridge. initialize wires a motion-tracking
 * camera through a throttler and forks into an output adapter and an image tracker. The results
 * are joined and forked again: one branch goes to a buffer that render reads, and the other loops
 * back as the feedback adapter's side input. Each render call first runs queued load and unload
 * callbacks, then uploads and draws the latest camera image. When the tracking status is 2, it
 * also updates the anchor pose, tests any pending click and draws the queued panels. State is
 * shared between calls through anchorMatrix, startEnableFlag, targetList and the pending panel
 * data, which drawPanel and drawPanelList hand over under the object lock. initialize must run
 * before start, setImageTarget, the hit tests or render, because they use the objects it creates.
 */
package cn.com.prirarix.ywl.easyar.view.panel;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import cn.com.prirarix.ywl.easyar.utils.EasyARUtils;
import cn.com.prirarix.ywl.easyar.utils.OpenGlUtils;
import cn.com.prirarix.ywl.easyar.view.CameraVideoRenderer;
import cn.com.prirarix.ywl.easyar.view.base.EasyARClientResult;
import cn.easyar.Buffer;
import cn.easyar.CameraParameters;
import cn.easyar.DelayedCallbackScheduler;
import cn.easyar.FeedbackFrameFork;
import cn.easyar.FrameFilterResult;
import cn.easyar.FunctorOfVoidFromTargetAndBool;
import cn.easyar.Image;
import cn.easyar.ImageTarget;
import cn.easyar.ImageTracker;
import cn.easyar.ImageTrackerResult;
import cn.easyar.InputFrame;
import cn.easyar.InputFrameFork;
import cn.easyar.InputFrameThrottler;
import cn.easyar.InputFrameToFeedbackFrameAdapter;
import cn.easyar.InputFrameToOutputFrameAdapter;
import cn.easyar.Matrix44F;
import cn.easyar.MotionTrackerCameraDevice;
import cn.easyar.OutputFrame;
import cn.easyar.OutputFrameBuffer;
import cn.easyar.OutputFrameFork;
import cn.easyar.OutputFrameJoin;
import cn.easyar.Target;
import cn.easyar.TargetInstance;
import cn.easyar.Vec2F;
import cn.easyar.Vec3F;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class EasyARPanelViewClient {



    /**
     * The only frame source in the graph; initialize sets its buffer capacity from the combined
     * requirements of every node downstream.
     */
    private MotionTrackerCameraDevice camera;
    private InputFrameThrottler throttler;
    private InputFrameFork inputFrameFork;
    private OutputFrameJoin join;
    private OutputFrameBuffer oFrameBuffer;
    private InputFrameToOutputFrameAdapter i2OAdapter;
    private InputFrameToFeedbackFrameAdapter i2FAdapter;
    private FeedbackFrameFork feedbackFrameFork;
    private OutputFrameFork outputFrameFork;
    /**
     * The single image tracker; it is also the only entry added to trackers, and load and unload
     * go through it directly.
     */
    private ImageTracker tracker;
    private CameraVideoRenderer bgRenderer;
    private ARPanelRender arPanelRender;
    /**
     * Pending single-panel request stored by drawPanel; render takes it, sets it back to null and
     * adds it once.
     */
    private ReadableMap mARViewData;
    /**
     * Pending panel list stored by drawPanelList; render consumes and clears it in the same step
     * as mARViewData.
     */
    private ReadableArray mARViewDataList;
    private EasyARPanelCallback panelCallback;
    private EasyARClientResult easyARClientResult;

    /**
     * Screen point from the last onClickScreen; checkClickPose reads it and clears it, so a second
     * click before the next tracked frame replaces the first.
     */
    private Vec2F clickScreenPose;


    public void setPanelCallback(EasyARPanelCallback panelCallback) {
        this.panelCallback = panelCallback;
    }

    public void seEasyARClientResult(EasyARClientResult easyARClientResult) {
        this.easyARClientResult = easyARClientResult;
    }

    /**
     * Frees each node's texture, then empties the node list. It is called from the unload
     * callback, which is delivered through scheduler and so runs inside render's drain loop.
     */
    public void cleanPanelData() {

        for (ARPanelNode node : arPanelRender.getNodeList()) {
            OpenGlUtils.deleteOneTextures(node.getTextureId());
            GLES30.glClearBufferfv(1, 0, node.getVert_coords(), 0);

        }
        // The list is cleared after the loop because removing nodes while iterating it with
        // for-each would throw.
        arPanelRender.getNodeList().clear();

    }

    public void onClickScreen(Vec2F clickPose) {
        clickScreenPose = clickPose;
    }

    /**
     * Disposes and rebuilds both renderers. previousInputFrameIndex is reset to -1 so the next
     * render uploads the camera image to the new background renderer even if the frame index has
     * not changed.
     */
    public void recreate_context() {

        if (bgRenderer != null) {
            bgRenderer.dispose();
            bgRenderer = null;
        }
        if (arPanelRender != null) {
            arPanelRender.dispose();
            arPanelRender = null;

        }

        previousInputFrameIndex = -1;
        bgRenderer = new CameraVideoRenderer();
        arPanelRender = new ARPanelRender();
    }

    public void initialize() {
        recreate_context();
        camera = new MotionTrackerCameraDevice();
        camera.setFocusMode(1);
        camera.setTrackingMode(EasyARUtils.getMotionTrackerCameraDeviceTrackingMode());
        throttler = InputFrameThrottler.create();
        // Two branches: output 0 feeds the output-frame adapter on join input 0, and output 1
        // feeds the feedback adapter that drives the trackers.
        inputFrameFork = InputFrameFork.create(2);
        // Input 0 takes the adapter's frames and input i+1 takes tracker i, so the join size must
        // equal 1 plus trackers.size(); with the one tracker that is 2.
        join = OutputFrameJoin.create(2);
        camera.inputFrameSource().connect(throttler.input());
        oFrameBuffer = OutputFrameBuffer.create();
        i2OAdapter = InputFrameToOutputFrameAdapter.create();
        i2FAdapter = InputFrameToFeedbackFrameAdapter.create();
        outputFrameFork = OutputFrameFork.create(2);
        tracker = ImageTracker.create();
        tracker.setSimultaneousNum(1);
        tracker.setResultPostProcessing(true, false);
        // The tracker is added before feedbackFrameFork is created, because the fork is sized from
        // trackers.size() and gets one output per tracker.
        trackers.add(tracker);
        feedbackFrameFork = FeedbackFrameFork.create(trackers.size());
        throttler.output().connect(inputFrameFork.input());
        inputFrameFork.output(0).connect(i2OAdapter.input());
        i2OAdapter.output().connect(join.input(0));
        inputFrameFork.output(1).connect(i2FAdapter.input());
        i2FAdapter.output().connect(feedbackFrameFork.input());
        int bufferRequirement = 0;
        int i = 0;
        for (ImageTracker t : trackers) {
            feedbackFrameFork.output(i).connect(t.feedbackFrameSink());
            t.outputFrameSource().connect(join.input(i + 1));
            bufferRequirement += t.bufferRequirement();
            ++i;
        }

        join.output().connect(outputFrameFork.input());
        outputFrameFork.output(0).connect(oFrameBuffer.input());
        // The second output branch returns to the feedback adapter's side input, so the frames
        // sent to the tracker are paired with an earlier output frame.
        outputFrameFork.output(1).connect(i2FAdapter.sideInput());
        // The buffer signals the throttler, so new camera frames enter the graph only as fast as
        // buffered output is taken.
        oFrameBuffer.signalOutput().connect(throttler.signalInput());
        // Capacity is the sum of the throttler, feedback adapter, buffer and tracker requirements,
        // plus 6 more.
        camera.setBufferCapacity(throttler.bufferRequirement() + i2FAdapter.bufferRequirement() + oFrameBuffer.bufferRequirement() + bufferRequirement + 6);

    }

    /**
     * Reports a null target at once with success false. Otherwise the load is asynchronous: its
     * callback runs during render's scheduler drain, reports the result with "load", and adds the
     * target to targetList only when loading succeeds.
     */
    public void setImageTarget(String path, double scale, String imageName) {
        final ImageTarget targetObject = ImageTarget.createFromImageFile(path, 0, imageName, "", "", (float) scale);

        if (targetObject == null) {
            if (panelCallback != null) {
                panelCallback.onImageTarget(imageName, false, "load");
            }

        } else {
            tracker.loadTarget(targetObject, scheduler, new FunctorOfVoidFromTargetAndBool() {
                @Override
                public void invoke(Target target, boolean status) {
                    panelCallback.onImageTarget(target.name(), status, "load");
                    if (status) {
                        targetList.add(targetObject);
                    }
                }
            });
        }

    }


    /**
     * Resolves the promise with one [x, y, z] array per point cloud point; an empty cloud resolves
     * to an empty array.
     */
    public void getLocalPointsCloud(Promise promise) {
        ArrayList<Vec3F> list = camera.getLocalPointsCloud();
        WritableArray localPointArray = Arguments.createArray();
        for (Vec3F vec : list) {
            WritableArray point = Arguments.createArray();
            point.pushDouble(vec.data[0]);
            point.pushDouble(vec.data[1]);
            point.pushDouble(vec.data[2]);
            localPointArray.pushArray(point);
        }
        promise.resolve(localPointArray);
    }

    /**
     * Uses the first two numbers of pose as the query point and resolves with every hit as an [x,
     * y, z] array, or an empty array when nothing is hit.
     */
    public void hitTestAgainstPointCloud(ReadableArray pose, Promise promise) {
        ArrayList<Vec3F> list = camera.hitTestAgainstPointCloud(new Vec2F((float) pose.getDouble(0), (float) pose.getDouble(1)));
        WritableArray localPointArray = Arguments.createArray();
        for (Vec3F vec : list) {
            WritableArray point = Arguments.createArray();
            point.pushDouble(vec.data[0]);
            point.pushDouble(vec.data[1]);
            point.pushDouble(vec.data[2]);
            localPointArray.pushArray(point);
        }
        promise.resolve(localPointArray);
    }

    /**
     * Works like hitTestAgainstPointCloud but tests against the horizontal plane.
     */
    public void hitTestAgainstHorizontalPlane(ReadableArray pose, Promise promise) {
        ArrayList<Vec3F> list = camera.hitTestAgainstHorizontalPlane(new Vec2F((float) pose.getDouble(0), (float) pose.getDouble(1)));
        WritableArray localPointArray = Arguments.createArray();
        for (Vec3F vec : list) {
            WritableArray point = Arguments.createArray();
            point.pushDouble(vec.data[0]);
            point.pushDouble(vec.data[1]);
            point.pushDouble(vec.data[2]);
            localPointArray.pushArray(point);
        }
        promise.resolve(localPointArray);
    }

    /**
     * Finds the first loaded target whose name equals the map's "name" value. If none matches,
     * nothing is unloaded and no callback fires.
     */
    public void cleanImageTarget(ReadableMap imageMap) {
        String targetName = imageMap.getString("name");
        Target targetObject = null;
        for (int i = 0; i < targetList.size(); i++) {

            LogUtils.d((targetList.get(i)).name());
            if ((targetList.get(i)).name().equals(targetName)) {
                targetObject = targetList.get(i);
                break;
            }

        }


        if (targetObject != null) {
            // Removed by reference: another unload may shift the list before this callback runs.
            final Target finalTarget = targetObject;
            tracker.unloadTarget(targetObject, scheduler, new FunctorOfVoidFromTargetAndBool() {
                @Override
                public void invoke(Target target, boolean status) {
                    panelCallback.onImageTarget(target.name(), status, "unload");
                    // A successful unload clears the panels and the anchor and resets
                    // startEnableFlag, so the next detection starts from scratch and calls
                    // startRender again.
                    if (status) {
                        cleanPanelData();
                        anchorMatrix = null;
                        startEnableFlag = false;
                        targetList.remove(finalTarget);
                    }

                }
            });
        }
    }

    /**
     * Replaces any request not yet consumed; synchronized so that render's swap under the same
     * lock sees the map and flag together.
     */
    public synchronized void drawPanel(ReadableMap map) {
        mARViewData = map;
        addARViewEnable = true;

    }

    public synchronized void drawPanelList(ReadableArray array) {
        mARViewDataList = array;
        mARViewIndex = 0;
        addARViewEnable = true;

    }


    /**
     * Trackers are closed and disposed, then the renderers, camera and scheduler are released and
     * set to null. After this, render would fail on the null scheduler.
     */
    public void dispose() {
        for (ImageTracker t : trackers) {
            t.close();
            t.dispose();
        }
        trackers.clear();
        if (bgRenderer != null) {
            bgRenderer.dispose();
            bgRenderer = null;
        }

        if (camera != null) {
            camera.dispose();
            camera = null;
        }
        if (scheduler != null) {
            scheduler.dispose();
            scheduler = null;
        }
        if (arPanelRender != null) {
            arPanelRender.dispose();
            arPanelRender = null;
        }

    }

    /**
     * Returns true only if the camera exists, starts, and every tracker starts. Because &= does
     * not short-circuit, the trackers are still started when the camera fails; a null camera
     * always gives false.
     */
    public boolean start() {
        boolean status = false;
        if (camera != null) {
            status = camera.start();
        }

        for (ImageTracker t : trackers) {
            status &= t.start();
        }
        return status;
    }

    /**
     * Stops in the reverse of start's order, trackers before the camera.
     */
    public void stop() {
        for (ImageTracker t : trackers) {
            t.stop();
        }
        if (camera != null) {
            camera.stop();
        }
    }

    /**
     * Transposes EasyAR's row-major 4x4 data into the column-major layout android.opengl.Matrix
     * expects. For example, d[1] (row 0, column 1) lands at index 4, which is column 1 * 4 + row
     * 0.
     */
    private static float[] getGLMatrix(Matrix44F mat) {
        float[] d = mat.data;
        return new float[]{
                d[0], d[4], d[8], d[12],
                d[1], d[5], d[9], d[13],
                d[2], d[6], d[10], d[14],
                d[3], d[7], d[11], d[15],
        };
    }


    /**
     * Called only when the tracking status is 2. For each clickable node it maps the click to
     * image coordinates and hit-tests the point cloud. It then casts a ray from the camera
     * position to the first hit and checks it against the node's box in world space. The first
     * node the ray crosses is reported and the search stops.
     */
    public void checkClickPose(CameraParameters cameraParameters, InputFrame inputFrame, float aspectRatio, int rotation) {
        if (clickScreenPose != null) {
            for (ARPanelNode node : arPanelRender.getNodeList()) {
                // Without an image anchor no panel is drawn, so there is nothing to hit.
                if (!node.isClickEnable() || anchorMatrix == null) {
                    continue;
                }
                Vec2F pose = cameraParameters.imageCoordinatesFromScreenCoordinates(aspectRatio, rotation, true, false, clickScreenPose);
                ArrayList<Vec3F> list = camera.hitTestAgainstPointCloud(pose);

                if (!list.isEmpty()) {
                    LogUtils.i("test3D", list.get(0).data);

                    // 相机的世界坐标

                    Matrix44F camera_modelMatrix_src = inputFrame.cameraTransform();
                    Matrix44F camera_modelMatrix = new Matrix44F();
                    camera_modelMatrix.data = getGLMatrix(camera_modelMatrix_src);
                    float[] modelWorldMatrix = new float[16];
                    // Camera transform times anchor pose, both column-major, places the
                    // camera-relative anchor in world space.
                    Matrix.multiplyMM(modelWorldMatrix, 0, camera_modelMatrix.data, 0, getGLMatrix(anchorMatrix), 0);
                    anchorWorldMatrix.data = modelWorldMatrix;



                    // anchorWorldMatrix holds column-major data, so getGLMatrix here turns it back
                    // into row-major order before the min and max corners of the node's vertices
                    // are transformed.
                    float[] nodeMinWorldCoord = EasyARUtils.transToWorldCoord(EasyARUtils.handleMinArray(node.getVert_coords()), getGLMatrix(anchorWorldMatrix));
                    float[] nodeMaxWorldCoord = EasyARUtils.transToWorldCoord(EasyARUtils.handleMaxArray(node.getVert_coords()), getGLMatrix(anchorWorldMatrix));

                    Box3D box3D = new Box3D(nodeMinWorldCoord, nodeMaxWorldCoord);

                    // In the row-major source, indices 3, 7 and 11 form the translation column,
                    // which is the camera's world position.
                    float[] cameraPosition = new float[]{
                            camera_modelMatrix_src.data[3],
                            camera_modelMatrix_src.data[7],
                            camera_modelMatrix_src.data[11],
                    };


                    boolean isInsec = EasyARUtils.isRayBoxIntersection(cameraPosition, list.get(0).data, box3D);
                    LogUtils.i("isInsec", isInsec);

                    if (isInsec) {
                        if (panelCallback != null) {
                            panelCallback.onClickNode(node);
                        }
                        // Only one node is reported per click, even if boxes overlap.
                        break;
                    }
                }

            }
            // The click is cleared even when no node was hit or clickable, so each click is tested
            // on at most one tracked frame.
            clickScreenPose = null;
        }
    }

    /**
     * Set by drawPanel and drawPanelList, and cleared by render once it takes the pending data.
     */
    private boolean addARViewEnable = false;
    private int mARViewIndex = 0;

    /**
     * Receives the load and unload callbacks; render runs them on the drawing thread before it
     * draws anything.
     */
    private DelayedCallbackScheduler scheduler = new DelayedCallbackScheduler();
    /**
     * Pose of the tracked image relative to the camera. It stays null until a target is first
     * found, and an unload sets it back to null.
     */
    private Matrix44F anchorMatrix;
    private ArrayList<ImageTracker> trackers = new ArrayList<>();
    /**
     * -1 never matches a real frame index, so the first frame after a reset is always uploaded.
     */
    private int previousInputFrameIndex = -1;
    /**
     * Reused copy buffer for camera pixels; it is reallocated only when the frame size changes.
     */
    private byte[] imageBytes = null;
    /**
     * Scratch matrix that checkClickPose overwrites with the anchor's world transform.
     */
    private Matrix44F anchorWorldMatrix = new Matrix44F();
    /**
     * True once startRender has fired for the current anchor.
     */
    private boolean startEnableFlag;
    private Matrix44F anchorWorldMatrixSrc;
    private List findImageNames = new ArrayList();
    private int renderIndex = 0;
    /**
     * Targets whose load succeeded; cleanImageTarget searches it by name.
     */
    private List<Target> targetList;

    /**
     * Gives both scratch matrices 16-float arrays so they can be written before first use.
     */
    public EasyARPanelViewClient() {
        anchorWorldMatrix.data = new float[16];
        anchorWorldMatrixSrc = new Matrix44F();
        anchorWorldMatrixSrc.data = new float[16];
        targetList = new ArrayList<>();
    }


    /**
     * 渲染帧
     *
     * @param viewportWidth  视口宽度
     * @param viewportHeight 视口高度
     * @param orientation    屏幕旋转角度
     */
    public void render(int viewportWidth, int viewportHeight, int orientation) {
        // 处理渲染前任务
        while (scheduler.runOne()) {
        }

        // 清除
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // peek returns the newest buffered frame; before any frame arrives it is null, and the
        // screen stays cleared to black.
        OutputFrame output = oFrameBuffer.peek();
        if (output == null) {
            return;
        }


        InputFrame inputFrame = output.inputFrame();
        CameraParameters cameraParameters = inputFrame.cameraParameters();

        // For example, a 1080 by 1920 viewport gives 0.5625. A height of 0 gives a float infinity
        // or NaN here rather than an exception.
        float aspectRatio = (float) viewportWidth / (float) viewportHeight;
        Matrix44F projectionMatrix = cameraParameters.imageProjection(aspectRatio, orientation, true, false);
        Image image = inputFrame.image();

        Buffer buffer;
        try {
            // render may see the same frame more than once; the image is uploaded only when the
            // index changes, and otherwise the cached texture is drawn again.
            if (inputFrame.index() != previousInputFrameIndex) {
                buffer = image.buffer();
                try {
                    if (imageBytes == null || imageBytes.length != buffer.size()) {
                        imageBytes = new byte[buffer.size()];
                    }
                    buffer.copyToByteArray(imageBytes);


                    bgRenderer.upload(image.format(), image.width(), image.height(), image.pixelWidth(), image.pixelHeight(), ByteBuffer.wrap(imageBytes));
                } finally {
                    // The EasyAR buffer is released even if copying or uploading throws.
                    buffer.dispose();
                }

                previousInputFrameIndex = inputFrame.index();
            }

            // 渲染cam 若没有这步就是纯黑背景
            bgRenderer.render(projectionMatrix);

            if (easyARClientResult != null) {
                easyARClientResult.updateMotionTrackingStatus(inputFrame.trackingStatus());
            }

            if (easyARClientResult != null) {
                easyARClientResult.updateCameraTransformUpdate(inputFrame.cameraTransform());
            }

            // 设置投影矩阵
            Matrix44F proj = cameraParameters.projection(0.01f, 500f, aspectRatio, orientation, true, false);

            // Clicks, target poses and panels are handled only when the status is 2; any other
            // value shows just the camera image.
            switch (inputFrame.trackingStatus()) {
                case 2:

                    checkClickPose(cameraParameters, inputFrame, aspectRatio, orientation);

                    for (FrameFilterResult r : output.results()) {
                        ImageTrackerResult result = (ImageTrackerResult) r;
                        if (result == null) {
                            continue;
                        }
                        for (TargetInstance t : result.targetInstances()) {
                            // With status 1, the instance's pose becomes the anchor. Any other
                            // status still updates the pose, but only once an anchor already
                            // exists.
                            if (t.status() == 1) {
                                Target target = t.target();
                                // Instances whose target is not an ImageTarget are skipped.
                                ImageTarget it = target instanceof ImageTarget ? (ImageTarget) target : null;
                                if (it == null) {
                                    continue;
                                }
                                ArrayList<Image> allImages = it.images();
                                anchorMatrix = t.pose();
                                // The target's images are fetched only so that they can be
                                // released.
                                for (Image targetImage : allImages) {
                                    targetImage.dispose();
                                }
                            } else if (anchorMatrix != null) {
                                anchorMatrix = t.pose();
                            }


                        }
                        // Each tracker result is disposed after its instances are read.
                        result.dispose();
                    }


                    //捕捉到图像目标进行渲染
                    if (arPanelRender != null) {
                        // Nothing is drawn until an anchor exists; the panels use a projection
                        // with near plane 0.01 and far plane 500.
                        if (anchorMatrix != null) {

                            // startRender fires once per anchor acquisition until an unload resets
                            // the flag.
                            if (!startEnableFlag) {
                                startEnableFlag = true;
                                if (panelCallback != null) {
                                    panelCallback.startRender();
                                }
                            }
                            arPanelRender.render(proj, anchorMatrix);
                        }
                        if (addARViewEnable) {
                            // Both requests are taken and cleared under the lock drawPanel and
                            // drawPanelList hold, so one stored while panels are added waits for the
                            // next frame instead of being cleared.
                            ReadableMap viewData;
                            ReadableArray viewDataList;
                            synchronized (this) {
                                addARViewEnable = false;
                                viewData = mARViewData;
                                mARViewData = null;
                                viewDataList = mARViewDataList;
                                mARViewDataList = null;
                            }
                            if (viewData != null) {
                                arPanelRender.addPanelView(viewData);
                            }

                            if (viewDataList != null) {

                                // Null entries in the list are skipped.
                                for (int i = 0; i < viewDataList.size(); i++) {
                                    if (viewDataList.getMap(i) != null) {
                                        arPanelRender.addPanelView(viewDataList.getMap(i));
                                    }
                                }
                            }


                        }
                    }
                default:
                    break;
            }


        } finally {
            // All four objects taken from this frame are released on every path, including a non-2
            // status or a thrown exception.
            inputFrame.dispose();
            output.dispose();
            cameraParameters.dispose();
            image.dispose();
        }


    }
}
