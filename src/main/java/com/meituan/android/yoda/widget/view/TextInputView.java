/*
 * Draws a row of input boxes, optionally framed by fixed leading and trailing text, and turns
 * keyboard, IME and touch input into one character per box, for codes and passwords. The fluent
 * setters are called first: midTextLength sizes the box array and creates the paints that onDraw
 * and the input paths rely on. Typed characters go through processKeyEvent or the input connection
 * into the processIMEInput overloads, which fill boxes from mCurrentFocusIndex and fire the
 * listeners. onDraw records each box's rectangle so that processTouchEvent can move focus to the
 * tapped box. Password mode loads its resource on a single background thread.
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
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.interfaces.IEventCallback;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.util.BitmapUtil;
import com.meituan.android.yoda.util.MidDrawPainter;
import com.meituan.android.yoda.util.SafeTypedArray;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.util.ViewUtil;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;

public class TextInputView extends BaseView {

    private static final String TAG = TextInputView.class.getSimpleName();

    /**
     * Custom input type that lets processIMEInput accept only digits or a lowercase x;
     * onCreateInputConnection hands it to the IME unchanged.
     */
    public static final int INPUT_TYPE_ID_CARD = 0x80001;
    public static final int ROUND_CORNOR_STYLE =0;
    public static final int UNDER_LINE_STYLE =1;
    private String mHeadStr;
    /**
     * One single-character string per char of mHeadStr, so onMeasure and onDraw can measure and
     * space each glyph separately.
     */
    private String[] mHeadStrArray;
    /**
     * One entry per box; null marks an empty box, and isValid treats the input as complete only
     * when no entry is null.
     */
    private String[] mMidStrArray;
    private String mTailStr;
    private String[] mTailStrArray;

    private TextPaint mTextPaint;
    private Paint mFramePaint;
    private Paint mFrameFilledColorPaint;
    private Paint mCursorPaint;
    /**
     * Parallel to mMidStrArray and filled in by onDraw; processTouchEvent hit-tests against it, so
     * a touch before the first draw finds only null rectangles and is ignored.
     */
    private RectF[] mFramePositions;

    // 绘制文字的大小
    private float mTextSpace = 5f;
    private float mTextSize = 21f;
    private float mTextHeight = 0f;
    private float mFrameSpace = 10f;
    private float mFrameWidth = 31f;
    private float mFrameHeight = 43f;
    private float mFrameRadius = 4f;
    private float mFrameBorderWidth = 1f;
    /**
     * Starts as twice the border width in dp; init converts it to pixels and adds the largest view
     * padding, and onMeasure adds it on both sides when the size is not fixed.
     */
    private float mPadding = mFrameBorderWidth * 2f;
    private float mCursorWidth = 2f;
    // 绘制的矩形 用于低于21的版本
    private RectF mFrameRect;

    // 绘制使用的
    private float mDrawWidth = 0f;
    private float mDrawHeight = 0f;

    private int mFrameColor;
    private int mFrameAlterColor;
    private int mCursorColor;

    // 输入点
    private RectF mPwdDrawRectF = new RectF();
    private volatile Bitmap mPwdBitmap;
    private Rect mPwdBitmapRect;
    /**
     * Side length of the password dot area, set by the loading task to a quarter of the frame
     * width.
     */
    private float mPwdWH;
    /**
     * Guards against queuing the bitmap load twice; it is set before the task is queued and
     * cleared at the end of the task.
     */
    private volatile boolean mPwdResourceLoading = false;
    /**
     * Single-thread executor, so password resource loads run one at a time off the UI thread.
     */
    private ExecutorService mExecutorService = Jarvis.newSingleThreadExecutor("yoda-loadResource");

    // 字母和数字等绘制，可能性能较差，使用优化手段
    private MidDrawPainter mMidDrawPainter;
    // 输入类型和风格类型
    private int mDefaultInputType = InputType.TYPE_CLASS_PHONE;
    private int mDefaultInputStyleType = ROUND_CORNOR_STYLE;

    private boolean mShowPwdStyle = false;
    private int mCurrentFocusIndex = 0;

    // 是否聚焦
    private boolean mIsFocused = false;

    private boolean mAutoHideIMEWhenCompleted = false;

    private boolean mAutoShowIME = false;

    private IEventParamCallback<Boolean> mInputCompleteListener;
    private IEventParamCallback<String> mContentInputListener;

    private IEventCallback mKeyEnterListener;

    /**
     * Input connection returned to the IME: committed text goes to the same processIMEInput path
     * as hardware digits, and key events are handled here first, falling back to the default
     * handling only when processKeyEvent declines them.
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

    public TextInputView(Context context) {
        super(context);
        init();
    }

    public TextInputView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.yodaTextInputViewStyle);
    }

    /**
     * initTheme runs before init, so mTextSize is already in pixels when init converts the other
     * dp fields.
     */
    public TextInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTheme(context, attrs, defStyleAttr);
        init();
    }

    private void initTheme(Context context, AttributeSet attrs, int defStyleAttr) {
        // Colors come either from the global UI config or from styled attributes with resource
        // defaults, depending on which config API is active; text size is read from the text
        // appearance in both cases, defaulting to 21sp.
        if (!UIConfigEntrance.get().usingNewConfigAPI()){
            mCursorColor = UIConfigEntrance.get().getCursorColor();
            mFrameColor = UIConfigEntrance.get().getFrameColor();
        }else {
            // 先获取自定义值
            SafeTypedArray a
                    = SafeTypedArray.newInstance(context, attrs, R.styleable.YodaBase, defStyleAttr, R.style.YodaBase_TextInputView);
            mCursorColor = a.getColor(R.styleable.YodaBase_yodaCursorColor, Utils.getColor(R.color.yoda_colorPrimary));
            mFrameColor = a.getColor(R.styleable.YodaBase_yodaFrameColor , Utils.getColor(R.color.yoda_default_frame_color));
            a.recycle();
        }
        //获取 文字的大小 属性值
        SafeTypedArray appearanceTypedArray = SafeTypedArray.newInstance(context, attrs, R.styleable.TextAppearance, defStyleAttr, R.style.YodaBase_TextInputView);
        mTextSize = appearanceTypedArray.getDimension(R.styleable.TextAppearance_android_textSize, Utils.sp2px(mTextSize));
        appearanceTypedArray.recycle();
    }

    /**
     * Makes the view focusable and clickable so that touches can request focus, then converts the
     * dp defaults to pixels. Values passed later through the setFrame* methods are stored as
     * given, without this conversion.
     */
    private void init() {

        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(mTouchListener);
        setOnFocusChangeListener(mFocusChangeListener);

        mTextSpace = Utils.dp2px(mTextSpace);
        mFrameSpace = Utils.dp2px(mFrameSpace);
        mFrameWidth = Utils.dp2px(mFrameWidth);
        mFrameHeight = Utils.dp2px(mFrameHeight);
        mFrameRadius = Utils.dp2px(mFrameRadius);
        mFrameBorderWidth = Utils.dp2px(mFrameBorderWidth);
        mCursorWidth = Utils.dp2px(mCursorWidth);
        // Example: with the default 2dp at density 2 and view paddings 0, 8, 0, 0, mPadding
        // becomes 4 + 8 = 12 px.
        mPadding = Utils.dp2px(mPadding) + Math.max(getPaddingBottom(), Math.max(getPaddingTop(), Math.max(getPaddingLeft(), getPaddingRight())));
    }

    /**
     * 输入的第一个字符串
     *
     * @param headStr
     * @return
     */
    public TextInputView headText(String headStr) {

        // An empty or null head string leaves earlier head text in place.
        if (TextUtils.isEmpty(headStr)) {
            return this;
        }

        mHeadStr = headStr;
        char[] chars = headStr.toCharArray();
        mHeadStrArray = new String[chars.length];
        for (int i = 0; i < chars.length; i++) {
            mHeadStrArray[i] = String.valueOf(chars[i]);
        }

        // Creates the text paint on first use with the current mTextSize, which onMeasure needs to
        // measure the head glyphs.
        initTextPaint();
        return this;
    }

    /**
     * 输入框个数
     *
     * @param length
     * @return
     */
    public TextInputView midTextLength(int length) {

        // Zero or a negative count keeps the previous boxes. A new count replaces both arrays,
        // dropping any typed content and stored rectangles.
        if (length <= 0) {
            return this;
        }

        mMidStrArray = new String[length];
        mFramePositions = new RectF[length];

        // Also creates the text and cursor paints, so any view with boxes has every paint onDraw
        // uses.
        initFramePaint();
        return this;
    }

    /**
     * 输入的最后一个字符串
     *
     * @param tailStr
     * @return
     */
    public TextInputView tailText(String tailStr) {

        if (TextUtils.isEmpty(tailStr)) {
            return this;
        }

        mTailStr = tailStr;
        char[] chars = tailStr.toCharArray();
        mTailStrArray = new String[chars.length];
        for (int i = 0; i < chars.length; i++) {
            mTailStrArray[i] = String.valueOf(chars[i]);
        }

        initTextPaint();
        return this;
    }

    /**
     * 输入键盘类型
     *
     * @param inputType
     * @return
     */
    public TextInputView inputType(int inputType) {
        // Stored for onCreateInputConnection and for the filters in processIMEInput; password
        // types start loading the dot resource right away.
        mDefaultInputType = inputType;

        // 密码输入时加载密码点资源
        if (isPwdInput()) {
            initPwdResource();
        }

        return this;
    }

    public TextInputView inputStyleType(int inputStyleType){
        this.mDefaultInputStyleType = inputStyleType;
        return this;
    }


    /**
     * 支付密码样式 比如背景色 输入样式
     *
     * @return
     */
    public TextInputView pwdStyle() {
        // Forces password display whatever the input type is, and starts the dot resource load.
        mShowPwdStyle = true;
        initPwdResource();
        return this;
    }


    /**
     * 高度
     *
     * @param frameHeight
     * @return
     */
    public TextInputView setFrameHeight(float frameHeight) {
        this.mFrameHeight = frameHeight;
        return this;
    }

    /**
     * 宽度
     *
     * @param frameWidth
     * @return
     */
    public TextInputView setFrameWidth(float frameWidth) {
        this.mFrameWidth = frameWidth;
        return this;
    }

    /**
     * 圆角
     *
     * @param frameRadius
     * @return
     */
    public TextInputView setFrameRadius(float frameRadius) {
        this.mFrameRadius = frameRadius;
        return this;
    }

    /**
     * 框边框宽度
     *
     * @param frameBorderWidth
     * @return
     */
    public TextInputView setFrameBorderWidth(float frameBorderWidth) {
        this.mFrameBorderWidth = frameBorderWidth;
        // Padding is reset to twice the new width, which drops the view-padding part that init
        // added.
        mPadding = mFrameBorderWidth * 2f;
        initFramePaint();
        mFramePaint.setStrokeWidth(frameBorderWidth);
        return this;
    }

    /**
     * 框默认边框颜色
     *
     * @param color
     * @return
     */
    public TextInputView setFrameColor(int color) {
        // Sets the color of the shared frame paint; in underline style onDraw reassigns that color
        // for each box from mFrameColor and mFrameAlterColor.
        initFramePaint();
        mFramePaint.setColor(color);
        return this;
    }

    /**
     * 框 有字时的边框颜色
     *
     * @param color
     * @return
     */
    public TextInputView setFrameAlterColor(int color) {
        mFrameAlterColor = color;
        return this;
    }
    /**
     * 框默认背景色
     *
     * @param color
     * @return
     */
    public TextInputView setFrameFilledColor(int color) {
        // Zero leaves the fill unset or unchanged, so boxes are drawn without a fill until a
        // non-zero color is given.
        if (color != 0) {
            if(mFrameFilledColorPaint==null) {
                mFrameFilledColorPaint = new Paint();
            }
            mFrameFilledColorPaint.setColor(color);
        }
        return this;
    }

    /**
     * 框之间间隙
     *
     * @param frameSpace
     * @return
     */
    public TextInputView setFrameSpace(float frameSpace) {
        this.mFrameSpace = frameSpace;
        return this;
    }

    /**
     * 文字 大小
     *
     * @param size
     * @return
     */
    public TextInputView setTextSize(float size) {
        // Only the paint size changes; mTextHeight keeps the value it got when the paint was
        // created, and the new size takes effect after the next measure.
        initTextPaint();
        mTextPaint.setTextSize(size);
        return this;
    }

    /**
     * Setters do not request a new measure themselves; call this after changing sizes or content.
     */
    public TextInputView reLayout() {
        requestLayout();
        return this;
    }

    /**
     * 判断输入都是非null的，清空请置null
     *
     * @return boolean
     */
    public boolean isValid() {
        boolean valid = true;
        // A view with no boxes counts as valid.
        if (mMidStrArray != null) {
            for (String str : mMidStrArray) {
                if (str == null) {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * 获取完整串 即mHeadStrArray + mMidStr + mTailStr
     * @return
     */
    public String getFullStr(){
        // Concatenates head, box contents and tail; an empty box contributes the text null,
        // because StringBuilder appends that for a null String.
        StringBuilder sb = new StringBuilder();

        if (mHeadStr != null){
            sb.append(mHeadStr);
        }

        if (mMidStrArray != null) {
            for (String str : mMidStrArray) {
                sb.append(str);
            }
        }

        if (mTailStr != null){
            sb.append(mTailStr);
        }

        return sb.toString();
    }

    /**
     * 聚焦就立刻展现键盘
     *
     * @return
     */
    public TextInputView autoShowIMEWhenFocused() {
        mAutoShowIME = true;
        // If the view already has focus, the keyboard is shown now; otherwise the focus listener
        // shows it on the next focus gain.
        if (isFocused()) {
            showIMEDelayed();
        }
        return this;
    }

    public TextInputView autoHideIMEWhenCompleted(boolean autoHide) {
        mAutoHideIMEWhenCompleted = autoHide;
        return this;
    }

    public TextInputView setContentInputListener(IEventParamCallback<String> callback) {
        mContentInputListener = callback;
        return this;
    }

    public TextInputView setInputCompleteListener(IEventParamCallback<Boolean> callback) {
        mInputCompleteListener = callback;
        return this;
    }

    public TextInputView setKeyEnterListener(IEventCallback callback) {
        mKeyEnterListener = callback;
        return this;
    }

    /**
     * 清空输入
     *
     * @return TextInputView
     */
    public TextInputView clearInput() {
        // Resets the focus to the first box and redraws; listeners are not notified.
        if (mMidStrArray != null) {
            for (int i = 0; i < mMidStrArray.length; i++) {
                mMidStrArray[i]=null;
            }
            mCurrentFocusIndex = 0;
            invalidate();
        }
        return this;
    }

    /**
     * Incremented for each digit key and decremented for each delete key in processKeyEvent.
     */
    private int mEnterCount = 0;
    private View.OnTouchListener mTouchListener = (v, event) -> {

        // Only ACTION_DOWN is handled: it takes focus, then returns whether the touch landed in a
        // box, which decides if the event is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            return processTouchEvent(event.getX(), event.getY());
        }
        return false;
    };

    private OnFocusChangeListener mFocusChangeListener = (v, hasFocus) -> {
        // Kept for onDraw, which draws the cursor only while the view has focus.
        mIsFocused = hasFocus;
        // On focus gain the keyboard opens only if autoShowIMEWhenFocused was called; on focus
        // loss it is always hidden.
        if (mIsFocused && mAutoShowIME) {
            showIMEDelayed();
        } else if (!mIsFocused) {
            // 失焦时隐藏键盘
            ViewUtil.hideKeyboard(TextInputView.this);
        }
        if(hasFocus){
            StatisticsModel.create(this).writeME();
        }
        invalidate();
    };

    /**
     * Hides the keyboard and ends any IME composition.
     */
    public void recycle() {
        ViewUtil.hideKeyboard(TextInputView.this);
        mInputConnection.finishComposingText();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 没有任何内容 使用默认尺寸
        if (this.mHeadStrArray == null && this.mMidStrArray == null && this.mTailStrArray == null) {
            super.onMeasure((int) (mDrawWidth + 0.5), (int) (mFrameHeight + 0.5));
            return ;
        }

        // Width adds up each head glyph plus mTextSpace between glyphs, the boxes with mFrameSpace
        // between them, the tail the same way as the head, and one mFrameSpace between each text
        // part and the boxes.
        mDrawWidth = 0f;
        // 首串文字的绘制
        if (this.mHeadStrArray != null) {
            for (String str : this.mHeadStrArray) {
                mDrawWidth += mTextPaint.measureText(str, 0, 1);
            }
            mDrawWidth += mTextSpace * (mHeadStrArray.length - 1);
        }

        // 中间边框绘制
        if (this.mMidStrArray != null) {
            // Example: six 31dp boxes with 10dp gaps add 6 * 31 + 5 * 10 = 236dp.
            mDrawWidth += (mFrameWidth * mMidStrArray.length + mFrameSpace * (mMidStrArray.length - 1));
        }

        // 末尾串
        if (this.mTailStrArray != null) {
            for (String str : this.mTailStrArray) {
                mDrawWidth += mTextPaint.measureText(str, 0, 1);
            }
            mDrawWidth += mTextSpace * (mTailStrArray.length - 1);
        }

        if (this.mHeadStrArray != null && this.mMidStrArray != null) {
            mDrawWidth += mFrameSpace;
        }

        if (this.mMidStrArray != null && this.mTailStrArray != null) {
            mDrawWidth += mFrameSpace;
        }


        mDrawWidth += (getPaddingLeft() + getPaddingRight());
        mDrawHeight = mFrameHeight + getPaddingBottom() + getPaddingTop();

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;

        // Wrap-content and unspecified sizes use the computed content plus mPadding on each side,
        // rounded by adding 0.5 before the cast; an exact spec is taken as given.
        if (MeasureSpec.AT_MOST == widthSpecMode || MeasureSpec.UNSPECIFIED == widthSpecMode) {
            width = (int) (mDrawWidth + 0.5 + mPadding * 2f);
        } else {
            width = widthSpecSize;
        }

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        if (MeasureSpec.AT_MOST == heightSpecMode || MeasureSpec.UNSPECIFIED == heightSpecMode) {
            height = (int) (mDrawHeight + 0.5 + mPadding * 2f);
        } else {
            height = heightSpecSize;
        }

        setMeasuredDimension(width, height);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Content is centered horizontally using the width from onMeasure; centerY is the text
        // baseline that centers text of height mTextHeight in the view.
        float left = (getWidth() - mDrawWidth) / 2f;
        float centerY = (getHeight() + mTextHeight) / 2f;

        float topRect = (getHeight() - mDrawHeight) / 2f;

        if (mHeadStrArray != null) {
            for (int i = 0; i < mHeadStrArray.length; i++) {
                if (i != 0) {
                    left += mTextSpace;
                }
                float textWidth = mTextPaint.measureText(mHeadStrArray[i]);
                // The paint is center-aligned, so x is the middle of the glyph's cell.
                canvas.drawText(mHeadStrArray[i], textWidth / 2f + left,
                        centerY, mTextPaint);
                left += textWidth;
            }
        }


        //  文字串和边框之间的距离
        if (mHeadStrArray != null && mMidStrArray != null) {
            left += mFrameSpace;
        }


        // 非数字等 绘制优化 中线切割法
        if (mMidDrawPainter == null && mTextPaint != null) {
            // Created once, with half the height at the first draw; a later change in view height
            // does not reach it.
            mMidDrawPainter = new MidDrawPainter(mTextPaint, getHeight() / 2);
        }

        // 中间输入框或者点绘制
        if (mMidStrArray != null) {
            for (int i = 0; i < mMidStrArray.length; i++) {

                if (i != 0) {
                    left += mFrameSpace;
                }

                // 坐标记录，追踪点击位置
                if(mFramePositions[i]==null){
                    mFramePositions[i] = new RectF(left, topRect, left + mFrameWidth,
                            topRect + mFrameHeight);
                }else{
                    mFramePositions[i].set(left, topRect, left + mFrameWidth,
                            topRect + mFrameHeight);
                }

                // 绘制方框
                if(mDefaultInputStyleType == ROUND_CORNOR_STYLE) {
                    // The overload that takes four coordinates needs API 21; older versions draw
                    // through the shared RectF.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if(mFrameFilledColorPaint!=null){
                            canvas.drawRoundRect(left, topRect, left + mFrameWidth,
                                    topRect + mFrameHeight, mFrameRadius, mFrameRadius, mFrameFilledColorPaint);
                        }
                        canvas.drawRoundRect(left, topRect, left + mFrameWidth,
                                topRect + mFrameHeight, mFrameRadius, mFrameRadius, mFramePaint);
                    } else {
                        //版本小 圆角需要矩形来
                        if (mFrameRect == null) {
                            mFrameRect = new RectF();
                        }
                        mFrameRect.set(left, topRect, left + mFrameWidth, topRect + mFrameHeight);

                        if(mFrameFilledColorPaint!=null){
                            canvas.drawRoundRect(mFrameRect,mFrameRadius, mFrameRadius,mFrameFilledColorPaint);
                        }
                        canvas.drawRoundRect(mFrameRect, mFrameRadius, mFrameRadius,mFramePaint);

                    }
                }else if(mDefaultInputStyleType == UNDER_LINE_STYLE) {
                    // Underline style draws only a bottom line, in mFrameColor when the box is
                    // empty and mFrameAlterColor when it is filled.
                    if(mFramePaint!=null){
                        if(mMidStrArray[i]==null) {
                            mFramePaint.setColor(mFrameColor);
                        } else {
                            mFramePaint.setColor(mFrameAlterColor);
                        }
                        canvas.drawLine(left, topRect + mFrameHeight, left + mFrameWidth, topRect + mFrameHeight, mFramePaint);
                    }
                }

                if (mMidStrArray[i] != null) {
                    // Password content is shown as a filled circle of radius 12 px in the text
                    // paint's color, centered in the box, and only once the background load has
                    // set mPwdBitmap; the loading task posts no redraw, so dots appear from the
                    // next draw after it finishes.
                    if (isPwdInput()) { // 展示 点
                        if (mPwdBitmap != null) {
                            // 指定宽高 绘制 焦点
                            mPwdDrawRectF.set(left + ((mFrameWidth - mPwdWH) / 2f), (getHeight() - mPwdWH) / 2f, left + ((mFrameWidth + mPwdWH) / 2f), (getHeight() + mPwdWH) / 2f);

                            float width = mPwdDrawRectF.right - mPwdDrawRectF.left;
                            float height = mPwdDrawRectF.bottom - mPwdDrawRectF.top;
                            canvas.drawCircle(mPwdDrawRectF.left + width/2f, mPwdDrawRectF.top + height/2f, 12, mTextPaint);
                        }
                    } else {
                        // Non-password content is drawn centered in the box by MidDrawPainter.
                        mMidDrawPainter.drawText(mMidStrArray[i], left + mFrameWidth / 2f, canvas);
                    }
                }
                // currentFocus键盘输入 光标绘制
                if (mIsFocused && mCurrentFocusIndex == i) {
                    // 键盘输入
                    if (mMidStrArray[i] == null) {
                        canvas.drawRect(left + mFrameWidth / 2f - mCursorWidth / 2f,
                                (getHeight() - mTextHeight) / 2f - 10,
                                left + mFrameWidth / 2f + mCursorWidth / 2f,
                                (getHeight() + mTextHeight) / 2f + 10,
                                mCursorPaint);
                    } else {
                        // 内容输入
                        canvas.drawRect(left + mFrameWidth - mCursorWidth * 2f - mCursorWidth / 2f,
                                (getHeight() - mTextHeight) / 2f - 10,
                                left + mFrameWidth - mCursorWidth * 2f + mCursorWidth / 2f,
                                (getHeight() + mTextHeight) / 2f + 10,
                                mCursorPaint);
                    }
                }

                left += mFrameWidth;
            }
        }


        // 边框和结尾字符绘制 标记间距
        if (mTailStrArray != null && mMidStrArray != null) {
            left += mFrameSpace;
        }

        if (mTailStrArray != null) {
            for (int i = 0; i < mTailStrArray.length; i++) {
                if (i != 0) {
                    left += mTextSpace;
                }

                float textWidth = mTextPaint.measureText(mTailStrArray[i]);
                canvas.drawText(mTailStrArray[i], textWidth / 2f + left,
                        centerY, mTextPaint);
                left += textWidth;
            }
        }


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Hardware keys go through the same handling as keys sent by the IME.
        return processKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true lets the IME attach to this view through onCreateInputConnection.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        // Full-screen extract mode is disabled, and the IME keyboard follows the input type last
        // set on the view.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType = mDefaultInputType;

        return mInputConnection;
    }


    private boolean processKeyEvent(KeyEvent event) {

        // Only key-down events are handled; key-up and any unlisted key return false so that
        // default dispatch continues.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 这些输入我们认为是数字
            if (event.getKeyCode() == KeyEvent.KEYCODE_0 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_1 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_2 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_3 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_4 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_5 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_6 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_7 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_8 ||
                    event.getKeyCode() == KeyEvent.KEYCODE_9) {
                mEnterCount++;
            }

            // Each digit is routed as a one-character string through the same path as IME commits,
            // so the type filters and listeners apply the same way.
            if (event.getKeyCode() == KeyEvent.KEYCODE_0) {
                return processIMEInput("0");
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_1) {
                return processIMEInput("1");
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_2) {
                return processIMEInput("2");
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_3) {
                return processIMEInput("3");
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_4) {
                return processIMEInput("4");
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_5) {
                return processIMEInput("5");
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_6) {
                return processIMEInput("6");
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_7) {
                return processIMEInput("7");
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_8) {
                return processIMEInput("8");
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
                return processIMEInput("9");
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                mEnterCount--;
                return processDeleteEvent();
            }

            // Moves focus right unless it is on the last box, and consumes the key either way.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mCurrentFocusIndex != mMidStrArray.length - 1) {
                    mCurrentFocusIndex++;
                }
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mCurrentFocusIndex != 0) {
                    mCurrentFocusIndex--;
                    invalidate();
                }
                return true;
            }

            // Enter is always consumed, but the listener runs only when every box is filled.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if(isValid() && mKeyEnterListener!=null){
                    mKeyEnterListener.onEvent();
                }
                return true;
            }
        }
        return false;
    }

    private boolean processIMEInput(CharSequence text) {

        // Trimmed text is used for the length and type checks; a blank commit trims to empty and
        // is rejected.
        String inputStr = text.toString().trim();

        if (mMidStrArray == null || inputStr.length() < 1 ||
                inputStr.length() > mMidStrArray.length - mCurrentFocusIndex) {
            return false;
        }

        if (mDefaultInputType == InputType.TYPE_CLASS_PHONE
                || mDefaultInputType == InputType.TYPE_CLASS_NUMBER) {
            // 非数字 不处理
            if (!Utils.isPureNumber(inputStr)) {
                return false;
            }
        }

        String textStr = text.toString();

        if (mContentInputListener != null) {
            // The content listener gets the raw text before the ID card check, so it also sees
            // input that check then rejects.
            mContentInputListener.onEvent(textStr);
        }

        // 身份证 只能0-9和x
        if (mDefaultInputType == INPUT_TYPE_ID_CARD) {
            // Only an all-digit string or the single lowercase x passes here; a multi-character
            // mix such as 12x is rejected.
            if (!Utils.isPureNumber(inputStr)) {
                if (!inputStr.equals("x")) {
                    return false;
                }
            }
        }

        // The branch is chosen by the untrimmed length: one raw character goes to the single-box
        // overload, anything longer is split into characters of the trimmed text.
        if (text.length() == 1) {
            return processIMEInput(inputStr);
        } else {
            // 多个字符一次输入（如粘贴）逐个拆分
            String[] inputArray = new String[inputStr.length()];
            for (int i = 0; i < inputStr.length(); i++) {
                inputArray[i] = String.valueOf(inputStr.charAt(i));
            }
            return processIMEInput(inputArray);
        }
    }

    private boolean processIMEInput(String inputStr) {

        // Returns true without storing anything when there are no boxes.
        if (mMidStrArray == null) {
            return true;
        }

        // Overwrites the focused box, then moves focus forward unless it is on the last box.
        // Example: four boxes, focus 3, input 5 fills box 3 and focus stays at 3, so the next
        // delete clears that box.
        mMidStrArray[mCurrentFocusIndex] = inputStr;

        if (mCurrentFocusIndex != mMidStrArray.length - 1) {
            mCurrentFocusIndex++;
        }

        invalidate();
        // Completion fires only when every box is filled, so a box left empty earlier keeps it
        // from firing.
        if (mInputCompleteListener != null && isValid()) {
            if (mAutoHideIMEWhenCompleted) {
                ViewUtil.hideKeyboard(TextInputView.this);
            }

            mInputCompleteListener.onEvent(true);
        }
        return true;
    }

    /**
     * 多过输入的情况 采取逐个分发 然后刷新一次 虽然是O（n）,但是可以控制在一个小的范围（4-5）
     *
     * @param inputArray
     * @return
     */
    private boolean processIMEInput(String[] inputArray) {

        // Fills boxes from the focus until the input or the boxes run out. Example: six boxes,
        // focus 4, input 1 and 2 fill boxes 4 and 5; focus moves to 5 and stays there.
        int startIndex = mCurrentFocusIndex;
        int currentFocus = startIndex;
        while (currentFocus < mMidStrArray.length && (currentFocus - startIndex) <= inputArray.length - 1) {
            mMidStrArray[currentFocus] = inputArray[currentFocus - startIndex];

            if (currentFocus != mMidStrArray.length - 1) {
                mCurrentFocusIndex = currentFocus + 1;
            }

            // Completion is checked after every stored character, so if later boxes were already
            // filled the listener can fire more than once in one paste.
            if (mInputCompleteListener != null && isValid()) {

                if (mAutoHideIMEWhenCompleted) {
                    ViewUtil.hideKeyboard(TextInputView.this);
                }

                mInputCompleteListener.onEvent(true);
            }
            currentFocus++;
        }

        invalidate();
        return true;
    }

    /**
     * 处理删除事件
     *
     * @return
     */
    private boolean processDeleteEvent() {
        // A filled focused box is cleared in place and the completion listener gets false. An
        // empty one moves focus back and clears the previous box, without notifying. Example:
        // contents 1, 2, empty with focus 2 become 1, empty, empty with focus 1.
        if (mMidStrArray[mCurrentFocusIndex] != null) {
            // 清除后指向当前
            mMidStrArray[mCurrentFocusIndex] = null;
            if(mInputCompleteListener!=null) {
                mInputCompleteListener.onEvent(false);
            }
            invalidate();
        } else if (mCurrentFocusIndex > 0) {
            // 否则清除前一个
            mCurrentFocusIndex--;
            mMidStrArray[mCurrentFocusIndex] = null;
            invalidate();

        }
        return true;
    }


    private boolean processTouchEvent(float x, float y) {

        if (mFramePositions != null) {

            // The first box whose rectangle contains the point takes focus, and the keyboard is
            // shown even if that box was already focused.
            for (int i = 0; i < mFramePositions.length; i++) {
                // 判断点落在哪个框内
                if (mFramePositions[i] != null) {
                    if (x >= mFramePositions[i].left && x <= mFramePositions[i].right
                            && y >= mFramePositions[i].top && y <= mFramePositions[i].bottom) {
                        if (mCurrentFocusIndex != i) {
                            mCurrentFocusIndex = i;
                            invalidate();
                        }

                        ViewUtil.showKeyboard(TextInputView.this);

                        return true;
                    }

                }
            }
        }
        return false;
    }

    private void initTextPaint() {
        // Created once with mTextSize; mTextHeight is measured from this paint only here, and
        // onDraw uses it for the baseline and cursor height.
        if (mTextPaint == null) {
            mTextPaint = new TextPaint();

            //设置是否抗锯齿

            mTextPaint.setAntiAlias(true);

            //绘制字体的样式，有 FILL、STROKE 和 FILL_AND_STROKE（描边+填充）三种值，默认为FILL。

            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            // 颜色设置

            mTextPaint.setColor(Color.BLACK);

            //开启抖动效果

            mTextPaint.setDither(true);
            //文字居中对齐
            mTextPaint.setTextAlign(Paint.Align.CENTER);


            //设置字体的大小

            mTextPaint.setTextSize(mTextSize);
            mTextHeight = ViewUtil.getTextHeight(mTextPaint);
        }

    }

    private void initFramePaint() {

        // Built once with the color and border width current at creation; later calls only make
        // sure the text and cursor paints exist.
        if (mFramePaint == null) {
            mFramePaint = new Paint();
            mFramePaint.setColor(mFrameColor);
            //设置空心
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(mFrameBorderWidth);

            //开启抖动效果
            mFramePaint.setDither(true);
            mFramePaint.setAntiAlias(true);
        }

        initTextPaint();
        initCursorPaint();
    }

    private void initCursorPaint() {
        if (mCursorPaint == null) {
            mCursorPaint = new Paint();
            // The cursor color is fixed when the paint is created, so it reflects whatever
            // initTheme read.
            mCursorPaint.setColor(mCursorColor);

            // 填充 FILL 空心 STROKE
            mCursorPaint.setStyle(Paint.Style.FILL);
            // 开启抖动效果
            mCursorPaint.setDither(true);
            mCursorPaint.setStrokeCap(Paint.Cap.SQUARE);
            // 设置是否抗锯齿
            mCursorPaint.setAntiAlias(true);
        }
    }

    private void initPwdResource() {
        // The unsynchronized check skips the lock once loading has started or finished; the second
        // check under the lock keeps two callers from both queuing the task.
        if (mPwdBitmap == null && !mPwdResourceLoading) {
            synchronized (this) {
                if (mPwdBitmap == null && !mPwdResourceLoading) {
                    mPwdResourceLoading = true;
                    mExecutorService.execute(()->{
                        mPwdBitmap
                                = BitmapUtil.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.yoda_pwd_star), UIConfigEntrance.get().getCursorColor());
                        if (mPwdBitmap != null) {
                            mPwdBitmapRect = new Rect(0, 0, mPwdBitmap.getWidth(), mPwdBitmap.getHeight());
                        }
                        mPwdWH = mFrameWidth / 4f;
                        mPwdResourceLoading = false;
                    });
                }
            }
        }
    }

    private boolean isPwdInput() {
        // Password display applies when pwdStyle was called or the input type equals one of the
        // two password variation constants.
        return mShowPwdStyle
                || mDefaultInputType == InputType.TYPE_NUMBER_VARIATION_PASSWORD
                || mDefaultInputType == InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    private void showIMEDelayed(){
        // The keyboard request is posted to run 200 ms later instead of right away.
        postDelayed(()->{
            ViewUtil.showKeyboard(TextInputView.this);
        }, 200);
    }

}
