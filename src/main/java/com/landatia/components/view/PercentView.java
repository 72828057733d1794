/*
 * Draws a background bitmap and, at the same spot on top of it, the left part of a second bitmap
 * cut to a percentage, forming a bar. The position is set as percentages of the free space in the
 * layout params given to addToView, plus a fixed offset. onDraw reads these fields on every draw.
 */
package com.landatia.components.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 在View 上显示背景图和要显示的百分比
 * 
 */
public class PercentView extends View {
	private Bitmap backgroundBitmap;
	private Bitmap percentBitmap;
	private int xPosition, yPosition;
	private int paddingXFromOther, paddingYFromOther;
	private ViewGroup.LayoutParams pointerLayoutParmas;
	private Context context;
	/**
	 * The default of 100 draws the whole bar.
	 */
	private int percent = 100;

	public PercentView(Context context) {
		super(context);
		this.context = context;
	}

	public void initBitmap(Bitmap backgroundBitmap, Bitmap percentBitmap) {
		this.backgroundBitmap = backgroundBitmap;
		this.percentBitmap = percentBitmap;
	}

	public void addToView(RelativeLayout parent, ViewGroup.LayoutParams layoutParams) {
		this.pointerLayoutParmas = layoutParams;
		parent.addView(this, layoutParams);
	}

	public void setPositionOfDisplay(int x, int y) {
		Log.e("test", (backgroundBitmap == null) + "  " + (pointerLayoutParmas == null));
		if (backgroundBitmap != null) {
			// Needs addToView and initBitmap first, since it reads the params and the background
			// size. Example: params width 500, bitmap width 100 and x 50 give 400 / 100 × 50 =
			// 200.
			xPosition = (int) (((pointerLayoutParmas.width - backgroundBitmap.getWidth()) / 100f) * x);
			yPosition = (int) (((pointerLayoutParmas.height - backgroundBitmap.getHeight()) / 100f) * y);
		}
	}

	public void setPaddingFromOther(int paddingX, int paddingY) {
		this.paddingXFromOther = paddingX;
		this.paddingYFromOther = paddingY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float backgroundLeft = xPosition + paddingXFromOther;
		float backgroundTop = yPosition + paddingYFromOther;
		canvas.save();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, backgroundLeft, backgroundTop, paint);
		}
		if (percentBitmap != null) {

			// Values above 100 are drawn as a full bar.
			if (percent > 100) {
				percent = 100;
			} else if (percent < 0) {
				percent = 1;
			}
			if (percent > 0) {
				// The bar is cut from the left. A 200 wide bitmap at 37 gives 74, and adding 0.5
				// rounds to nearest, but never below the 1 pixel that createBitmap needs.
				float width = (percentBitmap.getWidth() / 100f) * percent;
				Bitmap percentSubbitmap = Bitmap.createBitmap(percentBitmap, 0, 0, Math.max(1, (int) (width + 0.5)),
						percentBitmap.getHeight());
				canvas.drawBitmap(percentSubbitmap, backgroundLeft, backgroundTop, paint);
			}

		}
	}

	/**
	 * 设置百分比
	 * 
	 * @param percent
	 */
	public void setDisplayPercent(int percent) {
		this.percent = percent;
	}

	/**
	 * Both fields become null afterwards, so onDraw draws nothing until initBitmap is called again
	 * with new bitmaps.
	 */
	public void recycleBitmap() {
		Bitmap[] bitmaps = { backgroundBitmap, percentBitmap };
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		backgroundBitmap = null;
		percentBitmap = null;
	}

}
