/*
 * Contract for an avatar decoration: it receives the user and host view, derives avatar bounds
 * from base bounds, and draws in two passes.
 */
package com.drarevel.android.common.view.author;

import android.graphics.Canvas;
import android.graphics.RectF;

interface IAvatarDecorator {

    RectF calculateAvatarBounds(RectF topAvatarRect, RectF baseAvatarBounds);

    void onDrawBefore(Canvas canvas);

    void onDrawAfter(Canvas canvas);

    void setUser(User user);

    void setAvatarView(AvatarView avatarView);
}
