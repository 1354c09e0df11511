/*
 * Backs a recycler list of comments grouped into sections by title rows, with the current
 * section's title pinned at the top. The data list mixes three row kinds, told apart by
 * Comment.typeId: TITLE_ID rows carrying the section name in content, an EMPTY_ID placeholder, and
 * ordinary comments drawn by ShortComment views. setData precomputes, for every index, how many
 * title rows come at or before it and which click type its section maps to. bindDataItem reads
 * those arrays to give each comment a running position that skips titles, plus its section's click
 * type. Per-comment view models are cached until the next setData, and one shared listener logs
 * analytics for certificate icon views and clicks.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.common.model.Movie;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.PinnedSectionedHeaderAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.mc.impl.ShortComment;
import com.drarevel.android.presentation.mc.impl.ShortCommentListener;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.DimenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MYMovieCommentListAdapter extends HeaderFooterAdapter<Comment> implements PinnedSectionedHeaderAdapter{

    /**
     * Row kinds stored in Comment.typeId and returned unchanged as view types.
     */
    public static final int TITLE_ID = -1;
    public static final int EMPTY_ID = -2;
    public static final int NORMAL_ID = -3;

    /**
     * Section names; setData matches title rows' content against these to choose a click type, and
     * the fragment uses them as the content of the title rows it builds.
     */
    static final String TITLE_ALL = "最新";
    static final String TITLE_HOT = "最热";
    static final String TITLE_MINE = "我的讨论";

    /**
     * Click types handed to ShortComment.Model.clickType, one per matched section title.
     */
    private static final String CLICK_ALL = "all";
    private static final String CLICK_HOT = "hot";
    private static final String CLICK_MINE = "my";

    /**
     * Models keyed by comment, created lazily at bind time and cleared in setData so no model
     * outlives the list it was built for.
     */
    private final Map<Comment, ShortComment.Model> models = new HashMap<>();

    private final LifeCycleProvider lifecycleProvider;

    /**
     * Read only when getShortCommentModel first builds a model, so models already cached keep the
     * movie style chosen before a later change.
     */
    private int shareCardType;
    private Context mContext;

    /**
     * Both arrays run parallel to the data list and are rebuilt by every setData with a non-empty
     * list.
     */
    private int[] indexOffset;
    private String[] clickTypes;
    private long movieId;
    private MediumRouter mRouter;

    public MYMovieCommentListAdapter(final Context context, LifeCycleProvider lifecycleProvider, long movieId) {
        super(context);
        this.mContext = context;
        this.movieId = movieId;
        mRouter = MovieServiceLoader.getService(context, MediumRouter.class);
        // Listener shared by every ShortComment row; each override keeps the base behaviour
        // through super and then logs an analytics event carrying the movie id.
        commentListener = new ShortCommentListener(context){
            @Override
            public void onItemCertificateIconView(long movieId) {
                super.onItemCertificateIconView(movieId);
                Map<String, Object> valLab = new HashMap<>();
                valLab.put("movie_id", movieId);
                // The cid comes from casting the context, so the constructor expects a
                // MovieCompatActivity as its context.
                MovieServiceLoader.getService(context, IAnalyseClient.class)
                        .advancedLogMge(new IAnalyseClient.MgeBuilder()
                        .setCid(((MovieCompatActivity) context).getCid())
                        .setBid("b_movie_1zez27fm_mv")
                        .setEventType("view")
                        .setVal(valLab).build());

            }

            @Override
            public void onItemCertificateIconClicked(View view, String url, long movieId) {
                super.onItemCertificateIconClicked(view, url, movieId);
                HashMap<String, Object> valLab = new HashMap<>();
                valLab.put("movie_id", movieId);
                MovieServiceLoader.getService(mContext, IAnalyseClient.class)
                        .logMge("b_movie_1zez27fm_mc", valLab);
            }
        };
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    protected int getDataViewType(int position) {
        // typeId doubles as the view type, so createDataItemView sees exactly what the fragment
        // stored on each comment.
        Comment item = getItem(position);
        return item.typeId;
    }

    @Override
    protected View createDataItemView(ViewGroup viewGroup, int type) {
        View itemView;
        switch (type) {
            case TITLE_ID:
                itemView = mInflater.inflate(R.layout.drarevel_mc_short_comment_list_title, viewGroup, false);
                break;

            // Placeholder built in code rather than inflated: full width, centred text, 15dp top
            // and bottom padding, white background.
            case EMPTY_ID:
                TextView tv = new TextView(mContext);
                itemView = tv;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                tv.setLayoutParams(lp);

                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, DimenUtils.dp2px(15f), 0, DimenUtils.dp2px(15f));
                tv.setTextSize(13f);
                tv.setText("暂无最新讨论，点击下方底部按钮查看更多讨论");
                tv.setBackgroundColor(0xffffffff);
                break;

            // Any type other than title or empty, NORMAL_ID included, gets a ShortComment; it is
            // stored as the view's tag so bindDataItem can find it again.
            default:
                ShortComment shortComment = new ShortComment(viewGroup.getContext(), lifecycleProvider);
                shortComment.setListener(commentListener);
                itemView = shortComment.createContentView(mContext, viewGroup, false);
                itemView.setTag(shortComment);
                break;
        }
        return itemView;
    }

    @Override
    protected void bindDataItem(RecyclerViewHolder viewHolder, int dataIndex) {
        Comment comment = getItem(dataIndex);
        int itemType = getDataViewType(dataIndex);
        if (itemType == TITLE_ID) {
            // Title rows show the section name held in the comment's content; EMPTY_ID rows need
            // no binding at all.
            TextView tv = (TextView) viewHolder.getView(R.id.list_total_size);
            tv.setText(comment.content);

        } else if (itemType != EMPTY_ID) {
            Object tag = viewHolder.getView().getTag();
            if (tag instanceof ShortComment) {
                ShortComment item = (ShortComment) tag;
                ShortComment.Model model = getShortCommentModel(comment);
                // Position skips title rows; for [TITLE_MINE, mine, TITLE_HOT, h1, h2, TITLE_ALL,
                // c1] the offsets are [1,1,2,2,2,3,3], so h2 at index 4 gets 4-2=2 and c1 at index
                // 6 gets 6-3=3.
                int offset = (indexOffset != null && dataIndex < indexOffset.length) ? indexOffset[dataIndex] : 0;
                model.position = dataIndex - offset;
                model.showItemLine = true;
                // Missing or short arrays fall back to offset 0 and a null click type.
                model.clickType = (clickTypes != null && dataIndex < clickTypes.length) ? clickTypes[dataIndex] : null;
                item.setData(model);
            }
        }
    }

    @Override
    public void setData(List<Comment> data) {
        // Cached models are dropped before the new list is indexed, so the next bind builds fresh
        // ones.
        models.clear();
        if (!CollectionUtils.isEmpty(data)) {
            indexOffset = new int[data.size()];
            clickTypes = new String[data.size()];
            int offset = 0;
            // Rows before the first title keep offset 0 and an empty click type.
            String clickType = "";
            int i = 0;
            for (Comment comment : data) {
                if (comment.typeId == TITLE_ID) {
                    offset++;
                    // A title matching none of the three names gives an empty click type for its
                    // whole section.
                    clickType = TITLE_ALL.equals(comment.content) ? CLICK_ALL :
                            TITLE_HOT.equals(comment.content) ? CLICK_HOT :
                                    TITLE_MINE.equals(comment.content) ? CLICK_MINE : "";
                }
                clickTypes[i] = clickType;
                indexOffset[i++] = offset;
            }
        }
        super.setData(data);
    }

    private ShortComment.Model getShortCommentModel(Comment comment) {
        ShortComment.Model model = models.get(comment);
        if (model == null) {
            model = new ShortComment.Model();
            Movie movie = new Movie();
            // shareCardType 6 selects movie style 1 and 1 selects style 0; any other value leaves
            // the Movie's default style.
            if(shareCardType == 6){
                movie.setMovieStyle(1);
            }else if(shareCardType == 1){
                movie.setMovieStyle(0);
            }
            model.movie = movie;
            model.comment = comment;

            models.put(comment, model);
        }

        return model;
    }

    @Override
    public boolean isSectionHeader(int adapterPosition) {
        // adapterPosition counts header and footer views too; isDataItem keeps those from being
        // looked up as comments.
        return isDataItem(adapterPosition) && getItemFromViewIndex(adapterPosition).typeId == TITLE_ID;
    }

    @Override
    public int getSectionForPosition(int sectionIndex) {
        // Walks back from the given adapter position to the nearest title row; returns -1 when no
        // title lies at or above it.
        for (int i = sectionIndex; i >= 0; i--) {
            if (isSectionHeader(i)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
        View retView = convertView;
        if (retView == null) {
            // Reuses convertView when given, else inflates the shadowed title layout, which
            // differs from the in-list title row.
            retView = mInflater.inflate(R.layout.drarevel_mc_short_comment_list_title_with_shadow, parent, false);
        }

        TextView tv = (TextView) retView.findViewById(R.id.list_total_size);
        Comment holdContent = getItemFromViewIndex(sectionIndex);
        tv.setText(holdContent.content);

        return retView;
    }

    @Override
    public int getSectionHeaderViewType(int sectionIndex) {
        // The view type is the header's own adapter position, so every section gets a distinct
        // pinned-header type.
        return getSectionForPosition(sectionIndex);
    }

    @Override
    public int getCount() {
        // Serves the pinned-header interface with the same count the RecyclerView adapter reports.
        return getItemCount();
    }
    public void setShareCardType(int shareCardType) {
        this.shareCardType = shareCardType;
    }

    /**
     * Final, so it must be, and is, assigned in the constructor before any row view is created.
     */
    private final ShortCommentListener commentListener;
}
