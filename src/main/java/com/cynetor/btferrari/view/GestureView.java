/*
 * Builds a car-control screen as a RelativeLayout. Every gauge, joystick, the steering wheel, the
 * throttle trimmer and the buttons are created in initView, each with LayoutParams the size of the
 * display and positioned as a share of it. dispatchTouchEvent hands each touch to nine interactive
 * children in turn, and each child decides from its own area whether to react. Button presses
 * reach a single MultipointButtonListener given to setButtonListener, and trimmer and joystick
 * values reach a ViewDelegate given to setDelegate. setAccelerometer turns tilt readings into a
 * series of delayed rotation steps that viewHandler applies to the wheel.
 */
package com.cynetor.btferrari.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynetor.btferrari.constant.BTFerrariConstants;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.btferrari.util.PxUtil;
import com.cynetor.ferraribt.R;
import com.landatia.components.delegate.FlySideDelegate;
import com.landatia.components.delegate.MultipointButtonListener;
import com.landatia.components.delegate.ViewDelegate;
import com.landatia.components.po.ViewStack;
import com.landatia.components.util.JoystickBallStartPositionEnum;
import com.landatia.components.util.JoystickModeEnum;
import com.landatia.components.util.JoystickPositionEnum;
import com.landatia.components.view.AnimationPointerView;
import com.landatia.components.view.FlySideView;
import com.landatia.components.view.JoyStickModleView;
import com.landatia.components.view.MultipointButtonView;
import com.landatia.components.view.PercentView;
import com.landatia.components.view.ScrollTrimerView;

/**
 * 游戏界面
 */
public class GestureView extends RelativeLayout implements FlySideDelegate {
	// 魔术表指针最小角度
	public static final int minRandomPointerAngle = 45;
	// 魔术表指针最大角度
	public static final int maxRandomPointerAngle = 315;

	/**
	 * Kept for work done after construction as well: bitmap cache lookups and the AudioPlayer
	 * calls made from the horn listener.
	 */
	private Context context;
	// 油量图标
	private PercentView oilTitleView;
	// 油量文字图标
	private PercentView oilTitleView2;
	// 加速表文字图片
	private PercentView raceTitleView;
	// 已用油量
	private PercentView oilView;
	// 加速表指针
	private AnimationPointerView accMeterView;
	// 转速表指针
	private AnimationPointerView oilMeterView;
	// 魔术表指针
	private AnimationPointerView randomMeterView1;
	// 魔术表指针
	private AnimationPointerView randomMeterView2;
	// 左摇杆
	private JoyStickModleView leftGridView;
	// 右摇杆
	private JoyStickModleView rightGridView;
	// 左向灯
	private MultipointButtonView leftDirLightBtn;
	// 右向灯
	private MultipointButtonView rightDirLightBtn;
	// 大灯按钮
	private MultipointButtonView headLightBtn;
	// 警告灯
	private MultipointButtonView warnLightBtn;
	// 方向盘
	public FlySideView steerView;
	// 微调视图
	private ScrollTrimerView trimerView;
	// 停止或者开始按钮
	private MultipointButtonView stopBtn;
	// 返回按钮
	private MultipointButtonView backBtn;
	// 设置选项
	private MultipointButtonView optionBtn;
	// 是否第一次创建steerView
	private boolean IsFirstCreateSteerView;
	// 中间的图片
	private ImageView middleIcon;
	// 停止时屏幕变暗
	private ImageView stopDim;
	// 停止状态的按钮
	private Drawable stopBtn2;
	// 停止状态的按钮
	private Drawable stopBtn1;
	// 开始状态的按钮
	private Drawable startBtn2;
	// 开始状态的按钮
	private Drawable startBtn1;
	// 左转方向盘图片
	private Bitmap bitmapLeft;
	// 右转方向盘图片
	private Bitmap bitmapRight;
	// 中间方向盘图片
	private Bitmap bitmapMiddle;
	// 方向盘的触摸区域
	private RectF steerViewtouchArea;
	// 获取飞行控制视图的width和height
	private int steerViewWidth, steerViewHeight;
	// 按钮监听
	private MultipointButtonListener buttonListener;
	private Bitmap leftLightBtn1, leftLightBtn2;
	private ViewStack leftLightBtn, rightLightBtn;
	// 油量报警
	private ImageView oilLightIcon;
	/**
	 * A lit fuel icon placed with the same padding rules and position (30, 15) as oilTitleView, so
	 * showing it through getOilLightView covers the dark icon in the same spot.
	 */
	private PercentView oilLightView;

	// 油量报警
	public PercentView getOilLightView() {
		return oilLightView;
	}

