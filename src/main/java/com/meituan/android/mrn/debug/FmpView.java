/*
 * A draggable white text view that shows two times measured from a start time. The "realtime"
 * value is refreshed on every frame, and the "fmp" value is set by the caller. show() attaches the
 * drag listener, sets mIsShow and starts a FmpDebugFrameCallback loop that keeps calling
 * setRealTime. hide() only clears the flag, which stops that loop without removing or hiding the
 * view. Both shown values are differences from startTime, so setStartTime should come first.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.modules.core.ChoreographerCompat;

public class FmpView extends AppCompatTextView {

    /**
     * TextView.setWidth and setHeight take pixels, so the view ends up 300 px square rather than
     * 300 dp.
     */
    private static final int WIDTH_DP = 300;
    private static final int HEIGHT_DP = 300;
    boolean mIsShow = false;
    long startTime = 0;
    long fmp = 0;
    long realtime = 0;
    FmpDebugFrameCallback mFmpDebugFrameCallback;
    public FmpView(Context context) {
        super(context);
        init();
    }

    public FmpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FmpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setStartTime(long time){
        startTime=time;
    }

    public void setFmp(long fmp){
      this.fmp = fmp;
      setText();
    }

    public void setRealTime(long realtime){
      this.realtime=realtime;
      setText();
    }

    public void setText(){
        // A non-positive difference shows "--": with startTime 1000, realtime 1450 and fmp 0, the
        // text reads "realtime:450" and "fmp:--".
        String realTimeStr=realtime-startTime>0?""+(realtime-startTime):"--";
        String fmpStr=fmp-startTime>0?""+(fmp-startTime):"--";
        String text="realtime:"+realTimeStr+"\nfmp:"+fmpStr;
        setText(text);
    }

    /**
     * Any exception during setup is swallowed, leaving whatever defaults the text view already
     * had.
     */
    private void init() {
        try {
            setText("");
            setGravity(Gravity.CENTER);
            setTextColor(Color.BLACK);
            setWidth(WIDTH_DP);
            setHeight(HEIGHT_DP);
            setBackgroundColor(getResources().getColor(android.R.color.white));
        }catch (Exception e){}
    }

    public void hide() {
        if (mIsShow) {
            mIsShow = false;
        }
    }

    public void show() {
        try {
            if (!mIsShow) {
                setOnTouchListener(new FloatViewOnTouchListener());
                mIsShow = true;
                // Each show that follows a hide builds a new callback, which posts its first frame
                // right away.
                mFmpDebugFrameCallback=new FmpDebugFrameCallback(this,ChoreographerCompat.getInstance());
            }
        } catch (Exception e) {

        }
    }


    /**
     * Moves the view with the finger by the change in raw screen position between touch events.
     * onTouch returns true for every event, so the view receives the whole gesture.
     */
    class FloatViewOnTouchListener implements OnTouchListener {
        float lastX = 0;
        float lastY = 0;
        boolean isDragged;

        FloatViewOnTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.isDragged = true;
                    this.lastX = event.getRawX();
                    this.lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleMoveEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                    this.isDragged = false;
                    break;
            }
            return true;
        }

        private void handleMoveEvent(MotionEvent event) {
            this.isDragged = true;
            float xPosition = event.getRawX();
            float yPosition = event.getRawY();
            // Raw coordinates are used so the deltas stay correct while the view moves under the
            // finger: a last x of 100 and a new x of 130 shift the view 30 px right.
            float deltaX = xPosition - this.lastX;
            float deltaY = yPosition - this.lastY;
            setX(getX() + deltaX);
            setY(getY() + deltaY);
            this.lastX = xPosition;
            this.lastY = yPosition;
        }
    }
}
