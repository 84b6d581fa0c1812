package cn.evrorio.analysis.youguo.view;

/**
 * What the page's JS bridge asks of the screen that shows it.
 */
public interface VideoEventListener {

    void playVideo();

    void endVideo();

    void downLoad();

    /**
     * False hides the screen's control bar with its close button; true shows it again.
     */
    void isShowClose(boolean isShow);
}
