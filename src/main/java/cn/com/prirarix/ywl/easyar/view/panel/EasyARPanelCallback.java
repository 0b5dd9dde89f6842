package cn.com.prirarix.ywl.easyar.view.panel;

/**
 * Implemented by the host to receive render start, node click and image target events.
 */
public interface EasyARPanelCallback {
    void startRender();

    void onClickNode(ARPanelNode node);

    /**
     * 识别到图片回调
     *
     * @param imageTargetId 图片Id
     * @param trackStatus   是否被识别
     * @param targetStatus  识别状态
     */
    void onImageTarget(String imageTargetId, boolean trackStatus, String targetStatus);
}
