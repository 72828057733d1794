/*
 * Draws a steering-wheel bitmap centred in the view and rotated by the angle from setTransform,
 * and tracks one pointer that presses inside touchArea. A press is tested against touchArea in
 * fractions of the view size, and the first one inside claims touchId. Further presses are ignored
 * until that pointer moves or lifts, or the gesture is cancelled. dispatchDraw paints the wheel
 * over any children.
 */
package com.cynetor.btferrari.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

public class SteerView extends GameView {
	private RectF touchArea;
	private Bitmap steerBitmap;
	/**
	 * Rotation in degrees, applied around the view's centre.
	 */
	private float angle = 0;


	/**
	 * Id of the tracked pointer, or -1 when none is tracked.
	 */
	protected int touchId = -1;

	public SteerView(Context context, RectF touchArea, Bitmap bitmap) {
		super(context);
		this.touchArea = touchArea;
		this.steerBitmap = bitmap;
	}

	public void setSteerImage(Bitmap bm) {
		steerBitmap = bm;
	}

	public void setTransform(float angle) {
		this.angle = angle;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (steerBitmap != null) {
			// save and restore keep the rotation from affecting later drawing on this canvas.
			canvas.save();
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			landScapeWidth = getWidth();
			landScapeHeight = getHeight();

			// Centres the bitmap: a 200-wide view and a 100-wide bitmap give x 50.
			float x = landScapeWidth / 2 - steerBitmap.getWidth() / 2;
			float y = landScapeHeight / 2 - steerBitmap.getHeight() / 2;
			canvas.rotate(angle, landScapeWidth / 2, landScapeHeight / 2);

			canvas.drawBitmap(steerBitmap, x, y, paint);
			canvas.restore();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean returnValue = false;

		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// For pointer down and up actions, the high bits hold the index of the pointer that
		// changed.
		final int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		final int pointerId = event.getPointerId(pointerIndex);
		final float touchX = event.getX(pointerIndex);
		final float touchY = event.getY(pointerIndex);

		switch (action) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:{

			if (touchId < 0) {
				if (touchArea == null) {
					return returnValue;
				} else {

					// touchArea is given in coordinates relative to the view size
					final float fx = touchX / getWidth();
					final float fy = touchY / getHeight();

					Log.e("f", "f2" + fx + "f3" + fy);

					// For example, a touch at x 150 in a 300-wide view gives fx 0.5.
					if (!touchArea.contains(fx, fy)) {
						return returnValue;
					}

					touchId = pointerId;

					invalidate();
				}

			} else {
				return returnValue;
			}
			// a press inside the area stays tracked and is consumed
			returnValue = true;
			break;
		}
		
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			
			// Any move or lift of the tracked pointer releases it.
			if (pointerId == touchId) {
				Log.e("touchEventUp", "---------");
				touchId = -1;
				invalidate();
				returnValue = true;
				break;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture: the pointer is no longer tracked.
			touchId = -1;
			break;
		}
		
		return returnValue;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawing after the children puts the wheel on top of them.
		onDraw(canvas);
	}
}
