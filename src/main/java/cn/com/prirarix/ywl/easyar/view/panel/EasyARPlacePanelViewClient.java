/*
 * Runs an AR panel-placement view in which a motion-tracking camera feeds frames through an
 * adapter into an output frame buffer. Each render call draws the latest camera image as
 * background and then the placed panel nodes. Calls from React Native (draw, update, remove all,
 * screen taps) only store data or set flags, and render applies them on the GL thread between
 * frames. initialize must run before start, render or the hit-test methods. recreate_context must
 * run again whenever the GL context is rebuilt, because both renderers own GL objects. Point-cloud
 * and hit-test queries return a list of [x, y, z] arrays through a Promise.
 */
package cn.com.prirarix.ywl.easyar.view.panel;

import android.opengl.GLES20;

import cn.com.prirarix.ywl.easyar.utils.EasyARUtils;
import cn.com.prirarix.ywl.easyar.view.CameraVideoRenderer;
import cn.com.prirarix.ywl.easyar.view.base.EasyARClientResult;
import cn.easyar.Buffer;
import cn.easyar.CameraParameters;
import cn.easyar.DelayedCallbackScheduler;
import cn.easyar.Image;
import cn.easyar.InputFrame;
import cn.easyar.InputFrameToOutputFrameAdapter;
import cn.easyar.Matrix44F;
import cn.easyar.MotionTrackerCameraDevice;
import cn.easyar.OutputFrame;
import cn.easyar.OutputFrameBuffer;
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

public class EasyARPlacePanelViewClient {

    private DelayedCallbackScheduler scheduler = new DelayedCallbackScheduler();
    private MotionTrackerCameraDevice camera;
    private CameraVideoRenderer cameraVideoRenderer;
    private ARPlacePanelRender arPlacePanelRender;

    /**
     * Starts at -1 so the first frame seen after creation or recreate_context counts as new and
     * its image is uploaded.
     */
    private int previousInputFrameIndex = -1;
    /**
     * Copy target for camera image bytes, reused across frames and reallocated only when the
     * buffer size changes.
     */
    private byte[] imageBytes = null;

    private ReadableMap mARViewData;
    private ReadableArray mARViewDataList;
    /**
     * Set by drawPanel and drawPanelList and cleared in render when it takes the pending map and
     * list; adding waits until the tracking status is nonzero.
     */
    private boolean addARViewEnable = false;
    /**
     * Pending update batch; render takes and nulls it, then passes it to the panel renderer, so
     * only the last call before a tracked frame takes effect.
     */
    private ReadableArray upDateList = null;
    private EasyARClientResult easyARClientResult;
    private boolean removeAllViewEnable = false;
    /**
     * Tap position waiting for the next render; checkClickPose tests it once and clears it whether
     * or not a node was hit.
     */
    private Vec2F clickScreenPose;
    private EasyARPanelCallback panelCallback;

    private InputFrameToOutputFrameAdapter adapter;
    private OutputFrameBuffer oFrameBuffer;

    public void setNetRoamingClientResult(EasyARClientResult easyARClientResult){
        this.easyARClientResult = easyARClientResult;
    }

    public void setPanelCallback(EasyARPanelCallback panelCallback){
        this.panelCallback = panelCallback;
    }

    /**
     * Disposes and rebuilds both renderers on the current GL context. Resetting the frame index
     * forces a fresh upload, because the new video renderer holds no image yet.
     */
    public void recreate_context() {
        if (this.cameraVideoRenderer != null) {
            this.cameraVideoRenderer.dispose();
            this.cameraVideoRenderer = null;
        }
        if (this.arPlacePanelRender != null) {
            this.arPlacePanelRender.dispose();
            this.arPlacePanelRender = null;
        }
        previousInputFrameIndex = -1;
        this.cameraVideoRenderer = new CameraVideoRenderer();
        this.arPlacePanelRender = new ARPlacePanelRender();
    }

    /**
     * Only stores the map; the node is built later inside render. A second call before the next
     * tracked frame replaces the first map.
     */
    public synchronized void drawPanel(ReadableMap mARViewData){
        this.mARViewData = mARViewData;
        addARViewEnable = true;
    }

