/*
 * Draws its image through mDraw, the product of mBase and mZoom. mBase fits the drawable into the
 * view, centred; mZoom holds the user's pinch zoom and drag. Gestures edit mZoom and call apply,
 * which rebuilds mDraw. fit rebuilds mBase whenever the drawable or the size changes, and it
 * clears any zoom.
 */
package com.common.util.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted to the view and can be zoomed by pinching (1x to 3x),
 * moved while zoomed, and reset by a double tap. While not zoomed, touches go to the parent (a
 * pager can swipe).
 */
public class PhotoView extends ImageView {
	private final Matrix mBase = new Matrix();
	private final Matrix mZoom = new Matrix();
	private final Matrix mDraw = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamps the resulting scale to 1..3 and recomputes the step. At 2.5, a factor of
				// 1.5 would give 3.75, so the step becomes 3/2.5 = 1.2.
				float target = Math.max(1f, Math.min(3f, getScale() * factor));
				factor = target / getScale();
				mZoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				mZoom.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				mZoom.reset();
				apply();
				return true;
			}
		});
	}

	private float getScale() {
		float[] v = new float[9];
		mZoom.getValues(v);
		// mZoom only ever receives uniform scales and translations, so its X scale is the zoom
		// level.
		return v[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** 图片居中适配视图，并取消缩放 */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		mBase.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mZoom.reset();
		apply();
	}

	private void apply() {
		// At 1x or below the zoom is dropped entirely, drag included, so the image cannot be moved
		// unless it is zoomed in.
		if (getScale() <= 1f) {
			mZoom.reset();
		}
		mDraw.set(mBase);
		// postConcat applies mZoom after mBase, so zoom and drag act in view coordinates, matching
		// the gesture focus points and scroll distances.
		mDraw.postConcat(mZoom);
		setImageMatrix(mDraw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// The parent may take the touch only at 1x with one finger. Always returning true keeps
		// later events of the gesture coming here.
		getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
		return true;
	}
}
