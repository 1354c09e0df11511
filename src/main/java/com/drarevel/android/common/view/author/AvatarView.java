package com.drarevel.android.common.view.author;

import android.content.Context;
import android.util.AttributeSet;

import com.drarevel.android.common.view.CircleImageView;

/**
 * A round user avatar loaded from its url.
 */
public class AvatarView extends CircleImageView {

    /**
     * The user shown by setData.
     */
    public static class Model extends User {
    }

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(Model model) {
        setAvatarUrl(model == null ? null : model.avatarurl);
    }

    public void setAvatarUrl(String url) {
        setImageUrl(url);
        load();
    }

    /**
     * A decorator's state changed: draw again.
     */
    public void invalidateDecorator() {
        invalidate();
    }
}