    public synchronized void drawPanelList(ReadableArray mARViewDataList){
        this.mARViewDataList = mARViewDataList;
        addARViewEnable = true;
    }

    /**
     * Only raises a flag; render clears the node list on its next frame, even while tracking is
     * lost.
     */
    public void removeAllView(){
        removeAllViewEnable = true;
    }

    public void onClickScreen(Vec2F clickScreenPose){
        this.clickScreenPose = clickScreenPose;
    }

    /**
     * Called from render with the current frame. For each clickable node in list order, it maps
     * the tap to image coordinates and hit-tests the point cloud; a node is skipped when that
     * returns nothing. It then builds an axis-aligned box from the node's five shifted vertices
     * and checks whether the ray to the first hit point meets it. The first node hit goes to
     * onClickNode and the loop stops.
     */
    public void checkClickPose(CameraParameters cameraParameters, InputFrame inputFrame_view,float viewport_aspectRatio,int rotation) {
        if(clickScreenPose != null){
            for(ARPanelNode node : arPlacePanelRender.getNodeList()) {
                if(!node.isClickEnable()){
                    continue;
                }
                Vec2F imageCoord = cameraParameters.imageCoordinatesFromScreenCoordinates(viewport_aspectRatio, rotation, true, false, clickScreenPose);
                ArrayList<Vec3F> hitPoints = this.camera.hitTestAgainstPointCloud(imageCoord);
                if(hitPoints.isEmpty()){
                    continue;
                }
                LogUtils.i("test3D",hitPoints.get(0).data);
                Matrix44F cameraTransform = inputFrame_view.cameraTransform();

                float [] points = addPoint(node.getVert_coords(), node.getPosition());
                // The helpers reduce the 15 coordinates to per-axis extreme values, which become
                // the two corners of Box3D.
                float[] min3D = EasyARUtils.handleMinArray(points);
                float[] max3D = EasyARUtils.handleMaxArray(points);

                Box3D box3D = new Box3D(min3D,max3D);
                // ray from the camera position towards the hit point
                float[] cameraPosition = new float[]{cameraTransform.data[3],cameraTransform.data[7],cameraTransform.data[11]};
                boolean pdIntersection = EasyARUtils.isRayBoxIntersection(cameraPosition, hitPoints.get(0).data, box3D);
                if(pdIntersection){
                    if(panelCallback != null){
                        panelCallback.onClickNode(node);
                    }
                    break;
                }
            }
            // Cleared after the loop, so a tap is tested against one frame only, even when no node
            // matched.
            clickScreenPose = null;
        }
    }
    public void setRotateY(boolean rotateY){
        arPlacePanelRender.setRotateY(rotateY);
    }

    /**
     * Shifts five xyz vertices by position. vert_coords must hold at least 15 floats, and the
     * result always has exactly 15, so any later vertex is dropped. Example: vertex (0.5, 0.5, 0)
     * with position (1, 0, -2) gives (1.5, 0.5, -2).
     */
    public float[] addPoint(float [] vert_coords,Vec3F position) {
        float [] res = new float[15];
        res[0] = vert_coords[0] + position.data[0];
        res[1] = vert_coords[1] + position.data[1];
        res[2] = vert_coords[2] + position.data[2];

        res[3] = vert_coords[3] + position.data[0];
        res[4] = vert_coords[4] + position.data[1];
        res[5] = vert_coords[5] + position.data[2];

        res[6] = vert_coords[6] + position.data[0];
        res[7] = vert_coords[7] + position.data[1];
        res[8] = vert_coords[8] + position.data[2];


        res[9] = vert_coords[9] + position.data[0];
        res[10] = vert_coords[10] + position.data[1];
        res[11] = vert_coords[11] + position.data[2];

        res[12] = vert_coords[12] + position.data[0];
        res[13] = vert_coords[13] + position.data[1];
        res[14] = vert_coords[14] + position.data[2];
        return res;
    }