	/**
	 * Both fuel icons are kept as fields so setOilTitleView can switch between them without
	 * loading them again.
	 */
	private Bitmap fuelLightIcon;
	private Bitmap fuelDarkIcon;

	/**
	 * Used when the view is inflated from a layout. Sizes come from the window's default display.
	 */
	public GestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		initView();
	}

	/**
	 * initView sizes every child from display, so each constructor assigns display before calling
	 * it; without one given, the window's default display is used.
	 */
	public GestureView(Context context, Display display) {
		super(context);
		this.context = context;
		this.display = display;
		initView();
	}

	public GestureView(Context context) {
		super(context);
		this.context = context;
		this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		initView();
	}

	/**
	 * Forwards the flag to the wheel only. The wheel exists as soon as a constructor returns,
	 * because every constructor calls initView.
	 */
	public void setCanUpdate(boolean bool) {
		steerView.setCanUpdate(bool);
	}

	/**
	 * Although it is declared here, every constructor assigns it before calling initView, which
	 * reads its width and height for every child.
	 */
	private Display display;

	/**
	 * Children are added in the order below, and later ones draw on top. stopDim is added after
	 * the gauges, joysticks, wheel, trimmer and light buttons but before the back, option and stop
	 * buttons, so those three stay above the dim overlay.
	 */
	public void initView() {
		// -----加速表背景图----
		Bitmap accMeterBg = BTFerrariConstants.getBitmapCache(context,
				R.drawable.control_screen_bg2);
		// -----加速表指针-----长
		Bitmap longPointer = BTFerrariConstants.getBitmapCache(context,
				R.drawable.control_screen1);
		// -----转速表背景图-----
		Bitmap oilMeterBg = BTFerrariConstants.getBitmapCache(context,
				R.drawable.joystick_background_bg5);
		// -----转速表指针-----短
		Bitmap shortPoint = BTFerrariConstants.getBitmapCache(context,
				R.drawable.control_screen2);
		// -----魔术表背景图1-----
		Bitmap randomBg1 = BTFerrariConstants.getBitmapCache(context,
				R.drawable.control_screen_l_bg3);
		// -----魔术表背景图2-----
		Bitmap randomBg2 = BTFerrariConstants.getBitmapCache(context,
				R.drawable.control_screen_l_bg4);
		// -----魔术表指针-----短小
		Bitmap shortshortPoint = BTFerrariConstants.getBitmapCache(context,
				R.drawable.control_screen3);
		// -----加速表背景文字----
		Bitmap raceTitleBg = BTFerrariConstants.getBitmapCache(context,
				R.drawable.race_title);

		// -----油量图标------
		fuelDarkIcon = BTFerrariConstants.getBitmapCache(context,
				R.drawable.oil_icon_dark);

		fuelLightIcon = BTFerrariConstants.getBitmapCache(context,
				R.drawable.oil_icon_light);

		// -----油量文字图标----

		Bitmap oilTitleBg = BTFerrariConstants.getBitmapCache(context,
				R.drawable.fuel_icon_dark);

		// 使用display宽度和高度用于位置自适应
		// -----油量图标------用于标识油量
		oilTitleView = new PercentView(context);
		oilTitleView.initBitmap(fuelDarkIcon, null);
		// Each child gets a full-display LayoutParams and is then placed inside it by
		// setPositionOfDisplay, in units where the whole view counts as 100, as the comment below
		// says.
		LayoutParams params = new LayoutParams(display.getWidth(),
				display.getHeight());
		oilTitleView.addToView(this, params);
		Log.i("initView", "display.getHeight() " + display.getHeight());
		// On displays under 480 px high, the horizontal offset is -5 dip instead of 5 dip. The
		// vertical offset is -8 dip in both cases.
		if (display.getHeight() < 480) {
			oilTitleView.setPaddingFromOther(PxUtil.dip2px(context, -5),
					PxUtil.dip2px(context, -8));
		} else {
			oilTitleView.setPaddingFromOther(PxUtil.dip2px(context, 5),
					PxUtil.dip2px(context, -8));
		}
		// 假设我们的GestureView高宽都是100px
		oilTitleView.setPositionOfDisplay(30, 15);

		// Uses the same size, padding branch and position as oilTitleView, so changing its
		// visibility swaps the dark icon for the lit one in place.
		oilLightView = new PercentView(context);
		oilLightView.initBitmap(fuelLightIcon, null);
		LayoutParams oilParams = new LayoutParams(display.getWidth(),
				display.getHeight());

		// 屏幕宽度，高度 设置
		oilLightView.addToView(this, oilParams);
		if (display.getHeight() < 480) {
			oilLightView.setPaddingFromOther(PxUtil.dip2px(context, -5),
					PxUtil.dip2px(context, -8));
		} else {
			oilLightView.setPaddingFromOther(PxUtil.dip2px(context, 5),
					PxUtil.dip2px(context, -8));
		}
		oilLightView.setPositionOfDisplay(30, 15);
		// Starts hidden. Callers make it visible through getOilLightView.
		oilLightView.setVisibility(View.INVISIBLE);

		// -----加速表文字图标----设置位置

		raceTitleView = new PercentView(context);

		raceTitleView.initBitmap(raceTitleBg, null);
		LayoutParams layoutParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		raceTitleView.addToView(this, layoutParams);
		raceTitleView.setPaddingFromOther(PxUtil.dip2px(context, 13),
				PxUtil.dip2px(context, 5));
		raceTitleView.setPositionOfDisplay(25, 20);

		oilTitleView2 = new PercentView(context);
		oilTitleView2.initBitmap(oilTitleBg, null);
		LayoutParams layoutParamsoil2 = new LayoutParams(display.getWidth(),
				display.getHeight());
		oilTitleView2.addToView(this, layoutParamsoil2);
		oilTitleView2.setPaddingFromOther(PxUtil.dip2px(context, 5),
				PxUtil.dip2px(context, -4));

		oilTitleView2.setPositionOfDisplay(25, 35);

		// ----加载油量背景和油量百分比图----
		Bitmap bitmap_oilbg = BTFerrariConstants.getBitmapCache(context,
				R.drawable.oilbg);
		Bitmap bitmap_oilpercentbg = BTFerrariConstants.getBitmapCache(context,
				R.drawable.oilpercentbg);
		oilView = new PercentView(context);
		// The second bitmap is the fill drawn over the background to show how much fuel is used.
		oilView.initBitmap(bitmap_oilbg, bitmap_oilpercentbg);
		LayoutParams oilParams2 = new LayoutParams(display.getWidth(),
				display.getHeight());
		oilView.addToView(this, oilParams2);
		oilView.setPaddingFromOther(PxUtil.dip2px(context, 3),
				PxUtil.dip2px(context, -5));
		oilView.setPositionOfDisplay(30, 35);

		// ------加载加速表和他的指针-----
		accMeterView = new AnimationPointerView(context);
		accMeterView.setBackgroundAndPointer(accMeterBg, longPointer);
		LayoutParams accmeterParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		accMeterView.addToView(this, accmeterParams);
		// This needle sweeps 0 to 260 degrees. The rev meter and both random meters use 45 to 315.
		accMeterView.setRotationRange(0, 260);
		accMeterView.setPositionOfDisplay(50, 0);
		accMeterView.setPositionOfBackground(0, -10);

		accMeterView.setPaddingFromOther(PxUtil.dip2px(context, 0),
				PxUtil.dip2px(context, 0));

		// -----转速表背景图-----
		oilMeterView = new AnimationPointerView(context);
		oilMeterView.setBackgroundAndPointer(oilMeterBg, shortPoint);
		LayoutParams oilmeterParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		oilMeterView.addToView(this, oilmeterParams);
		oilMeterView.setRotationRange(45, 315);
		// -----设置表盘的位置-----

		oilMeterView.setPaddingFromOther(PxUtil.dip2px(context, 100),
				PxUtil.dip2px(context, 3));
		oilMeterView.setPositionOfDisplay(50, 20);

		// -----加载魔术表和他的指针-----
		randomMeterView1 = new AnimationPointerView(context);
		randomMeterView1.setBackgroundAndPointer(randomBg1, shortshortPoint);
		LayoutParams randomMeterPrams1 = new LayoutParams(display.getWidth(),
				display.getHeight());
		randomMeterView1.addToView(this, randomMeterPrams1);
		// Both random meters share the public min and max constants, so callers can pick a random
		// angle inside the range that setRotationRange allows.
		randomMeterView1.setRotationRange(minRandomPointerAngle, maxRandomPointerAngle);
		// -----设置表盘的位置-----
		randomMeterView1.setPaddingFromOther(PxUtil.dip2px(context, -118),
				PxUtil.dip2px(context, 0));
		randomMeterView1.setPositionOfDisplay(50, 25);

		// -----加载魔术表和他的指针-----
		randomMeterView2 = new AnimationPointerView(context);
		randomMeterView2.setBackgroundAndPointer(randomBg2, shortshortPoint);
		LayoutParams randomMeterPrams2 = new LayoutParams(display.getWidth(),
				display.getHeight());
		randomMeterView2.addToView(this, randomMeterPrams2);
		randomMeterView2.setRotationRange(minRandomPointerAngle, maxRandomPointerAngle);
		// -----设置表盘的位置-----
		randomMeterView2.setPaddingFromOther(PxUtil.dip2px(context, -80),
				PxUtil.dip2px(context, 0));
		randomMeterView2.setPositionOfDisplay(50, 25);

		// -----左摇杆-----创建全屏幕rect view
		RectF rectLeft = new RectF(0, 0, 0, 0);
		LayoutParams leftGridParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		// The left stick is shifted 2 dip left and the right stick 2 dip right, mirroring each
		// other.
		leftGridParams.setMargins(-PxUtil.dip2px(context, 2), 0, 0, 0);
		leftGridView = new JoyStickModleView(context, rectLeft);
		leftGridView.initBitmap(BTFerrariConstants.getBitmapCache(context,
				R.drawable.set_zero_left_grid), BTFerrariConstants
				.getBitmapCache(context, R.drawable.set_zero_red_dot));
		leftGridView.addToView(this, leftGridParams);
		// 设置左摇杆 竖直移动模式 初始位置在竖直中间位置
		leftGridView.setAttribute(JoystickPositionEnum.LEFT,
				JoystickModeEnum.VERTICALITY_MODE,
				JoystickBallStartPositionEnum.MIDDLE);
		// Values run from -9 to 9, and the ball starts at the vertical middle set just above.
		leftGridView.setPitchValueRange(-9, 9);
		// 设置红点的移动区域
		leftGridView.setMargin(-10, 0);
		leftGridView.setTolerance(1.02f);
		leftGridView.setPadding(-7, 0.0f);
		// -----加右摇杆-----创建全屏rect view
		RectF rectRight = new RectF(0, 0, 0, 0);
		LayoutParams rightGridParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		rightGridParams.setMargins(PxUtil.dip2px(context, 2), 0, 0, 0);
		rightGridView = new JoyStickModleView(context, rectRight);
		rightGridView.initBitmap(BTFerrariConstants.getBitmapCache(context,
				R.drawable.set_zero_right_grid), BTFerrariConstants
				.getBitmapCache(context, R.drawable.set_zero_red_dot));
		rightGridView.addToView(this, rightGridParams);
		// 设置右摇杆 竖直移动模式 初始位置在竖直中间位置
		rightGridView.setAttribute(JoystickPositionEnum.RIGHT,
				JoystickModeEnum.VERTICALITY_MODE,
				JoystickBallStartPositionEnum.MIDDLE);
		rightGridView.setPitchValueRange(-9, 9);
		// 设置红点的移动区域
		rightGridView.setMargin(10, 0);
		rightGridView.setPadding(5, 0.0f);
		rightGridView.setTolerance(1.02f);

		// -----方向盘图片-----
		// 1向左转的方向盘
		// 2向右转的方向盘
		// 3中间的方向盘
		bitmapLeft = bitmapLeft == null ? BTFerrariConstants.getBitmapCache(
				context, R.drawable.wheel_l) : bitmapLeft;
		bitmapRight = bitmapRight == null ? BTFerrariConstants.getBitmapCache(
				context, R.drawable.wheel_r) : bitmapRight;
		bitmapMiddle = bitmapMiddle == null ? BTFerrariConstants
				.getBitmapCache(context, R.drawable.wheel) : bitmapMiddle;
		// -----虚拟摇杆-----创建左右屏幕rect view
		RectF rectSide = new RectF(0.4f, 0.4f, 0.6f, 0.6f);
		// -----虚拟摇杆底盘-----创建全屏rect view
		RectF rectMaxSide = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
		// 0.4,0,6之间为triggleView的可触范围,而png图片是整个view.
		steerView = new FlySideView(context);
		steerView.initBitmap(null, null, bitmapMiddle, rectSide);
		LayoutParams steerViewLayoutParams = new LayoutParams(
				display.getWidth(), display.getHeight());
		steerView.addToView(this, steerViewLayoutParams, rectSide);
		steerView.setOpenRange(false);
		steerView.setVirtualRect(rectMaxSide);
		steerView.adjustPosition(0, 0);
		steerView.setFlySideDelegate(this);
		steerView.setDisplay(display);

		// -----微调按钮-----（油门）

		// 加载触发指针
		Drawable preDrawable = getResources().getDrawable(
				R.drawable.full_tilt_trimer_glow);
		// 背景
		Drawable bgDrawable = getResources().getDrawable(
				R.drawable.full_tilt_trimer_mask);
		// 加载微调图标
		Drawable cursorDrawable = getResources().getDrawable(
				R.drawable.full_tilt_trimer);
		// 记录上次微调位置
		Drawable markDrawable = getResources().getDrawable(
				R.drawable.full_tilt_trimer_border);
		// The trimmer spans the full width and the bottom 15 percent of the screen.
		RectF trimerRect = new RectF(0.0f, 0.85f, 1.0f, 1.0f);
		LayoutParams trimerParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		trimerView = new ScrollTrimerView(context);
		trimerView.initImage(preDrawable, bgDrawable, cursorDrawable,
				markDrawable);
		trimerView.init(trimerRect);
		trimerView.addToView(this, trimerParams);
		trimerView.setPadding(0, 85);
		// 调节位图高度为原来的0.75
		trimerView.setScrollViewImageHightSize(0.75f);
		// 调节位图宽度为原来的0.9
		trimerView.setScrollViewImageWidthSize(0.9f);

		// Throttle values run from 0 to 15 with zero tolerance.
		trimerView.setTolerance(0);
		// 油门微调值范围0~15
		trimerView.setTrimerValueRange(0, 15);
		trimerView.setModel(1);
		trimerView.initPosition();
		// -----灯-----

		// -----车灯-----
		Drawable warnLightDrawable2 = getResources().getDrawable(
				R.drawable.warning_icon3);
		Drawable warnLightDrawable1 = getResources().getDrawable(
				R.drawable.warning_icon1);
		warnLightBtn = new MultipointButtonView(context);
		warnLightBtn.initImage(warnLightDrawable2, warnLightDrawable1);
		LayoutParams warnLightBtnParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		// The warning and headlight buttons sit side by side at the bottom left, 0 to 0.12 and
		// 0.12 to 0.24 of the width, from 0.82 of the height down.
		RectF warnLightBtnRect = new RectF(0.0f, 0.82f, 0.12f, 1.0f);
		warnLightBtn.addToView(this, warnLightBtnParams, warnLightBtnRect);
		warnLightBtn.setPosition(0, 2);
		warnLightBtn.adjustPadding(PxUtil.dip2px(context, 25),
				PxUtil.dip2px(context, 0));
		warnLightBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
		warnLightBtn.initPosition();

		Drawable HeadLightDrawable2 = getResources().getDrawable(
				R.drawable.head_light_icon3);
		Drawable HeadLightDrawable1 = getResources().getDrawable(
				R.drawable.head_light_icon1);
		headLightBtn = new MultipointButtonView(context);
		headLightBtn.initImage(HeadLightDrawable2, HeadLightDrawable1);
		LayoutParams headLightBtnParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		RectF headLightBtnRect = new RectF(0.12f, 0.82f, 0.24f, 1.0f);
		headLightBtn.addToView(this, headLightBtnParams, headLightBtnRect);
		headLightBtn.setPosition(0, 2);
		headLightBtn.adjustPadding(PxUtil.dip2px(context, 75),
				PxUtil.dip2px(context, 0));
		headLightBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
		headLightBtn.initPosition();

		// 灯光转向

		leftDirLightBtn = new MultipointButtonView(context);
		// The turn-signal buttons get blank ImageViews. They act as touch areas on either side of
		// the wheel: 0.25 to 0.38 and 0.62 to 0.75 of the width, in the middle fifth of the
		// height. Unlike the other buttons, they get no setPosition, setModel or initPosition
		// call.
		leftDirLightBtn.initImage(new ImageView(context), new ImageView(
				context));
		LayoutParams leftLightBtnParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		RectF leftLightBtnRect = new RectF(0.25f, 0.4f, 0.38f, 0.6f);
		leftDirLightBtn.addToView(this, leftLightBtnParams, leftLightBtnRect);

		rightDirLightBtn = new MultipointButtonView(context);
		rightDirLightBtn.initImage(new ImageView(context), new ImageView(
				context));
		LayoutParams rightLightBtnParams = new LayoutParams(
				display.getWidth(), display.getHeight());
		RectF rightLightBtnRect = new RectF(0.62f, 0.4f, 0.75f, 0.6f);
		rightDirLightBtn
				.addToView(this, rightLightBtnParams, rightLightBtnRect);

		// -----停止遮罩-----
		stopDim = new ImageView(context);
		stopDim.setBackgroundResource(R.drawable.stop_dim);
		LayoutParams stopDimParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// MATCH_PARENT makes the overlay cover the whole view. Callers reach it through
		// getStopDim.
		this.addView(stopDim, stopDimParams);

		// -----返回------
		Drawable backBtn1 = getResources().getDrawable(R.drawable.back_icon1);
		Drawable backBtn2 = getResources().getDrawable(R.drawable.back_icon2);
		backBtn = new MultipointButtonView(context);
		backBtn.initImage(backBtn2, backBtn1);
		LayoutParams backBtnParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		// The back button is at the top right and the option button is at the top left, each 0.15
		// wide and 0.2 high.
		RectF backBtnRect = new RectF(0.8f, 0.0f, 0.95f, 0.2f);
		backBtn.addToView(this, backBtnParams, backBtnRect);
		backBtn.setPosition(2, 0);
		backBtn.adjustPadding(PxUtil.dip2px(context, -25),
				PxUtil.dip2px(context, 0));
		backBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
		backBtn.initPosition();
		// -----选项------
		Drawable optionBtn1 = getResources().getDrawable(
				R.drawable.option_icon1);
		Drawable optionBtn2 = getResources().getDrawable(
				R.drawable.option_icon2);
		optionBtn = new MultipointButtonView(context);
		optionBtn.initImage(optionBtn2, optionBtn1);
		LayoutParams optionBtnParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		RectF optionBtnRect = new RectF(0.05f, 0.0f, 0.2f, 0.2f);
		optionBtn.addToView(this, optionBtnParams, optionBtnRect);
		optionBtn.setPosition(0, 0);
		optionBtn.adjustPadding(PxUtil.dip2px(context, 25),
				PxUtil.dip2px(context, 0));
		optionBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
		optionBtn.initPosition();
		// -----开始和停止------
		stopBtn1 = getResources().getDrawable(R.drawable.stop_icon1);
		stopBtn2 = getResources().getDrawable(R.drawable.stop_icon3);
		startBtn1 = getResources().getDrawable(R.drawable.start_icon1);
		startBtn2 = getResources().getDrawable(R.drawable.start_icon3);
		stopBtn = new MultipointButtonView(context);
		LayoutParams stopBtnParams = new LayoutParams(display.getWidth(),
				display.getHeight());
		RectF stopBtnRect = new RectF(0.86f, 0.83f, 0.95f, 1.0f);
		stopBtn.addToView(this, stopBtnParams, stopBtnRect);
		stopBtn.setPosition(2, 2);
		stopBtn.adjustPadding(PxUtil.dip2px(context, -25),
				PxUtil.dip2px(context, 0));
		stopBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
		// 将stopBtn的初始状态设置为停止图标
		setStopView(true);

		// The horn listener is registered here. It is registered again the first time one of the
		// three wheel images is chosen.
		setHornListener();
		// 获取飞行控制的中位高度和宽度
		steerViewWidth = steerView.getWidth();
		steerViewHeight = steerView.getHeight();
		// This touch area is narrower than the 0.4 to 0.6 square used at creation. From the first
		// wheel swap onward, the initLeft, initRight and initMiddle SteerView methods install it.
		steerViewtouchArea = new RectF(0.45f, 0.42f, 0.5625f, 0.58f);
		// Cleared by the first call to any of the three wheel-swap methods, so that their one-time
		// steps run only once.
		IsFirstCreateSteerView = true;
		steerView.addChildView(
				BTFerrariConstants.getBitmapCache(context,
						R.drawable.horn_icon2), BTFerrariConstants
						.getBitmapCache(context, R.drawable.circle1),
				steerViewWidth, steerViewHeight);
		steerView.setCenterIconPadding(0, PxUtil.dip2px(context, 20));
	}

	public ImageView getStopDim() {
		return stopDim;
	}

	/**
	 * 设置开始或者stopView
	 */
	public void setStopView(boolean isStart) {
		// true shows the two stop drawables and false shows the two start drawables. initPosition
		// is called again after each swap.
		if (isStart) {// 停止状态
			stopBtn.initImage(stopBtn2, stopBtn1);
			stopBtn.initPosition();
		} else {// 运行状态
			stopBtn.initImage(startBtn2, startBtn1);
			stopBtn.initPosition();
		}
	}

	/**
	 * 回收bitmap
	 */
	public void bitmapRecycle() {
		// The three wheel bitmaps are null-checked and then nulled, so a second call skips them.
		// The child views release their own bitmaps through recycleBitmap.
		if (bitmapLeft != null)
			bitmapLeft.recycle();
		if (bitmapRight != null)
			bitmapRight.recycle();
		if (bitmapMiddle != null)
			bitmapMiddle.recycle();
		oilTitleView.recycleBitmap();
		oilLightView.recycleBitmap();
		oilTitleView2.recycleBitmap();
		randomMeterView1.recycleBitmap();
		randomMeterView2.recycleBitmap();
		leftGridView.recycleBitmap();
		rightGridView.recycleBitmap();
		steerView.recycleBitmap();
		accMeterView.recycleBitmap();
		oilView.recycleBitmap();
		raceTitleView.recycleBitmap();
		steerView.recycleBitmap();
		bitmapLeft = null;
		bitmapRight = null;
		bitmapMiddle = null;
	}

	/**
	 * 设置鸣笛监听器
	 */
	public void setHornListener() {
		// Only the key "soundOn" is handled. Information 1 starts the looping horn, 0 stops it,
		// and any other key or value does nothing.
		steerView
				.setHornNoticeListener(new FlySideView.OnHornNoticeListener() {

					@Override
					public void onNotice(String key, int information) {
						if (key.compareTo("soundOn") == 0) {
							if (information == 0) {

								AudioPlayer.getInstance(context)
										.stopHornSoundPool();
							} else if (information == 1) {

								AudioPlayer.getInstance(context)
										.playHornSoundPoolLoop();
							}
						}
					}
				});
	}

	/**
	 * 设置油量图标
	 * 
	 * @param status 0 暗色图标, 1 亮色图标
	 */
	public void setOilTitleView(int status) {
		// Only 0 and 1 are handled. Any other status leaves the current icon unchanged.
		if (status == 0) {
			oilTitleView.initBitmap(fuelDarkIcon, null);
		} else if (status == 1) {
			oilTitleView.initBitmap(fuelLightIcon, null);
		}
	}

	/**
	 * 触摸事件转发
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event goes to all nine children, whatever its position, and each child checks it
		// against its own touch area. super.dispatchTouchEvent is never called, so the gauges,
		// joysticks and stopDim never receive touches. Returning true claims the whole gesture.
		stopBtn.dispatchTouchEvent(event);
		backBtn.dispatchTouchEvent(event);
		optionBtn.dispatchTouchEvent(event);
		leftDirLightBtn.dispatchTouchEvent(event);
		rightDirLightBtn.dispatchTouchEvent(event);
		steerView.dispatchTouchEvent(event);
		trimerView.dispatchTouchEvent(event);
		headLightBtn.dispatchTouchEvent(event);
		warnLightBtn.dispatchTouchEvent(event);
		return true;
	}

	public MultipointButtonView getOptionBtn() {
		return optionBtn;
	}

	public MultipointButtonView getStopBtn() {
		return stopBtn;
	}

	/**
	 * Installs the left-turn wheel image with the narrower touch area and redraws. On the first
	 * call among the three swap methods, it also reassigns steerView and registers the horn
	 * listener again.
	 */
	public void initLeftSteerView() {
		steerView.initBitmap(null, null, bitmapLeft, steerViewtouchArea);
		steerView.invalidate();
		if (IsFirstCreateSteerView) {
			IsFirstCreateSteerView = false;
			this.setSteerView(steerView);
			setHornListener();
		}
	}

	/**
	 * Same steps as initLeftSteerView, but with the right-turn wheel image.
	 */
	public void initRightSteerView() {
		steerView.initBitmap(null, null, bitmapRight, steerViewtouchArea);
		steerView.invalidate();
		if (IsFirstCreateSteerView) {
			IsFirstCreateSteerView = false;
			this.setSteerView(steerView);
			setHornListener();
		}
	}

	/**
	 * Same steps as initLeftSteerView, but with the centred wheel image.
	 */
	public void initMiddleSteerView() {
		steerView.initBitmap(null, null, bitmapMiddle, steerViewtouchArea);
		steerView.invalidate();
		if (IsFirstCreateSteerView) {
			IsFirstCreateSteerView = false;
			this.setSteerView(steerView);
			setHornListener();
		}
	}

	/**
	 * Reaches only the trimmer and the two joysticks. The wheel reports to this view through
	 * FlySideDelegate instead.
	 */
	public void setDelegate(ViewDelegate delegate) {
		trimerView.setDelegate(delegate);
		leftGridView.setDelegate(delegate);
		rightGridView.setDelegate(delegate);
	}

	/**
	 * 设置按钮监听器
	 * 
	 */
	public void setButtonListener(MultipointButtonListener listener) {
		// One listener is shared by the wheel and the seven buttons. It is also stored in
		// buttonListener.
		buttonListener = listener;
		steerView.setMultipointButtonListener(listener);
		leftDirLightBtn.setButtonListener(listener);
		rightDirLightBtn.setButtonListener(listener);
		headLightBtn.setButtonListener(listener);
		warnLightBtn.setButtonListener(listener);
		backBtn.setButtonListener(listener);
		optionBtn.setButtonListener(listener);
		stopBtn.setButtonListener(listener);
	}

	public ScrollTrimerView getTrimerView() {
		return trimerView;
	}

	/**
	 * Only the field is replaced. The trimmer added in initView stays in the layout, and the new
	 * one is neither added nor given a delegate. The other setters below work the same way.
	 */
	public void setTrimerView(ScrollTrimerView trimerView) {
		this.trimerView = trimerView;
	}

	public AnimationPointerView getOilMeterView() {
		return oilMeterView;
	}

	public void setOilMeterView(AnimationPointerView oilMeterView) {
		this.oilMeterView = oilMeterView;
	}

	public AnimationPointerView getAccMeterView() {
		return accMeterView;
	}

	public void setAccMeterView(AnimationPointerView accMeterView) {
		this.accMeterView = accMeterView;
	}

	public JoyStickModleView getLeftGridView() {
		return leftGridView;
	}

	public void setLeftGridView(JoyStickModleView leftGridView) {
		this.leftGridView = leftGridView;
	}

	public JoyStickModleView getRightGridView() {
		return rightGridView;
	}

	public void setRightGridView(JoyStickModleView rightGridView) {
		this.rightGridView = rightGridView;
	}

	public MultipointButtonView getLeftDirLightBtn() {
		return leftDirLightBtn;
	}

	public void setLeftDirLightBtn(MultipointButtonView leftDirLightBtn) {
		this.leftDirLightBtn = leftDirLightBtn;
	}

	public MultipointButtonView getRightDirLightBtn() {
		return rightDirLightBtn;
	}

	public void setRightDirLightBtn(MultipointButtonView rightDirLightBtn) {
		this.rightDirLightBtn = rightDirLightBtn;
	}

	public MultipointButtonView getHeadLightBtn() {
		return headLightBtn;
	}

	public void setHeadLightBtn(MultipointButtonView headLightBtn) {
		this.headLightBtn = headLightBtn;
	}

	public MultipointButtonView getWarnLightBtn() {
		return warnLightBtn;
	}

	public void setWarnLightBtn(MultipointButtonView warnLightBtn) {
		this.warnLightBtn = warnLightBtn;
	}

	public FlySideView getSteerView() {
		return steerView;
	}

	public void setSteerView(FlySideView steerView) {
		this.steerView = steerView;
	}

	public AnimationPointerView getrandomMeterView1() {
		return randomMeterView1;
	}

	public void setrandomMeterView1(AnimationPointerView randomMeterView1) {
		this.randomMeterView1 = randomMeterView1;
	}

	public AnimationPointerView getrandomMeterView2() {
		return randomMeterView2;
	}

	public void setrandomMeterView2(AnimationPointerView randomMeterView2) {
		this.randomMeterView2 = randomMeterView2;
	}

	/**
	 * The wheel's touch start and end callbacks take no action here.
	 */
	@Override
	public void touchBegan() {
	}

	@Override
	public void touchReleased() {
	}

	public PercentView getOilView() {
		return oilView;
	}

	public MultipointButtonView getbackBtn() {
		return backBtn;
	}

	public void setbackBtn(MultipointButtonView backBtn) {
		this.backBtn = backBtn;
	}

	/**
	 * Starts at -1, so the first reading is interpolated from -1 toward its own y.
	 */
	private float lastY = -1;

	/**
	 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
	 * builds this view. Messages with code 999 carry a Float rotation from setAccelerometer.
	 */
	private Handler viewHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			if (msg.what == 999) {
				float temp = (Float) msg.obj;
				steerView.setHelicopterRotation(temp);
				steerView.invalidate();
			}
		}
	};

	/**
	 * 根据重力感应的y值分多步延时更新方向盘的旋转角度
	 */
	public void setAccelerometer(float x, float y, float z) {

		// A reading of exactly 0 is applied at once. The method then continues and also queues
		// interpolated steps toward 0.
		if (y == 0) {
			steerView.setHelicopterRotation(y);
			steerView.invalidate();

		}
		// diff is signed, so any drop in y lands in the first branch. For example, lastY 2.0 and y
		// 0.5 give diff -1.5, so 3 steps of -0.5 are queued at 20, 40 and 60 ms.
		float diff = y - lastY;
		float add = 0;
		int where = 15;
		// Larger jumps get more steps spaced closer together: under 0.5 gives 3 steps 20 ms apart,
		// under 0.9 gives 6 steps at 15 ms, under 1.5 gives 10 at 10 ms, and anything larger gives
		// 15 at 8 ms.
		if (diff < 0.5F) {
			add = 3;
			where = 20;
		} else if (diff < 0.9F) {
			add = 6;
			where = 15;
		} else if (diff < 1.5F) {
			add = 10;
			where = 10;
		} else {
			add = 15f;
			where = 8;
		}
		// Example: lastY 1.0 and y 2.2 give diff 1.2, so 10 messages are queued 10 ms apart,
		// holding 1.12, 1.24 and so on up to 2.2.
		float addData = diff / add;
		// The last step always lands exactly on y. Messages queued by earlier calls are not
		// removed, so steps from close readings can interleave.
		for (int i = 0; i < add; ++i) {
			Message message = new Message();
			message.obj = lastY + addData * (i + 1);
			message.what = 999;
			viewHandler.sendMessageDelayed(message, where * (i + 1));
		}
		// Saved so the next reading is interpolated from this one.
		lastY = y;
	}
}
