/*
 * Captures one finger stroke as a smoothed path drawn into an offscreen bitmap, and logs every
 * touch event as a point with x, y, time since initTime and pressure. A press clears the previous
 * stroke and points and starts a ripple; moves extend the path and repaint the bitmap; release
 * starts another ripple and stores a copy of the path and paint as the single kept stroke.
 * validColor recolors that kept stroke red, and redraw replays it and starts a short horizontal
 * shake that onDraw animates through repeated invalidate calls. recycle drops the lists and
 * disables touch.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.meituan.android.yoda.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可在画布上手绘轨迹的自定义View, 记录每个触摸点的x y坐标, 时间t和压力p
 */
@SuppressWarnings("unused")
public class TouchView extends BaseImageView {

    //抖动动画的时长.
    private static final long ANIMATION_DURATION = 600;
    //抖动动画每毫秒的步进
    private static final float DEGREE_PER_MS = 0.04f;
    /**
     * Length of one shake swing in degree units: with DEGREE_PER_MS 0.04 each swing lasts 4 / 0.04
     * = 100 ms, so the 600 ms shake makes six swings alternating right and left.
     */
    private static final int MAX_STEP = 4;

    private static final long ripple_ANIMATION_DURATION = 500;
    /**
     * Ripple radius in pixels reached at the end of the 500 ms ripple.
     */
    private static final int MAX_RADIUS = 100;

    /**
     * 边界检查.
     */
    private static final int MAX_POINT_COUNT = 150;
    /**
     * saveDrawingPath keeps at most this many strokes, so mDrawingList holds only the latest
     * released stroke.
     */
    private static final int MAX_CACHE_STEP = 1;
    private static final String TAG = "TouchView";
    private Paint mPaint;
    // 是否可以画
    private boolean mTouchable = true;
    private Path mPath;
    /**
     * Created lazily on the first move with the view's size at that moment; holds the live stroke
     * and every redraw.
     */
    private Bitmap mBufferBitmap;
    private Canvas mBufferCanvas;
    //绘制曲线  X轴
    private float mLastX;
    // Y轴坐标
    private float mLastY;
    /**
     * 是否需要变色
     */
    private boolean needValidColor = false;

    /**
     * Wall-clock milliseconds of the latest press.
     */
    private long mFirstDownTime;

    /**
     * 画笔数据.
     */
    private List<PathDrawingInfo> mDrawingList;
    /**
     * 输入点.
     */
    private ArrayList<Point> mMotionList;
    //触摸点时间的基准时间
    private long initTime;
    //抖动动画开始时间
    private long mStartTime = -1;
    /**
     * Wall-clock start of the current ripple; set on both press and release.
     */
    private long rippleAnimationStartTime = -1;

    private AccelerateInterpolator mAccelerateInterpolator;

    private ArgbEvaluator mArgbEvaluator;

    /**
     * The ripple color moves from the start color to the end color over the ripple's duration.
     */
    private int rippleStartColor;
    private int rippleEndColor;
    private boolean startrippleAnimation = false;
    private Paint rippleAnimationPaint;
    private float rippleX;
    private float rippleY;
    /**
     * 触摸回调.
     */
    private Listener mListener;

    public TouchView(Context context) {
        this(context, null);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        init();
    }

    public boolean isTouchable() {
        return mTouchable;
    }

    /**
     * 设置是否允许手势绘制
     *
     * @param touchable 是否允许
     */
    public void setTouchable(boolean touchable) {
        mTouchable = touchable;

    }

