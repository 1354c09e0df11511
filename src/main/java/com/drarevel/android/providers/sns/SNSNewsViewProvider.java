package com.drarevel.android.providers.sns;

import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.common.model.NewsItem;
import com.drarevel.android.serviceloader.IProvider;

import java.util.List;

/**
 * 资讯库的View提供接口
 */
public interface SNSNewsViewProvider extends IProvider{

    /**
     * 资讯Item 数据填充
     * @param newsView Item View
     * @param item news Item News
     */
    void fillNewsItemView(View newsView, NewsItem item);

    /**
     * 资讯ItemView的创建
     * @param parent 父容器
     * @param item news 本地资讯项目
     * @return 资讯View
     */
    View inflateNewsItemView(ViewGroup parent, NewsItem item);

    /**
     * Input to inflateAndFillRelativeNewsView. The fields are public and have no defaults, so
     * mNewsItems stays null unless the caller sets it.
     */
    class RelativeNewsData{
        public long targetId;
        public int type;
        public String title;
        public int total;
        public List<NewsItem> mNewsItems;
    }
    /**
     * 填充相关资讯view
     *  @param container 父容器
     * @param data 资讯数据
     * @return 相关视图
     */
    View inflateAndFillRelativeNewsView(ViewGroup container, RelativeNewsData data);
}
