/*
 * Holds the zoom state of an image view in package-private fields, starting at a scale of 1 with
 * zero focus and zero offset.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose scale and offset ScaleListener keeps. */
public class ZoomImageView extends ImageView {
    float scaleStep = 1f;
    float scale = 1f;
    float lastScale = 1f;
    float focusX;
    float focusY;
    float offsetX;
    float offsetY;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
