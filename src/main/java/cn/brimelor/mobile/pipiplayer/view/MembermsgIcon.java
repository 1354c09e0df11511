/*
 * A custom view that draws the member icon bitmap with a small blue circle and the text "1" near
 * its top right. It can also render itself into a 50 by 50 drawable. onDraw decodes the bitmap
 * each time it draws, and getViewDrawable lays the view out and captures its drawing cache.
 */
package cn.brimelor.mobile.pipiplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.brimelor.mobile.pipiplayer.R;

public class MembermsgIcon extends View {

    private Paint paint;
    private Bitmap bitmap;
    private Context context;
    public MembermsgIcon(Context context) {
        super(context);
        init(context);
    }

    public MembermsgIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MembermsgIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        paint = new Paint();
        this.context=context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.BLACK);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.membericon1);
        int width=bitmap.getWidth();
        paint.setColor(Color.RED);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setColor(Color.BLUE);
        // The circle has radius 10 and is centred 20 px left of the bitmap's right edge and 20 px
        // down. The text baseline sits at y 10 and uses the same blue.
        canvas.drawCircle(width-20, 20, 10, paint);
        paint.setTextSize(15);
        canvas.drawText("1", width - 20, 10, paint);
    }

    public Drawable getViewDrawable(){
        // Size-0 UNSPECIFIED specs let the view measure freely before layout fixes it at 50 by 50
        // px.
        int widthSepc= MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        int heightSepc= MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        measure(widthSepc,heightSepc);
        layout(0,0,50,50);
        buildDrawingCache();
        Bitmap bitmap = getDrawingCache();
        // Wraps the cached bitmap, so the drawable holds the pixels drawn during this layout pass.
        Drawable drawable = new BitmapDrawable(bitmap);
        return drawable;
    }
}
