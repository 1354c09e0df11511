/*
 * Adapts a business-supplied IBusinessUIConfig and its Android theme into the SDK's UI config by
 * overriding the getters of the default config. The constructor copies the toolbar title, snack
 * bar text and UI JSON from the business config, then reads the theme once through setStyle, which
 * picks one of two attribute layouts. Colors are kept as ints where -1 means unset. Drawables are
 * kept as DrawableEntry values that getters turn into Drawable objects on demand and cache through
 * weak references. When nothing usable was set, most getters fall back to the superclass default.
 */
package com.meituan.android.yoda.config.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.SafeTypedArray;
import com.meituan.android.yoda.util.Utils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

final class UIConfigTransformer extends ISDKUIConfig.DefaultSDKUIConfig {
    private static final String TAG = UIConfigTransformer.class.getSimpleName();
    /**
     * Theme resource id read by setStyle; -1 means no business theme was applied, which getTheme
     * and usingBusinessTheme both report.
     */
    private int styleAttrId = -1;
    private String mToolbarTitle = null;
    private JSONObject mUIConfig = null;

    private String mSnackBar = null;

    private String mSlideDialogTitle = null;

    private IBusinessUIConfig mConfig;

    //添加属性来标记是新方式还是旧方式
    private boolean usingNewStyle = true;

    /**
     * Each drawable pairs an entry, holding what the theme declared, with a weak reference to the
     * Drawable built from it; once no view holds the Drawable it can be collected, and the getter
     * rebuilds it from the entry.
     */
    private WeakReference<Drawable> mToolbarBackgroundDrawableRef;
    private DrawableEntry mToolbarBackgroundDrawableEntry = null;

    private WeakReference<Drawable> mButtonBackgroundDrawableRef;
    private DrawableEntry mVerifyButtonBackgroundDrawableEntry = null;

    private DrawableEntry mContainerBackgroundDrawableEntry = null;
    private WeakReference<Drawable> mContainerBackgroundDrawableRef;

    private DrawableEntry mDialogBackgroundDrawableEntry = null;
    private DrawableEntry mDialogSlideErrorBackgroundDrawableEntry = null;
    private WeakReference<Drawable> mDialogBackgroundDrawableRef;
    /**
     * Despite its name, this caches the built Drawable for the slide error dialog, not the entry.
     */
    private WeakReference<Drawable> mDialogSlideErrorBackgroundDrawableEntryRef;

    private DrawableEntry mSlideProgressDrawableEntry = null;
    private WeakReference<Drawable> mSlideProgressDrawableRef;

    private WeakReference<Drawable> mSlideKeyDrawableRef;
    private DrawableEntry mSlideKeyDrawableEntry;

    private WeakReference<Drawable> mSlideSuccessDrawableRef;
    private DrawableEntry mSlideSuccessDrawableEntry;

    private WeakReference<Drawable> mSlideFailedDrawableRef;
    private DrawableEntry mSlideFailedDrawableEntry;

    private WeakReference<Drawable> mNineDiagramDividerDrawableRef;
    private DrawableEntry mNineDiagramDividerDrawableEntry;

    private WeakReference<Drawable> mNineDiagramCloseDrawableRef;
    private DrawableEntry mNineDiagramCloseDrawableEntry;

    /**
     * Caches a boxed color, not a Drawable; if the reference has been cleared, the getter reads
     * the color from the entry again.
     */
    private WeakReference<Integer> mNineDiagramTextColorDrawableRef;
    private DrawableEntry mNineDiagramTextColorEntry;

    /**
     * With a null config nothing is read and styleAttrId stays -1, so every getter returns its
     * fallback. The snack bar text is copied before setStyle, so a new-style theme replaces it
     * with whatever its yodaSnackBar attribute yields.
     */
    public UIConfigTransformer(Context context, IBusinessUIConfig config) {
        mConfig = config;
        if (mConfig != null) {
            mToolbarTitle = mConfig.getToolbarTitle();
            mSnackBar = mConfig.getSnackBar();
            setStyle(context, config.getTheme());
            mUIConfig = mConfig.getUIConfig();
        }
    }

