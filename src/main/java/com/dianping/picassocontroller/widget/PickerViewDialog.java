/*
 * Dialog that shows a wheel of string items from a PickerArgument and reports the choice through a
 * PCSCallback. The constructor makes the window background transparent and loads the layout whose
 * container holds the wheels. setup wires the cancel and confirm buttons and adds one wheel
 * preselected at argument.index. Cancel sends a success with null; confirm sends a JSON object
 * whose "index" is the first wheel's current item, then dismisses.
 */
package com.dianping.picassocontroller.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.R;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.module.PickerModule;

import java.util.ArrayList;

public class PickerViewDialog extends Dialog {

    /**
     * Wheels in the order they were added; confirm reads them in this order.
     */
    private final ArrayList<WheelView> mWheels = new ArrayList<>();
    private final LinearLayout mWheelContainer;

    public PickerViewDialog(Context context, int theme) {
        super(context, theme);

        // A ColorDrawable with alpha 0 keeps the window background transparent, so only the
        // layout's own views show.
        Drawable background = new ColorDrawable();
        background.setAlpha(0x00);
        getWindow().setBackgroundDrawable(background);

        setContentView(R.layout.pcs_dialog_picker);
        mWheelContainer = (LinearLayout) findViewById(R.id.layout_container);
    }

    public void setup(PickerModule.PickerArgument argument, final PCSCallback callback) {
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                callback.sendSuccess(null);
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every wheel's position is collected, but only the first goes into the result;
                // with no wheels the object sent is empty.
                int[] index = new int[mWheels.size()];
                for (int i = 0; i < mWheels.size(); i++) {
                    index[i] = mWheels.get(i).getCurrentItem();
                }
                JSONBuilder result = new JSONBuilder();
                if (index.length > 0) {
                    result.put("index", index[0]);
                }
                callback.sendSuccess(result.toJSONObject());
                dismiss();
            }
        });
        addWheel(new MyWheelAdapter(argument.items)).setCurrentItem(argument.index);
    }

    private WheelView addWheel(WheelView.WheelAdapter adapter) {
        WheelView wheel = new WheelView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 with wrap-content width shares the container's spare width equally among
        // wheels, with 15 dp of margin on each side.
        lp.weight = 1;
        lp.leftMargin = PicassoUtils.dip2px(getContext(), 15);
        lp.rightMargin = PicassoUtils.dip2px(getContext(), 15);
        mWheelContainer.addView(wheel, lp);
        wheel.setAdapter(adapter);
        mWheels.add(wheel);
        return wheel;
    }

    private class MyWheelAdapter implements WheelView.WheelAdapter {

        private final String[] mItems;

        private MyWheelAdapter(String[] items) {
            // Null items become an empty array, so the wheel shows no entries instead of failing
            // on length.
            mItems = items == null ? new String[0] : items;
        }

        @Override
        public int getItemsCount() {
            return mItems.length;
        }

        @Override
        public String getItem(int index) {
            return mItems[index];
        }

        @Override
        public int getMaximumLength() {
            return 0;
        }

    }
}
