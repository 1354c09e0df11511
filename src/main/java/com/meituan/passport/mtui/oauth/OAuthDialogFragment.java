/*
 * Bottom dialog that shows login options as a vertical stack of text rows and reports a tapped row
 * to a listener. create packs ItemData entries into the arguments as a parcelable list, and
 * onCreate unpacks them. onViewCreated then builds one row per entry, with a start, end or single
 * background chosen by position and one-pixel dividers between rows. The listener is a plain
 * field, so a recreated instance has none until setItemClickListener is called again. The
 * background and cancel views close the dialog with dimissWithAnimation.
 */
package com.meituan.passport.mtui.oauth;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.dialogs.BottomDialogFragment;
import com.meituan.passport.mtui.R;

import java.util.ArrayList;
import java.util.List;

public class OAuthDialogFragment extends BottomDialogFragment {


    /**
     * Copies into an ArrayList because putParcelableArrayList needs one. Keeping the data in the
     * arguments lets it survive recreation.
     */
    public static OAuthDialogFragment create(List<ItemData> itemDataList) {

        OAuthDialogFragment oAuthDialogFragment = new OAuthDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", new ArrayList<>(itemDataList));
        oAuthDialogFragment.setArguments(bundle);

        return oAuthDialogFragment;
    }

    /**
     * Not kept in the arguments. While it is null, taps on rows do nothing.
     */
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ArrayList<ItemData> itemDataList;

    private LayoutInflater inflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give an empty list, so no rows or dividers are built.
        if (getArguments() != null) {
            itemDataList = getArguments().getParcelableArrayList("data");
        } else {
            itemDataList = new ArrayList<>();
        }

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.passport_fragment_dialog_other_more, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.passport_more_other);
        int itemSize = itemDataList.size();
        int k = 0;
        // Example with three items: row0 with start background, divider, row1, divider, row2 with
        // end background. With two items: row0, divider, row1. With one item: a single background
        // and no divider.
        for (final ItemData itemData : itemDataList) {
            View v = getItemView(itemData.getDesc(), linearLayout);

            // The single-item case is checked first, so a lone row gets the single background
            // rather than the start one.
            if (1 == itemSize) {
                v.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.passport_more_other_login_single_bg_selector));
            } else if (k == 0) {
                v.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.passport_more_other_login_start_bg_selector));
            } else if (k == itemSize - 1) {
                v.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.passport_more_other_login_end_bg_selector));
                linearLayout.addView(getSpaceView(), getLayoutParams());
            } else {
                linearLayout.addView(getSpaceView(), getLayoutParams());
            }

            // Captures this iteration's itemData and passes the dialog, so the listener can
            // dismiss it.
            v.setOnClickListener(v1 -> {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(OAuthDialogFragment.this, itemData);
            });
            linearLayout.addView(v);
            k++;
        }

        view.findViewById(R.id.passport_more_other_bg).setOnClickListener((View v) -> {
            dimissWithAnimation();
        });

        view.findViewById(R.id.passport_more_other_cancel).setOnClickListener((View v) -> {
            dimissWithAnimation();
        });
    }


    private View getItemView(String itemType, ViewGroup viewGroup) {
        TextView v = (TextView) inflater.inflate(R.layout.passport_oauth_more_item, viewGroup, false);
        v.setText(itemType);

        return v;
    }

    private LinearLayout.LayoutParams getLayoutParams() {
        // Full width and exactly one pixel tall, making the divider a thin line.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        return layoutParams;
    }

    private View getSpaceView() {
        View v = new View(getContext());
        v.setBackgroundColor(Color.parseColor("#C74D4D4D"));
        return v;
    }

    /**
     * Parcelable so it can travel in the argument Bundle. Only desc is displayed, while type is
     * passed through to the listener.
     */
    public static class ItemData implements Parcelable {
        String type;

        String desc;


        private ItemData() {

        }

        public String getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public static ItemData create(String type, String desc) {
            ItemData itemData = new ItemData();
            itemData.type = type;
            itemData.desc = desc;

            return itemData;
        }

        /**
         * Reads fields in the same order writeToParcel writes them, so changing one order means
         * changing the other.
         */
        protected ItemData(Parcel in) {
            type = in.readString();
            desc = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(desc);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
            @Override
            public ItemData createFromParcel(Parcel in) {
                return new ItemData(in);
            }

            @Override
            public ItemData[] newArray(int size) {
                return new ItemData[size];
            }
        };
    }

    public interface OnItemClickListener {
        /**
         * Receives the dialog itself so the handler can dismiss it after acting on the chosen
         * item.
         */
        void onItemClick(DialogFragment dialogFragment, ItemData itemData);
    }

}