    /**
     * Drops the business config, so getViewWhenMobilePhoneUnavailable falls back afterwards, and
     * clears the toolbar, button, container, dialog and slide progress entries and caches. Colors,
     * strings, the UI JSON and the slide key, success, failed and nine-diagram entries and caches
     * keep their values.
     */
    public void unregisterBusinessUIConfig() {
        mConfig = null;
        mToolbarBackgroundDrawableEntry = null;
        mToolbarBackgroundDrawableRef = null;

        mVerifyButtonBackgroundDrawableEntry = null;
        mButtonBackgroundDrawableRef = null;

        mContainerBackgroundDrawableEntry = null;
        mContainerBackgroundDrawableRef = null;

        mDialogBackgroundDrawableEntry = null;
        mDialogSlideErrorBackgroundDrawableEntry = null;
        mDialogBackgroundDrawableRef = null;

        mSlideProgressDrawableEntry = null;
        mSlideProgressDrawableRef = null;
    }

    /**
     * Parses only when the theme differs from the current one. Because styleAttrId starts at -1, a
     * business theme of -1 parses nothing and all theme-derived values stay unset.
     */
    private void setStyle(Context context, int attrId) {
        //默认style，不修改值
        if (attrId != styleAttrId) {
            styleAttrId = attrId;
            // The layout chosen here also decides what usingNewConfigAPI reports.
            usingNewStyle = isUsingNewStyle(context, attrId);
            if (usingNewStyle) {
                parseNewStyle(context, styleAttrId);
            } else {
                parseOldStyle(context, styleAttrId);
            }
        }
    }

    /**
     * A theme that sets yoda_status_background_color selects the old layout. If reading that
     * attribute yields -1, as it does when the attribute is absent, the new layout is used
     * instead.
     */
    private boolean isUsingNewStyle(Context context, int themeResId) {
        if (themeResId == -1) {
            return true;
        }
        SafeTypedArray statusArray = SafeTypedArray.newInstance(context, null, R.styleable.YodaUIBusinessConfig, 0, themeResId);
        boolean ret = statusArray.getColor(R.styleable.YodaUIBusinessConfig_yoda_status_background_color, -1) == -1;
        statusArray.recycle();
        return ret;
    }

    /**
     * Reads the YodaBase attributes first and AppCompat's colorPrimary second, recycling each
     * array before the next one is obtained. Drawable attributes are stored only as entries;
     * nothing is inflated until a getter asks for it.
     */
    private void parseNewStyle(Context context, int themeResId) {
        SafeTypedArray parentArray = SafeTypedArray.newInstance(context, null, R.styleable.YodaBase, 0, themeResId);

        mToolbarBackArrowColor = parentArray.getColor(R.styleable.YodaBase_yodaToolbarNavigationIconColor, -1);
        mCursorColor = parentArray.getColor(R.styleable.YodaBase_yodaCursorColor, -1);
        mSlideDialogTitle = parentArray.getString(R.styleable.YodaBase_yodaSlideDialogTitle);
        mSnackBar = parentArray.getString(R.styleable.YodaBase_yodaSnackBar);

        mContainerBackgroundDrawableEntry = makeDrawableEntry(parentArray, R.styleable.YodaBase_yodaContainerBackgroundDrawable);
        mDialogBackgroundDrawableEntry = makeDrawableEntry(parentArray, R.styleable.YodaBase_yodaDialogBackgroundDrawable);
        mDialogSlideErrorBackgroundDrawableEntry = makeDrawableEntry(parentArray, R.styleable.YodaBase_yodaDialogSlideErrorBackgroundDrawable);

        mSlideProgressDrawableEntry = makeDrawableEntry(parentArray, R.styleable.YodaBase_yodaSlideProgressDrawable);
        mSlideKeyDrawableEntry = makeDrawableEntry(parentArray, R.styleable.YodaBase_yodaSlideKeyDrawable);
        mSlideSuccessDrawableEntry = makeDrawableEntry(parentArray, R.styleable.YodaBase_yodaSlideSuccessDrawable);
        mSlideFailedDrawableEntry = makeDrawableEntry(parentArray, R.styleable.YodaBase_yodaSlideFailedDrawable);
        mNineDiagramDividerDrawableEntry = makeDrawableEntry(parentArray, R.styleable.YodaBase_yodaNineDiagramDividerDrawable);
        mNineDiagramCloseDrawableEntry = makeDrawableEntry(parentArray, R.styleable.YodaBase_yodaNineDiagramCloseDrawable);

        // The getter uses only the color of this entry. If the attribute is a resource reference,
        // the resource id is set, the color stays -1, and the superclass text color is used.
        mNineDiagramTextColorEntry = makeDrawableEntry(parentArray, R.styleable.YodaBase_yodaNineDiagramTextColor);
        parentArray.recycle();

        SafeTypedArray mainArray = SafeTypedArray.newInstance(context, null, R.styleable.AppCompatTheme, 0, themeResId);
        mPrimaryColor = mainArray.getColor(R.styleable.AppCompatTheme_colorPrimary, -1);
        // In this layout the clickable text color always follows the primary color.
        mClickableTextColor = mPrimaryColor;
        mainArray.recycle();

    }

