/*
 * Holds one element of a control module, either a bitmap or a wrapped view, with a percent
 * position in the module, a canvas position and a hit rectangle. Callers pick an init overload,
 * set the hit rectangle, and draw through addDraw. The addDraw overload that takes an angle swings
 * that rectangle around a centre fixed earlier by prepareForCircleRectF. onClick and onTouch
 * forward only to listeners registered through the setters.
 */
package com.landatia.components.po;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.landatia.components.delegate.MultipointButtonListener;
import com.landatia.components.delegate.ViewAdapter;

public class ViewStack extends View implements MultipointButtonListener {
	private View view;
	private Bitmap bitmap;
	/**
	 * 在模块中的坐标 单位是%
	 */
	private PointF positionInModule;
	/**
	 * 在屏幕中当前Boy的坐标
	 */
	private PointF positionInDisplay;
	/**
	 * 中心点的坐标
	 */
	private PointF circlePosition;
	/**
	 * 是否跟随父容器旋转角度
	 */
	private boolean moveWithParent = true;
	private OnClickListener onClickListener;
	/**
	 * Hit rectangle. refreshRect rewrites its edges in place, keeping its width and height and
	 * placing its centre in fractions of the parent layout size.
	 */
	private RectF touchRectF;
	private int touchId;
	private OnTouchListener onTouchListener;
	private ViewAdapter adapter;
	/**
	 * refreshRect divides by its width and height. The four-argument bitmap init leaves it
	 * unchanged.
	 */
	private ViewGroup.LayoutParams parentLayoutParams;
	/**
	 * Clicks and touches are forwarded only while this is true. It starts false and is set when a
	 * click or touch listener is registered.
	 */
	private boolean onTouchAble = false;
	/**
	 * Set by prepareForCircleRectF when the element lies left of the centre. refreshRect then
	 * mirrors the angle.
	 */
	private boolean isLeft = false;

	/**
	 * Distance from the centre to positionInDisplay, fixed at the last prepareForCircleRectF call.
	 */
	private float radius;

	public ViewStack(Context context) {
		super(context);
		touchId = -1;
	}

	/**
	 * Every init overload replaces both position points with new objects, so PointFs obtained
	 * earlier from the getters stop tracking this element.
	 */
	public void init(View v, float x, float y, ViewAdapter adapter,
			ViewGroup.LayoutParams layoutParams) {
		this.view = v;
		positionInModule = new PointF();
		positionInDisplay = new PointF();
		positionInModule.x = x;
		positionInModule.y = y;

		this.adapter = adapter;
		this.parentLayoutParams = layoutParams;

	}

	public void init(Bitmap bitmap, float x, float y, ViewAdapter adapter) {
		this.bitmap = bitmap;
		positionInModule = new PointF();
		positionInDisplay = new PointF();
		positionInModule.x = x;
		positionInModule.y = y;

		this.adapter = adapter;
	}

	/**
	 * 
	 * @param bitmap
	 * @param x
	 *            %
	 * @param y
	 *            %
	 */
	public void init(Bitmap bitmap, float x, float y, ViewAdapter adapter,
			ViewGroup.LayoutParams layoutParams) {
		this.bitmap = bitmap;
		positionInModule = new PointF();
		positionInDisplay = new PointF();
		positionInModule.x = x;
		positionInModule.y = y;

		this.adapter = adapter;
		this.parentLayoutParams = layoutParams;
	}

	public void addDraw(Canvas canvas) {
		this.onDraw(canvas);
	}

	/**
	 * The angle only moves touchRectF. The bitmap is still drawn unrotated at positionInDisplay.
	 */
	public void addDraw(Canvas canvas, float angle) {
		this.onDraw(canvas);
		this.refreshRect(angle);
	}

	/**
	 * A new anti-aliased, filtered Paint is built on each draw. positionInDisplay must be set
	 * before the first draw.
	 */
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();
		paint.setAntiAlias(true);// 设置锯齿都取掉
		paint.setFilterBitmap(true);

