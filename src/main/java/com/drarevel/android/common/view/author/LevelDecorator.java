/*
 * Draws a level badge under an avatar, or a corner badge instead when juryLevel is 2. setUser only
 * records both levels and flags a change; the bitmaps are decoded lazily in calculateAvatarBounds,
 * which also lays out their rectangles, so it must run before onDrawAfter can show a new user. At
 * most one of the two bitmaps is non-null at a time, and onDrawAfter draws whichever that is. The
 * avatar bounds are returned unchanged.
 */
package com.drarevel.android.common.view.author;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;

import com.drarevel.android.common.view.R;

public class LevelDecorator implements IAvatarDecorator {

    private Context mContext;

    private final int JURY_LEVEL_PRO = 2;
    private int mUseLevel = 0;

    private int mJuryLevel;

    private Bitmap mLevelBitmap;
    private Bitmap mJuryBitmap;
    /**
     * Set by setUser when either level differs; cleared once calculateAvatarBounds has decoded the
     * matching bitmap.
     */
    private boolean changed = false;

    private final RectF mLevelRect = new RectF();
    private final Paint mPaint = new Paint();
    private RectF mJuryLevelRect = new RectF();

    private final int[] mLevelResIds = new int[]{
            R.drawable.drarevel_common_view_user_level_one,
            R.drawable.drarevel_common_view_user_level_two,
            R.drawable.drarevel_common_view_user_level_three,
            R.drawable.drarevel_common_view_user_level_four,
            R.drawable.drarevel_common_view_user_level_five,
    };
    private final int mProResId = R.drawable.drarevel_common_view_user_grade_middle_jurylevel_2;

    public LevelDecorator(Context context) {
        mContext = context;
        mPaint.setAntiAlias(true);
    }

    @Override
    public void setAvatarView(AvatarView avatarView) {

    }

    @Override
    public void setUser(User user) {
        if (user == null) {
            mJuryBitmap = null;
            mLevelBitmap = null;
            mUseLevel = 0;
            mJuryLevel = 0;
            return;
        }
        // Comparing with the stored levels avoids decoding the same bitmaps again on repeated
        // calls.
        if (mUseLevel != user.userLevel || mJuryLevel != user.juryLevel) {
            mUseLevel = user.userLevel;
            mJuryLevel = user.juryLevel;
            changed = true;
        }
    }

    @Override
    public void onDrawBefore(Canvas canvas) {
    }

    @Override
    public void onDrawAfter(Canvas canvas) {
        if (mLevelBitmap != null) {
            canvas.drawBitmap(mLevelBitmap, null, mLevelRect, mPaint);
        } else if (mJuryBitmap != null) {
            canvas.drawBitmap(mJuryBitmap, null, mJuryLevelRect, mPaint);
        }
    }

    @Override
    public RectF calculateAvatarBounds(RectF topAvatarRect, RectF baseAvatarBounds) {
        if (changed) {
            // Any juryLevel other than 2 shows the user-level badge, including levels with no
            // matching drawable, which getLevelIndex maps to the last one.
            if (mJuryLevel != JURY_LEVEL_PRO) {
                mLevelBitmap = AvatarUtils.getDecorateBitmapFromDrawable(ContextCompat.getDrawable(mContext, mLevelResIds[getLevelIndex(mUseLevel)]));
                mJuryBitmap = null;
            } else {
                mLevelBitmap = null;
                mJuryBitmap = AvatarUtils.getDecorateBitmapFromDrawable(ContextCompat.getDrawable(mContext, mProResId));
            }
            changed = false;
        }
        if (mLevelBitmap != null) {
            // Example: a base 120 wide gives a badge 80 wide and 80*51/107 ≈ 38.1 tall, centred
            // horizontally; its top is the smaller of topAvatarRect.bottom - 38.1 and base.bottom
            // - 19.1, so at least half of it lies above the avatar's bottom edge.
            float w = baseAvatarBounds.width() * 2 / 3;
            float h = w * (51f / 107);
            float x = baseAvatarBounds.centerX() - w / 2f;
            float y = Math.min(topAvatarRect.bottom - h, baseAvatarBounds.bottom - h / 2f);

            mLevelRect.set(x, y, x + w, y + h);
        }
        if (mJuryBitmap != null) {
            // Square a quarter of the base width, pinned to the bottom-right corner.
            float w = baseAvatarBounds.width() / 4;
            mJuryLevelRect.set(baseAvatarBounds.right - w, baseAvatarBounds.bottom - w, baseAvatarBounds.right, baseAvatarBounds.bottom);
        }
        return baseAvatarBounds;
    }

    /**
     * Levels 1 to 5 map to indexes 0 to 4; 0, negatives and anything above 5 all fall back to
     * index 4.
     */
    private int getLevelIndex(int userLevel) {
        if (userLevel > 0 && userLevel <= mLevelResIds.length) {
            return userLevel - 1;
        }
        return mLevelResIds.length - 1;
    }
}
