/*
 * Draws a throttle slider from four bitmaps and turns finger drags into a throttle value held in
 * rotor. A drag moves rotor by the finger's movement times sensitivity and clamps it between
 * MIN_ROTOT and MAX_ROTOT. updateUI turns rotor into the pixel offset paddingOfTop, which onDraw
 * uses to place the vernier and crop the lit image, and it reports the value to the delegate.
 * initImage must run before drawing, and addToView before touches, setAttribute or adjustPosition,
 * since they read the bitmaps and throttleLayoutParams.
 */
package com.landatia.components.view;

import Constant.XPGConstant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.landatia.components.delegate.ViewDelegate;
import com.landatia.components.util.ThrottleModeEnum;
import com.landatia.components.util.ThrottlePositionEnum;
import com.landatia.components.util.ThrottleStartPositionEnum;
import com.landatia.components.util.Util;

public class ThrottleView extends View{
	//控制器的各个图像：背景图、点亮图、熄灭图
	private Bitmap background , backgroundOn , backgroundOff ;
	private Bitmap vernier ;
	//触摸事件的ID
	private int touchId = -1;
	//触摸前的坐标，用于计算拖动
	private float lastX , lastY;
	//拖动过程中的实时坐标
	private float nowX , nowY;
	//当前油门值
	private float rotor ;
	//油门的最大、中间、最小值 
	private int MAX_ROTOT = XPGConstant.MAX_Throttle;
	private int MID_ROTOT = XPGConstant.MID_Throttle;
	private int MIN_ROTOT = XPGConstant.MIN_Throttle;
	//左右距离和上下距离。脱离父容器时，居中显示，左右的偏移量。
	private int leftSite , topSite;
	//敏感度，默认为0.2
	private float sensitivity = 0.2f ;
	//动画水平偏移度，竖轴偏移度
	private float paddingLeft , paddingTop ;
	//手指可以触摸的范围
	private RectF touchArea ;
	/**
	 * Pixel offset of the vernier along the slider axis, measured from the top in vertical mode
	 * and from the left in horizontal mode; each updateUI call recomputes it.
	 */
	private float paddingOfTop;
	//背景图与点亮图之间的边距
	private float paddingOfPicture;
	private RelativeLayout.LayoutParams throttleLayoutParams;
	private ViewDelegate delegate;
	private Context context;
	
	/**
	 * Stays null until setAttribute runs, and every mode check treats null as vertical layout.
	 */
	private ThrottleModeEnum mode ;

	
	/***
	 * 手机控制器构造函数
	 * @param context  //上下文
	 */
	public ThrottleView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * 初始化图片及触摸范围
	 */
	public void initImage(Bitmap background, Bitmap backgroundOn, Bitmap backgroundOff, 
			Bitmap vernier, RectF touchArea){
		this.background = background;
		this.backgroundOn = backgroundOn;
		this.backgroundOff = backgroundOff;
		this.vernier = vernier;
		this.touchArea = touchArea;
		
		initThrottle();

	}
	
