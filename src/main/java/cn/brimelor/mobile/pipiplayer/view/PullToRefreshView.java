package cn.brimelor.mobile.pipiplayer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;

/**
 * 下拉刷新: 内容(列表)在顶部时向下拉出头部, 拉过头部高度后松手即刷新, 刷新完成后收起头部
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    private final TextView header;
    private final int headerHeight;
    private OnHeaderRefreshListener headerRefreshListener;
    // 是否可上拉加载更多(本控件没有底部, 为 false 时不处理上拉)
    private boolean footerRefresh = true;
    private boolean refreshing;
    private float lastY;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.oldhome_pull_to_refresh);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        lp.topMargin = -headerHeight;
        addView(header, 0, lp);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setFooterRefresh(boolean footerRefresh) {
        this.footerRefresh = footerRefresh;
    }

    /**
     * 刷新完成: 收起头部, lastUpdated 不为空时显示为最近更新时间
     */
    public void onHeaderRefreshComplete(String lastUpdated) {
        refreshing = false;
        setHeaderTopMargin(-headerHeight);
        header.setText(TextUtils.isEmpty(lastUpdated) ? getResources().getString(R.string.oldhome_pull_to_refresh)
                : getResources().getString(R.string.oldhome_last_updated, lastUpdated));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            return !refreshing && e.getY() - lastY > 0 && contentAtTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int top = ((LayoutParams) header.getLayoutParams()).topMargin;
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                top = Math.max(-headerHeight, top + (int) ((e.getY() - lastY) / 2));
                lastY = e.getY();
                setHeaderTopMargin(top);
                header.setText(top >= 0 ? R.string.oldhome_release_to_refresh : R.string.oldhome_pull_to_refresh);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (top >= 0 && headerRefreshListener != null) {
                    refreshing = true;
                    setHeaderTopMargin(0);
                    header.setText(R.string.oldhome_refreshing);
                    headerRefreshListener.onHeaderRefresh(this);
                } else {
                    setHeaderTopMargin(-headerHeight);
                }
                return true;
        }
        return true;
    }

    private void setHeaderTopMargin(int top) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = top;
        header.setLayoutParams(lp);
    }

    // 内容(第一个列表)已在最顶部
    private boolean contentAtTop() {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        while (content instanceof ViewGroup && !(content instanceof AbsListView)
                && ((ViewGroup) content).getChildCount() > 0) {
            content = ((ViewGroup) content).getChildAt(0);
        }
        return content != null && !content.canScrollVertically(-1);
    }
}
