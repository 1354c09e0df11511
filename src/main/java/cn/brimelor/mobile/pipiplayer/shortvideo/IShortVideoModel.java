/*
 * Contract for loading the feed one page at a time and for liking a source item; each operation
 * reports back through its own listener interface.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

public interface IShortVideoModel {

    interface OnLoadVideosListener {
        void onSuccess(HitsInfo data);

        void onLoadAll();

        void onFailed();
    }

    void loadData(int page, OnLoadVideosListener listener);

    interface OnClickLikeStateListener {
        void onSuccess();

        void onFailed(int code);
    }

    void like(HitsBean.SourceBean data, OnClickLikeStateListener listener);
}
