/*
 * Bottom-sheet dialog that lists SSO accounts, one row each, and emits the account the user
 * confirms. Callers pass the list with setData before showing and subscribe to getSelectedItem.
 * onResume pushes the list into SSOListAdapter, and notifyDataSetChanged builds or reuses rows in
 * appinfoLayout and highlights selectedItem. Row clicks move the highlight; the login button emits
 * the highlighted SSOInfo through the PublishSubject and dismisses. The list is kept in instance
 * state so a recreated dialog can rebuild its rows.
 */
package com.meituan.passport.sso;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.passport.PassportLinkMovementMethod;
import com.meituan.passport.R;
import com.meituan.passport.dialogs.BottomDialogFragment;
import com.meituan.passport.utils.SpannableHelper;
import com.meituan.passport.view.PassportButton;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class SSODialogFragment extends BottomDialogFragment {
    private static final String EXTRA_KEY_DATA = "extra_key_data";
    /**
     * Index of the highlighted row, which is both the adapter position and the child index in
     * appinfoLayout; it starts at the first account.
     */
    private int selectedItem = 0;
    private LinearLayout appinfoLayout;
    private ViewGroup rootView;
    private SSOListAdapter adapter;
    private View.OnClickListener itemListener;
    private PassportButton loginButton;
    /**
     * Guards show(FragmentManager, String) against adding the dialog twice; it is cleared only in
     * onDismissAnimationEnd.
     */
    private boolean isShowing = false;

    private List<SSOInfo> data;

    /**
     * A PublishSubject delivers only to subscribers present at emission time, so callers must
     * subscribe before the login button can be tapped.
     */
    private PublishSubject<SSOInfo> selectedSSO = PublishSubject.create();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the list copied in onSaveInstanceState, since a recreated fragment does not get
        // setData called again.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_DATA)) {
            data = savedInstanceState.getParcelableArrayList(EXTRA_KEY_DATA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null or empty list is not saved, so a recreated dialog then has null data and
        // notifyDataSetChanged dismisses it.
        if (data != null && data.size() != 0) {
            outState.putParcelableArrayList(EXTRA_KEY_DATA, new ArrayList<SSOInfo>(data));
        }
    }

    @Override
    protected int getBackgroundColor() {
        return ContextCompat.getColor(getContext(), R.color.passport_sso_outside_color);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = (ViewGroup) inflater.inflate(R.layout.passport_popwindow_sso, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appinfoLayout = rootView.findViewById(R.id.passport_sso_layout);
        loginButton = rootView.findViewById(R.id.passport_sso_login);

        adapter = new SSOListAdapter(getContext());
        TextView termAgreeText = (TextView) view.findViewById(R.id.passport_sso_term_agree);
        termAgreeText.setMovementMethod(PassportLinkMovementMethod.getInstance());
        SpannableHelper.removeUrlLinkUnderLine(termAgreeText);
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so rows are rebuilt from data after restoration as well as on
        // first display.
        adapter.setData(data);
        notifyDataSetChanged();
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // A second call while the dialog is shown, or still animating out, is ignored.
        if (!isShowing) {
            isShowing = true;
            super.show(fragmentManager, tag);
        }
    }

    @Deprecated
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    public void setData(List<SSOInfo> data) {
        // Copies the list so the caller's later changes do not reach the dialog; the argument must
        // not be null.
        this.data = new ArrayList<>(data);
    }

    private void notifyDataSetChanged() {
        // With no accounts, the dialog dismisses itself instead of showing an empty sheet.
        if (data == null || data.size() <= 0) {
            onDismissAnimationEnd();
            return;
        }
        int childcount = appinfoLayout.getChildCount();
        int dataCount = adapter.getCount();
        if (childcount > dataCount) {
            //如果当前的childcount大于dataCount那么如果将多余的View删除
            for (int i = childcount - 1; i >= dataCount; i--) {
                appinfoLayout.removeViewAt(i);
            }
        }
        // Existing rows are rebound and cleared of selection, and only newly inflated rows get
        // itemListener because reused rows already have it. With 1 row and 3 accounts, row 0 is
        // rebound and rows 1 and 2 are inflated and added.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i < childcount) {
                //当前View已经添加过,取出来就行，不需要重新new View出来了
                View convertView = appinfoLayout.getChildAt(i);
                adapter.getView(i, convertView, rootView).setSelected(false);
            } else {
                //没有添加过的View才新建
                View convertView = adapter.getView(i, null, rootView);
                convertView.setOnClickListener(itemListener);
                appinfoLayout.addView(convertView);
            }
        }
        // Reapplies the highlight after all rows were cleared; an index beyond the row count is
        // ignored by selectItem.
        selectItem(selectedItem);
    }

    public Observable<SSOInfo> getSelectedItem() {
        return selectedSSO;
    }

    public boolean hasData() {
        return data != null && data.size() > 0;
    }

    private void setListeners() {
        loginButton.setClickAction(v -> {
            loginButton.setText(R.string.passport_logining);
            // Emits the adapter item at selectedItem, then dismisses; getItem yields null for an
            // out-of-range index.
            selectedSSO.onNext(adapter.getItem(selectedItem));
            dimissWithAnimation();
        });

        itemListener = v -> {
            // The clicked row's child index serves as its position, which matches the adapter
            // position because rows are added in order.
            int position = appinfoLayout.indexOfChild(v);
            if (position == selectedItem) {
                return;
            } else {
                changeSelectedItem(selectedItem, position);
                selectedItem = position;
            }
        };
    }

    /**
     * The new row is highlighted before the old one is cleared; with equal indexes only the
     * highlight is applied.
     */
    private void changeSelectedItem(int previous, int current) {
        if (previous == current) {
            selectItem(current);
        } else {
            selectItem(current);
            unselectItem(previous);
        }
    }

    private void selectItem(int position) {
        // Out-of-range indexes are ignored rather than throwing.
        if (position < appinfoLayout.getChildCount()) {
            appinfoLayout.getChildAt(position).setSelected(true);
        }
    }

    private void unselectItem(int position) {
        if (position < appinfoLayout.getChildCount()) {
            appinfoLayout.getChildAt(position).setSelected(false);
        }
    }

    @Override
    public void onDismissAnimationEnd() {
        isShowing = false;
        super.onDismissAnimationEnd();
    }
}