    /**
     * Needs a current GL context, because recreate_context builds the renderers. The camera's
     * frames go to the adapter and from there into oFrameBuffer, which render peeks each frame.
     */
    public void initialize() {

        this.recreate_context();

        oFrameBuffer = OutputFrameBuffer.create();
        adapter = InputFrameToOutputFrameAdapter.create();
        camera = new MotionTrackerCameraDevice();
        camera.inputFrameSource().connect(adapter.input());

        adapter.output().connect(oFrameBuffer.input());

        this.camera.setFrameRateType(1);
        camera.setTrackingMode(EasyARUtils.getMotionTrackerCameraDeviceTrackingMode());
        camera.setFocusMode(1);
        camera.setFrameResolutionType(0);
        // Camera buffer capacity is what the output buffer reports needing plus two spare slots.
        camera.setBufferCapacity(oFrameBuffer.bufferRequirement() + 2);
    }

    /**
     * Releases the video and panel renderers, camera, adapter, frame buffer and scheduler and nulls
     * them, so a second call skips them and start and stop then do nothing.
     */
    public void dispose() {
        if (this.cameraVideoRenderer != null) {
            this.cameraVideoRenderer.dispose();
            this.cameraVideoRenderer = null;
        }
        if (this.arPlacePanelRender != null) {
            this.arPlacePanelRender.dispose();
            this.arPlacePanelRender = null;
        }
        if (this.camera != null) {
            this.camera.dispose();
            this.camera = null;
        }
        if (this.adapter != null) {
            this.adapter.dispose();
            this.adapter = null;
        }
        if (this.oFrameBuffer != null) {
            this.oFrameBuffer.dispose();
            this.oFrameBuffer = null;
        }
        if (this.scheduler != null) {
            this.scheduler.dispose();
            this.scheduler = null;
        }
    }

    /**
     * Returns false when there is no camera (before initialize or after dispose); otherwise
     * returns what the camera's start reports.
     */
    public boolean start() {
        boolean status = false;
        if (this.camera != null) {
            status = this.camera.start();
        }
        return status;
    }

    public void stop() {
        if (this.camera != null) {
            this.camera.stop();
        }
    }

    /**
     * Each cloud point becomes a three-number array; an empty cloud resolves an empty array. The
     * camera must exist, so initialize must have run.
     */
    public void getLocalPointsCloud(Promise promise){
        ArrayList<Vec3F> localPointsCloud = camera.getLocalPointsCloud();
        WritableArray ret = Arguments.createArray();
        for (Vec3F item : localPointsCloud) {
            WritableArray point = Arguments.createArray();
            point.pushDouble(item.data[0]);
            point.pushDouble(item.data[1]);
            point.pushDouble(item.data[2]);
            ret.pushArray(point);
        }
        promise.resolve(ret);
    }

    /**
     * pose must hold at least two numbers, read from slots 0 and 1 as the x and y given to the hit
     * test. Each hit becomes a three-number array, and no hits resolves an empty array.
     */
    public void hitTestAgainstPointCloud(ReadableArray pose,Promise promise){
        ArrayList<Vec3F> res = this.camera.hitTestAgainstPointCloud(
                new Vec2F((float) pose.getDouble(0), (float) pose.getDouble(1)));
        WritableArray ret = Arguments.createArray();
        for (Vec3F item : res) {
            WritableArray point = Arguments.createArray();
            point.pushDouble(item.data[0]);
            point.pushDouble(item.data[1]);
            point.pushDouble(item.data[2]);
            ret.pushArray(point);
        }
        promise.resolve(ret);
    }

    /**
     * Same conversion as hitTestAgainstPointCloud, but the hit test runs against the horizontal
     * plane.
     */
    public void hitTestAgainstHorizontalPlane(ReadableArray pose,Promise promise){
        ArrayList<Vec3F> res = camera.hitTestAgainstHorizontalPlane(
                new Vec2F((float) pose.getDouble(0), (float) pose.getDouble(1)));
        WritableArray ret = Arguments.createArray();
        for (Vec3F item : res) {
            WritableArray point = Arguments.createArray();
            point.pushDouble(item.data[0]);
            point.pushDouble(item.data[1]);
            point.pushDouble(item.data[2]);
            ret.pushArray(point);
        }
        promise.resolve(ret);
    }

    public synchronized void updateNode(ReadableArray nodeDatas) {
        upDateList = nodeDatas;
    }

