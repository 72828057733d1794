/*
 * Draws a joystick-style control: a background area with a helicopter icon whose centre is placed
 * on a grid around the background centre, clamped into pixel ranges and drawn rotated together
 * with any attached ViewStack buttons. The layout params must be given first through addToView or
 * setView, because setVirtualRect builds backgroundRectF from them and initPosition then derives
 * every offset, range and stack position from both. Touch handling lets one pointer own the
 * control while it stays inside touchArea, which is measured in fractions of the layout size.
 * Along the way it reports 1 or 0 to the horn listener, calls the delegate on a press, toggles the
 * middle child image, and fires stack clicks on release or when the finger leaves the area.
 */
package com.landatia.components.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.landatia.components.R;
import com.landatia.components.delegate.FlySideDelegate;
import com.landatia.components.delegate.MultipointButtonListener;
import com.landatia.components.delegate.ViewAdapter;
import com.landatia.components.po.ViewStack;
import com.landatia.components.util.FlySidePositionEnum;
import com.cynetor.btferrari.util.PxUtil;

import java.util.ArrayList;

/**
 * 遥感控件
 *
 */
public class FlySideView extends View {
	/**
	 * When null, setVirtualRect sizes the background area from the layout params instead of from
	 * this image.
	 */
	private Bitmap background;
	private Bitmap helicopterOffBmp;
	private Bitmap helicopterOnBmp;
	/**
	 * Size of the background area; its width and height drive every offset, range and grid step
	 * below.
	 */
	private RectF backgroundRectF;
	/**
	 * Centre of the icon in view pixels; initPosition replaces it with a fresh point at the
	 * background centre, so any earlier placement is lost.
	 */
	private PointF helicopterPoint;
	// 遥感中键所对应的界面和循环中心的位移像素值
	private int middleIconX,middleIconY;

	private float helicopterIconRotation;
	private boolean helicopterIconEnable = true;
	/**
	 * Id of the pointer that owns the control, or -1 when none does; a second pointer is refused
	 * while one owns it.
	 */
	protected int touchId = -1;

	/**
	 * Offset of the background inside the layout, derived in initPosition from the free space
	 * around it.
	 */
	private int topSite;
	private int leftSite;
	private int backgroundLeft;
	private int backgroundTop;
	/**
	 * Share of the free horizontal space placed left of the background: 0 is flush left, and
	 * setAttribute picks 0.25, 0.5 or 0.75.
	 */
	private float horizontalPosition = 0;
	private int leftPadding;
	private int topPadding;
	private boolean moveAble = false;
	private boolean onTouchMove = true;

	/**
	 * Pixel bounds for the icon centre, each inset by half the icon's width. With a 60 px icon,
	 * leftSite 100 and leftPadding 0, leftRange is 130.
	 */
	private int leftRange;
	private int rightRange;
	private int topRange;
	private int bottomRange;
	/**
	 * When false, neither initPosition nor checkHelicopterPoint clamps the icon.
	 */
	private boolean openRange = true;

	/**
	 * Layout size in pixels; touch coordinates are divided by its width and height before being
	 * tested against touchArea.
	 */
	private RelativeLayout.LayoutParams flySideLayoutParams;

	private ArrayList<ViewStack> otherView = new ArrayList<ViewStack>();
	
	/**
	 * When true, stacks are prepared around the icon centre and drawn with the icon's rotation
	 * angle.
	 */
	private boolean addViewSpinAble = false;

	private Bitmap childBitmap;
	private float helicopterX;
	private float helicopterY;
	/**
	 * Touch region in fractions of the layout size; left 0 and right 0.5 on a 1000 px wide view
	 * accept x from 0 to 500.
	 */
	private RectF touchArea;

	/**
	 * Set when a press lands on the middle icon's hit box; cleared by resetDraw, by a cancel, or
	 * when the finger leaves the area over that box.
	 */
	private boolean drawChild = false;
	private Bitmap changeChildBitmap;
	private Bitmap tempChildBitmap;