    /**
     * Reads the YodaUIBusinessConfig attributes for toolbar, frame, text and verify-button colors.
     * The nine-diagram entries still come from YodaBase, so both layouts can style that view.
     */
    private void parseOldStyle(Context context, int themeResId) {
        SafeTypedArray parentArray = SafeTypedArray.newInstance(context, null, R.styleable.YodaUIBusinessConfig, 0, themeResId);

        mToolbarBackArrowColor = parentArray.getColor(R.styleable.YodaUIBusinessConfig_yoda_status_backArrow_color, -1);
        mToolbarTitleColor = parentArray.getColor(R.styleable.YodaUIBusinessConfig_yoda_status_title_color, -1);

        // The status background color attribute is stored as a drawable entry, so it may hold
        // either a plain color or a drawable reference.
        mToolbarBackgroundDrawableEntry = makeDrawableEntry(parentArray, R.styleable.YodaUIBusinessConfig_yoda_status_background_color);

        mFrameColor = parentArray.getColor(R.styleable.YodaUIBusinessConfig_yoda_frame_color, -1);
        mClickableTextColor = parentArray.getColor(R.styleable.YodaUIBusinessConfig_yoda_text_color, -1);
        mVerifyButtonBackgroundActiceColor = parentArray.getColor(R.styleable.YodaUIBusinessConfig_yoda_background_active_color, -1);
        mVerifyButtonBackgroundNormalColor = parentArray.getColor(R.styleable.YodaUIBusinessConfig_yoda_background_normal_color, -1);
        mCursorColor = parentArray.getColor(R.styleable.YodaUIBusinessConfig_yoda_cursor_color, -1);
        // If no cursor color is set, the cursor takes the normal button background color. If that
        // is also -1, it stays unset and getCursorColor falls back.
        if (mCursorColor == -1) {
            mCursorColor = mVerifyButtonBackgroundNormalColor;
        }
        mVerifyButtonBackgroundBanColor = parentArray.getColor(R.styleable.YodaUIBusinessConfig_yoda_background_ban_color, -1);

        mVerifyButtonBackgroundDrawableEntry = makeDrawableEntry(parentArray, R.styleable.YodaUIBusinessConfig_yoda_button_background_drawable);

        SafeTypedArray baseArray = SafeTypedArray.newInstance(context, null, R.styleable.YodaBase, 0, themeResId);
        mNineDiagramDividerDrawableEntry = makeDrawableEntry(baseArray, R.styleable.YodaBase_yodaNineDiagramDividerDrawable);
        mNineDiagramCloseDrawableEntry = makeDrawableEntry(baseArray, R.styleable.YodaBase_yodaNineDiagramCloseDrawable);
        mNineDiagramTextColorEntry = makeDrawableEntry(baseArray, R.styleable.YodaBase_yodaNineDiagramTextColor);
        baseArray.recycle();
        parentArray.recycle();
        // The reverse of the new layout: here the primary color is copied from the clickable text
        // color, so it is -1 whenever no text color was given.
        mPrimaryColor = mClickableTextColor;
    }

    @Override
    public int getTheme() {
        return styleAttrId == -1 ? super.getTheme() : styleAttrId;
    }