    /**
     * Clears to opaque black first. If no frame has arrived yet, that black viewport is all that
     * shows.
     */
    public void render(int width,int height,int orientation) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        final OutputFrame frame = oFrameBuffer.peek();
        if (frame == null) {
            return;
        }

        final InputFrame inputFrame_view = frame.inputFrame();
        final CameraParameters cameraParameters = inputFrame_view.cameraParameters();
        // Example: 1080 by 1920 gives 0.5625. Both projections and the tap mapping use this ratio,
        // so the background, panels and taps line up.
        final float viewport_aspectRatio = (float) width / height;
        final Matrix44F projectionMatrix = cameraParameters.imageProjection(viewport_aspectRatio, orientation, true, false);
        final Image image = inputFrame_view.image();
        // Runs before the drawing, so a tap is tested with this frame's camera parameters and
        // transform.
        this.checkClickPose(cameraParameters,inputFrame_view,viewport_aspectRatio,orientation);

        try {
            // A repeated frame index means the texture already holds this image, so the copy is
            // skipped but the background is still drawn.
            if(inputFrame_view.index() != this.previousInputFrameIndex) {
                final Buffer buffer = image.buffer();
                try {
                    if (this.imageBytes == null || this.imageBytes.length != buffer.size()) {
                        this.imageBytes = new byte[buffer.size()];
                    }
                    buffer.copyToByteArray(this.imageBytes);

                    this.cameraVideoRenderer.upload(image.format(), image.width(), image.height(), image.pixelWidth(), image.pixelHeight(), ByteBuffer.wrap(imageBytes));
                } finally {
                    // Released in finally, so the buffer is freed even when upload throws.
                    buffer.dispose();
                }
                this.previousInputFrameIndex = inputFrame_view.index();
            }


            this.cameraVideoRenderer.render(projectionMatrix);



            // Near plane 0.01 and far plane 1000; panels nearer or farther than this are clipped.
            // Unlike the background, panels use this projection.
            Matrix44F viewProjectionMatrix = cameraParameters.projection(0.01f,1000.0f, viewport_aspectRatio, orientation, true, false);

            // Removal runs before adds, so a remove-all followed by draw calls in the same frame
            // leaves only the new nodes.
            if(removeAllViewEnable){
                arPlacePanelRender.cleanNodeList();
                removeAllViewEnable = false;
            }

            // 设置运行状态
            if(easyARClientResult != null){
                easyARClientResult.updateMotionTrackingStatus(inputFrame_view.trackingStatus());
            }
            if(easyARClientResult != null){
                easyARClientResult.updateCameraTransformUpdate(inputFrame_view.cameraTransform());
            }

            // While the status is 0, adds, updates and panel drawing are skipped, and pending
            // requests stay stored for a later tracked frame.
            if(inputFrame_view.trackingStatus() != 0){
                if(arPlacePanelRender != null){
                    if(addARViewEnable){
                        // Both requests and the update batch are taken and cleared under the lock
                        // drawPanel, drawPanelList and updateNode hold, so one stored while nodes
                        // are added waits for the next frame instead of being cleared.
                        ReadableMap viewData;
                        ReadableArray viewDataList;
                        synchronized (this) {
                            addARViewEnable = false;
                            viewData = mARViewData;
                            this.mARViewData = null;
                            viewDataList = mARViewDataList;
                            mARViewDataList = null;
                        }
                        if(viewData != null){
                            this.arPlacePanelRender.addNodeView(viewData);
                        }
                        if(viewDataList != null){
                            for(int i = 0; i < viewDataList.size();i++){
                                if(viewDataList.getMap(i) != null){
                                    this.arPlacePanelRender.addNodeView(viewDataList.getMap(i));
                                }
                            }
                        }
                    }

                    ReadableArray updates;
                    synchronized (this) {
                        updates = upDateList;
                        upDateList = null;
                    }
                    if(updates != null){
                        arPlacePanelRender.updateNode(updates);
                    }
                    arPlacePanelRender.render(viewProjectionMatrix,inputFrame_view.cameraTransform());
                }
            }
        } finally {
            // All four frame objects are released every frame, whether or not drawing succeeded.
            inputFrame_view.dispose();
            frame.dispose();
            cameraParameters.dispose();
            image.dispose();
        }

    }
}