	private Canvas canvas;
	private Paint paint;
	private OnHornNoticeListener onHornNoticeListener;

	private MultipointButtonListener multipointButtonListener;
	private Display display;
	private Context context;
	/**
	 * When false, onTouchEvent rejects every event before looking at it.
	 */
	private boolean canUpdate = true;
	private FlySideDelegate flySideDelegate;

	public interface OnHornNoticeListener {
		public void onNotice(String key,int notice);
	}

	public void setHornNoticeListener(OnHornNoticeListener onHornNoticeListener) {
		this.onHornNoticeListener = onHornNoticeListener;
	}

	public MultipointButtonListener getMultipointButtonListener() {
		return multipointButtonListener;
	}

	public void setMultipointButtonListener(MultipointButtonListener multipointButtonListener) {
		this.multipointButtonListener = multipointButtonListener;
	}

	public void setFlySideDelegate(FlySideDelegate flySideDelegate) {
		this.flySideDelegate = flySideDelegate;
	}

	public FlySideView(Context context) {
		super(context);
		this.context = context;
		initFlySide();
	}

	public FlySideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initFlySide();
	}

	public FlySideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initFlySide();
	}

	/**
	 * Loads default icons from resources; the initBitmap overloads replace them.
	 */
	public void initFlySide() {
		helicopterOffBmp = BitmapFactory.decodeResource(getResources(), R.drawable.heli_dim);
		helicopterOnBmp = BitmapFactory.decodeResource(getResources(), R.drawable.heli_active);
	}

	public void initBitmap(Bitmap background, Bitmap helicopterOffBmp, Bitmap helicopterOnBmp, RectF touchArea) {
		this.background = background;
		this.helicopterOffBmp = helicopterOffBmp;
		this.helicopterOnBmp = helicopterOnBmp;
		this.touchArea = touchArea;
	}
	
	/**
	 * Passes the current changeChildBitmap field rather than a parameter, so it keeps whatever
	 * addChildView stored before, or null on a first call.
	 */
	public void initBitmap(Bitmap background, Bitmap helicopterOffBmp, Bitmap helicopterOnBmp, RectF touchArea,Bitmap childBitmap,float middleIconX,float middleIconY) {
		this.background = background;
		this.helicopterOffBmp = helicopterOffBmp;
		this.helicopterOnBmp = helicopterOnBmp;
		this.touchArea = touchArea;
		addChildView(childBitmap, changeChildBitmap,middleIconX,middleIconY);
	}


	public void initBitmap(Bitmap background, Bitmap helicopterOffBmp, Bitmap helicopterOnBmp) {
		this.background = background;
		this.helicopterOffBmp = helicopterOffBmp;
		this.helicopterOnBmp = helicopterOnBmp;
	}
	
	/**
	 * Centres the middle hit box on the display, but only when both the child image and the
	 * display are set; otherwise the earlier values stay and addChildView adds its offsets to
	 * them.
	 */
	public void initMiddleIconXY(){
		if(childBitmap != null && display != null){
			middleIconX = display.getWidth()/2;
			middleIconY = display.getHeight()/2;
		}
	}

	/**
	 * 添加常规控件
	 * @param otherViewBitmap 按钮背景
	 * @param angle 公转角度
	 * @param distance 公转半径
	 * @param viewAdapter 按钮代理
	 */
	public void addView(Bitmap otherViewBitmap, float angle,float distance, ViewAdapter viewAdapter) {
		// initPosition reads the layout params and backgroundRectF, so they must be set before a
		// stack is added.
		ViewStack viewStack = new ViewStack(context);
		viewStack.init(otherViewBitmap, angle, distance, viewAdapter, flySideLayoutParams);
		otherView.add(viewStack);
		initPosition();
	}
	
	/**
	 * 添加常规控件
	 * @param vs 放入画布中，并可以接收点击事件的ViewStack类
	 */
	public void addView(ViewStack vs) {
		vs.setParentLayoutParams(flySideLayoutParams);
		otherView.add(vs);
		initPosition();
	}
	
	/**
	 * 更新所有位置
	 */
	protected void initPosition() {
		// Worked case: a 1000 x 600 layout with a 400 x 400 background and horizontalPosition 0.25
		// gives leftSite 150 and topSite 100.
		helicopterPoint = new PointF();
		leftSite = (int) ((flySideLayoutParams.width - backgroundRectF.width()) * horizontalPosition);
		topSite = (int) ((flySideLayoutParams.height - backgroundRectF.height()) / 2);
		leftRange = helicopterOnBmp.getWidth() / 2 + leftSite + leftPadding;
		rightRange = (int) (backgroundRectF.width() -helicopterOnBmp.getWidth() /2 + leftSite + leftPadding);
		topRange = (int) (0 + helicopterOnBmp.getWidth() /2 + topSite + topPadding);
		bottomRange = (int) (backgroundRectF.height() -helicopterOnBmp.getWidth() /2 +topSite + topPadding);
		// The background may be pushed past the edge by padding, but the icon centre is still held
		// at least half an icon inside the layout.
		if (openRange) {
			if (leftRange < (helicopterOnBmp.getWidth() / 2)) {
				leftRange = helicopterOnBmp.getWidth() / 2;
			}
			if (rightRange > (flySideLayoutParams.width - helicopterOnBmp.getWidth() / 2)) {
				rightRange = flySideLayoutParams.width - helicopterOnBmp.getWidth() / 2;
			}
			if (topRange < (helicopterOnBmp.getWidth() / 2)) {
				topRange = helicopterOnBmp.getWidth() / 2;
			}
			if (bottomRange > flySideLayoutParams.height - helicopterOnBmp.getWidth() / 2) {
				bottomRange = flySideLayoutParams.height - helicopterOnBmp.getWidth() / 2;
			}
		}
		backgroundLeft = leftSite + leftPadding;
		backgroundTop = topSite + topPadding;
		// Stack positions are kept relative to the background and turned into view pixels by
		// adding its top-left corner.
		if (otherView.size() > 0) {
			for (ViewStack vs : otherView) {
				float x = backgroundLeft + vs.getPositionInModule().x;
				float y = backgroundTop + vs.getPositionInModule().y;
				vs.getPositionInDisplay().x = x;
				vs.getPositionInDisplay().y = y;
			}
		}

		// The icon starts at the background centre, the grid origin used by setHelicopterPoint.
		helicopterPoint.x = backgroundRectF.width() / 2 + leftSite + leftPadding;
		helicopterPoint.y = backgroundRectF.height() / 2 + topSite + topPadding;
		if (otherView.size() > 0 && addViewSpinAble) {
			for (ViewStack vs : otherView) {
				vs.prepareForCircleRectF(helicopterPoint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Turns on anti-aliasing and bitmap filtering for every draw on this canvas, including
		// bitmaps drawn with a null paint.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		if (background != null) {
			canvas.drawBitmap(background, backgroundLeft, backgroundTop, paint);
		}
		// Until initPosition has run and an active icon exists, only the background is drawn.
		if (helicopterPoint == null || helicopterOnBmp == null) {
			return;
		}

		int saveCount = canvas.save();
		// Clamps the centre in place and converts it to the icon's top-left corner for drawBitmap.
		checkHelicopterPoint();
		// Rotation pivots on the icon centre. ViewStacks are drawn before restore, so they share
		// this rotation. A disabled icon is not rotated.
		canvas.rotate(helicopterIconEnable ? helicopterIconRotation : 0, helicopterPoint.x, helicopterPoint.y);
		if (helicopterIconEnable) {
			canvas.drawBitmap(helicopterOnBmp, helicopterX, helicopterY, null);
			if (childBitmap != null && drawChild) {
				// The child is centred on the display plus the centre-icon padding, not on the
				// icon. A 1080 px wide display and a 100 px child give x = 490 when the padding is
				// 0.
				canvas.drawBitmap(childBitmap, display.getWidth()/2-childBitmap.getWidth()/2+centerIconLeftPadding, display.getHeight()/2-childBitmap.getHeight()/2+centerIconTopPadding, null);
				canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
			}
		} else {
			// A disabled icon drops its angle, so re-enabling draws it upright until
			// setHelicopterRotation is called again.
			helicopterIconRotation = 0;
			if (helicopterOffBmp != null) {
				canvas.drawBitmap(helicopterOffBmp, helicopterX, helicopterY, null);
				if (childBitmap != null && drawChild) {
					// In the disabled state the child is placed from its own size and fixed dp
					// offsets, not from the display.
					canvas.drawBitmap(childBitmap, childBitmap.getWidth()+PxUtil.dip2px(context, 4.5f), childBitmap.getHeight()-PxUtil.dip2px(context, 56.8f), null);
					canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
				}
			} else {
				canvas.drawBitmap(helicopterOnBmp, helicopterX, helicopterY, null);
				if (childBitmap != null && drawChild) {
					canvas.drawBitmap(childBitmap, childBitmap.getWidth()+PxUtil.dip2px(context, 4.5f), childBitmap.getHeight()-PxUtil.dip2px(context, 56.8f), null);
					canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
				}
			}
		}

		// With spinning on, each stack gets the angle so it can orbit with the icon.
		if (otherView.size() > 0) {
			for (ViewStack vs : otherView) {
				if (addViewSpinAble) {
					vs.addDraw(canvas, helicopterIconRotation);
				}else{
					vs.addDraw(canvas);
				}
			}
		}
		
		// Restores the child saves too, so nothing of this drawing leaks into a caller's canvas.
		canvas.restoreToCount(saveCount);
	}
	
	
	/**
	 * 在遥感画布上面添加内容
	 * @param canvas 需要添加的画布类
	 */
	public void addDraw(Canvas canvas){
		// Lets a host draw this control onto its own canvas through the same path as onDraw.
		this.onDraw(canvas);
	}

	private int centerIconLeftPadding;
	
	private int centerIconTopPadding;
	
	/**
	 * Writes the clamped values back into helicopterPoint, so the clamp persists beyond this
	 * frame.
	 */
	private void checkHelicopterPoint() {
		if (openRange) {
			if (helicopterPoint.x < leftRange) {
				helicopterPoint.x = leftRange;
			}
			if (helicopterPoint.x > rightRange) {
				helicopterPoint.x = rightRange;
			}
			if (helicopterPoint.y < topRange) {
				helicopterPoint.y = topRange;
			}
			if (helicopterPoint.y > bottomRange) {
				helicopterPoint.y = bottomRange;
			}
		}
		helicopterX = helicopterPoint.x - helicopterOnBmp.getWidth() / 2;
		helicopterY = helicopterPoint.y - helicopterOnBmp.getHeight() / 2;
	}

	public void setHelicopterPoint(int x, int y) {
		// x and y count steps of one ninth of the background size from its centre. With a 900 px
		// wide background, x = 3 moves the icon 300 px right. Out-of-range results are clamped at
		// the next draw, and nothing here calls invalidate.
		helicopterPoint.x = backgroundRectF.width() / 2 + backgroundRectF.width() / 9 * x + leftSite + leftPadding;
		helicopterPoint.y = backgroundRectF.height() / 2 + backgroundRectF.height() / 9 * y + topSite + topPadding;
	}

	/**
	 * 设置图标旋转角度
	 */
	public void setHelicopterRotation(float value) {
		// Each unit is 6 degrees, so 15 gives a quarter turn; the new angle shows on the next
		// draw.
		helicopterIconRotation = 6 * value;
	}

	/**
	 * 添加到View
	 * @param relativeLayout 容器View
	 * @param layoutParams 宽高
	 */
	public void addToView(RelativeLayout relativeLayout,RelativeLayout.LayoutParams layoutParams){
		// The params are stored before setVirtualRect, which reads their width and height.
		flySideLayoutParams = layoutParams;
		relativeLayout.addView(this, layoutParams);
		setVirtualRect(null);
	}


	/**
	 * 设置布局参数，不添加到容器
	 * @param relativeLayout 容器View
	 * @param layoutParams 宽高
	 */
	public void setView(RelativeLayout relativeLayout,RelativeLayout.LayoutParams layoutParams){
		// Stores the params and builds the background area without attaching this view to the
		// layout.
		flySideLayoutParams = layoutParams;
		setVirtualRect(null);
	}
	
	/**
	 * 添加到View
	 * @param relativeLayout 容器View
	 * @param layoutParams
	 * @param touchSpace 操作焦点
	 */
	public void addToView(RelativeLayout relativeLayout,RelativeLayout.LayoutParams layoutParams,RectF touchSpace){
		flySideLayoutParams = layoutParams;
		this.touchArea = touchSpace;
		relativeLayout.addView(this, layoutParams);
		setVirtualRect(null);
	}
	
	/**
	 * 添加到View
	 * @param relativeLayout 容器View
	 * @param layoutParams 
	 * @param touchSpace 操作焦点
	 * @param backGroundRect 背景RectF
	 */
	public void addToView(RelativeLayout relativeLayout,RelativeLayout.LayoutParams layoutParams,RectF touchSpace,RectF backGroundRect){
		flySideLayoutParams = layoutParams;
		this.touchArea = touchSpace;
		relativeLayout.addView(this, layoutParams);
		setVirtualRect(backGroundRect);
	}

	/**
	 * 设置背景区域；没有背景图片时使用，right和bottom为相对布局宽高的比例
	 * @param backGroundRect 背景RectF，为null时取布局宽高的一半
	 */
	public void setVirtualRect(RectF backGroundRect){
		// A background image always wins over a given rect.
		if (background == null) {
			if (backGroundRect == null) {
				backgroundRectF = new RectF(0, 0, flySideLayoutParams.width / 2, flySideLayoutParams.height / 2);
			}else{
				// The caller's rect is scaled in place. right 0.5 on an 800 px wide layout becomes
				// 400, and left and top stay as given, so passing the same object again scales it
				// twice.
				backgroundRectF = backGroundRect;
				backgroundRectF.right *= flySideLayoutParams.width;
				backgroundRectF.bottom *= flySideLayoutParams.height;
			}
		} else {
			backgroundRectF = new RectF(0, 0, background.getWidth(), background.getHeight());
		}
		initPosition();
	}

	/**
	 * 手动修改在屏幕上的偏移量
	 * @param paddingLeft
	 * @param paddingTop
	 */
	public void adjustPosition(int paddingLeft, int paddingTop) {
		// The division happens first in integers, so each unit is a whole pixel count. A width of
		// 1080 gives 10 px per unit, and paddingLeft 5 gives 50.
		leftPadding = flySideLayoutParams.width / 100 * paddingLeft;
		topPadding = flySideLayoutParams.height / 100 * paddingTop;
		initPosition();
	}

	/**
	 * 自动确认位置
	 * @param layout LEFT MIDDLE RIGHT
	 */
	public void setAttribute(FlySidePositionEnum layout) {
		// Worked case: LEFT on a 1000 px layout with a 400 px background puts leftSite at 150.
		switch (layout) {
		case LEFT:
			horizontalPosition = 0.25f;
			break;
		case MIDDLE:
			horizontalPosition = 0.5f;
			break;
		case RIGHT:
			horizontalPosition = 0.75f;
			break;
		}
		initPosition();
	}

	/**
	 * 移动的时候是否 开启手指自动吸中心
	 * @param moveAble
	 */
	public void onTouchMoveAble(boolean moveAble){
		// When snapping is off, moveAble is forced true now and set back to true after every
		// release.
		onTouchMove = moveAble;
		if (!onTouchMove) {
			this.moveAble = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canUpdate) {
			return false;
		}
		boolean result = false;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// The shifted action gives the index of the pointer that went down or up.
		int pointIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int id = event.getPointerId(pointIndex);
		float x = event.getX(pointIndex);
		float y = event.getY(pointIndex);
		// Normalised so the point can be tested against the fractional touchArea and stack rects.
		float dx = x / flySideLayoutParams.width;
		float dy = y / flySideLayoutParams.height;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// A press is taken only if no pointer owns the control and it lands inside touchArea.
			if (touchId >= 0) {
				return false;
			}
			if (touchArea == null) {
				return false;
			}
			if (!touchArea.contains(dx, dy)) {
				return false;
			}
			if (onHornNoticeListener != null) {
				onHornNoticeListener.onNotice("soundOn", 1);
			}
			result = true;
			moveAble = true;
			touchId = id;
			
			if (flySideDelegate != null) {
				flySideDelegate.touchBegan();
			}
			// The hit box is the child's size centred on middleIconX/Y; a centre of 540 with a 100
			// px child spans 490 to 590.
			if(display!=null&&childBitmap!=null){
				if(x>=(middleIconX-(childBitmap.getWidth()/2))&&x<=(middleIconX+(childBitmap.getWidth()/2))&&y>=(middleIconY-(childBitmap.getHeight()/2))&&y<=(middleIconY+(childBitmap.getHeight()/2))){
					drawChild = true;
					System.out.println("在childBitmap x范围内");
				}
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Only the owning pointer releases the control, but the stack click test below runs
			// for any pointer that goes up.
			if (id == touchId) {
				if (onHornNoticeListener != null) {
					onHornNoticeListener.onNotice("soundOn", 0);
				}
				if(display!=null&&childBitmap!=null){
					if(x>=(middleIconX-(childBitmap.getWidth()/2))&&x<=(middleIconX+(childBitmap.getWidth()/2))&&y>=(middleIconY-(childBitmap.getHeight()/2))&&y<=(middleIconY+(childBitmap.getHeight()/2))){
						resetDraw();
						System.out.println("在childBitmap x范围内");
					}
				}
				touchId = -1;
				result = true;
				moveAble = false;
				if (!onTouchMove) {
					moveAble = true;
				}
				invalidate();
			}
			if (otherView.size() > 0) {
				for (ViewStack vs : otherView) {
					if (vs.getTouchRectF().contains(dx, dy)) {
						vs.onClick();
					}
				}
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the owning pointer is followed. Leaving touchArea releases it like an up,
			// resets the angle, fires clicks on stacks under the point and ends the event with
			// false.
			for (int i = 0; i < event.getPointerCount(); i++) {
				if (event.getPointerId(i) == touchId) {
					float moveX = event.getX(i);
					float moveY = event.getY(i);
					float moveXF = moveX / flySideLayoutParams.width;
					float moveYF = moveY / flySideLayoutParams.height;
					if (!touchArea.contains(moveXF, moveYF)) {
						if (onHornNoticeListener != null) {
							onHornNoticeListener.onNotice("soundOn", 0);
						}
						if (event.getPointerId(i) == touchId) {
							touchId = -1;
							helicopterIconRotation = 0;
							moveAble = false;
							if (!onTouchMove) {
								moveAble = true;
							}
							invalidate();
						}

						if (otherView.size() > 0) {
							for (ViewStack vs : otherView) {
								if (vs.getTouchRectF().contains(moveXF, moveYF)) {
									vs.onClick();
								}
							}
						}

						if(display!=null&&childBitmap!=null){
							if(moveX>=(middleIconX-(childBitmap.getWidth()/2))&&moveX<=(middleIconX+(childBitmap.getWidth()/2))&&moveY>=(middleIconY-(childBitmap.getHeight()/2))&&moveY<=(middleIconY+(childBitmap.getHeight()/2))){
								drawChild = false;
							}
						}
						return false;
					}
					if (touchArea == null) {
						return false;
					}
					moveAble = true;
					result = true;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture: the owner is released as on its up, without clicks.
			if (touchId >= 0 && onHornNoticeListener != null) {
				onHornNoticeListener.onNotice("soundOn", 0);
			}
			touchId = -1;
			drawChild = false;
			// Leaves moveAble as the release path would: true only when snapping is off.
			moveAble = !onTouchMove;
			break;
		}
		
		// Redraws after every event that got past canUpdate and no early return.
		invalidate();
		return result;
	}
	
	/**
	 * Hides the middle child image and redraws.
	 */
	public void resetDraw(){
		drawChild = false;
		invalidate();
	}

	/**
	 * 是否开启摇杆移动保持在区域可触碰范围内
	 */
	public boolean isOpenRange() {
		return openRange;
	}

	/**
	 * 是否开启摇杆移动保持在区域可触碰范围内
	 * @param openRange
	 */
	public void setOpenRange(boolean openRange) {
		// Only the clamp in checkHelicopterPoint reacts at once; the clamp on the ranges takes
		// effect at the next initPosition.
		this.openRange = openRange;
	}

	public boolean isHelicopterIconEnable() {
		return helicopterIconEnable;
	}

	public void setHelicopterIconEnable(boolean helicopterIconEnable) {
		this.helicopterIconEnable = helicopterIconEnable;
	}

	/**
	 * After this, onDraw stops after the background because the active icon is null; the child
	 * image is not released here.
	 */
	public void recycleBitmap() {
		Bitmap[] tempBitmaps = { background, helicopterOffBmp, helicopterOnBmp };
		for (int i = 0; i < tempBitmaps.length; i++) {
			if (tempBitmaps[i] == null) {
				continue;
			}
			tempBitmaps[i].recycle();
		}
		background = null;
		helicopterOffBmp = null;
		helicopterOnBmp = null;
	}

	public boolean isMoveAble() {
		return moveAble;
	}

	public void setMoveAble(boolean moveAble) {
		this.moveAble = moveAble;
	}
	
	public void setAddViewSpinAble(boolean addViewSpinAble){
		this.addViewSpinAble = addViewSpinAble;
		// Re-runs initPosition so stacks are prepared around the icon centre when spinning is
		// turned on.
		initPosition();
	}

	
	/**
	 * 设置遥感中键所对应的界面和循环中心的位移像素值
	 * @param childBitmap 中键所对应的画布图片
	 * @param changeChildBitmap 中键所对应的画布图片
	 * @param middleIconX 
	 * @param middleIconY
	 */
	public void addChildView(Bitmap childBitmap,Bitmap changeChildBitmap,float middleIconX,float middleIconY){
		// Stores the images, then derives the middle hit box centre from the display before the
		// offsets are added.
		this.childBitmap = childBitmap;
		tempChildBitmap = childBitmap;
		this.changeChildBitmap = changeChildBitmap;
		initMiddleIconXY();
		// The offsets move the middle icon's hit area from the display centre.
		this.middleIconX += middleIconX;
		this.middleIconY += middleIconY;
	}
	
	/**
	 * Returns the display given to setDisplay rather than the one View would report.
	 */
	@Override
	public Display getDisplay() {
		return display;
	}

	/**
	 * 遥感画布的对象，参数填Activity的display。<br>
	 * <b>注意：</b>只有在中键添加控件的时候才需要填，其余状况不要填写
	 * @param display Activity的display
	 */
	public void setDisplay(Display display) {
		// Needed for the middle child image: its hit box and active-state placement both use this
		// display's size.
		this.display = display;
	}

	public boolean isCanUpdate() {
		return canUpdate;
	}

	/**
	 * 设置是否可以更新或者点击，true为可以点击或者更新，false反之
	 * @param canUpdate 是否可以更新或者点击
	 */
	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	/**
	 * 设置中间图片的位移量，在中间图片childBitmap不为null时生效
	 * @param centerIconLeftPadding 中间图片左右位移量
	 * @param centerIconTopPadding 中间图片上下位移量
	 * 
	 */
	public void setCenterIconPadding(int centerIconLeftPadding,
			int centerIconTopPadding) {
		// Used only where the child image is drawn with the icon enabled.
		this.centerIconLeftPadding = centerIconLeftPadding;
		this.centerIconTopPadding = centerIconTopPadding;
	}
}
