/*
 * A text view that counts a number from a start value up to a target, formatting each frame as an
 * integer or with two decimals. setTextWithAnimate passes the string to playAnimate, which parses
 * it to BigDecimal and runs a ValueAnimator with the inner evaluator. Non-positive or unparsable
 * values are shown as given. The start value and duration persist between calls and can be set
 * beforehand.
 */
package com.drarevel.android.presentation.actor.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberRunningTextView extends AppCompatTextView {

    /** 整数 */
    public static int DECIMAL_NO = 1;
    /** 两位小数  */
    public static int DECIMAL_TWO = 2;
    private int duration = 1000;

    private DecimalFormat formatterTwo = new DecimalFormat("0.00");//格式化成两位小数点的
    private DecimalFormat formatter = new DecimalFormat("0");//格式化成整数
    /**
     * No animation ever changes this value, so each run starts here (0 unless
     * setValueForAnimateStart was called) rather than from the number currently shown.
     */
    private BigDecimal startValue = new BigDecimal(0);

    public NumberRunningTextView(Context context) {
        this(context, null);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置数字带变化动画
     */
    public void setTextWithAnimate(String valueStr, int decimal) {
        playAnimate(valueStr, decimal);
    }

    /**
     * 设置起始数值,不论之前的数值是多少，都会从startValue开始变化
     */
    public void setValueForAnimateStart(int value) {
        startValue = new BigDecimal(value);
    }

    /**
     * 设置动画持续时间
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    private void playAnimate(String valueStr, int decimal) {
        DecimalFormat decimalFormat;
        // Any decimal code other than DECIMAL_NO falls back to two decimals.
        if (decimal == DECIMAL_NO) {
            decimalFormat = formatter;
        } else if (decimal == DECIMAL_TWO) {
            decimalFormat = formatterTwo;
        } else {
            decimalFormat = formatterTwo;
        }

        try {
            BigDecimal endValue = new BigDecimal(valueStr);
            // Zero or negative targets skip the animation and show the raw string, e.g. "0" or
            // "-5".
            if (endValue.floatValue() <= 0) {
                setText(valueStr);
                return;
            }

            ValueAnimator valueAnimator = ValueAnimator.ofObject(new BigDecimalEvaluator(), startValue, endValue);
            valueAnimator.setDuration(duration);
            final DecimalFormat finalDecimalFormat = decimalFormat;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BigDecimal value = (BigDecimal) animation.getAnimatedValue();
                    String textNum = finalDecimalFormat.format(Double.parseDouble(value.toString()));
                    setText(textNum);
                }
            });
            valueAnimator.start();
        } catch (Exception e) {
            // A string that BigDecimal cannot parse, such as "abc", lands here and is shown
            // unchanged.
            e.printStackTrace();
            setText(valueStr);
        }
    }

    class BigDecimalEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            BigDecimal startPoint = (BigDecimal) startValue;
            BigDecimal endPoint = (BigDecimal) endValue;
            // Linear interpolation start + (end - start) * fraction; with start 0, end 100 and
            // fraction 0.25, the frame value is 25.
            return endPoint.subtract(startPoint).multiply(new BigDecimal(fraction)).add(startPoint);
        }
    }
}
