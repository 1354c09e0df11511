package com.drarevel.utils;

import java.math.BigDecimal;

/**
 * 这个类提供浮点数常用工具
 */
public class FloatUtils {
    /**
     * An absolute tolerance, used by the animation code to detect fraction 1F.
     */
    private static final float EPSILON = 0.000001f;

    /**
     * 默认除法运算精度
     */
    private static final int DEF_SCALE = 2;

    /**
     * 提供（相对）精确的减法运算。
     *
     * @param src 被减数
     * @param sub 减数
     * @return 两个参数的差
     */
    public static float minus(float src, float sub) {
        // Float.toString gives the short decimal form, so 0.1f enters as 0.1: minus(0.3f, 0.1f)
        // computes 0.2 exactly before converting back to float. NaN or infinite inputs make
        // BigDecimal throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(Float.toString(src));
        BigDecimal b2 = new BigDecimal(Float.toString(sub));
        return b1.subtract(b2).floatValue();
    }

    /**
     * 提供（相对）精确的加法运算。
     *
     * @param src 加数
     * @param add 被加数
     * @return 两个参数的和
     */
    public static float plus(float src, float add) {
        BigDecimal b1 = new BigDecimal(Float.toString(src));
        BigDecimal b2 = new BigDecimal(Float.toString(add));
        return b1.add(b2).floatValue();
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param src 被乘数
     * @param multiplicand 乘数
     * @return 一个数乘以另一个的积
     */
    public static float mul(float src, int multiplicand) {
        BigDecimal b1 = new BigDecimal(Float.toString(src));
        BigDecimal b2 = new BigDecimal(Integer.toString(multiplicand));
        return b1.multiply(b2).floatValue();
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param src 被乘数
     * @param multiplicand 乘数
     * @return 一个数乘以另一个的积
     */
    public static float mul(float src, float multiplicand) {
        BigDecimal b1 = new BigDecimal(Float.toString(src));
        BigDecimal b2 = new BigDecimal(Float.toString(multiplicand));
        return b1.multiply(b2).floatValue();
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到默认精度，以后的数字四舍五入。
     *
     * @param divisor 被除数
     * @param divide 除数
     * @return 两个参数的商
     */
    public static float div(float divisor, int divide) {
        return div(divisor, divide, DEF_SCALE);
    }

    /**
     * 提供（相对）精确的除法运算。
     *
     * @param divisor 被除数
     * @param divide 除数
     * @param scale 表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static float div(float divisor, int divide, int scale) {
        if (scale < 0) {
            // Scale 0 is allowed and rounds to a whole number.
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Float.toString(divisor));
        BigDecimal b2 = new BigDecimal(Integer.toString(divide));
        // Rounds half up at scale digits: div(1f, 3) gives 0.33 and div(2f, 3) gives 0.67. A
        // divisor of 0 throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v 需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static float round(float v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b = new BigDecimal(Float.toString(v));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one at the given scale performs the rounding: round(2.345f, 2) gives 2.35,
        // and the float result may still be slightly off that decimal.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static boolean isEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