		canvas.drawBitmap(getBitmap(), getPositionInDisplay().x,
				getPositionInDisplay().y, paint);

	}

	/**
	 * Must run before refreshRect. Example: display (30,40) and centre (0,0) give radius 50 and
	 * isLeft false, while display (-30,40) gives isLeft true.
	 */
	public void prepareForCircleRectF(PointF center) {
		this.circlePosition = center;
		radius = (float) Math.sqrt(Math.pow(
				(this.positionInDisplay.x - this.circlePosition.x), 2)
				+ Math.pow(
						(this.positionInDisplay.y - this.circlePosition.y), 2));

		if (this.positionInDisplay.x - this.circlePosition.x < 0)
			isLeft = true;
		else
			isLeft = false;
	}

	public void refreshRect(float orangle) {
		// At angle 0 a right-side element sits at centre.x + radius, and a left-side one, through
		// 180 degrees, sits at centre.x - radius.
		float angle = isLeft ? (180 - orangle) : (-1 * orangle);
		float hAngle = (float) (Math.PI * angle / 180);
		double sY = Math.sin(hAngle);
		double cX = Math.cos(hAngle);

		// Example: centre (100,100), radius 50, right side and angle 90 give hAngle -pi/2, so the
		// point is (100,150). A 200x300 parent then gives the fractions (0.5, 0.5).
		double dX_in_Bmp = cX * radius + this.circlePosition.x;
		double dY_in_Bmp = this.circlePosition.y - sY * radius;

		// The parent width and height must be set and nonzero, or the fractions become infinite or
		// NaN.
		double dX = dX_in_Bmp / parentLayoutParams.width;
		double dY = dY_in_Bmp / parentLayoutParams.height;

		// In the example, width 0.2 and height 0.1 give left 0.4, top 0.45, right 0.6 and bottom
		// 0.55.
		double width = this.touchRectF.right - this.touchRectF.left;
		double height = this.touchRectF.bottom - this.touchRectF.top;
		double halfWidth = width / 2;
		double halfHeight = height / 2;

		this.touchRectF.left = (float) (dX - halfWidth);
		this.touchRectF.top = (float) (dY - halfHeight);
		this.touchRectF.right = (float) (dX + halfWidth);
		this.touchRectF.bottom = (float) (dY + halfHeight);
	}

	/**
	 * Reuses an existing point, so anyone holding the getter's PointF sees the change. The PointF
	 * overload instead swaps the reference.
	 */
	public void setPositionInModule(float x, float y) {
		if (this.positionInModule == null)
			this.positionInModule = new PointF();
		this.positionInModule.x = x;
		this.positionInModule.y = y;
	}

	public void setPositionInDisplay(float x, float y) {
		if (this.positionInDisplay == null)
			this.positionInDisplay = new PointF();
		this.positionInDisplay.x = x;
		this.positionInDisplay.y = y;
	}

	public void onClick() {
		// Only a registered listener is called.
		if (this.onTouchAble && onClickListener != null) {
			onClickListener.onClick(this);
		}
	}

	public void onTouch(MotionEvent event) {
		if (this.onTouchAble && onTouchListener != null) {
			onTouchListener.onTouch(this, event);
		}
	}

	/**
	 * 
	 * @return positionInModule
	 */
	public PointF getPositionInModule() {
		return positionInModule;
	}

	/**
	 * @param positionInModule
	 *            要设置的 positionInModule
	 */
	public void setPositionInModule(PointF positionInModule) {
		this.positionInModule = positionInModule;
	}

	/**
	 * @return positionInDisplay
	 */
	public PointF getPositionInDisplay() {
		return positionInDisplay;
	}

	/**
	 * @param positionInDisplay
	 *            要设置的 positionInDisplay
	 */
	public void setPositionInDisplay(PointF positionInDisplay) {
		this.positionInDisplay = positionInDisplay;
	}

	/**
	 * @return circlePosition
	 */
	public PointF getCirclePosition() {
		return circlePosition;
	}

	/**
	 * @param circlePosition
	 *            要设置的 circlePosition
	 */
	public void setCirclePosition(PointF circlePosition) {
		this.circlePosition = circlePosition;
	}

	/**
	 * @return moveWithParent
	 */
	public boolean isMoveWithParent() {
		return moveWithParent;
	}

	/**
	 * @param moveWithParent
	 *            要设置的 moveWithParent
	 */
	public void setMoveWithParent(boolean moveWithParent) {
		this.moveWithParent = moveWithParent;
	}

	public OnClickListener getOnClickListener() {
		return this.onClickListener;
	}

	/**
	 * Either listener turns on forwarding for both kinds of event, and nothing here turns it off.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		this.onTouchAble = true;
	}

	public void onMultipointClickListener(View v) {

	}

	public void onMultipointTouchListener(View v) {

	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public ViewAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ViewAdapter adapter) {
		this.adapter = adapter;
	}

	public ViewGroup.LayoutParams getParentLayoutParams() {
		return parentLayoutParams;
	}

	public void setParentLayoutParams(ViewGroup.LayoutParams parentLayoutParams) {
		this.parentLayoutParams = parentLayoutParams;
	}

	public RectF getTouchRectF() {
		return touchRectF;
	}

	/**
	 * Stores the rectangle itself, so refreshRect edits the caller's RectF in place.
	 */
	public void setTouchRectF(RectF rectF) {
		this.touchRectF = rectF;
	}

	public OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	public void setOnTouchListener(OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
		this.onTouchAble = true;
	}

	public int getTouchId() {
		return touchId;
	}

	public void setTouchId(int touchId) {
		this.touchId = touchId;
	}

}
