/*
 * Draws a vertical column of short strings anchored near the bottom of the view and reports which
 * string the finger is over. setData sizes the view from the strings and requests layout,
 * onMeasure uses that size for wrap_content, and onDraw stacks the rows upward from a fixed bottom
 * margin. On down and move, onTouchEvent maps the touch y to a row with a binary search over
 * per-row bands from getItemPosition, and calls the listener only when the row changes. Any other
 * action resets the focus and the pressed background.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.util.ViewUtil;

import java.util.List;

/**
 * 提供一个侧边栏的控件.
 */
public class SlideBarView extends View {

    /**
     * 侧边栏底部间距 40dp
     */
    private static final int mPaddingBottom = Utils.dpUpper2px(40);

    /**
     * 按压时的背景色.
     */
    private static final int COLOR_PRESSED = Color.parseColor("#FFDDDDDD");

    /**
     * 侧边栏中正在被手指所在的字符
     */
    private String mCurrentFocusedStr;

    /**
     * 侧边栏中每个元素的绘制信息: 画笔, 高
     */
    private TextPaint mTextPaint;
    /**
     * Same for every row; used to size the view, to place text baselines and to build the touch
     * bands.
     */
    private float mItemHeight;

    /**
     * 侧边栏中每个选项的位置信息.
     * 0 为起始位置, 1 为结束位置
     */
    private float mItemPosition[] = new float[2];

    /**
     * 侧边栏中每个元素的内容.
     */
    private List<String> mDataList;

    /**
     * 侧边栏的总大小, 由数据计算得出
     */
    private int mViewWidth = 0;
    /**
     * Height of the rows alone, without mPaddingBottom; onDraw and getItemPosition both take
     * getHeight() minus this and the bottom padding as the top of the list.
     */
    private int mViewHeight = 0;

    /**
     * 侧边栏中条目之间的间隔大小.
     * */
    private float mItemVerticalSpaceHeight = 9;

    /**
     * 手指按压侧边栏时可以用于绘制背景色.
     */
    private boolean mDrawBackground = false;

    /**
     * 手指焦点的监听
     */
    private IEventParamCallback<String> mOnTouchListener;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public SlideBarView(Context context) {
        super(context);
        init();
    }

