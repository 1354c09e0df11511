/*
 * Shows a movie's short comment block as a vertical LinearLayout that rebuilds its children from a
 * Model each time data is bound. Binding waits until the view is attached to a window, and a
 * pending bind runs on attach. A bind lays out an optional external header, a guide header with
 * add or modify buttons, then either the hot keys plus the comment rows, a view all entry, or an
 * empty state, and finally an optional external footer. Clicks and hot key taps are forwarded to
 * one Listener, and each comment row gets the shared LifeCycleProvider.
 */
package com.drarevel.android.presentation.mc.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.common.model.Movie;
import com.drarevel.android.common.view.LinearWrapLayout;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.mc.bean.HotCommentKey;
import com.drarevel.android.domain.mc.bean.MovieCommentList;
import com.drarevel.android.presentation.mc.ILifecycleView;
import com.drarevel.android.presentation.mc.R;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortCommentBlock extends LinearLayout implements ILifecycleView<ShortCommentBlock.Model,
        ShortCommentBlock.Listener>, View.OnClickListener {

    private LayoutInflater layoutInflater;
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; bindData does nothing while
     * this is false.
     */
    private boolean isAttached;
    /**
     * Set when setData ran while detached, so the bind is replayed once the view is attached.
     */
    private boolean isPending;
    private View vModify;
    private View vAdd;
    private View vAll;
    private View vEmptyAll;
    private View headerView;
    private View footerView;

    private LifeCycleProvider provider;
    private Model data;
    private Listener listener;

    public ShortCommentBlock(Context context) {
        super(context);
        init();
    }

    public ShortCommentBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShortCommentBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * The block stays hidden until a bind with non-null data sets it visible.
     */
    private void init() {
        layoutInflater = LayoutInflater.from(getContext());
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(Model data) {
        this.data = data;
        bindData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        if (isPending) {
            bindData();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        isAttached = false;
        super.onDetachedFromWindow();
    }

    /**
     * Returns false and changes nothing if the view is already the header or already has a parent.
     * Otherwise it removes the old header and inserts the new one at index 0. Passing null just
     * removes the current header. The header is re-added on every rebind.
     */
    public boolean setHeaderView(View header) {
        if (headerView == header || (header != null && header.getParent() != null)) {
            return false;
        } else {
            if (headerView != null) {
                removeView(headerView);
            }
            headerView = header;
            if (headerView != null) {
                addView(headerView, 0);
            }
            return true;
        }
    }

    /**
     * Works like setHeaderView, but the view is appended at the end. bindData also re-appends it
     * after the content.
     */
    public boolean setFooterView(View footer) {
        if (footerView == footer || (footer != null && footer.getParent() != null)) {
            return false;
        } else {
            if (footerView != null) {
                removeView(footerView);
            }
            footerView = footer;
            if (footerView != null) {
                addView(footerView);
            }
            return true;
        }
    }

    /**
     * Deferred when detached, and hides the block when data is null. Otherwise it clears all
     * children and rebuilds them in a fixed order: header, guide header, content, footer.
     */
    private void bindData() {
        if (!isAttached) {
            isPending = true;
            return;
        } else {
            isPending = false;
        }

        if (data == null) {
            setVisibility(GONE);
            return;
        }
        // Clears views from the previous bind, including the header and footer, which are added
        // back below. Without this, each setData would stack another copy of the layout.
        removeAllViews();

        //外部设置的header
        if (headerView != null) {
            addView(headerView);
        }
        //引导头
        layoutInflater.inflate(R.layout.drarevel_mc_movie_detail_cell_header, this, true);
        // Exactly one of modify and add is visible, chosen by hasCommented. Their references are
        // refreshed on each bind so onClick can compare against the current views.
        vModify = findViewById(R.id.comment_modify);
        vModify.setVisibility(data.hasCommented() ? VISIBLE : GONE);
        vModify.setOnClickListener(this);
        vAdd = findViewById(R.id.comment_add);
        vAdd.setVisibility(data.hasCommented() ? GONE : VISIBLE);
        vAdd.setOnClickListener(this);
        //中部评论列表
        if (!CollectionUtils.isEmpty(data.comments)) {
            // With attachToRoot true, inflate returns this block itself, so these lookups search
            // the whole block.
            View normalView = layoutInflater.inflate(R.layout.drarevel_mc_movie_detail_cell_normal, this, true);
            bindHotKeys((LinearWrapLayout) normalView.findViewById(R.id.hot_keys_container), data);
            bindComments((LinearLayout) normalView.findViewById(R.id.comments_container), data);
            vAll = normalView.findViewById(R.id.all_fl);
            vAll.setOnClickListener(this);
            ((TextView) vAll.findViewById(R.id.all_text)).setText(String.format("查看全部%d条讨论", data.getTotal()));
        } else if (data.getTotal() > 0) {
            // Used when there are no rows to show but the total count is positive, so only a view
            // all entry is offered.
            View emptyView = layoutInflater.inflate(R.layout.drarevel_mc_movie_detail_cell_all, this, true);
            vEmptyAll = emptyView.findViewById(R.id.all);
            vEmptyAll.setOnClickListener(this);
        } else {
            layoutInflater.inflate(R.layout.drarevel_mc_movie_detail_cell_empty, this, true);
        }
        //外部设置的footer
        if (footerView != null) {
            addView(footerView);
        }
        // Visible only once a non-null model has been fully bound.
        setVisibility(VISIBLE);
    }

    //上部热词列表
    public void bindHotKeys(LinearWrapLayout llContainer, Model data) {
        // A new component is made per bind and shares this block's listener; Listener extends
        // HotKeyComponent.Listener, so the same object receives hot key clicks.
        HotKeyComponent component = new HotKeyComponent(layoutInflater, llContainer);
        component.setListener(listener);
        component.setData(data.hotCommentKeyList);
    }

    public void bindComments(LinearLayout llContainer, Model data) {
        // One listener is shared by all rows. It keeps the base behaviour through super and then
        // logs an analytics event when a row's certificate icon is shown or clicked, keyed by
        // movie id.
        ShortCommentListener shortCommentListener = new ShortCommentListener(getContext()) {
            @Override
            public void onItemCertificateIconView(long movieId) {
                super.onItemCertificateIconView(movieId);

                Map<String, Object> map = new HashMap<>();
                map.put(String.valueOf("movie_id"), movieId);
                IAnalyseClient serviceLoader = MovieServiceLoader.getService(ShortCommentBlock.this.getContext(), IAnalyseClient.class);
                IAnalyseClient.MgeBuilder builder = new IAnalyseClient.MgeBuilder()
                        .setBid("b_movie_1zez27fm_mv")
                        .setEventType("view")
                        .setVal(map);
                serviceLoader.advancedLogMge(builder.build());
            }

            @Override
            public void onItemCertificateIconClicked(View clicked, String page, long movieId) {
                super.onItemCertificateIconClicked(clicked, page, movieId);

                Map<String, Object> map = new HashMap<>();
                map.put(String.valueOf("movie_id"), movieId);
                IAnalyseClient client = MovieServiceLoader.getService(ShortCommentBlock.this.getContext(), IAnalyseClient.class);
                client.logMge("b_movie_1zez27fm_mc", map);
            }
        };

        // Counts only real comment rows; header rows with typeId -1 do not take a position.
        int position = 0;
        for (Comment comment : data.comments) {
            View commentView;
            // typeId -1 marks a section title inserted by the view model; its content is shown as
            // plain text instead of a comment cell.
            if (comment.typeId == -1) {
                commentView = layoutInflater.inflate(R.layout.drarevel_mc_text_view_list_total, llContainer, false);
                ((TextView) commentView.findViewById(R.id.list_total_size)).setText(comment.content);
            } else {
                ShortComment shortComment = new ShortComment(getContext(), provider);
                shortComment.setListener(shortCommentListener);
                commentView = shortComment.createContentView(llContainer.getContext(), llContainer, false);
                ShortComment.Model model = new ShortComment.Model();
                Movie movie = new Movie();
                movie.setMovieStyle(data.movieStyle);
                // A row hides its divider when its id equals the last entry's id, so normally only
                // the final comment has no line under it.
                model.showItemLine = comment.id != data.comments.get(data.comments.size() - 1).id;
                model.movie = movie;
                model.comment = comment;
                model.position = position++;
                model.contentMaxLine = 4;
                shortComment.setData(model);
                commentView.setTag(comment);
            }
            llContainer.addView(commentView);
        }
    }

    /**
     * Ignores clicks when no listener is set. Both view all variants lead to the full list, and
     * modify passes the user's own comment from the model.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == vModify) {
            if (data != null && data.movieCommentList != null) {
                listener.modifyMyComment(v, data.movieCommentList.myComment);
            }
        } else if (v == vAdd) {
            listener.addShortComment(v);
        } else if (v == vAll || v == vEmptyAll) {
            listener.toShortCommentList(v);
        }
    }

    @Override
    public void bindLifeCycleProvider(LifeCycleProvider provider) {
        this.provider = provider;
    }

    @Override
    public View createContentView(Context context, ViewGroup parent, boolean attachToRoot) {
        return this;
    }

    public interface Listener extends HotKeyComponent.Listener {
        void modifyMyComment(View v, Comment comment);

        void addShortComment(View v);

        void toShortCommentList(View v);
    }

    /**
     * Carries the fetched hot keys and comment list, plus the flattened rows in comments and the
     * movie style used for each row.
     */
    public static class Model {
        public List<HotCommentKey> hotCommentKeyList;
        public MovieCommentList movieCommentList;
        /**
         * Final and filled in place by the view model's formatting; it is never replaced.
         */
        public final List<Comment> comments = new ArrayList<>();
        public int movieStyle;

        public Model() {

        }

        public Model(List<HotCommentKey> hotCommentKeyList, MovieCommentList movieCommentList) {
            this.hotCommentKeyList = hotCommentKeyList;
            this.movieCommentList = movieCommentList;
        }

        /**
         * Requires an own comment with a positive id and non-empty text, so a blank or unsaved
         * entry still shows the add button.
         */
        public boolean hasCommented() {
            return movieCommentList != null && movieCommentList.myComment != null && movieCommentList.myComment.id > 0 && !TextUtils.isEmpty(movieCommentList.myComment.content);
        }

        /**
         * Returns 0 when no comment list was loaded, which leads to the empty layout if there are
         * no rows.
         */
        public int getTotal() {
            if (movieCommentList != null) {
                return movieCommentList.total;
            }
            return 0;
        }
    }
}
