package cn.briletia.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that the user zooms with two fingers; ScaleListener keeps its scale and offset. */
public class ZoomImageView extends ImageView {
    float scaleStep = 1f;
    float scale = 1f;
    float lastScale = 1f;
    float focusX;
    float focusY;
    float offsetX;
    float offsetY;
    private final ScaleGestureDetector detector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleListener(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restore();
    }
}