    @Override
    public boolean usingNewConfigAPI() {
        return usingNewStyle;
    }

    @Override
    public boolean usingBusinessTheme() {
        return styleAttrId != -1;
    }

    /**
     * Each color getter follows the same rule: a stored -1 means unset, and the superclass value
     * is returned instead.
     */
    @Override
    public int getPrimaryColor() {
        return mPrimaryColor != -1 ? mPrimaryColor : super.getPrimaryColor();
    }

    @Override
    public int getToolbarBackArrowColor() {
        return mToolbarBackArrowColor != -1 ? mToolbarBackArrowColor : super.getToolbarBackArrowColor();
    }

    @Override
    public int getToolbarTitleColor() {
        return mToolbarTitleColor != -1 ? mToolbarTitleColor : super.getToolbarTitleColor();
    }

    /**
     * Drawable getters follow one order. First a live cached Drawable is returned. Otherwise one
     * is built from the entry and cached. If there is no entry, or building returns null, the
     * superclass drawable is returned.
     */
    @Override
    public Drawable getToolbarBackgroundDrawable() {
        if (mToolbarBackgroundDrawableRef != null && mToolbarBackgroundDrawableRef.get() != null) {
            return mToolbarBackgroundDrawableRef.get();
        }
        if (mToolbarBackgroundDrawableEntry != null) {
            Drawable drawable = makeDrawable(mToolbarBackgroundDrawableEntry);
            if (drawable != null) {
                mToolbarBackgroundDrawableRef = new WeakReference<>(drawable);
                return drawable;
            }
        }
        return super.getToolbarBackgroundDrawable();
    }

    @Override
    public int getFrameColor() {
        return mFrameColor != -1 ? mFrameColor : super.getFrameColor();
    }

    @Override
    public int getCursorColor() {
        return mCursorColor != -1 ? mCursorColor : super.getCursorColor();
    }

    @Override
    public int getTextColor() {
        return mClickableTextColor != -1 ? mClickableTextColor : super.getTextColor();
    }

    @Override
    public int getBackgroundActiveColor() {
        return mVerifyButtonBackgroundActiceColor != -1 ? mVerifyButtonBackgroundActiceColor : super.getBackgroundActiveColor();
    }

    @Override
    public int getBackgroundNormalColor() {
        return mVerifyButtonBackgroundNormalColor != -1 ? mVerifyButtonBackgroundNormalColor : super.getBackgroundNormalColor();
    }

    @Override
    public int getBackgroundBanColor() {
        return mVerifyButtonBackgroundBanColor != -1 ? mVerifyButtonBackgroundBanColor : super.getBackgroundBanColor();
    }

    @Override
    public Drawable getButtonBackgroundDrawable() {
        if (mButtonBackgroundDrawableRef != null && mButtonBackgroundDrawableRef.get() != null) {
            return mButtonBackgroundDrawableRef.get();
        }
        if (mVerifyButtonBackgroundDrawableEntry != null) {
            Drawable drawable = makeDrawable(mVerifyButtonBackgroundDrawableEntry);
            if (drawable != null) {
                mButtonBackgroundDrawableRef = new WeakReference<>(drawable);
                return drawable;
            }
        }
        return super.getButtonBackgroundDrawable();
    }

    @Override
    public Drawable getContainerBackgroundDrawable() {
        if (mContainerBackgroundDrawableRef != null && mContainerBackgroundDrawableRef.get() != null) {
            return mContainerBackgroundDrawableRef.get();
        }
        if (mContainerBackgroundDrawableEntry != null) {
            Drawable drawable = makeDrawable(mContainerBackgroundDrawableEntry);
            if (drawable != null) {
                mContainerBackgroundDrawableRef = new WeakReference<>(drawable);
                return drawable;
            }
        }
        return super.getContainerBackgroundDrawable();
    }

    @Override
    public String getToolbarTitle() {
        return mToolbarTitle == null ? super.getToolbarTitle() : mToolbarTitle;
    }

    @Override
    public JSONObject getUIConfig() {
        return mUIConfig == null ? super.getUIConfig() : mUIConfig;
    }

