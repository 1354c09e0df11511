/*
 * Places visible children left to right in rows, wrapping when the next child's margin-inclusive
 * width would pass the width left after horizontal padding. onMeasure fills three lists that
 * onLayout reads: each row's spare width, each row's bottom y below the top padding, and the row
 * of each visible child in order. onLayout starts each row at an x picked by gravity and sets
 * children on the row's bottom, so it needs a prior measure pass over the same visible children.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * LinearWrap layout 主要解决LinearLayout多行排版
 * 使用方法 : 只要将LinearLayout里面放入LinearWrapLayout,再将需要排版的view放入LinearWrapLayout即可
 */
public class LinearWrapLayout extends ViewGroup {
    /**
     * 横向左对齐
     */
    private static final int LEFT = 1;
    /**
     * 横向右对齐
     */
    private static final int RIGHT = 2;
    /**
     * 横向居中
     */
    private static final int CENTER_HORIZONTAL = 3;
    /**
     * 不设置换行时的对齐方式
     */
    private static final int NO_GRAVITY = 0;
    /**
     * 换行时的对齐方式
     */
    private int gravity = NO_GRAVITY;
    /**
     * 记录每行的剩余的空隙
     */
    private ArrayList<Integer> lineSpace = new ArrayList<>();
    /**
     * 记录每行的底线y坐标
     */
    private ArrayList<Integer> lineBase = new ArrayList<>();
    /**
     * 记录第几个子View在第几行
     */
    private ArrayList<Integer> childLineNum = new ArrayList<>();
    /**
     * 记录最后一行的高度
     */
    private int lastRowHeight = 0;

    public LinearWrapLayout(Context context) {
        this(context,null);
    }

