/*
 * Draws a one-line code entry control: optional fixed leading characters, a rounded frame split
 * into a set number of input slots, and optional fixed trailing characters. Builder-style setters
 * store the head, slot count, tail and input type; onMeasure derives the content width from those
 * pieces and shrinks sizes when the result is wider than the screen. onDraw centers everything,
 * draws the blinking cursor and records tap rectangles that processTouchEvent later uses to move
 * the cursor. Soft keyboard text, soft key events and hardware keys all funnel into
 * processIMEInput, processKeyEvent and processDeleteEvent. These edit mMidStrArray at
 * mCurrentFocusIndex and keep mMidStrLength as the count of filled slots.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.interfaces.IEventCallback;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.util.BitmapUtil;
import com.meituan.android.yoda.util.SafeTypedArray;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.util.ViewUtil;
import com.sankuai.android.jarvis.Jarvis;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

public class TextSuccessInputView extends BaseView {

    private static final String TAG = TextSuccessInputView.class.getSimpleName();

    /**
     * Single worker thread used only by initPwdResource, so decoding and tinting the star bitmap
     * happens off the UI thread.
     */
    private ExecutorService mExecutorService = Jarvis.newSingleThreadExecutor("yoda-loadResource");
    private TextPaint mTextPaint;

    private int mCursorColor;
    private Paint mCursorPaint;
    /**
     * These four values start in dp or sp. The spacing values are converted to pixels in init,
     * while mTextSize is converted from sp only in initTheme, which only the three-argument
     * constructor runs. The two minimums stay in dp and are converted each time onMeasure compares
     * against them.
     */
    private float mTextSpace = 6.0f;
    private float mMinTextSpace = 3.0f;
    private float mTextSize = 25.0f;
    private float mMinTextSize = 16.0f;

    // Used to scale the view down when it is wider than the screen.
    private float mScreenWidth = 0;

    /**
     * Pixels the cursor extends above and below the text height; onMeasure scales it and truncates
     * it to an int.
     */
    private int cursorHeightOffset = 10;
    private float mTextHeight = 0;
    private String mHeadStr;
    /**
     * One entry per UTF-16 char of the head text, so each character can be measured and spaced on
     * its own.
     */
    private String[] mHeadStrArray;
    private String mTailStr;
    private String[] mTailStrArray;
    /**
     * One entry per slot, with null meaning empty. Filled entries are kept packed from index 0,
     * and mMidStrLength counts them.
     */
    private String[] mMidStrArray;
    private int mMidStrLength;
    private IEventParamCallback<String> mContentInputListener;
    private float mFrameSpace = 10.0f;
    private float mFrameWidth = 28.0f;
    private float mFrameHeight = 41.0f;
    private float mFrameRadius = 4.0f;
    private float FRAME_STROKE_WIDTH = 1.0f;
    /**
     * Evaluated at field initialization as 2 (twice the dp stroke width), then converted to pixels
     * in init and increased by the largest view padding.
     */
    private float mPadding = FRAME_STROKE_WIDTH * 2.f;
    private int mFrameColor;
    private RectF mFrameRect;
    /**
     * Tap targets for cursor positions 0 through slot count, hence one more than the number of
     * slots; onDraw fills them in.
     */
    private RectF[] mFramePositions;
    private float mCursorWidth = 2.0f;
    /**
     * Content width worked out by onMeasure; onDraw subtracts it from the view width to center the
     * content.
     */
    private float mDrawWidth = 0;
    private float mDrawHeight = 0;
    private RectF mPwdDrawRectF = new RectF();
    /**
     * Side length of the drawn star, a quarter of the frame width at load time, set on the worker
     * thread.
     */
    private float mPwdWH;
    /**
     * Written by the executor thread and read by onDraw on the UI thread, hence volatile.
     */
    private volatile Bitmap mPwdBitmap;
    private Rect mPwdBitmapRect;
    private volatile boolean mPwdResourceLoading = false;
    private int mDefaultInputType = InputType.TYPE_CLASS_PHONE;
    private boolean mShowPwdStyle = false;
    /**
     * Cursor position, ranging from 0 to mMidStrLength; new text is inserted here.
     */
    private int mCurrentFocusIndex = 0;
    private boolean mIsFocused = false;
    private boolean mAutoHideIMEWhenCompleted = false;
    private boolean mAutoShowIME = false;
    /**
     * Ratio computed on the first oversized measure pass; later oversized passes reuse it instead
     * of recomputing.
     */
    private float ratioCached = 0;
    private IEventParamCallback<Boolean> mInputCompleteListener;
    private IEventCallback mKeyEnterListener;
    /**
     * commitText forwards soft keyboard text to processIMEInput. sendKeyEvent tries
     * processKeyEvent first and falls back to default handling only when the key is not consumed.
     */
    private BaseInputConnection mInputConnection = new BaseInputConnection(this, false) {
        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return processIMEInput(text);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return processKeyEvent(event) || super.sendKeyEvent(event);
        }
    };

    /**
     * On press, the view takes focus and then hit-tests the slot rectangles. The touch is consumed
     * only if one of them was hit.
     */
    private OnTouchListener mTouchListener = (view, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            return processTouchEvent(event.getX(), event.getY());
        }
        return false;
    };

    /**
     * Start time of the blink cycle; resetting it makes the cursor start in its visible
     * half-second.
     */
    private long mStartBlinkTime = -1;

    private OnFocusChangeListener mFocusChangeListener = (view, hasFocus) -> {
        mIsFocused = hasFocus;

        // The keyboard opens automatically only after autoShowIMEWhenFocused was called, but
        // losing focus always hides it.
        if (mIsFocused && mAutoShowIME) {
            mStartBlinkTime = System.currentTimeMillis();
            showIMEDelayed();
        } else if (!mIsFocused) {
            ViewUtil.hideKeyboard(TextSuccessInputView.this);
        }
        if (hasFocus) {
            // Writes a statistics record each time focus is gained.
            StatisticsModel.create(TextSuccessInputView.this).writeME();
        }
        invalidate();
    };

    public TextSuccessInputView(Context context) {
        super(context);
        init();
    }

    public TextSuccessInputView(Context context, AttributeSet attrs) {
        // Uses the library's default style attribute so themed colors resolve.
        this(context, attrs, R.attr.yodaTextInputViewStyle);
    }

    public TextSuccessInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTheme(context, attrs, defStyle);
        init();
    }

    private void initTheme(Context context, AttributeSet attrs, int defStyle) {

        // Colors come either from the global UI config or from styled attributes, falling back to
        // the default resource colors.
        if (!UIConfigEntrance.get().usingNewConfigAPI()) {
            mCursorColor = UIConfigEntrance.get().getCursorColor();
            mFrameColor = UIConfigEntrance.get().getFrameColor();
        } else {
            SafeTypedArray a = SafeTypedArray.newInstance(
                    context,
                    attrs,
                    R.styleable.YodaBase,
                    defStyle,
                    R.style.YodaBase_TextInputView
            );
            mCursorColor = a.getColor(R.styleable.YodaBase_yodaCursorColor, Utils.getColor(R.color.yoda_default_cursor_color));
            mFrameColor = a.getColor(R.styleable.YodaBase_yodaFrameColor, Utils.getColor(R.color.yoda_default_frame_color));
            a.recycle();
        }

        mTextSize = Utils.sp2px(mTextSize);
    }

    private void init() {

        // Sets a blink origin so a cursor drawn before any focus change has a defined phase.
        mStartBlinkTime = System.currentTimeMillis();

        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(mTouchListener);
        setOnFocusChangeListener(mFocusChangeListener);
        // Converts each dp dimension to pixels exactly once, since init runs once per constructor.
        mTextSpace = Utils.dp2px(mTextSpace);
        mFrameSpace = Utils.dp2px(mFrameSpace);
        mFrameWidth = Utils.dp2px(mFrameWidth);
        mFrameHeight = Utils.dp2px(mFrameHeight);
        mFrameRadius = Utils.dp2px(mFrameRadius);
        FRAME_STROKE_WIDTH = Utils.dp2px(FRAME_STROKE_WIDTH);
        mCursorWidth = Utils.dp2px(mCursorWidth);
        // Example: 2dp at density 3 gives 6px; with paddings of 0, 12, 0 and 0 the largest is 12,
        // so mPadding becomes 18px.
        mPadding = Utils.dp2px(mPadding) + Math.max(getPaddingBottom(), Math.max(getPaddingTop(), Math.max(getPaddingLeft(), getPaddingRight())));

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Used by onMeasure as the width limit that triggers shrinking.
            mScreenWidth = wm.getDefaultDisplay().getWidth();
        }
        initTextPaint();
    }

    /**
     * @param text front text of frame view.
     * @return this view.
     */
    public TextSuccessInputView headText(String text) {
        // A null or empty value is ignored and any previous head text stays.
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        mHeadStr = text;
        char[] chars = text.toCharArray();
        mHeadStrArray = new String[chars.length];
        for (int i = 0; i < chars.length; i++) {
            mHeadStrArray[i] = String.valueOf(chars[i]);
        }

        // Has no effect when the paint already exists; text size and height are not recomputed
        // here.
        initTextPaint();
        return this;
    }

    /**
     * @param length the length   of frame view.
     * @return this view.
     */
    public TextSuccessInputView midTextLength(int length) {
        // A zero or negative length is ignored.
        if (length <= 0) {
            return this;
        }
        // Both arrays are replaced, which drops any entered characters and cached tap rectangles.
        // mMidStrLength and mCurrentFocusIndex are left unchanged.
        mMidStrArray = new String[length];
        mFramePositions = new RectF[length + 1];
        // Creating the frame paint also creates the text and cursor paints that onDraw needs once
        // slots exist.
        if (mFramePaint == null) {
            initFramePaint();
        }

        return this;
    }

    /**
     * @param text tail text of frame view.
     * @return this view.
     */
    public TextSuccessInputView tailText(String text) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        mTailStr = text;
        char[] chars = text.toCharArray();
        mTailStrArray = new String[chars.length];
        for (int i = 0; i < chars.length; i++) {
            mTailStrArray[i] = String.valueOf(chars[i]);
        }

        initTextPaint();
        return this;
    }

    public TextSuccessInputView inputType(int inputType) {
        mDefaultInputType = inputType;
        // Password input types start loading the star bitmap that replaces visible digits.
        if (isPwdInput()) {
            initPwdResource();
        }
        return this;
    }

    public TextSuccessInputView setContentInputListener(IEventParamCallback<String> listener) {
        this.mContentInputListener = listener;
        return this;
    }

    public TextSuccessInputView pwdStyle() {
        mShowPwdStyle = true;
        initPwdResource();
        return this;
    }

    /**
     * Calling it to re-layout.
     *
     * @return this.
     */
    public TextSuccessInputView reLayout() {
        requestLayout();
        return this;
    }

    /**
     * Return whether has input completed.
     */
    public boolean isValid() {

        // Returns true when no slots are configured; otherwise any null slot means input is
        // incomplete.
        if (mMidStrArray != null) {
            for (String input : mMidStrArray) {
                if (input == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An empty slot would be appended as the text "null" by StringBuilder, so the result is the
     * whole code only once isValid returns true. Head and tail come from the stored strings, not
     * from the possibly truncated arrays.
     */
    public String getFullStr() {
        StringBuilder sb = new StringBuilder();
        if (mHeadStr != null) {
            sb.append(mHeadStr);
        }
        if (mMidStrArray != null) {
            for (String str : mMidStrArray) {
                sb.append(str);
            }
        }
        if (mTailStr != null) {
            sb.append(mTailStr);
        }
        return sb.toString();
    }

    public TextSuccessInputView autoShowIMEWhenFocused() {
        mAutoShowIME = true;
        // If the view already has focus the focus listener will not fire again, so the keyboard is
        // requested here.
        if (isFocused()) {
            showIMEDelayed();
        }
        return this;
    }

    public TextSuccessInputView autoHideIMEWhenCompleted(boolean flag) {
        mAutoHideIMEWhenCompleted = flag;
        return this;
    }

    public TextSuccessInputView setInputCompleteListener(IEventParamCallback<Boolean> listener) {
        mInputCompleteListener = listener;
        return this;
    }

    public TextSuccessInputView setKeyEnterListener(IEventCallback listener) {
        mKeyEnterListener = listener;
        return this;
    }

    public TextSuccessInputView clearInput() {
        if (mMidStrArray != null) {
            for (int i = 0; i < mMidStrArray.length; i++) {
                mMidStrArray[i] = null;
            }
            // Resets the count and cursor together so insertion starts again at slot 0.
            mMidStrLength = 0;
            mCurrentFocusIndex = 0;
            invalidate();
        }
        return this;
    }

    public void recycle() {
        ViewUtil.hideKeyboard(this);
        // Ends any composing text the keyboard holds on the shared connection.
        mInputConnection.finishComposingText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeadStrArray == null && mMidStrArray == null && mTailStrArray == null) {
            // With nothing configured, the current draw width and frame height are passed directly
            // to the default measure as the width and height specs.
            super.onMeasure((int) (mDrawWidth + 0.5), (int) (mFrameHeight + 0.5));
            return;
        }
        // Calculate the size of View widget.
        mDrawWidth = 0;

        if (mHeadStrArray != null) {

            // Head text of 20 or more characters is cut to 20, with the last three replaced by
            // dots. A 25-character head therefore shows 17 characters and "...". The array is
            // changed in place, so this happens only once.
            if (mHeadStrArray.length >= 20) {
                mHeadStrArray = Arrays.copyOf(mHeadStrArray, 20);
                mHeadStrArray[17] = ".";
                mHeadStrArray[18] = ".";
                mHeadStrArray[19] = ".";
            }

            for (String str : mHeadStrArray) {
                // Each entry holds one char, so measuring the range 0 to 1 measures the whole
                // entry.
                mDrawWidth += mTextPaint.measureText(str, 0, 1);
            }
            // n characters have n - 1 gaps between them.
            mDrawWidth += mTextSpace * (mHeadStrArray.length - 1);
        }
        if (mMidStrArray != null) {
            // Example: 6 slots of 84px with a 30px frame space add 504 + 60 = 564px.
            mDrawWidth += (mFrameWidth * mMidStrArray.length + mFrameSpace * 2);
        }
        if (mTailStrArray != null) {

            if (mTailStrArray.length >= 20) {
                mTailStrArray = Arrays.copyOf(mTailStrArray, 20);
                mTailStrArray[17] = ".";
                mTailStrArray[18] = ".";
                mTailStrArray[19] = ".";
            }

            for (String str : mTailStrArray) {
                mDrawWidth += mTextPaint.measureText(str, 0, 1);
            }
            mDrawWidth += mTextSpace * (mTailStrArray.length - 1);
        }
        // An extra frame space separates the frame from the head, and another separates it from
        // the tail.
        if (mMidStrArray != null && mHeadStrArray != null) {
            mDrawWidth += mFrameSpace;
        }

        if (mMidStrArray != null && mTailStrArray != null) {
            mDrawWidth += mFrameSpace;
        }

        mDrawWidth += (getPaddingLeft() + getPaddingRight());
        mDrawHeight = mFrameHeight + getPaddingBottom() + getPaddingTop();
        int measureWidth;
        int widthSize;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // For wrap-content or unbounded specs, the size is content plus mPadding on both sides; an
        // exact spec is used as given.
        if (MeasureSpec.AT_MOST == widthMode || MeasureSpec.UNSPECIFIED == widthMode) {
            measureWidth = (int) (mDrawWidth + 0.5 + mPadding * 2);
        } else {
            measureWidth = widthSize;
        }
        int heightSize;
        int measureHeight;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.AT_MOST == heightMode || MeasureSpec.UNSPECIFIED == heightMode) {
            measureHeight = (int) (mDrawHeight + 0.5 + mPadding * 2);
        } else {
            measureHeight = heightSize;
        }
        int headStrLength = 0;
        if (mHeadStrArray != null) {
            headStrLength = mHeadStrArray.length;
        }
        if (mMidStrArray != null) {
            headStrLength += mMidStrLength;
        }

        // Shrinks sizes used by later measuring and drawing; the dimension set below is the
        // unscaled width. Example: width 1200 on a 1080px screen gives a ratio of 0.9, so 75px
        // text becomes 67.5px, but never less than 16dp.
        if (measureWidth > mScreenWidth) {
            float ratio;
            if (ratioCached == 0) {
                ratio = mScreenWidth / measureWidth;
                ratioCached = ratio;
            } else {
                ratio = ratioCached;
            }
            mTextSize = mTextSize * ratio;
            if (mTextSize < Utils.dp2px(mMinTextSize)) {
                mTextSize = Utils.dp2px(mMinTextSize);
            }
            mTextPaint.setTextSize(mTextSize);
            mTextSpace = mTextSpace * ratio;
            if (mTextSpace < Utils.dp2px(mMinTextSpace)) {
                mTextSpace = Utils.dp2px(mMinTextSpace);
            }
            mFrameWidth = mFrameWidth * ratio;
            // Slots are kept at least as wide as the text size, so a digit still fits.
            if (mFrameWidth < mTextSize) {
                mFrameWidth = mTextSize;
            }
            mFrameHeight = mFrameHeight * ratio;
            if (mFrameHeight < mTextHeight) {
                // If the frame would be shorter than the text, its height becomes the text height
                // plus the cursor offset.
                mFrameHeight = mTextHeight + cursorHeightOffset;
            }


            mFrameSpace = mFrameSpace * ratio;
            mDrawHeight *= ratio;
            mCursorWidth *= ratio;
            // The compound assignment truncates to int; 10 scaled by 0.9 gives 9.
            cursorHeightOffset *= ratio;
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centers horizontally. mDrawWidth includes the view paddings but not mPadding.
        float drawLeftStartWidth = (getWidth() - mDrawWidth) / 2;
        float drawTextX = drawLeftStartWidth;
        float drawTextY = (getHeight() + mTextHeight) / 2;

        Rect rect = new Rect();
        getDrawingRect(rect);
        if (mTextPaint != null) {
            final Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            // Centers the glyph box vertically: baseline = (rect top + rect bottom - font top -
            // font bottom) / 2.
            drawTextY = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        }

        float drawRectTopStartHeight = (getHeight() - mDrawHeight) / 2;
        float drawRectY = drawRectTopStartHeight;

        float curDrawTextX = drawTextX;
        if (mHeadStrArray != null) {
            for (int i = 0; i < mHeadStrArray.length; i++) {
                if (i != 0) {
                    curDrawTextX += mTextSpace;
                }
                float textWidth = mTextPaint.measureText(mHeadStrArray[i]);
                // The paint uses CENTER alignment, so the x passed is the glyph's center.
                canvas.drawText(mHeadStrArray[i], curDrawTextX + textWidth / 2, drawTextY, mTextPaint);
                curDrawTextX = curDrawTextX + textWidth;
            }
        }
        if (mHeadStrArray != null && mMidStrArray != null) {
            curDrawTextX += mFrameSpace;
        }

        if (mMidStrArray != null) {
            // The frame spans every slot plus one text space of margin on each side.
            float frameRectWidth = mTextSpace * 2 + mFrameWidth * mMidStrArray.length;

            // The float-coordinate drawRoundRect overload exists from API 21; older versions reuse
            // a single RectF.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                float bottom = drawRectTopStartHeight + mFrameHeight;
                canvas.drawRoundRect(curDrawTextX, drawRectTopStartHeight, curDrawTextX + frameRectWidth, bottom, mFrameRadius, mFrameRadius, mFramePaint);
            } else {
                if (mFrameRect == null) {
                    mFrameRect = new RectF();
                }
                mFrameRect.set(curDrawTextX, drawRectTopStartHeight, curDrawTextX + frameRectWidth, drawRectTopStartHeight + mFrameHeight);
                canvas.drawRoundRect(mFrameRect, mFrameRadius, mFrameRadius, mFramePaint);
            }

            // Tap area for position 0 runs from the frame's left edge to the middle of the first
            // slot. It is rebuilt on every draw.
            mFramePositions[0] = new RectF(curDrawTextX, drawRectTopStartHeight, curDrawTextX + mTextSpace + mFrameWidth / 2, drawRectTopStartHeight + mFrameHeight);

            if (mIsFocused && mCurrentFocusIndex == 0) {
                // Integer division counts elapsed half-seconds, and -1 raised to that count is
                // positive when the count is even. Example: 1200ms gives 2, so the cursor is
                // visible; 700ms gives 1, so it is hidden.
                boolean isDrawCursor = (int) Math.pow(-1, (System.currentTimeMillis() - mStartBlinkTime) / 500) > 0;
                if (isDrawCursor) {
                    canvas.drawRect(curDrawTextX + mTextSpace / 2 - mCursorWidth / 2, (getHeight() - mTextHeight) / 2 - cursorHeightOffset, curDrawTextX + mTextSpace / 2 + mCursorWidth / 2, (getHeight() + mTextHeight) / 2 + cursorHeightOffset, mCursorPaint);
                }
                // Calling invalidate from inside onDraw keeps redrawing while the cursor is shown,
                // which drives the blink.
                invalidate();
            }

            // Left edge of the current slot; it advances by one frame width per slot.
            float tempStartX = curDrawTextX + mTextSpace;

            for (int j = 0; j < mMidStrArray.length; j++) {
                // In password mode a filled slot shows the centered star. Until the background
                // load finishes, filled slots draw nothing.
                if (isPwdInput()) {
                    if (mMidStrArray[j] != null) {
                        if (mPwdBitmap != null) {
                            mPwdDrawRectF.set(
                                    tempStartX + (mFrameWidth - mPwdWH) / 2,
                                    (getHeight() - mPwdWH) / 2,
                                    tempStartX + (mFrameWidth + mPwdWH) / 2,
                                    (getHeight() + mPwdWH) / 2
                            );
                            canvas.drawBitmap(mPwdBitmap, mPwdBitmapRect, mPwdDrawRectF, null);
                        }
                    }
                } else {
                    if (mMidStrArray[j] != null) {
                        canvas.drawText(mMidStrArray[j], tempStartX + mFrameWidth / 2, drawTextY, mTextPaint);
                    }
                }

                // Position 0 was drawn before the loop, so only later positions are handled here,
                // with the cursor near the left edge of slot j.
                if (mIsFocused && j != 0 && mCurrentFocusIndex == j) {
                    boolean isDrawCursor = (int) Math.pow(-1, (System.currentTimeMillis() - mStartBlinkTime) / 500) > 0;
                    if (isDrawCursor) {
                        canvas.drawRect(tempStartX + mTextSpace / 2 - mCursorWidth / 2, (getHeight() - mTextHeight) / 2 - cursorHeightOffset, tempStartX + mTextSpace / 2 + mCursorWidth / 2, (getHeight() + mTextHeight) / 2 + cursorHeightOffset, mCursorPaint);
                    }
                    invalidate();
                }

                if (j != 0) {
                    // Tap area for position j is one frame wide and centered on the boundary
                    // between slots j - 1 and j. It is created only on the first draw, so it keeps
                    // those coordinates.
                    if (mFramePositions[j] == null) {
                        mFramePositions[j] = new RectF(tempStartX - mFrameWidth / 2, drawRectY, tempStartX + mFrameWidth / 2, drawRectY + mFrameHeight);
                    }
                }

                tempStartX += mFrameWidth;
            }

            if (mFramePositions[mMidStrArray.length] == null) {
                // The last position's tap area runs from the middle of the last slot to one frame
                // space past its right edge.
                mFramePositions[mMidStrArray.length] = new RectF(tempStartX - (mFrameWidth / 2), drawRectY, tempStartX + mFrameSpace, drawRectY + mFrameHeight);
            }

            // Position equal to the slot count means the cursor sits after the last slot.
            if (mIsFocused && mCurrentFocusIndex == mMidStrArray.length) {
                boolean isDrawCursor = (int) Math.pow(-1, (System.currentTimeMillis() - mStartBlinkTime) / 500) > 0;
                if (isDrawCursor) {
                    canvas.drawRect(tempStartX + mTextSpace / 2 - mCursorWidth / 2, (getHeight() - mTextHeight) / 2 - cursorHeightOffset, tempStartX + mTextSpace / 2 + mCursorWidth / 2, (getHeight() + mTextHeight) / 2 + cursorHeightOffset, mCursorPaint);
                }
                invalidate();
            }

            // Moves past the frame's right margin before any tail spacing.
            curDrawTextX = tempStartX + mTextSpace;
        }

        if (mTailStrArray != null && mMidStrArray != null) {
            curDrawTextX += mFrameSpace;
        }

        if (mTailStrArray != null) {
            for (int k = 0; k < mTailStrArray.length; k++) {
                if (k != 0) {
                    curDrawTextX += mTextSpace;
                }
                float textWidth = mTextPaint.measureText(mTailStrArray[k]);
                canvas.drawText(mTailStrArray[k], curDrawTextX + textWidth / 2, drawTextY, mTextPaint);
                curDrawTextX = curDrawTextX + textWidth;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Hardware keys go through the same handling as soft keyboard key events before default
        // dispatch.
        return processKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true tells the input method framework that this view accepts text, so a
        // keyboard can attach.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Disables fullscreen extract mode and requests the configured input type. The same
        // connection object is returned on every call.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType = mDefaultInputType;
        return mInputConnection;
    }

    private boolean processKeyEvent(KeyEvent event) {

        // Only key-down is handled. Digits are inserted as one-character text, and unhandled keys
        // return false so they propagate.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_0) {
                return processIMEInput("0");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_1) {
                return processIMEInput("1");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_2) {
                return processIMEInput("2");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_3) {
                return processIMEInput("3");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_4) {
                return processIMEInput("4");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_5) {
                return processIMEInput("5");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_6) {
                return processIMEInput("6");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_7) {
                return processIMEInput("7");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_8) {
                return processIMEInput("8");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
                return processIMEInput("9");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                return processDeleteEvent();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // The cursor can move right up to the filled length, which is the append
                // position.
                if (mCurrentFocusIndex < mMidStrLength) {
                    mCurrentFocusIndex++;
                    invalidate();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mCurrentFocusIndex != 0) {
                    mCurrentFocusIndex--;
                    invalidate();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Enter notifies the listener only when every slot is filled, but it is consumed
                // either way.
                if (isValid()) {
                    if (mKeyEnterListener != null) {
                        mKeyEnterListener.onEvent();
                    }
                }
                return true;
            }

        }
        return false;
    }

    private boolean processIMEInput(CharSequence text) {

        // Without slots the text is not consumed.
        if (mMidStrArray == null) {
            return false;
        }

        // For phone and number input types, text that is not all digits is rejected whole and
        // nothing is inserted.
        if (mDefaultInputType == InputType.TYPE_CLASS_PHONE || mDefaultInputType == InputType.TYPE_CLASS_NUMBER) {
            if (!Utils.isPureNumber(text)) {
                return false;
            }
        }

        String inputStr = text.toString();
        // The listener receives the raw text before the capacity check, even when every slot is
        // full.
        if (mContentInputListener != null) {
            mContentInputListener.onEvent(inputStr);
        }

        int inputNumbers = 0;
        try {

            // full.
            if (mMidStrArray.length == mMidStrLength) {
                return true;
            }

            // overflow
            if (mMidStrArray.length - mMidStrLength < text.length()) {
                inputNumbers = mMidStrArray.length - mMidStrLength;
            } else {
                inputNumbers = text.length();
            }

            // Shifts entries at and after the cursor right, starting from the end so nothing is
            // overwritten. Example: 1,2,3 with the cursor at 1 and input 9 becomes 1,9,2,3.
            for (int i = mMidStrLength - 1; i >= mCurrentFocusIndex; i--) {
                mMidStrArray[i + inputNumbers] = mMidStrArray[i];
            }

            for (int i = 0; i < inputNumbers; i++) {
                mMidStrArray[mCurrentFocusIndex + i] = String.valueOf(text.charAt(i));
            }

        } catch (Exception e) {
            // A failure is printed and swallowed, and the count and cursor still advance by
            // inputNumbers.
            e.printStackTrace();
        }
        invalidate();
        if (mInputCompleteListener != null) {
            // The slots are already written, so isValid sees the new characters even though the
            // counters update afterwards. Auto-hide clears mIsFocused without clearing view focus,
            // which stops cursor drawing.
            if (isValid()) {
                if (mAutoHideIMEWhenCompleted) {
                    ViewUtil.hideKeyboard(this);
                    mIsFocused = false;
                }
                mInputCompleteListener.onEvent(true);
            }
        }

        mMidStrLength += inputNumbers;
        mCurrentFocusIndex += inputNumbers;

        return true;
    }

    private boolean processDeleteEvent() {

        // Nothing lies left of position 0; the key is still consumed.
        if (mCurrentFocusIndex == 0) {
            return true;
        }
        // Removes the character left of the cursor and shifts later ones left, then clears the
        // last filled slot. Example: 1,9,2,3 with the cursor at 2 becomes 1,2,3.
        if (mMidStrArray[mCurrentFocusIndex - 1] != null) {
            for (int i = mCurrentFocusIndex - 1; i < mMidStrLength - 1; i++) {
                mMidStrArray[i] = mMidStrArray[i + 1];
            }
            if (mInputCompleteListener != null) {
                mInputCompleteListener.onEvent(false);
            }
            mMidStrArray[--mMidStrLength] = null;
            mCurrentFocusIndex--;
            invalidate();
        }

        return true;
    }

    private boolean processTouchEvent(float x, float y) {

        if (mFramePositions != null) {
            for (int i = 0; i < mFramePositions.length; i++) {
                if (mFramePositions[i] != null) {
                    RectF rect = mFramePositions[i];
                    if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                        // The first rectangle containing the point wins, and the index is clamped
                        // to the filled length. Example: tapping position 5 with 2 filled puts the
                        // cursor at 2.
                        mCurrentFocusIndex = i < mMidStrLength ? i : mMidStrLength;
                        invalidate();
                        ViewUtil.showKeyboard(TextSuccessInputView.this);
                        mIsFocused = true;
                        mStartBlinkTime = System.currentTimeMillis();
                        return true;
                    }
                }
            }
        }
        return false;
    }


    private void initTextPaint() {

        // Created once, so mTextHeight reflects the text size at creation; later size changes in
        // onMeasure go only to the paint.
        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setDither(true);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(mTextSize);
            mTextHeight = ViewUtil.getTextHeight(mTextPaint);
        }
    }

    private void initFramePaint() {

        if (mFramePaint == null) {
            mFramePaint = new Paint();
            mFramePaint.setColor(mFrameColor);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(FRAME_STROKE_WIDTH);
            mFramePaint.setDither(true);
            mFramePaint.setAntiAlias(true);
        }

        initTextPaint();
        initCursorPaint();
    }

    private void initCursorPaint() {

        if (mCursorPaint == null) {
            mCursorPaint = new Paint();
            mCursorPaint.setColor(mCursorColor);
            mCursorPaint.setStyle(Paint.Style.FILL);
            mCursorPaint.setDither(true);
            mCursorPaint.setStrokeCap(Paint.Cap.SQUARE);
            mCursorPaint.setAntiAlias(true);
        }
    }

    private void initPwdResource() {

        // Checked again under the lock so two callers cannot both start a load. If the load leaves
        // the bitmap null, a later call starts another load.
        if (mPwdBitmap == null && !mPwdResourceLoading) {
            synchronized (this) {
                if (mPwdBitmap == null && !mPwdResourceLoading) {
                    mPwdResourceLoading = true;
                    mExecutorService.execute(() -> {
                        // Tints with the cursor color from the global UI config, not with
                        // mCursorColor from styled attributes.
                        mPwdBitmap = BitmapUtil.tintBitmap(
                                BitmapFactory.decodeResource(getResources(), R.drawable.yoda_pwd_star),
                                UIConfigEntrance.get().getCursorColor()
                        );
                        if (mPwdBitmap != null) {
                            mPwdBitmapRect = new Rect(0, 0, mPwdBitmap.getWidth(), mPwdBitmap.getHeight());
                        }
                        mPwdWH = mFrameWidth / 4;
                        mPwdResourceLoading = false;
                    });
                }
            }
        }
    }

    private boolean isPwdInput() {
        // Password mode comes from pwdStyle or from an input type exactly equal to either password
        // variation constant.
        return mShowPwdStyle || mDefaultInputType == InputType.TYPE_NUMBER_VARIATION_PASSWORD || mDefaultInputType == InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    private void showIMEDelayed() {
        // Waits 200ms before asking for the keyboard.
        postDelayed(() -> ViewUtil.showKeyboard(TextSuccessInputView.this), 200);
    }

    /**
     * Created by midTextLength through initFramePaint; onDraw uses it only when slots exist.
     */
    private Paint mFramePaint;


}
