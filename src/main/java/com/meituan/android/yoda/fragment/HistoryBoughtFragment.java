/*
 * Loads a list of previously bought deals from the server, shows them as checkable rows, and
 * submits the deal ids the user picks. info() reads the response's "prompt" map and its
 * "purchaseddeal" map, and initData turns that into ItemBean rows inside mPurchaseddeal. That list
 * object is shared with the adapter, so the adapter sees every change to it, but a notify call is
 * still needed. The adapter keeps its own list of checked ids and reports each change to
 * mCheckBoxChangedListener, which enables the verify button only when the count equals the
 * server's "selectcnt". verify() sends the ids and passes the result on to
 * mFragmentSwitchListener.
 */
package com.meituan.android.yoda.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.Item;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFinalizer;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.BitmapUtil;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.util.ViewUtil;
import com.meituan.android.yoda.widget.drawable.HalfCircleDrawable;
import com.meituan.android.yoda.widget.tool.YodaRecycleViewItemDecoration;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.RoundCheckBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HistoryBoughtFragment extends BaseFragment {

    private TextView mBoughtTipTextView = null;
    private View mRefreshDataView;
    private View mRefreshImageView;
    private RecyclerView mRecyclerView;
    private BaseButton mVerifyBtn = null;
    /**
     * Ids copied from the adapter the last time the selection reached exactly
     * mCorrectAnswerNumber; verify() sends these.
     */
    private ArrayList<String> mCurrentCheckedItems = new ArrayList<>();
    private AddressRecycleViewAdapter mAdapter;
    /**
     * The same list object is given to the adapter, so clearing or filling it changes what the
     * adapter shows once notified.
     */
    private List<ItemBean> mPurchaseddeal = new ArrayList<>();
    /**
     * Taken from "selectcnt"; it stays 0 until a response is parsed.
     */
    private int mCorrectAnswerNumber = 0;
    private View mChooseOtherTypeView;
    private DialogFragment mInfoErrorDialogFragment = null;
    /**
     * Static, so one flag is shared by all instances; onAttach sets it and onDetach clears it.
     */
    private static boolean isAttached = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_historyaddress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The bitmap cache is set up before any row binds an image; recycle() resets it.
        BitmapUtil.initBitMapCache();
        post(this::info);
    }

    private void initView(View view) {
        mBoughtTipTextView = (TextView) view.findViewById(R.id.yoda_address_tip);
        mRefreshDataView = view.findViewById(R.id.yoda_historyaddress_refresh);
        mRefreshImageView = mRefreshDataView.findViewById(R.id.yoda_historyaddress_refresh_img);
        // enableRefreshViews only rotates this background if it is a HalfCircleDrawable, so
        // changing the drawable type stops the loading animation.
        mRefreshImageView.setBackground(new HalfCircleDrawable().color(UIConfigEntrance.get().getPrimaryColor()));
        // The text colour is only overridden under the older UI config API.
        if (!UIConfigEntrance.get().usingNewConfigAPI()) {
            TextView textView = (TextView) view.findViewById(R.id.yoda_historyaddress_refresh_textView);
            textView.setTextColor(UIConfigEntrance.get().getTextColor());
        }
        mRefreshDataView.setOnClickListener(mOnClickListener);
        mVerifyBtn = (BaseButton) view.findViewById(R.id.yoda_address_verify_next);
        mVerifyBtn.setOnClickListener(mOnClickListener);
        viewBindData(mVerifyBtn, "b_2zo66yoa");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.yoda_address_recyclerView);
        // Adds 0.5dp dividers; resizeRecycleViewHeight counts two of them per row.
        mRecyclerView.addItemDecoration(new YodaRecycleViewItemDecoration(Color.parseColor("#DEDEDE"),
                Utils.dp2px(0.5f)));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        // The adapter reads mPurchaseddeal directly and reports every checkbox change back through
        // mCheckBoxChangedListener.
        mAdapter = new AddressRecycleViewAdapter(mPurchaseddeal, mCheckBoxChangedListener);
        mRecyclerView.setAdapter(mAdapter);

        mChooseOtherTypeView = processChooseOtherTypeView(view, R.id.yoda_address_choose_other_type,
                "b_eidl1in8", null);
    }

    /**
     * Disables the refresh control and starts its rotation while the request runs. A successful
     * response goes through the "prompt" then "purchaseddeal" maps into initData. Any cast or
     * lookup failure on that path is logged to ErrorStorage together with the response text.
     */
    void info() {
        enableRefreshViews(false);
        info(null, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult data) {
                if (data.data != null) {
                    try {
                        Object prompt = data.data.get("prompt");
                        Map promptMap = (Map) prompt;
                        enableRefreshViews(true);
                        initData(promptMap.get("purchaseddeal"));
                    } catch (Exception e) {
                        StatisticsModel.ErrorStorage.instance().store(Utils.getString(R.string.yoda_history_bought_info_error_tips), HistoryBoughtFragment.this, data.toString());
                        e.printStackTrace();
                    }
                } else {
                    // With no data in the response, the old rows and selection are dropped and a
                    // parse error is shown.
                    clearData();
                    Error e = Utils.getParseError();
                    toastOnError(e);
                }
            }

            @Override
            public void onError(String requestCode, Error error) {
                clearData();
                enableRefreshViews(true);
                if (error != null && error.code == 121042) {
                    try {
                        showInfoErrorDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    processError(requestCode, error, false);
                }


            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    /**
     * Does nothing unless the fragment is added, because it needs the child fragment manager. An
     * earlier dialog with the same tag is removed first, so at most one is shown. The negative
     * button only dismisses it, and the positive button dismisses it and runs info() again.
     * commitAllowingStateLoss avoids an exception if state has already been saved.
     */
    private void showInfoErrorDialog() {
        if (!this.isAdded())
            return;

        Fragment dialogFragment = getChildFragmentManager().findFragmentByTag(InfoErrorDialogFragment.class.getSimpleName());

        if (dialogFragment != null) {
            getChildFragmentManager().beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        }

        String message = Utils.getString(R.string.yoda_history_bought_info_error_dialog_content);
        String negativeText = Utils.getString(R.string.yoda_history_bought_info_error_negative_button);
        String positiveText = Utils.getString(R.string.yoda_history_bought_info_error_retry_button);
        mInfoErrorDialogFragment = InfoErrorDialogFragment.newInstance(message, negativeText, view -> {
            dismissInfoErrorDialog();
        }, positiveText, view -> {
            dismissInfoErrorDialog();
            info();
        });

        getChildFragmentManager().beginTransaction().add(mInfoErrorDialogFragment, InfoErrorDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * Clears the reference after dismissing, so a second call does nothing.
     */
    private void dismissInfoErrorDialog() {
        if (mInfoErrorDialogFragment != null) {
            mInfoErrorDialogFragment.dismissAllowingStateLoss();
            mInfoErrorDialogFragment = null;
        }
    }

    /**
     * Applies one prompt map. A missing "selectcnt" or "hint" throws, and the catch skips every
     * step after it. The row list is replaced only when "items" is present, but the selection and
     * verify button are reset in either case.
     */
    private void initData(Object promptObj) {
        try {
            Map map = (Map) promptObj;
            // JSON numbers arrive as Double, e.g. 2.0 becomes 2.
            mCorrectAnswerNumber = ((Double) map.get("selectcnt")).intValue();
            mAdapter.setMaxCheckedNum(mCorrectAnswerNumber);
            mBoughtTipTextView.setText(map.get("hint").toString());
            if (map.get("items") != null) {
                mPurchaseddeal.clear();
                mPurchaseddeal.addAll(translateList(map.get("items")));
                // The resize is posted, so it measures after the new rows are in the list.
                resizeRecycleViewHeight();
                if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    // Returns to the top so a fresh list starts at its first row.
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
            mCurrentCheckedItems.clear();
            enableVerifyBtn(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties rows and selection and disables verify; the null check covers calls after recycle().
     */
    private void clearData() {
        mPurchaseddeal.clear();
        resizeRecycleViewHeight();
        mCurrentCheckedItems.clear();
        enableVerifyBtn(false);
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Turns each raw map into an unchecked ItemBean. dealid arrives as a Double and is stored as
     * an integer string, e.g. 12345.0 becomes "12345". A non-map element or a missing dealid
     * throws into initData's catch, after mPurchaseddeal was already cleared.
     */
    private List<ItemBean> translateList(Object orderListObj) {
        List orderList = (List) orderListObj;
        List<ItemBean> purchasedList = new ArrayList<>();
        for (Object object : orderList) {
            Map map = (Map) object;
            Item newItem = new Item();
            newItem.imageUrl = (String) map.get("imageUrl");
            newItem.dealid = String.valueOf(((Double) map.get("dealid")).intValue());
            newItem.couponTitle = (String) map.get("couponTitle");
            ItemBean boughtItemBean = new ItemBean(newItem, false);
            purchasedList.add(boughtItemBean);
        }
        return purchasedList;
    }

    /**
     * Returns with nothing to send. Otherwise it shows busy and disables the button before the
     * request, so the same choice cannot be sent twice while it is pending.
     */
    private void verify() {
        if (mCurrentCheckedItems == null || mCurrentCheckedItems.size() == 0) {
            return;
        }

        int currentChoosedCount = mCurrentCheckedItems.size();

        busy();
        enableVerifyBtn(false);

        HashMap<String, String> map = new HashMap<>();
        JSONArray array = new JSONArray();
        try {
            for (String id : mCurrentCheckedItems) {
                array.put(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the ids as a JSON array string, e.g. ["12","34"].
        map.put("purchaseddeal", array.toString());

        // Every callback clears the busy state. Only onYodaResponse leaves the button disabled.
        verify(map, new IFragmentSwitchListener() {
            @Override
            public void onListSwitch(String requestCode, int type, Bundle bundle) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onListSwitch(requestCode, type, bundle);
                }
                enableVerifyBtn(true);
            }

            @Override
            public void onFragmentSwitch(String requestCode, int type, Bundle bundle) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onFragmentSwitch(requestCode, type, bundle);
                }
                enableVerifyBtn(true);
            }

            @Override
            public void onYodaResponse(String requestCode, String data) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onYodaResponse(requestCode, data);
                }
            }

            @Override
            public void onCancel(String requestCode) {
                idle();
                enableVerifyBtn(true);
            }

            @Override
            public void onError(String requestCode, Error error) {
                idle();
                // Only errors that processError does not handle reach the local logic. Code 121008
                // reloads the list through info(), and initData then resets the selection.
                boolean handled = processError(requestCode, error, true);
                if (!handled) {
                    if (error != null && error.code == 121008) {
                        info();
                    }
                    enableVerifyBtn(true);
                }
            }
        });
    }

    /**
     * Clicks are blocked while the drawable rotates, and rotation stops when clicks are allowed
     * again.
     */
    private void enableRefreshViews(boolean enable) {
        mRefreshDataView.setEnabled(enable);
        if (mRefreshImageView != null && mRefreshImageView.getBackground() != null && mRefreshImageView.getBackground() instanceof HalfCircleDrawable) {
            ((HalfCircleDrawable) mRefreshImageView.getBackground()).startRotation(!enable);
        }
    }

    private void enableVerifyBtn(boolean enable) {
        invalidVerifyButtonStatus(mVerifyBtn, enable);
    }

    /**
     * Tells the two registered views apart by id. A refresh records a statistics event, then
     * reloads.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v.getId() == mRefreshDataView.getId()) {
                Map<String, Object> valMap = createEmptyCollection("b_i4dgjs63");
                StatisticsModel.create(valMap).writeMC();
                info();
            } else if (v.getId() == mVerifyBtn.getId()) {
                verify();
            }
        }
    };

    /**
     * Gets the adapter's own id list. The copy is taken only on an exact count match. With a
     * required count of 2, one pick keeps verify disabled, a second copies both ids and enables
     * it, and unpicking one disables it again.
     */
    private IEventParamCallback<ArrayList<String>> mCheckBoxChangedListener = list -> {
        if (list.size() == mCorrectAnswerNumber) {
            mCurrentCheckedItems.clear();
            mCurrentCheckedItems.addAll(list);
            enableVerifyBtn(true);
        } else {
            enableVerifyBtn(false);
        }
    };

    /**
     * Posted so that screen positions are known after layout, and skipped if the activity is
     * finishing. The list gets a fixed height equal to the space left under it only when its rows
     * would fill that space; otherwise it wraps its content.
     */
    private void resizeRecycleViewHeight() {
        if (mRecyclerView != null) {
            mRecyclerView.post(() -> {
                if(isActivityFinishing()) {
                    return;
                }

                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Space left is the screen height minus the list's top and the parent's bottom
                // padding, then minus the 44dp button with its margins.
                int maxHeight = dm.heightPixels - getViewTopOnScreen(mRecyclerView) - ((ViewGroup) mRecyclerView.getParent()).getPaddingBottom();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVerifyBtn.getLayoutParams();
                maxHeight = maxHeight - (Utils.dpUpper2px(44) + layoutParams.topMargin + layoutParams.bottomMargin);

                // item height plus the dividers drawn around it
                int each_item_height = Utils.dpUpper2px(85) + Utils.dpUpper2px(0.5F) * 2;

                // The optional view under the list also takes space. At density 2, with screen
                // 1280, top 300, no padding, button 88 plus 40 of margins and this view 100, 752
                // px are left. Rows are 172 each, so 4 rows (688) wrap and 5 rows (860) get 752.
                if (mChooseOtherTypeView != null && mChooseOtherTypeView.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mChooseOtherTypeView.getLayoutParams();
                    // (1 << 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST gives
                    // the view its natural size.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
                    mChooseOtherTypeView.measure(widthSpec, heightSpec);
                    int height = mChooseOtherTypeView.getMeasuredHeight();
                    // A measured height of 0 or less falls back to a fixed 173 px.
                    if (height <= 0) {
                        height = 173;
                    }
                    maxHeight = maxHeight - (height + params.topMargin + params.bottomMargin);
                }

                LinearLayout.LayoutParams rvLayoutParams;
                if (mPurchaseddeal.size() * each_item_height >= maxHeight) {
                    rvLayoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    rvLayoutParams.height = maxHeight;
                } else {
                    rvLayoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                    rvLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                mRecyclerView.setLayoutParams(rvLayoutParams);
                ViewParent parent = mRecyclerView.getParent();
                if (parent != null) {
                    // Asks the parent to lay out again so the new height takes effect.
                    parent.requestLayout();
                }
            });
        }
    }

    /**
     * Returns the y part of the view's position on screen.
     */
    private int getViewTopOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        //在当前fragment置于前台的时候，强制隐藏软键盘。
        if (isVisible) {
            ViewUtil.hideKeyboard(mRecyclerView);
        }
    }

    /**
     * Releases the rotating drawable and clears the cached bitmaps. Several view references are
     * dropped, which is why other methods check them for null.
     */
    @Override
    void recycle() {
        if (mRefreshImageView != null) {
            IFinalizer.Impl.recycle(mRefreshImageView.getBackground());
        }

        if (mRecyclerView != null) {
            mRecyclerView = null;
        }

        if (mBoughtTipTextView != null) {
            mBoughtTipTextView = null;
        }

        if (mChooseOtherTypeView != null) {
            mChooseOtherTypeView = null;
        }

        BitmapUtil.resetBitMapCache();
    }

    @Override
    protected int getBackground() {
        return 1;
    }

    @Override
    String getCid() {
        return "c_6j631f5z";
    }

    @Override
    int getType() {
        return 69;
    }

    /**
     * Keeps its own list of checked deal ids, capped at mMaxCheckedNumber. With a limit of 1 a new
     * tap replaces the old pick; otherwise taps add until the limit is reached.
     */
    class AddressRecycleViewAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<ItemBean> mDataList;
        private ArrayList<String> mCheckedItemDealid = new ArrayList<>();
        private IEventParamCallback<ArrayList<String>> mCheckBoxStatusListener;
        private int mMaxCheckedNumber = 0;
        /**
         * Set to -1 when no row is recorded as the last one picked.
         */
        private int mLatestCheckedItemIndex = -1;
        // 默认的选中色彩值
        private int mMainColor = UIConfigEntrance.get().getTextColor();

        public AddressRecycleViewAdapter(List<ItemBean> list, IEventParamCallback<ArrayList<String>> listener) {
            mDataList = list;
            mCheckBoxStatusListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.yoda_item_historybought, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final ItemBean bean = mDataList.get(position);

            // BitmapUtil gets only a weak reference, so a pending load does not keep the image
            // view alive.
            WeakReference<ImageView> weakReference = new WeakReference<ImageView>(holder.imageView);
            BitmapUtil.getBitmap(bean.item.imageUrl, weakReference);
            holder.descriptionTextView.setText(bean.item.couponTitle);

            // Checked rows use the configured colour and unchecked rows use black; the state comes
            // from the bean, so rebinding restores it.
            holder.checkBox.setChecked(bean.isChecked)
                    .setCheckedColor(bean.isChecked ? mMainColor : Color.BLACK);

            try {
                // The click listener is set again on every bind. It reads getAdapterPosition at
                // click time rather than the bound position, so the row index is current.
                holder.parent.setOnClickListener(v -> {
                    Map<String, Object> valMap = createEmptyCollection("b_ubtlap56");
                    StatisticsModel.create(valMap).writeMC();
                    if (bean.isChecked) {
                        // 单选模式下不响应再次点击事件
                        if (mMaxCheckedNumber == 1) {
                            return;
                        }
                        // Unchecking forgets the last index, so the next single-choice pick has no
                        // previous row to clear.
                        resetLatestCheckedItemIndex();
                        bean.isChecked = false;
                        notifyItemChanged(holder.getAdapterPosition());
                        mCheckedItemDealid.remove(bean.item.dealid);
                        mCheckBoxStatusListener.onEvent(mCheckedItemDealid);
                    } else {
                        // Single choice: tapping row 3 after row 0 unchecks and redraws row 0,
                        // records index 3 and leaves only row 3's id in the list.
                        if (mMaxCheckedNumber == 1) {
                            // 如果最后一次选择的item index为默认值，则说明当前是第一次选择
                            if (!isDefaultLatestCheckedItemIndex()) {
                                // 单选模式下，取消上一个选中项
                                mDataList.get(mLatestCheckedItemIndex).isChecked = false;
                                notifyItemChanged(mLatestCheckedItemIndex);
                            }
                            mLatestCheckedItemIndex = holder.getAdapterPosition();

                            bean.isChecked = true;
                            notifyItemChanged(holder.getAdapterPosition());
                            mCheckedItemDealid.clear();
                            mCheckedItemDealid.add(bean.item.dealid);
                            mCheckBoxStatusListener.onEvent(mCheckedItemDealid);
                            return;
                        }

                        // At the limit, taps on unchecked rows are ignored. Before a limit arrives
                        // it is 0, so no row can be checked.
                        if (mCheckedItemDealid.size() < mMaxCheckedNumber) {
                            // 保存当前选中项的index
                            mLatestCheckedItemIndex = holder.getAdapterPosition();
                            bean.isChecked = true;
                            notifyItemChanged(holder.getAdapterPosition());
                            mCheckedItemDealid.add(bean.item.dealid);
                            mCheckBoxStatusListener.onEvent(mCheckedItemDealid);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 重设最后一次选择的item index
        private void resetLatestCheckedItemIndex() {
            mLatestCheckedItemIndex = -1;
        }

        // 如果最后一次选中的item index为默认值，则说明当前是第一次选择
        private boolean isDefaultLatestCheckedItemIndex() {
            return mLatestCheckedItemIndex == -1;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            if (mDataList == null) {
                return 0;
            } else {
                return mDataList.size();
            }
        }

        /**
         * Called from initData with the server's required count.
         */
        public void setMaxCheckedNum(int maxNum) {
            mMaxCheckedNumber = maxNum;
        }
    }

    /**
     * The check state lives in the bean, not in the view, because recycled views are rebound from
     * it.
     */
    static class ItemBean {
        Item item = null;
        boolean isChecked = false;

        ItemBean(Item b, boolean c) {
            item = b;
            isChecked = c;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView descriptionTextView;
        RoundCheckBox checkBox;
        /**
         * The whole row, used as the click target.
         */
        View parent;

        public ViewHolder(View itemView) {
            super(itemView);
            this.parent = itemView;
            checkBox = (RoundCheckBox) itemView.findViewById(R.id.yoda_bought_recyclerView_checkbox);
            imageView = (ImageView) itemView.findViewById(R.id.yoda_bought_img);
            descriptionTextView = (TextView) itemView.findViewById(R.id.yoda_bought_description_textView);
        }
    }

}
