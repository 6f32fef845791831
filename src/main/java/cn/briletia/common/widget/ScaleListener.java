package cn.briletia.common.widget;

import android.view.ScaleGestureDetector;

/** A class that stores the actual logic for scaling */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	ScaleListener(ZoomImageView view) {
		this.zoomView = view;
	}

	final ZoomImageView zoomView;

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Square root damps each gesture step, e.g. a detector factor of 1.21 becomes 1.1.
		zoomView.scaleStep = (float) Math.sqrt(detector.getScaleFactor());
		zoomView.scale *= zoomView.scaleStep;
		// keep the zoom between 0.8x and 2x
		zoomView.scale = Math.max(0.8f, Math.min(zoomView.scale, 2.0f));
		// Recomputed after clamping so the offsets move only by the scale actually applied; at a
		// limit the step becomes 1.
		zoomView.scaleStep = zoomView.scale / zoomView.lastScale;
		zoomView.lastScale = zoomView.scale;
		zoomView.focusX = detector.getFocusX();
		zoomView.focusY = detector.getFocusY();
		// scale the offset around the focus point
		zoomView.offsetX = zoomView.focusX + (zoomView.offsetX - zoomView.focusX) * zoomView.scaleStep;
		zoomView.offsetY = zoomView.focusY + (zoomView.offsetY - zoomView.focusY) * zoomView.scaleStep;
		zoomView.invalidate();
		return true;
	}
}