    @Override
    public String getSnackBar() {
        return mSnackBar == null ? super.getSnackBar() : mSnackBar;
    }

    @Override
    public String getSlideDialogTitle() {
        return mSlideDialogTitle == null ? super.getSlideDialogTitle() : mSlideDialogTitle;
    }

    @Override
    public IBusinessUIConfig.ViewInfo getViewWhenMobilePhoneUnavailable() {
        return mConfig != null ? mConfig.getViewWhenMobilePhoneUnavailable() : super.getViewWhenMobilePhoneUnavailable();
    }

    /**
     * Unlike the other drawable getters, this one never defers to the superclass. An entry that
     * builds to null yields a white ColorDrawable that is cached. With no entry at all, a new
     * uncached white ColorDrawable is returned on every call.
     */
    @Override
    public Drawable getDialogBackgroundDrawable() {
        if (mDialogBackgroundDrawableRef != null && mDialogBackgroundDrawableRef.get() != null) {
            return mDialogBackgroundDrawableRef.get();
        }
        if (mDialogBackgroundDrawableEntry != null) {
            Drawable drawable = makeDrawable(mDialogBackgroundDrawableEntry);
            if (drawable != null) {
                mDialogBackgroundDrawableRef = new WeakReference<>(drawable);
                return drawable;
            } else {
                drawable = new ColorDrawable(Color.WHITE);
                mDialogBackgroundDrawableRef = new WeakReference<>(drawable);
                return drawable;
            }
        } else {
            return new ColorDrawable(Color.WHITE);
        }
    }

    @Override
    public Drawable getDialogSlideErrorBackgroundDrawable() {
        if (mDialogSlideErrorBackgroundDrawableEntryRef != null && mDialogSlideErrorBackgroundDrawableEntryRef.get() != null) {
            return mDialogSlideErrorBackgroundDrawableEntryRef.get();
        }
        if (mDialogSlideErrorBackgroundDrawableEntry != null) {
            Drawable drawable = makeDrawable(mDialogSlideErrorBackgroundDrawableEntry);
            if (drawable != null) {
                mDialogSlideErrorBackgroundDrawableEntryRef = new WeakReference<>(drawable);
                return drawable;
            }
        }
        return super.getDialogSlideErrorBackgroundDrawable();
    }

    @Override
    public Drawable getSlideProgressDrawable() {
        if (mSlideProgressDrawableRef != null && mSlideProgressDrawableRef.get() != null) {
            return mSlideProgressDrawableRef.get();
        }
        if (mSlideProgressDrawableEntry != null) {
            Drawable drawable = makeDrawable(mSlideProgressDrawableEntry);
            if (drawable != null) {
                mSlideProgressDrawableRef = new WeakReference<>(drawable);
                return drawable;
            }
        }
        return super.getSlideProgressDrawable();
    }

    @Override
    public Drawable getKeyProgressDrawable() {
        if (mSlideKeyDrawableRef != null && mSlideKeyDrawableRef.get() != null) {
            return mSlideKeyDrawableRef.get();
        }
        if (mSlideKeyDrawableEntry != null) {
            Drawable dr = makeDrawable(mSlideKeyDrawableEntry);
            if (dr != null) {
                mSlideKeyDrawableRef = new WeakReference<>(dr);
                return dr;
            }
        }
        return super.getKeyProgressDrawable();
    }

    @Override
    public Drawable getSuccessProgressDrawable() {
        if (mSlideSuccessDrawableRef != null && mSlideSuccessDrawableRef.get() != null) {
            return mSlideSuccessDrawableRef.get();
        }
        if (mSlideSuccessDrawableEntry != null) {
            Drawable drawable = makeDrawable(mSlideSuccessDrawableEntry);
            if (drawable != null) {
                mSlideSuccessDrawableRef = new WeakReference<>(drawable);
                return drawable;
            }
        }
        return super.getSuccessProgressDrawable();
    }

    @Override
    public Drawable getFailedProgressDrawable() {
        if (mSlideFailedDrawableRef != null && mSlideFailedDrawableRef.get() != null) {
            return mSlideFailedDrawableRef.get();
        }
        if (mSlideFailedDrawableEntry != null) {
            Drawable drawable = makeDrawable(mSlideFailedDrawableEntry);
            if (drawable != null) {
                mSlideFailedDrawableRef = new WeakReference<>(drawable);
                return drawable;
            }
        }
        return super.getFailedProgressDrawable();
    }