    /**
     * 构造器
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public SlideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each constructor runs init exactly once, which matters because init converts
     * mItemVerticalSpaceHeight from dp to pixels in place; a second call would scale it again.
     */
    public SlideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 完成成员变量的初始化
     */
    private void init() {
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        //noinspection ResourceType
        mTextPaint.setTextSize(Utils.sp2px(12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(UIConfigEntrance.get().getPrimaryColor());
        //获取侧边栏中每个元素的高度.
        mItemHeight = ViewUtil.getTextHeight(mTextPaint, "A");
        //dp转像素.
        mItemVerticalSpaceHeight = Utils.dp2px(mItemVerticalSpaceHeight);
        // Elevation exists only from Lollipop on, so older releases skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //应该足够大了.
            setElevation(50);
        }
        this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    /**
     * 将数据装到侧边栏中
     *
     * @param dataList 要装载的有序的数据
     */
    public void setData(List<String> dataList) {
        // Example: with a row height of 14 px, a spacing of 27 px and three strings, the height is
        // 14*3 + 2*27 = 96 px, since only the gaps between rows are counted.
        this.mDataList = dataList;
        //设置总高度
        mViewHeight = (int) (mItemHeight * mDataList.size() +
                (mDataList.size() - 1) * mItemVerticalSpaceHeight);

        //设置总的的宽度
        for (String str : mDataList) {
            // Each candidate adds half a spacing to the measured text width; mViewWidth is only
            // ever raised here, so it keeps the widest row seen.
            float width = mTextPaint.measureText(str) + mItemVerticalSpaceHeight / 2;
            if (width > mViewWidth) {
                mViewWidth = (int) width;
            }
        }
        // requestLayout makes onMeasure pick up the new size for wrap_content dimensions.
        requestLayout();
    }

    /**
     * 设置监听函数.
     *
     * @param onTouchListener 监听函数.
     */
    public SlideBarView setOnTouchListener(IEventParamCallback<String> onTouchListener) {
        this.mOnTouchListener = onTouchListener;
        return this;
    }

    /**
     * 测量方法
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super result is replaced below: exact sizes are used as given, while wrap_content
        // and unspecified take the computed size even if it exceeds the parent's limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                //如果宽度是wrap_content或者未指定的时候,则用计算获取的宽度.
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ||
                        MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ?
                        mViewWidth : MeasureSpec.getSize(widthMeasureSpec),
                //如果高度是wrap_content或者未指定的时候,则用计算获取的高度.
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ||
                        MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ?
                        mViewHeight + mPaddingBottom : MeasureSpec.getSize(heightMeasureSpec)
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList == null) {
            return;
        }
        //分别绘制背景, 字体

        if (mDrawBackground) {
            //绘制背景
            canvas.drawColor(COLOR_PRESSED);
        }

        // The baseline of row i ends at top + (i+1) * (mItemHeight + mItemVerticalSpaceHeight);
        // with top 100, height 14 and spacing 27 the rows sit at 141, 182 and 223. Text is
        // centered on mViewWidth / 2 because the paint aligns to CENTER.
        float llte;
        //字符贴底绘制, 起始位置由控件高度减去内容高度和底部间距得出.
        llte = getHeight() - mViewHeight - mPaddingBottom;

        //绘制字符
        for (int i = 0; i < mDataList.size(); i++) {
            if (i == 0) {
                // The first row also gets one spacing above it, so every row is preceded by a gap.
                llte += mItemVerticalSpaceHeight;
            }
            float tlte = mItemHeight + llte;
            canvas.drawText(mDataList.get(i), mViewWidth / 2, tlte, mTextPaint);
            llte = tlte + mItemVerticalSpaceHeight;
        }

    }

    /**
     * 触摸事件的处理.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the bar acts as a plain View; with one, every event is consumed so
        // the bar keeps getting the move stream.
        if (mOnTouchListener == null) {
            return super.onTouchEvent(event);
        }
        // 点击
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //按下时绘制背景
                mDrawBackground = true;
                postInvalidate();
            }
            //二分查找里面的元素
            String str = startBinarySearch(event.getY());
            // Comparing with the last reported string keeps the callback from firing repeatedly
            // while the finger stays in one row; a null result leaves the focus unchanged.
            if (str != null && !str.equals(mCurrentFocusedStr)) {
                mCurrentFocusedStr = str;
                mOnTouchListener.onEvent(str);
            }
        } else {
            //手指离开时不绘制背景
            mCurrentFocusedStr = null;
            // Up, cancel and any other action clear the focus, so the next press reports its row
            // again even if it is the same one.
            mDrawBackground = false;
            postInvalidate();
        }
        return true;
    }

    /**
     * 选中元素的开始二分查找过程.
     *
     * @param y 选中的元素的y坐标
     * @return 选中的元素.
     */
    private String startBinarySearch(float y) {
        // An empty list gives end -1, so the search returns null at once.
        return binarySearch(y, 0, mDataList.size() - 1);
    }

    /**
     * 递归实现二分法查找
     *
     * @param y     手指位置
     * @param start 数组左边界
     * @param end   数组右边界
     * @return 手指位置对应的元素, 找不到时为null
     */
    private String binarySearch(float y, int start, int end) {
        if (end < start) {
            return null;
        }
        String str;
        int middle = (start + end) / 2;

        // getItemPosition writes into the shared mItemPosition array, so both bounds are read here
        // before the recursive call overwrites them. The bands grow with the index, which is what
        // lets the search halve the range.
        float position[] = getItemPosition(middle);
        if (y < position[0]) {
            //上边递归
            return binarySearch(y, start, middle - 1);
        } else if (y > position[1]) {
            //向下递归
            return binarySearch(y, middle + 1, end);
        } else {
            //找到元素了
            str = mDataList.get(middle);
            return str;
        }
    }

    /**
     * 根据index来获取数据
     *
     * @param index 第index个元素字符
     * @return 对应的位置.
     * 0:起始位置
     * 1:终止位置
     */
    private float[] getItemPosition(int index) {
        // Row i spans from half a spacing above its text to half a spacing below it: top + i*h +
        // (i+0.5)*s up to that plus h + s. The first band starts at 0 and the last ends at
        // getHeight(), so touches above or below the list pick the end rows. Example with top 100,
        // h 14, s 27: row 1 covers 100 + 14 + 40 = 154 to 195.
        if (index == 0) {
            mItemPosition[0] = 0;
            //第一个元素从顶部开始, 底部多加半个间隔.
            mItemPosition[1] = getHeight() - mViewHeight - mPaddingBottom +
                    mItemHeight + mItemVerticalSpaceHeight / 2;
        } else {
            //每一个ContentY是从头开始到自己的位置,
            // 中间隔着(index + 0.5f) * mItemVerticalSpaceHeight的空格
            mItemPosition[0] = getHeight() - mViewHeight - mPaddingBottom +
                    index * mItemHeight + (int) ((index + 0.5) * mItemVerticalSpaceHeight);
            // 最后一个元素延伸到控件底部, 其余为一个字高和一个间隔高度的和。
            if (index == mDataList.size() - 1) {
                mItemPosition[1] = getHeight();
            } else {
                mItemPosition[1] = mItemPosition[0] + mItemHeight + mItemVerticalSpaceHeight;
            }
        }
        return mItemPosition;
    }

}
