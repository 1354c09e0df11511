package com.dianping.ppbind.internal;

/**
 * The view properties a binding can set directly (see PropertyUpdater).
 */
enum PropertyEnum {
    translate, translateX, translateY, rotate, rotateZ, rotateX, rotateY, scale, scaleX, scaleY,
    width, height, x, y, backgroundColor, backgroundcolor, color, contentOffset, contentOffsetX, contentOffsetY,
    text, hidden, borderColor, borderWidth, alpha, opacity, top, left, showkeyboard, cornerRadius, corner4Radius
}
