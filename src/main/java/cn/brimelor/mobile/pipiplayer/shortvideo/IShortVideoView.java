/*
 * Callbacks the screen implements for feed results, the not-logged-in state, like outcomes, and
 * showing or hiding progress.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

public interface IShortVideoView {

    void onLoadVideoSuccess(HitsInfo hitsInfo);

    void onLoadAllVideos();

    void onFailed();

    /**
     * 未登录
     */
    void onUnLogin();

    /**
     * 点击赞的成功回调
     */
    void onClickLikeSuccess(int state);

    void showProgress();

    void hideProgress();
}