    @Override
    public Drawable getNineDiagramDividerDrawable() {
        if (mNineDiagramDividerDrawableRef != null && mNineDiagramDividerDrawableRef.get() != null) {
            return mNineDiagramDividerDrawableRef.get();
        }
        if (mNineDiagramDividerDrawableEntry != null) {
            Drawable drawable = makeDrawable(mNineDiagramDividerDrawableEntry);
            if (drawable != null) {
                mNineDiagramDividerDrawableRef = new WeakReference<>(drawable);
                return drawable;
            }
        }
        return super.getNineDiagramDividerDrawable();
    }

    /**
     * A null entry here means no theme was parsed, because both parse paths always store an entry.
     * In that case the built-in delete icon is created on each call without caching. With an entry
     * that fails to build, the same icon is used and cached. The superclass is reached only if
     * that icon is null too.
     */
    @Override
    public Drawable getNineDiagramCloseDrawable() {
        if (mNineDiagramCloseDrawableRef != null && mNineDiagramCloseDrawableRef.get() != null) {
            return mNineDiagramCloseDrawableRef.get();
        }
        if (mNineDiagramCloseDrawableEntry != null) {
            Drawable drawable = makeDrawable(mNineDiagramCloseDrawableEntry);
            if (drawable == null) {
                drawable = Utils.getDrawable(R.drawable.yoda_icon_delete);
            }
            if (drawable != null) {
                mNineDiagramCloseDrawableRef = new WeakReference<>(drawable);
                return drawable;
            }
            return super.getNineDiagramCloseDrawable();
        } else {
            DrawableEntry entry = new DrawableEntry();
            entry.resourceId = R.drawable.yoda_icon_delete;
            return makeDrawable(entry);
        }
    }

    @Override
    public int getNineDiagramTextColor() {
        // The cached Integer is read into a local before the null check, so it cannot be cleared
        // between the check and the return.
        if (mNineDiagramTextColorDrawableRef != null) {
            Integer cachedColor = mNineDiagramTextColorDrawableRef.get();
            if (cachedColor != null) {
                return cachedColor;
            }
        }
        // A missing entry and a color of -1 both lead to the superclass color.
        if (mNineDiagramTextColorEntry != null && mNineDiagramTextColorEntry.color != -1) {
            int color = mNineDiagramTextColorEntry.color;
            mNineDiagramTextColorDrawableRef = new WeakReference<Integer>(color);
            return color;
        }
        return super.getNineDiagramTextColor();
    }

    /**
     * A resource reference wins over a color: the color is read only when getResourceId yields -1.
     * Always returns a non-null entry, even when the attribute is absent and both fields stay -1.
     */
    private DrawableEntry makeDrawableEntry(SafeTypedArray array, int resourceId) {
        DrawableEntry entry = new DrawableEntry();
        entry.resourceId = array.getResourceId(resourceId, -1);
        if (entry.resourceId == -1) {
            entry.color = array.getColor(resourceId, -1);
        }
        return entry;
    }

    /**
     * Tries the resource first and falls back to the entry's color only when the resource gives no
     * drawable. Returns null for a null entry, and for one where neither field produces a
     * drawable, so callers can choose their own fallback.
     */
    private Drawable makeDrawable(DrawableEntry entry) {
        if (entry != null) {
            Drawable drawable = null;
            if (entry.resourceId != -1) {
                drawable = Utils.getDrawable(entry.resourceId);
            }
            if (drawable == null && entry.color != -1) {
                try {
                    drawable = new ColorDrawable(entry.color);
                } catch (Exception ignored) {
                }
            }
            return drawable != null ? drawable : null;
        }
        return null;
    }


    /**
     * Plain holder for a theme value; -1 in a field means that field is unset. -1 is also the int
     * value of opaque white (0xFFFFFFFF), so a white color stored here is treated the same as an
     * unset one.
     */
    private static class DrawableEntry {
        int resourceId = -1;
        int color = -1;
    }
}
