/*
 * A collapsible list of benefit lines drawn from a CombinationModel. setData gathers up to four
 * lines: two from huanXiVip and one each from product and coupon. It hides the module when none
 * are found, and otherwise shows the first line in the collapsed state. Tapping anywhere on the
 * module switches between that first line and all lines joined by newlines, flipping the status
 * label and arrow through isOpen.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RightModule extends LinearLayout {

    private TextView tvStatus;
    private TextView tvRightsItems;
    private List<String> rightList;
    /**
     * True while the full list is shown. setData resets it to false to match the collapsed text it
     * puts up.
     */
    private boolean isOpen = false;

    public RightModule(Context context) {
        this(context, null);
    }

    public RightModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.drarevel_online_right_module, this);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvRightsItems = (TextView) findViewById(R.id.tv_rights_items);
        rightList = new ArrayList<>();
    }

    public void setData(CombinationModel combinationModel) {
        if (combinationModel == null) {
            setVisibility(GONE);
            return;
        }
        // Reset before anything is shown, so the first tap after rebinding always expands.
        isOpen = false;
        rightList.clear();
        // The order of these checks is the display order: gift, then content, then product, then
        // coupon. Empty fields are skipped.
        if (combinationModel.huanXiVip != null) {
            if (!TextUtils.isEmpty(combinationModel.huanXiVip.gift)) {
                rightList.add(combinationModel.huanXiVip.gift);
            }
            if (!TextUtils.isEmpty(combinationModel.huanXiVip.content)) {
                rightList.add(combinationModel.huanXiVip.content);
            }
        }

        // A product or coupon line needs a non-empty title. Its content is added in parentheses
        // only when present, so title "A" with content "B" gives "A (B)", and with empty content
        // gives just "A".
        if (combinationModel.product != null) {
            if (!TextUtils.isEmpty(combinationModel.product.title)) {
                String s = combinationModel.product.title;
                s += formatString(combinationModel.product.content);
                rightList.add(s);
            }

        }
        if (combinationModel.coupon != null) {
            if (!TextUtils.isEmpty(combinationModel.coupon.title)) {
                String s = combinationModel.coupon.title;
                s += formatString(combinationModel.coupon.content);
                rightList.add(s);
            }
        }
        if (CollectionUtils.isEmpty(rightList)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drarevel_online_arrow_down, 0);
        tvStatus.setText("全部权益");
        // The collapsed state shows only the first gathered line. With a single line, both states
        // show the same text.
        final String firstStr = rightList.get(0);
        tvRightsItems.setText(firstStr);
        // Puts a newline between entries but not after the last one, so three lines give two line
        // breaks.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rightList.size(); i++) {
            sb.append(rightList.get(i));
            if (i != rightList.size() - 1) {
                sb.append("\n");
            }
        }
        final String allStr = sb.toString();

        // Replaces any listener from an earlier setData. The captured strings belong to this
        // call's model.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen) {
                    tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drarevel_online_arrow_down, 0);
                    tvStatus.setText("全部权益");
                    tvRightsItems.setText(firstStr);
                } else {
                    tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drarevel_online_arrow_up, 0);
                    tvStatus.setText("收起");
                    tvRightsItems.setText(allStr);
                }
                isOpen = !isOpen;
            }
        });
    }

    /**
     * The leading space separates the content from the title it is appended to.
     */
    private String formatString(String string) {
        return TextUtils.isEmpty(string) ? "" : String.format(" (%s)", string);
    }

}