	/**
	 * Reads mode, so setAttribute must come before initImage for the horizontal offsets to apply;
	 * the values use integer division on the bitmap sizes.
	 */
	public void initThrottle(){
		//初始状态为最小数
		rotor = MIN_ROTOT ;
		//初始状态 paddingOfTop为 拖动虚线背景图 到 背景图的 竖向距离
		paddingOfTop = background.getHeight() - vernier.getHeight()/2 ;
		// Half the size difference between the background and the lit image, so that the lit image
		// sits centred inside the background.
		paddingOfPicture = (background.getHeight() - backgroundOn.getHeight())/2 ;
		if(mode == ThrottleModeEnum.HORIZONTAL_MODE){
			paddingOfTop = background.getWidth() - vernier.getWidth()/2 ;
			paddingOfPicture = (background.getWidth() - backgroundOn.getWidth())/2 ;
		}

	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Position comes from rotor on every frame, so setRotor only has to store the value and
		// invalidate.
		Paint paint = new Paint();
		//更新UI位置
		paddingOfTop = updateUI(rotor) ;
	
		//预处理：生成背景图、背景点亮图、背景灭掉图、拖动图的矩形位置坐标
		//竖直模式，默认为竖直摇杆
		float backgroundX = (vernier.getWidth() - backgroundOn.getWidth())/2 - paddingOfPicture + paddingLeft + leftSite;
		float backgroundY = 0 + paddingTop + topSite;
		// In vertical mode only the part of the lit image below the vernier is copied, so the
		// track lights from the bottom up to the current value.
		Rect srcRectOn = new Rect(0 , (int)paddingOfTop , backgroundOn.getWidth() , backgroundOn.getHeight()) ;
		Rect dstRectOn = new Rect((int)((vernier.getWidth() - backgroundOn.getWidth())/2 + paddingLeft + leftSite) , 
									(int)(paddingOfTop + paddingOfPicture + paddingTop +  topSite) , 
									(int)((vernier.getWidth() + background.getWidth())/2 - paddingOfPicture + paddingLeft  + leftSite), 
									(int)(backgroundOn.getHeight() + paddingOfPicture + paddingTop  + topSite)) ;
		 
		float backgroundOffX = (vernier.getWidth() - background.getWidth())/2 + paddingOfPicture + paddingLeft + leftSite;
		float backgroundOffY = paddingOfPicture + paddingTop + topSite;
		float vernierX = paddingLeft + leftSite ;
		float vernierY = paddingOfTop - vernier.getHeight()/2 + paddingTop + topSite;
		//水平模式
		if(mode == ThrottleModeEnum.HORIZONTAL_MODE){
			backgroundX = paddingLeft + leftSite ;
			backgroundY = (vernier.getHeight() - backgroundOn.getHeight())/2 - paddingOfPicture + paddingTop + topSite;
			
			// In horizontal mode the copy runs from the left edge to paddingOfTop, so the track
			// lights from the left up to the vernier.
			srcRectOn = new Rect(0 , 0 , (int)paddingOfTop , backgroundOn.getHeight()) ;
			dstRectOn = new Rect((int)(paddingOfPicture + paddingLeft + leftSite) , 
									(int)( (vernier.getHeight() - backgroundOn.getHeight())/2 + paddingTop + topSite), 
									(int)(paddingLeft + leftSite + paddingOfTop + paddingOfPicture), 
									(int)(background.getHeight() + paddingTop + topSite + paddingOfPicture));
			
			backgroundOffX = paddingOfPicture + paddingLeft + leftSite ;
			backgroundOffY = (vernier.getHeight() - backgroundOn.getHeight())/2 - paddingOfPicture/4 + paddingTop + topSite;
			vernierX = paddingOfTop + paddingLeft + leftSite + paddingOfPicture ;
			vernierY = paddingTop + topSite;
		}
		//画背景、点亮图、拖动图
		canvas.drawBitmap(background, backgroundX , backgroundY, paint);
		canvas.drawBitmap(backgroundOff,  backgroundOffX, backgroundOffY, paint);
		canvas.drawBitmap(backgroundOn, srcRectOn , dstRectOn, paint);
		canvas.drawBitmap(vernier, vernierX , vernierY, paint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction(); 
		int actionCode = action & MotionEvent.ACTION_MASK; 
		// For pointer down and up events this shift extracts the pointer index from the action;
		// for ACTION_DOWN it gives 0.
		int index = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int id = event.getPointerId(index);
		float x = event.getX(index);
		float y = event.getY(index);
		// Touch coordinates are scaled to fractions of the layout size, because touchArea holds
		// fractional bounds: with width 400, x = 100 gives 0.25.
		float canvasX = x/throttleLayoutParams.width ;
		float canvasY = y/throttleLayoutParams.height ;
		

		switch(actionCode){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			// Only one pointer is tracked at a time, and touchId of -1 means none is held.
			if(touchId >= 0){
				return false;
			}
			if(touchArea == null){
				return false ;
			}

			if(!touchArea.contains(canvasX, canvasY)){
				return false;
			}
			touchId = id;
			//记录最后一次移动的坐标
			lastY = y ;
			lastX = x;
			invalidate();
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		{
			// Lifting some other finger leaves the tracked pointer in place.
			if(id == touchId){
				touchId = -1;
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		{
			// A parent took the gesture: the tracked pointer is released.
			touchId = -1;
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			boolean moved = false;
			//只处理已记录的触摸点
			for (int i=0 ; i<event.getPointerCount() ; i++){
				id = event.getPointerId(i);
				if (id == touchId){
					x = event.getX(i) ;
					y = event.getY(i) ;
					canvasX = x /throttleLayoutParams.width ;
					canvasY = y /throttleLayoutParams.height ;				

					if(touchArea == null){
						return false ;
					}
					//记录当前点最新位置
					nowX = x ;
					nowY = y ;

					//水平模式按横向位移，竖直模式按纵向位移
					if(mode == ThrottleModeEnum.HORIZONTAL_MODE){
						rotor += (nowX -lastX)*sensitivity;
					}else{
						// Screen y grows downward, so the delta is subtracted: dragging up 50 px
						// at sensitivity 0.2 raises rotor by 10.
						rotor -= (nowY -lastY) * sensitivity ;
					}

					//设置最大、最小的范围
					if(rotor < MIN_ROTOT){
						rotor = MIN_ROTOT ;
					}
					if(rotor > MAX_ROTOT){
						rotor = MAX_ROTOT ;
					}

					paddingOfTop = updateUI(rotor);
					//更新最后位置点
					lastY = nowY ;
					lastX = nowX ;
					moved = true;
				}
			}
			
			invalidate();
			return moved;
		}
	}
		// Up, cancel and any other action reach this point and return false after a redraw.
		invalidate();
		return false;
	}
	
	/**
	 * 加到父容器中
	 * @param parent 父容器
	 * @param params 父容器的布局参数
	 */
	public void addToView(RelativeLayout parent ,RelativeLayout.LayoutParams params){
		throttleLayoutParams = params ;
		parent.addView(this);
		//居中显示
		leftSite = (params.width - vernier.getWidth())/2 ;
		topSite = (params.height - background.getHeight())/2;
		
	}
	
	/**
	 * 加到父容器中
	 * @param parent 父容器
	 * @param params 父容器的布局参数
	 */
	public void addToView(RelativeLayout parent ,RelativeLayout.LayoutParams params , RectF rectf){
		throttleLayoutParams = params ;
		// The RectF is stored as is, so setAttribute in horizontal mode later overwrites its
		// fields.
		touchArea = rectf ;
		parent.addView(this);
		//居中显示
		leftSite = (params.width - vernier.getWidth())/2 ;
		topSite = (params.height - background.getHeight())/2;
		
	}
	
	/**
	 * 更新UI （竖直模式默认，水平模式单独针对改变）
	 * 先处理UI，然后将VALUE放回
	 */
	public float updateUI(float rotor){
		// The fraction rotor/MAX_ROTOT slides the vernier centre along the lit range. With
		// background 300, lit image 280, padding 10 and vernier 40, a rotor of 0 gives 270 and
		// MAX_ROTOT gives 30.
		paddingOfTop = background.getHeight()  - paddingOfPicture - vernier.getHeight()/2 - 
				( rotor / MAX_ROTOT) * (backgroundOn.getHeight() - vernier.getHeight()) ;
		//竖直模式，默认为竖直摇杆
		//水平模式
		if(mode == ThrottleModeEnum.HORIZONTAL_MODE){
			paddingOfTop = (rotor/MAX_ROTOT) * (backgroundOn.getWidth() - vernier.getWidth()) ;
		}
		
		// The value goes to the first argument in vertical mode and to the second in horizontal
		// mode; when mode is unset neither call runs.
		if(delegate != null){
			if(mode == ThrottleModeEnum.HORIZONTAL_MODE){
				delegate.valueChanged(this, 0.0f, rotor);
			}else if(mode == ThrottleModeEnum.VERTICALITY_MODE){
				delegate.valueChanged(this, rotor, 0.0f);
			}
		
		}
		return paddingOfTop;
	}
	
	/**
	 * 设置当前值大小
	 * @param rotor 当前值
	 */
	public void setRotor(float rotor){
		// Not clamped here; onDraw positions the vernier from this raw value.
		this.rotor = rotor;
		invalidate();
	}
	
	/**
	 * 微调摇杆位置
	 * @param paddingLeft 水平偏移度
	 * @param paddingTop  竖轴偏移度
	 */
	public void adjustPosition(int paddingLeft , int paddingTop){
		// width/100 is integer division before the multiply: width 450 and 10 give 4 × 10 = 40
		// pixels.
		this.paddingLeft = throttleLayoutParams.width/100 * paddingLeft ;
		this.paddingTop = throttleLayoutParams.height/100 * paddingTop ;
	}
	
	/**
	 * 设置控制器属性，包括模式（竖直、水平）、布局位置（左边、屏幕中央、右边）、开始位置（最大、中间、最小值）
	 * @param mode //模式
	 * @param layoutPosition //布局位置
	 * @param startPosition  //开始位置
	 */
	public void setAttribute(ThrottlePositionEnum layoutPosition , ThrottleModeEnum mode , ThrottleStartPositionEnum startPosition ){
		this.mode = mode;
		switch(layoutPosition){
		case LEFT:
		{
			//左边中间 (如果没有传进来合适的触摸范围，自动设置一个)
			leftSite = (throttleLayoutParams.width - vernier.getWidth())/4 ;
			topSite = (throttleLayoutParams.height - background.getHeight())/2 ;
			if(touchArea ==null){
				touchArea = Util.getRectF(XPGConstant.RECTF_LEFT);
			}
			if(mode == ThrottleModeEnum.HORIZONTAL_MODE){
				//上方
				leftSite = (throttleLayoutParams.width - background.getWidth())/2 ;
				topSite = 0 ;
				//初始化油门触碰区域
				touchArea.left = 0.2f;
				touchArea.top = 0f;
				touchArea.right = 0.8f;
				touchArea.bottom = 0.3f;
			}
			break;
		}
		case RIGHT:
		{
			//右边中间（默认触碰区域）
			leftSite = (throttleLayoutParams.width - vernier.getWidth()) /4 * 3 ;
			topSite = (throttleLayoutParams.height - background.getHeight())/2 ;
			if(touchArea == null){
				touchArea = Util.getRectF(XPGConstant.RECTF_RIGHT);
			}
			if(mode == ThrottleModeEnum.HORIZONTAL_MODE){
				//下方
				leftSite = (throttleLayoutParams.width - background.getWidth())/2 ;
				// Puts the horizontal slider flush with the bottom edge, matching the bottom touch
				// band set below.
				topSite = (throttleLayoutParams.height - vernier.getHeight()) ;
				//初始化油门触碰区域
				touchArea.left = 0.2f;
				touchArea.top = 0.7f;
				touchArea.right = 0.8f;
				touchArea.bottom = 1;
			}
			break;
		}
		default:
		{
			//摇杆页面,摇杆边界（默认触碰区域）
			if(touchArea == null){
				// Every case other than LEFT and RIGHT keeps the default position set by addToView
				// unless the mode is horizontal.
				touchArea = Util.getRectF(XPGConstant.RECTF_MIDDLE);
			}
			if(mode == ThrottleModeEnum.HORIZONTAL_MODE){
				//中间
				leftSite = (throttleLayoutParams.width - background.getWidth())/2 ;
				topSite = (throttleLayoutParams.height - vernier.getHeight())/2 ;
				//初始化油门触碰区域
				touchArea.left = 0.2f;
				touchArea.top = 0.2f;
				touchArea.right = 0.8f;
				touchArea.bottom = 0.8f;
			}
			break;
		}
		}
			
		// The start value is only stored; nothing reports it to the delegate until the next
		// updateUI.
		switch(startPosition){
		case TOP:
			//最大值开始
			rotor = MAX_ROTOT ;
			break;
		case MIDDLE:
			//中间开始 
			rotor = MID_ROTOT;
			break;
		default:
			//最小值开始
			rotor = MIN_ROTOT ;
			break;
		}
	}
	
	/**
	 * 设置油门的数值范围
	 * @param min  // 最小值
	 * @param mid  // 中间值
	 * @param max  // 最大值
	 */
	public void setValueRange(int min , int mid , int max){
		// The current rotor is left as is; rotor/MAX_ROTOT in updateUI uses the new maximum from
		// the next frame on.
		MAX_ROTOT = max ;
		MID_ROTOT = mid ;
		MIN_ROTOT = min ;
	}
	
	/**
	 * 释放Bitmap内存
	 */
	public void recycleBitmap(){
		// The fields are cleared after recycling, so onDraw and initThrottle must not run again
		// until initImage supplies new bitmaps.
		Bitmap[] arr = {background , backgroundOn , backgroundOff , vernier};
		for(Bitmap bitMap : arr){
			if (bitMap!=null) 
				bitMap.recycle();
		}
		background = null ;
		backgroundOn = null ;
		backgroundOff = null;
		vernier = null ;
	}
	
	public void  setDelegate(ViewDelegate delegate){
		// The delegate gets a call every time updateUI runs, both on each draw and on each drag.
		this.delegate = delegate;
	}

}