    /**
     * 第一次点下去的时间.
     *
     * @return 按下时的时间戳
     */
    public long getmFirstDownTime() {
        return mFirstDownTime;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns the live list, not a copy; it is null after recycle.
     */
    public List<PathDrawingInfo> getPathList() {
        return mDrawingList;
    }

    public void validColor() {
        try {
            if (mDrawingList != null) {
                // An empty list makes get(0) throw, which the catch below swallows, so nothing is
                // redrawn in that case.
                PathDrawingInfo pathDrawingInfo = mDrawingList.get(0);
                if (pathDrawingInfo != null) {
                    pathDrawingInfo.paint.setColor(Color.RED);
                }
            }
            redraw();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        mDrawingList = new ArrayList<>(MAX_CACHE_STEP);
        // MAX_POINT_COUNT is only an initial capacity here; add never checks it, so longer
        // gestures keep growing the list.
        mMotionList = new ArrayList<>(MAX_POINT_COUNT);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setFilterBitmap(true);

        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // A 20 px stroke with round joins and caps gives a thick line with smooth corners and
        // ends.
        mPaint.setStrokeWidth(20);
        mPaint.setColor(0xFFC4C7D0);
        mPath = new Path();
        mAccelerateInterpolator = new AccelerateInterpolator();
        mArgbEvaluator = new ArgbEvaluator();
        // The ripple paint copies mPaint's flags, then fills instead of stroking so drawCircle
        // paints a solid disc.
        rippleAnimationPaint = new Paint(mPaint);
        rippleAnimationPaint.setStyle(Paint.Style.FILL);
        rippleStartColor = ContextCompat.getColor(getContext(), R.color.yoda_ninediagram_ripple_start_color);
        rippleEndColor = ContextCompat.getColor(getContext(), R.color.yoda_ninediagram_ripple_end_color);
        rippleAnimationPaint.setColor(rippleStartColor);
    }

    private void initBuffer() {
        // ARGB_8888 keeps an alpha channel, so areas erased to transparent show whatever
        // super.onDraw painted beneath.
        mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mBufferCanvas = new Canvas(mBufferBitmap);
    }

    public void setPenColor(int color) {
        mPaint.setColor(color);
    }

    public void setStrokeWidth(int strokeWidth) {
        mPaint.setStrokeWidth(strokeWidth);
    }

    public void setPenAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    /**
     * Replays every kept stroke with its own saved paint onto a cleared buffer, then arms the
     * shake through needValidColor and mStartTime. It expects the buffer to exist, which happens
     * after the first move.
     */
    public void redraw() {
        if (mDrawingList != null) {
            mBufferBitmap.eraseColor(Color.TRANSPARENT);
            for (PathDrawingInfo pathDrawingInfo : mDrawingList) {
                pathDrawingInfo.draw(mBufferCanvas);
            }
            needValidColor = true;
            mStartTime = System.currentTimeMillis();
            invalidate();
        }
    }

    /**
     * All resetting happens only once the buffer exists; rewind empties the path but keeps its
     * storage for reuse.
     */
    public void clear() {
        try {
            if (mBufferBitmap != null) {
                if (mDrawingList != null) {
                    mDrawingList.clear();
                }
                mBufferBitmap.eraseColor(Color.TRANSPARENT);
                if (mMotionList != null) {
                    mMotionList.clear();
                }
                mPath.rewind();
                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void saveDrawingPath() {
        // 保证只有一步操作
        if (mDrawingList.size() == MAX_CACHE_STEP) {
            // Dropping the oldest entry first keeps the list at MAX_CACHE_STEP entries.
            mDrawingList.remove(0);
        }

        // Copies are stored so rewinding mPath and later pen changes leave the saved stroke
        // intact.
        Path path = new Path(mPath);
        Paint paint = new Paint(mPaint);
        PathDrawingInfo pathDrawingInfo = new PathDrawingInfo();
        pathDrawingInfo.path = path;
        pathDrawingInfo.paint = paint;
        mDrawingList.add(pathDrawingInfo);

        mPath.rewind();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needValidColor) {
            canvas.save();
            long nowTime = System.currentTimeMillis();
            if (nowTime - mStartTime < ANIMATION_DURATION) {

                // tempX counts finished 100 ms swings; translateX rises from 0 to 20 px within
                // each swing and flips sign on odd swings. Example: 150 ms elapsed gives 6 degree
                // units, tempX 1, and translateX = 5 * (6 - 4) * -1 = -10 px.
                double tempX = (int) ((nowTime - mStartTime) * DEGREE_PER_MS / MAX_STEP);
                float translateX = (float) (5 * ((nowTime - mStartTime) * DEGREE_PER_MS - MAX_STEP * tempX) * Math.pow(-1, tempX));
                canvas.translate(translateX, 0);
                if (mBufferBitmap != null) {
                    canvas.drawBitmap(mBufferBitmap, 0, 0, null);
                }
                // Each frame schedules the next until 600 ms have passed.
                invalidate();
            } else {
                // One more invalidate after the flag drops lets the next frame draw the bitmap
                // unshifted.
                invalidate();
                needValidColor = false;
            }
            canvas.restore();
        } else {
            if (mBufferBitmap != null) {
                canvas.drawBitmap(mBufferBitmap, 0, 0, null);
            }
        }
        if (startrippleAnimation) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - rippleAnimationStartTime < ripple_ANIMATION_DURATION) {
                // The accelerate curve with its default factor squares the elapsed fraction, so at
                // 250 ms the radius is 100 * 0.25 = 25 px, while the color is halfway between its
                // two ends.
                float ratio = mAccelerateInterpolator.getInterpolation(1f * (nowTime - rippleAnimationStartTime) / ripple_ANIMATION_DURATION);
                float radius = MAX_RADIUS * ratio;

                int color = (Integer) mArgbEvaluator.evaluate((nowTime - rippleAnimationStartTime) * 1.0f / ripple_ANIMATION_DURATION, rippleStartColor, rippleEndColor);
                rippleAnimationPaint.setColor(color);
                canvas.drawCircle(rippleX, rippleY, radius, rippleAnimationPaint);
                invalidate();
            } else {
                // Past 500 ms the flag drops and no more frames are requested for the ripple.
                startrippleAnimation = false;
            }
        }
    }

    /**
     * 所有的移动路线都可以添加
     *
     * @param event 路径.
     * @return 是否被处理.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while untouchable lets the events go elsewhere, and no point is
        // recorded.
        if (!mTouchable) {
            return false;
        }

        // Masking drops the pointer index bits so multi-touch actions match the base action codes
        // below.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final float x = event.getX();
        final float y = event.getY();
        final float pressure = event.getPressure();
        final long now = System.currentTimeMillis();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press wipes the previous stroke, the saved strokes and the recorded
                // points, so each gesture starts fresh.
                clear();
                mLastX = x;
                mLastY = y;

                mFirstDownTime = now;
                mPath.moveTo(x, y);
                startrippleAnimation = true;
                rippleAnimationStartTime = System.currentTimeMillis();
                rippleX = x;
                rippleY = y;

                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the previous point as control and the midpoint to the new point as end,
                // which smooths the line between samples.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);

                if (mBufferBitmap == null) {
                    initBuffer(); // init buffer
                }
                // The whole cumulative path is drawn into the buffer again on every move.
                mBufferCanvas.drawPath(mPath, mPaint);
                invalidate();

                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                startrippleAnimation = true;
                rippleAnimationStartTime = System.currentTimeMillis();
                rippleX = x;
                rippleY = y;
                invalidate();
                // The bitmap already holds the stroke, so emptying mPath here leaves it visible.
                saveDrawingPath();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }

        //将各个点存储起来.
        Point point = new Point(x, y, System.currentTimeMillis() - initTime, pressure);
        // Every action, including press, release and cancel, adds a point; t is milliseconds since
        // initTime, held as a float.
        mMotionList.add(point);
        // The listener gets the masked action after the point is stored, so it can read a point
        // list that includes this event.
        if (mListener != null) {
            //通知回调.
            mListener.onTouchEvent(action);
        }

        return true;
    }

    public List<Point> getMotionList() {
        return mMotionList;
    }

    /**
     * Releases the stored strokes and points, leaving both lists null, and disables touch.
     */
    public void recycle() {
        if (mDrawingList != null) {
            mDrawingList.clear();
            mDrawingList = null;
        }
        if (mMotionList != null) {
            mMotionList.clear();
            mMotionList = null;
        }
        if (mBufferBitmap != null) {
            mMotionList = null;
        }
        if (mBufferCanvas != null) {
            mBufferCanvas = null;
        }
        // Touch must be off because onTouchEvent would otherwise add to the now null point list.
        mTouchable = false;
    }

    public interface Listener {

        /**
         * 当触摸动作发生时回调.
         *
         * @param type 动作类型.
         */
        void onTouchEvent(int type);

    }

    /**
     * Immutable sample of one touch event: position in view pixels, time offset t and pressure p.
     */
    public static class Point {

        private float x;
        private float y;
        private float t;
        private float p;

        public Point(float x, float y, float t, float p) {
            this.x = x;
            this.y = y;
            this.t = t;
            this.p = p;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getT() {
            return t;
        }

        public float getP() {
            return p;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "x=" + x +
                    ", y=" + y +
                    ", p=" + p +
                    ", t=" + t +
                    '}';
        }
    }

    /**
     * Pairs a stroke with the paint it was drawn with, so redraw can replay it and validColor can
     * recolor it.
     */
    public static class PathDrawingInfo {
        public Path path;
        public Paint paint;

        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }


}