    public LinearWrapLayout(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    /**
     * Values 1, 2 and 3 match the constants, and 0 is used when the attribute is absent; any other
     * value makes each row start at the x where the previous row ended.
     */
    public LinearWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray multiline = context.obtainStyledAttributes(attrs, R.styleable.drarevel_common_LinearWrapLayout);
        gravity = multiline.getInteger(R.styleable.drarevel_common_LinearWrapLayout_drarevel_common_view_multiline_gravity, NO_GRAVITY);
        multiline.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int realHeight = MeasureSpec.getSize(heightMeasureSpec);
        // 除去padding后真正可用的宽度
        int realWidth = width - getPaddingLeft() - getPaddingRight();
        // The lists are rebuilt on every pass, so rows from an earlier set of children never reach
        // onLayout.
        lineSpace.clear();
        lineBase.clear();
        childLineNum.clear();

        int childCount = getChildCount();
        //记录非GONE状态的view的个数
        int noGoneIndex = 0;
        //当前行已测量的child中最大的高度
        int childHeight = 0;
        //前几排累加起来的高度
        int height = 0;
        //记录当前行已使用的空间
        int usedWidth = 0;
        //记录当前所在的行数
        int lineNum = 0;

        // Worked example: with 300 px usable and visible children 120, 120 and 120 px wide and 40,
        // 50 and 30 px tall, the first two fill row 0 with 240 px used. The third would need 360
        // px, so row 0 closes with 60 px spare and base 50. After the loop, row 1 gets 180 px
        // spare and base 80.
        for(int i=0; i<childCount; i++) {
            View child = getChildAt(i);
            //如果child为GONE状态则跳过
            if(child.getVisibility() == View.GONE) {
                continue;
            }
            // 测量child的宽高
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // 根据child的实际占用空间加上margin后是否超出可用宽度判断是否换行
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // 行宽包含margin
            int childRealWidth = layoutParams.leftMargin + child.getMeasuredWidth() + layoutParams.rightMargin;
            //行高包含margin
            int childRealHeight = layoutParams.topMargin + child.getMeasuredHeight() + layoutParams.bottomMargin;
            // The check also fires when usedWidth is 0, so a first child wider than the usable
            // width records an empty row 0 with zero height and the full width spare, then lands
            // on row 1.
            if(usedWidth + childRealWidth > realWidth) {
                //高度使用累加方式
                height += childHeight;

                //每行的剩余的宽度
                lineSpace.add(lineNum, realWidth-usedWidth);
                //每行的底线y坐标
                lineBase.add(lineNum, height);
                lineNum++;
                usedWidth = 0;//换行，重置
                childHeight = 0;
            }
            //得到目前为止最大的高度
            childHeight = Math.max(childRealHeight, childHeight);
            //记录第noGoneIndex个可见child所在的行号
            childLineNum.add(noGoneIndex, lineNum);
            // Counts only visible children, the same way onLayout's counter does, so both index
            // childLineNum alike.
            noGoneIndex++;
            //累加已经使用的宽度
            usedWidth += childRealWidth;

            if(i == childCount - 1) {
                //最后一排
                lastRowHeight = childRealHeight;
            }
        }
        // The bottom of the last row is lastRowHeight, the tallest margin-inclusive height in
        // the last row.
        lastRowHeight = childHeight;
        height += lastRowHeight;
        // The last row is never closed inside the loop, so its spare width and base are stored
        // here; with no visible children this stores one row with the full width spare and base 0.
        lineSpace.add(lineNum, realWidth - usedWidth);
        lineBase.add(lineNum, height);

        // An EXACTLY height spec replaces the summed rows; otherwise the rows plus vertical
        // padding give the height, while the width is always the spec size.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = realHeight;
        } else {

            //考虑到内边距
            height += getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int noGoneIndex = 0;
        // x坐标做初始化处理
        int curWidth = 0;
        // y坐标做初始化处理
        int curHeight = 0;

        for(int i=0; i<getChildCount(); i++) {
            // 若该child的visibility为GONE，则直接过滤掉，因为不需要layout操作
            if(getChildAt(i).getVisibility() == View.GONE) {
                continue;
            }
            View child = getChildAt(i);
            //GONE的view肯定不由childLineNum储存
            if(isNewLine(noGoneIndex)) {
                // On a row's first child, the row's base moves y down to that row and gravity
                // picks the start x from its spare width; in the example above, row 1 starts at
                // paddingLeft plus 180 for right gravity or plus 90 for centre.
                int layoutNum = childLineNum.get(noGoneIndex);
                curHeight = lineBase.get(layoutNum)+getPaddingTop();
                switch (gravity){
                    case LEFT:
                    case NO_GRAVITY:
                        curWidth = getPaddingLeft();
                        break;
                    case RIGHT:
                        curWidth = lineSpace.get(layoutNum) + getPaddingLeft();
                        break;
                    case CENTER_HORIZONTAL:
                        curWidth = lineSpace.get(layoutNum)/2+getPaddingLeft();
                        break;
                    default:
                        break;
                }
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = curWidth + lp.leftMargin;
            // The bottom edge is the row base minus the bottom margin and the top comes from the
            // measured height, so shorter children in a row line up at the bottom.
            int top = curHeight - child.getMeasuredHeight() - lp.bottomMargin;
            int right = curWidth + lp.leftMargin + child.getMeasuredWidth();
            int bottom = curHeight - lp.bottomMargin;

            child.layout(left, top, right, bottom);

            curWidth = curWidth + lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;

            noGoneIndex++;
        }
    }

    /**
     * 判断第i个可见child是否开始新的一行
     */
    private boolean isNewLine(int i) {
        // A child starts a row when the nearest earlier visible child sits on the row just before
        // its own; with no earlier child the result stays true, so index 0 always starts a row.
        int curLine = childLineNum.get(i);
        boolean newLine = true;
        int tmpIndex = i-1;
        while(tmpIndex >= 0) {
            if(childLineNum.get(tmpIndex) == null) {
                tmpIndex--;
                continue;
            }
            newLine = (childLineNum.get(tmpIndex) == curLine-1);
            break;
        }
        return newLine;
    }

    /**
     * checkLayoutParams and the generate methods below give every child this type, which the casts
     * in onMeasure and onLayout need.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // 重写以支持margin属性
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
