/*
 * A card that rotates through open group entries in a ViewFlipper, and opens OpenGroupListFragment
 * with the full list when the "more" text is tapped. setData rebuilds the rows from a
 * CombinationModel and keeps them in openGroupItemViewList as well as in the flipper. That list is
 * shared with the dialog: its bindItem callback hands each dialog row's text view to the card row
 * with the same index. onDestory forwards teardown to every kept row.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.domain.repository.onlinemovie.model.OpenGroupItem;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OpenGroupView extends CardView {

    private Context mContext;
    private ViewFlipper openGroupContainer;
    private TextView tvMore;
    /**
     * Kept in the same order as group_list, so position i here matches row i in the dialog.
     */
    private List<OpenGroupItemView> openGroupItemViewList;
    private IAnalyseClient analyseClient;

    public OpenGroupView(Context context) {
        this(context, null);
    }

    public OpenGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(context, R.layout.drarevel_online_opengroup_module, this);
        openGroupContainer = (ViewFlipper) findViewById(R.id.open_group_container);
        tvMore = (TextView) findViewById(R.id.tv_more);
        openGroupItemViewList = new ArrayList<>();
        analyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);
    }

    public void setData(final CombinationModel combinationModel) {
        // Both the kept rows and the flipper are emptied first, so repeated calls never stack
        // rows, and a card that is then hidden holds no stale rows.
        openGroupItemViewList.clear();
        openGroupContainer.removeAllViews();
        // The card is hidden when any one of these holds: the model is available, there is no
        // group button, the button's status is 1, its open_group is anything but 2, or
        // CollectionUtils.isEmpty reports the group list empty. All five checks must fail for the
        // card to show.
        if (combinationModel.available
                || combinationModel.groupButton == null
                || combinationModel.groupButton.status == 1
                || combinationModel.groupButton.open_group != 2
                || CollectionUtils.isEmpty(combinationModel.groupButton.group_list)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        final List<OpenGroupItem> openGroupItemList = combinationModel.groupButton.group_list;
        int count = openGroupItemList.size();
        // With one entry there is nothing more to list and nothing to flip, so the link is hidden
        // and the flipper does not auto-start. Two or more entries turn both on.
        tvMore.setVisibility(count == 1 ? GONE : VISIBLE);
        openGroupContainer.setAutoStart(count > 1);
        for (int i = 0; i < count; i++) {
            OpenGroupItemView itemView = new OpenGroupItemView(getContext());
            // Reads playInfo without a null check, so a card that is shown needs a model whose
            // playInfo is set.
            itemView.setData(openGroupItemList.get(i),combinationModel.playInfo.movieId,i);
            openGroupItemViewList.add(itemView);
            openGroupContainer.addView(itemView);
        }
        // The listener captures this call's combinationModel. A later setData replaces it with a
        // listener for the new model.
        tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                analyseClient.logMge("b_r6r47h44");
                OpenGroupListFragment fragment = OpenGroupListFragment.newInstance(combinationModel.groupButton, combinationModel.playInfo.movieId);
                fragment.setCountTimerListener(new OpenGroupListFragment.CountTimerListener() {
                    @Override
                    public void bindItem(int position, TextView textView) {
                        // The list may have been cleared or shortened by a later setData call while
                        // the dialog is open.
                        if (CollectionUtils.isEmpty(openGroupItemViewList) || position >= openGroupItemViewList.size()) return;
                        openGroupItemViewList.get(position).bindTextView(textView);
                    }
                });
                // The dialog is shown only when the view's context is an AppCompatActivity,
                // because its support fragment manager is needed. Otherwise the tap only logs the
                // event.
                if (mContext instanceof AppCompatActivity) {
                    fragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "");
                }
            }
        });
    }

    /**
     * Returns at once when no rows are kept. Otherwise it calls onDestory on each row built by the
     * last setData.
     */
    public void onDestory(){
        if (CollectionUtils.isEmpty(openGroupItemViewList))return;
        for (int i = 0; i < openGroupItemViewList.size(); i++) {
            openGroupItemViewList.get(i).onDestory();
        }
    }


}
