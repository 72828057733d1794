/*
 * Builds a transparent car-style control screen on a RelativeLayout. It holds two drive joysticks
 * (a vertical throttle on the left and a horizontal steering stick on the right), two grid sticks,
 * four pointer meters, a percent gauge, a trim slider and seven image buttons. initView creates
 * every child once from cached bitmaps and resource drawables, and positions each one with
 * fractional regions, percentages and dip offsets against the display size. Callers wire behaviour
 * through setDelegate, setButtonListener and setAccelerationListener. Touches reach children only
 * through dispatchTouchEvent, which the touchable flag partly gates, and bitmapRecycle releases
 * the meter and joystick bitmaps.
 */
package com.cynetor.btferrari.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cynetor.btferrari.constant.BTFerrariConstants;
import com.cynetor.btferrari.util.PxUtil;
import com.cynetor.ferraribt.R;
import com.landatia.components.delegate.AccelerationListener;
import com.landatia.components.delegate.MultipointButtonListener;
import com.landatia.components.delegate.ViewDelegate;
import com.landatia.components.util.JoystickBallStartPositionEnum;
import com.landatia.components.util.JoystickModeEnum;
import com.landatia.components.util.JoystickPositionEnum;
import com.landatia.components.view.AnimationPointerView;
import com.landatia.components.view.JoyStickModleView;
import com.landatia.components.view.MultipointButtonView;
import com.landatia.components.view.PercentView;
import com.landatia.components.view.ScrollTrimerView;

/**
 * The fields keep a reference to every child that initView adds, so later calls to
 * dispatchTouchEvent, setDelegate, setButtonListener and bitmapRecycle can reach them directly.
 */
@SuppressLint("DrawAllocation")
public class JoystickView extends RelativeLayout {
    private AnimationPointerView accMeterView;
    private AnimationPointerView oilMeterView;
    private JoyStickModleView directionView;
    private JoyStickModleView throttleView;
    private ScrollTrimerView trimerView;
    /**
     * Each button holds two drawables and gets its own fractional screen region. setButtonListener
     * hands all seven the same listener instance.
     */
    private MultipointButtonView leftDirLightBtn, rightDirLightBtn, headLightBtn, warnLightBtn, hornBtn, backBtn, optionBtn;
    private Context                context;
    /**
     * These sticks are built with an all-zero region and a pitch range of -9..9. No delegate,
     * listener or touch event is passed to them here.
     */
    private JoyStickModleView leftGridView, rightGridView;

    private AnimationPointerView randomMeterView1, randomMeterView2;

    private PercentView oilView;
    private MultipointButtonListener buttonListener;

    /**
     * Supplies the width and height used for every child's LayoutParams, and the divisor for the
     * oil meter's vertical percentage.
     */
    private Display display;

    /**
     * Both margins are in dip and go through PxUtil.dip2px. The throttle stick gets +50
     * horizontally and the steering stick gets -50, so the two mirror each other. Both get 25
     * vertically.
     */
    public final static int JOYSTICKMODLEVIEW_HORIZONTAL_MARGIN = 50;
    public final static int JOYSTICKMODLEVIEW_VERTICAL_MARGIN = 25;
    /**
     * The left turn-light button is padded by +75 dip and the right one by -75 dip, mirroring them
     * about the centre.
     */
    public final static int DIRLIGHT_HORIZONTAL_MARGIN = 75;
    /**
     * The random meters and the oil meter all sweep 45..315 degrees. The acceleration meter uses
     * its own 0..260 range instead.
     */
    public final static int minPointerAngle = 45;
    public final static int maxPointerAngle = 315;
    public final static int minRandomPointerAngle = 135;
    public final static int maxRandomPointerAngle = 225;
    /**
     * Starts true. When false, dispatchTouchEvent still feeds both joysticks but skips the trim
     * bar and all seven buttons.
     */
    private boolean touchable = true;

    /**
     * initView sizes every child from display, so display is stored before the call; without one
     * given, the window's default display is used.
     */
    public JoystickView(Context context, Display display) {
        super(context);
        this.context = context;
        this.display = display;
        initView();
    }

    /**
     * Used when no Display is supplied. The display is looked up before initView because initView
     * reads its size straight away.
     */
    public JoystickView(Context context) {
        super(context);
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        initView();
    }

    /**
     * Constructor for XML inflation. The attrs go only to the superclass and are not read here.
     */
    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        initView();
    }

    /**
     * Called from every constructor after context and display are set, because both are read
     * throughout. Children are attached in this order: grids, random meters, percent gauge,
     * acceleration and oil meters, trim bar, light and horn buttons, joysticks, then back and
     * option buttons.
     */
    public void initView() {
        //load bitmap
        Bitmap accMeterBg = BTFerrariConstants.getBitmapCache(context,
                R.drawable.control_screen_bg2);
        Bitmap accPointer = BTFerrariConstants.getBitmapCache(context,
                R.drawable.control_screen1);
        Bitmap oilMeterBg = BTFerrariConstants.getBitmapCache(context,
                R.drawable.joystick_background_bg5);
        Bitmap oilPointer = BTFerrariConstants.getBitmapCache(context,
                R.drawable.control_screen2);
        Bitmap randomMeterPointer = BTFerrariConstants.getBitmapCache(context, R.drawable.control_screen3);
        Bitmap randomMeterBg1 = BTFerrariConstants.getBitmapCache(context, R.drawable.control_screen_l_bg3);
        Bitmap randomMeterBg2 = BTFerrariConstants.getBitmapCache(context, R.drawable.control_screen_l_bg4);

        Bitmap bitmap_set_zero_right_grid = BTFerrariConstants.getBitmapCache(context,
                R.drawable.set_zero_right_grid);
        Bitmap bitmap_set_zero_red_dot = BTFerrariConstants.getBitmapCache(context,
                R.drawable.set_zero_red_dot);
        Bitmap bitmap_set_zero_left_grid = BTFerrariConstants.getBitmapCache(context,
                R.drawable.set_zero_left_grid);


        // The same zero-sized RectF instance is passed to both grid sticks, whereas the drive
        // joysticks get real fractional regions.
        RectF rf = new RectF(0, 0, 0, 0);

        leftGridView = new JoyStickModleView(context, rf);
        // Every child's LayoutParams spans the full display width and height. Placement inside
        // that area comes from each child's own margin, padding and position settings.
        LayoutParams leftGridViewParams = new LayoutParams(display.getWidth(),
                display.getHeight());
        // The two grids are offset 2 dip in opposite directions: the left one by -2, the right one
        // by +2 at its own margin call.
        leftGridViewParams.setMargins(-PxUtil.dip2px(context, 2),0,0,0);
        leftGridView.initBitmap(bitmap_set_zero_left_grid, bitmap_set_zero_red_dot);
        leftGridView.addToView(this, leftGridViewParams);
        leftGridView.setAttribute(JoystickPositionEnum.LEFT, JoystickModeEnum.VERTICALITY_MODE,
                JoystickBallStartPositionEnum.MIDDLE);
        leftGridView.setTolerance(1.02f);
        // The range is symmetric, so the MIDDLE start position sits at its centre value of 0.
        leftGridView.setPitchValueRange(-9, 9);
        leftGridView.setMargin(-10, 0);
        leftGridView.setPadding(-7, 0);

        LayoutParams rightGridViewParams = new LayoutParams(display.getWidth(),
                display.getHeight());
        rightGridView = new JoyStickModleView(context, rf);
        rightGridViewParams.setMargins(PxUtil.dip2px(context, 2), 0, 0, 0);
        rightGridView.initBitmap(bitmap_set_zero_right_grid, bitmap_set_zero_red_dot);
        rightGridView.addToView(this, rightGridViewParams);
        rightGridView.setAttribute(JoystickPositionEnum.RIGHT, JoystickModeEnum.VERTICALITY_MODE,
                JoystickBallStartPositionEnum.MIDDLE);
        rightGridView.setTolerance(1.02f);
        rightGridView.setPitchValueRange(-9, 9);
        rightGridView.setMargin(10, 0);
        rightGridView.setPadding(5, 0);

        randomMeterView1 = new AnimationPointerView(context);
        randomMeterView1.setBackgroundAndPointer(randomMeterBg1, randomMeterPointer);
        LayoutParams meterParams = new LayoutParams(display.getWidth(),
                display.getHeight());
        randomMeterView1.addToView(this, meterParams);
        // Both random meters take the shared 45..315 sweep.
        randomMeterView1.setRotationRange(minPointerAngle, maxPointerAngle);
        randomMeterView1.setPositionOfDisplay(50,0);
        // The horizontal offset places this meter left of the acceleration meter, beyond
        // randomMeterView2. Example with acc width 200 and both random backgrounds 80 wide: this
        // one gets -(100+80+40) = -220, and meter 2 gets -(100+40) = -140. Their centres are then
        // 80 apart, which is half of each width, so the two dials abut.
        randomMeterView1
                .setPaddingFromOther(-(accMeterBg.getWidth() / 2 + randomMeterBg2.getWidth() + randomMeterBg1.getWidth() / 2),
                        accMeterBg.getHeight() / 4 +PxUtil.dip2px(context, 12));

        randomMeterView2 = new AnimationPointerView(context);
        randomMeterView2.setBackgroundAndPointer(randomMeterBg2, randomMeterPointer);
        LayoutParams meterParams1 = new LayoutParams(display.getWidth(),
                display.getHeight());
        randomMeterView2.addToView(this, meterParams1);
        randomMeterView2.setRotationRange(minPointerAngle, maxPointerAngle);
        randomMeterView2.setPositionOfDisplay(50, 0);
        // Same vertical offset as meter 1, a quarter of the acceleration background's height plus
        // 12 dip, so the two random meters sit in one row.
        randomMeterView2.setPaddingFromOther(-(accMeterBg.getWidth() / 2 + randomMeterBg2.getWidth() / 2),
                accMeterBg.getHeight() / 4 + PxUtil.dip2px(context, 12));

        Bitmap bitmap_oilbg = BTFerrariConstants.getBitmapCache(context, R.drawable.oilbg);
        Bitmap bitmap_oilpercentbg = BTFerrariConstants.getBitmapCache(context, R.drawable.oilpercentbg);

        //油量百分比显示
        oilView = new PercentView(context);
        oilView.initBitmap(bitmap_oilbg, bitmap_oilpercentbg);
        LayoutParams oilViewParams = new LayoutParams(display.getWidth(), display.getHeight());
        oilView.addToView(this,oilViewParams);
        oilView.setPositionOfDisplay(50, 0);
        // Aligns horizontally with randomMeterView1's offset, moved right by half the gauge width.
        // Example: -220 becomes -(220-30) = -190 for a 60-wide gauge. Vertically it sits one dip
        // higher than the meter row plus randomMeterBg2's height, which places it under that row.
        oilView.setPaddingFromOther(-(accMeterBg.getWidth() / 2 + randomMeterBg2.getWidth() + randomMeterBg1.getWidth() / 2 - bitmap_oilbg.getWidth()/2),
            accMeterBg.getHeight()/4 + PxUtil.dip2px(context, 11) + randomMeterBg2.getHeight());

        //对应加速度表View
        accMeterView = new AnimationPointerView(context);
        accMeterView.setBackgroundAndPointer(accMeterBg, accPointer);
        LayoutParams accParams = new LayoutParams(display.getWidth(),
                display.getHeight());
        accMeterView.addToView(this, accParams);
        // This is the only meter with a 0..260 sweep. The background is then nudged by (0, -10).
        accMeterView.setRotationRange(0, 260);
        accMeterView.setPositionOfDisplay(50,0);
        accMeterView.setPositionOfBackground(0, -10);

        //对应油量表View
        oilMeterView = new AnimationPointerView(context);
        oilMeterView.setBackgroundAndPointer(oilMeterBg, oilPointer);
        LayoutParams oilParams = new LayoutParams(display.getWidth(),
                display.getHeight());
        oilMeterView.addToView(this, oilParams);
        oilMeterView.setRotationRange(minPointerAngle, maxPointerAngle);
        // A positive horizontal offset of half of each background's width puts the oil dial's edge
        // against the acceleration dial on its right.
        oilMeterView.setPaddingFromOther(oilMeterBg.getWidth() / 2 + accMeterBg.getWidth() / 2,
                PxUtil.dip2px(context, 11));
        // Multiplying by 100 before dividing keeps the integer percentage from truncating to 0.
        // Example: acc height 300, oil height 200, display height 720 gives 100*100/2/720 =
        // 5000/720 = 6. A taller oil background would give a negative value.
        oilMeterView.setPositionOfDisplay(50,(accMeterBg.getHeight() - oilMeterBg.getHeight())*100/2/display.getHeight());

        Bitmap bitmap_left_base = BTFerrariConstants.getBitmapCache(context,
                R.drawable.joystick_left_base02);
        Bitmap bitmap_right_base = BTFerrariConstants.getBitmapCache(context,
                R.drawable.joystick_right_base);
        Bitmap bitmap_ball = BTFerrariConstants.getBitmapCache(context,
                R.drawable.joystick_ball);

        //设置scrollTrimerView
        Drawable preDrawable = getResources().getDrawable(R.drawable.full_tilt_trimer_glow);
        Drawable bgDrawable = getResources().getDrawable(R.drawable.full_tilt_trimer_mask);
        Drawable cursorDrawable = getResources().getDrawable(R.drawable.full_tilt_trimer);
        Drawable markDrawable = getResources().getDrawable(R.drawable.full_tilt_trimer_border);
        //微调条所在区域
        RectF trimerView_rf = new RectF(0, 0.85f, 1.0f, 1.0f);
        LayoutParams scrollTrimerViewParams = new LayoutParams(display.getWidth(),
                display.getHeight());
        trimerView = new ScrollTrimerView(context);
        trimerView.initImage(preDrawable, bgDrawable, cursorDrawable, markDrawable);
        trimerView.init(trimerView_rf);
        trimerView.addToView(this, scrollTrimerViewParams);
        trimerView.setPadding(0, 85);
        trimerView.setScrollViewImageHightSize(0.75f);
        trimerView.setScrollViewImageWidthSize(0.9f);
        trimerView.setTolerance(0);
        // The trim value runs 0..15 with zero tolerance.
        trimerView.setTrimerValueRange(0, 15);
        trimerView.setModel(1);
        // initPosition comes last, after images, region, padding, sizes, range and model are set.
        // Every button below ends with the same order.
        trimerView.initPosition();
        //灯光
        //适用于MultipointButtonView控件
        Drawable leftDirLightDrawable2 = getResources().getDrawable(R.drawable.joystick_indicator_left_icon2);
        Drawable leftDirLightDrawable1 = getResources().getDrawable(R.drawable.joystick_indicator_left_icon1);
        leftDirLightBtn = new MultipointButtonView(context);
        leftDirLightBtn.initImage(leftDirLightDrawable2, leftDirLightDrawable1);
        LayoutParams leftDirLightBtnParams = new LayoutParams(display.getWidth(), display.getHeight());
        // The top strip is 0..16% of the height. Option (.05–.15), left light (.15–.25), right
        // light (.75–.85) and back (.85–.95) fill it left to right, with the two outer pairs
        // mirroring each other.
        RectF leftDirLightRectF = new RectF(.15f, 0, .25f, .16f);
        leftDirLightBtn.addToView(this, leftDirLightBtnParams, leftDirLightRectF);
        // Buttons on the left edge pass 0 as the first argument and right-edge buttons pass 2.
        // Top-row buttons pass 0 as the second argument and bottom-row buttons pass 2.
        leftDirLightBtn.setPosition(0, 0);
        leftDirLightBtn.adjustPadding(PxUtil.dip2px(context, DIRLIGHT_HORIZONTAL_MARGIN), PxUtil.dip2px(context, 0));
        leftDirLightBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
        leftDirLightBtn.initPosition();

        //右转向灯
        Drawable rightDirLightDrawable2 = getResources().getDrawable(R.drawable.joystick_indicator_right_icon2);
        Drawable rightDirLightDrawable1 = getResources().getDrawable(R.drawable.joystick_indicator_right_icon1);
        rightDirLightBtn = new MultipointButtonView(context);
        rightDirLightBtn.initImage(rightDirLightDrawable2, rightDirLightDrawable1);
        LayoutParams rightDirLightBtnParams = new LayoutParams(display.getWidth(), display.getHeight());
        RectF rightDirLightRectF = new RectF(.75f, 0, .85f, .16f);
        rightDirLightBtn.addToView(this, rightDirLightBtnParams, rightDirLightRectF);
        rightDirLightBtn.setPosition(2, 0);
        // Negative padding mirrors the left turn light's +75 dip.
        rightDirLightBtn.adjustPadding(PxUtil.dip2px(context, -DIRLIGHT_HORIZONTAL_MARGIN),
                PxUtil.dip2px(context, 0));
        rightDirLightBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
        rightDirLightBtn.initPosition();

        //警示灯
        Drawable warnLightDrawable2 = getResources().getDrawable(R.drawable.warning_icon3);
        Drawable warnLightDrawable1 = getResources().getDrawable(R.drawable.warning_icon1);
        warnLightBtn = new MultipointButtonView(context);
        warnLightBtn.initImage(warnLightDrawable2, warnLightDrawable1);
        LayoutParams warnLightBtnParams = new LayoutParams(display.getWidth(), display.getHeight());
        // The warning and headlight regions touch at x = .17 and share the bottom 18% of the
        // height.
        RectF warnLightRectF = new RectF(.05f, .82f, .17f, 1.0f);
        warnLightBtn.addToView(this, warnLightBtnParams, warnLightRectF);
        warnLightBtn.setPosition(0, 2);
        warnLightBtn.adjustPadding(PxUtil.dip2px(context, 30), PxUtil.dip2px(context, 0));
        warnLightBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
        warnLightBtn.initPosition();

        //对应车头灯
        Drawable HeadLightDrawable2 = getResources().getDrawable(R.drawable.head_light_icon3);
        Drawable HeadLightDrawable1 = getResources().getDrawable(R.drawable.head_light_icon1);
        headLightBtn = new MultipointButtonView(context);
        headLightBtn.initImage(HeadLightDrawable2, HeadLightDrawable1);
        LayoutParams headLightBtnParams = new LayoutParams(display.getWidth(), display.getHeight());
        RectF headLightRectF = new RectF(.17f, .82f, .24f, 1.0f);
        headLightBtn.addToView(this, headLightBtnParams, headLightRectF);
        headLightBtn.setPosition(0, 2);
        // The 80 dip padding moves the headlight past the warning button's 30 dip shift, so the
        // two do not overlap.
        headLightBtn.adjustPadding(PxUtil.dip2px(context, 80), PxUtil.dip2px(context, 0));
        headLightBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
        headLightBtn.initPosition();

        //喇叭

        Drawable hornDrawable2 = getResources().getDrawable(R.drawable.joystick_horn_icon2);
        Drawable hornDrawable1 = getResources().getDrawable(R.drawable.joystick_horn_icon1);
        hornBtn = new MultipointButtonView(context);
        hornBtn.initImage(hornDrawable2, hornDrawable1);
        LayoutParams hornBtnParams = new LayoutParams(display.getWidth(), display.getHeight());
        // The horn's region starts higher (.78) and is wider than the other bottom buttons.
        RectF hornRectF = new RectF(.74f, .78f, .92f, 1.0f);
        hornBtn.addToView(this, hornBtnParams, hornRectF);
        hornBtn.setPosition(2, 2);
        hornBtn.adjustPadding(PxUtil.dip2px(context, -60), PxUtil.dip2px(context, -0));
        hornBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
        hornBtn.initPosition();

        //左侧油门摇杆


        RectF joyStickBtnParams = new RectF(.1f, .3f, .36f, .80f);
        LayoutParams throttleViewParams = new LayoutParams(display.getWidth(),
                display.getHeight());
        throttleView = new JoyStickModleView(context, joyStickBtnParams);
        throttleView.initBitmap(bitmap_left_base, bitmap_ball);
        throttleView.addToView(this, throttleViewParams);
        throttleView.setMargin(PxUtil.dip2px(context,JOYSTICKMODLEVIEW_HORIZONTAL_MARGIN),
                PxUtil.dip2px(context,JOYSTICKMODLEVIEW_VERTICAL_MARGIN));
        throttleView.setAttribute(JoystickPositionEnum.LEFT,
                JoystickModeEnum.VERTICALITY_MODE,
                JoystickBallStartPositionEnum.MIDDLE);
        throttleView.setTolerance(2);
        // Pitch sensitivity goes with this stick's VERTICALITY_MODE. The steering stick instead
        // sets rotation sensitivity to match its HORIZONTAL_MODE.
        throttleView.setSensitivityPitch(1);
        // Only the throttle enables this. The steering stick leaves it unset.
        throttleView.setOutOfTouch(true);

        //右侧方向摇杆

        joyStickBtnParams = new RectF(.64f, .3f, .90f, .80f);
        LayoutParams directionViewParams = new LayoutParams(display.getWidth(),
                display.getHeight());
        directionView = new JoyStickModleView(context, joyStickBtnParams);
        directionView.initBitmap(bitmap_right_base, bitmap_ball);
        directionView.addToView(this, directionViewParams);
        directionView.setMargin(PxUtil.dip2px(context,-JOYSTICKMODLEVIEW_HORIZONTAL_MARGIN),
                PxUtil.dip2px(context,JOYSTICKMODLEVIEW_VERTICAL_MARGIN));
        directionView.setAttribute(JoystickPositionEnum.RIGHT,
                JoystickModeEnum.HORIZONTAL_MODE,
                JoystickBallStartPositionEnum.MIDDLE);
        directionView.setTolerance(2);
        directionView.setSensitivityRotation(1);

        //返回键
        Drawable backBtn1 = getResources().getDrawable(R.drawable.back_icon1);
        Drawable backBtn2 = getResources().getDrawable(R.drawable.back_icon2);
        backBtn = new MultipointButtonView(context);
        // As with every button here, the drawable numbered 2 is passed first and the one numbered
        // 1 second.
        backBtn.initImage(backBtn2, backBtn1);
        LayoutParams backbtnParams = new LayoutParams(display.getWidth(), display.getHeight());
        RectF backRectF = new RectF(.85f, 0, .95f, .16f);
        backBtn.addToView(this, backbtnParams, backRectF);
        backBtn.setPosition(2, 0);
        backBtn.adjustPadding(PxUtil.dip2px(context, -25), PxUtil.dip2px(context, 0));
        backBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
        backBtn.initPosition();

        //选项
        Drawable optionBtn1 = getResources().getDrawable(R.drawable.option_icon1);
        Drawable optionBtn2 = getResources().getDrawable(R.drawable.option_icon2);
        optionBtn = new MultipointButtonView(context);
        optionBtn.initImage(optionBtn2, optionBtn1);
        LayoutParams optionbtnParams = new LayoutParams(display.getWidth(),
                display.getHeight());
        RectF optionRectF = new RectF(.05f, 0, .15f, .16f);
        optionBtn.addToView(this, optionbtnParams, optionRectF);
        optionBtn.setPosition(0, 0);
        optionBtn.adjustPadding(PxUtil.dip2px(context, 25), PxUtil.dip2px(context, 0));
        optionBtn.setModel(MultipointButtonView.MODEL_IMAGE_DRAWABLE);
        optionBtn.initPosition();
        // Leaves the layout itself drawing nothing behind its children.
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Recycles bitmaps for eight children: the four pointer meters, both grids and both joysticks.
     * The percent gauge, trim bar and buttons are not touched. Those eight views should not be
     * drawn after this call.
     */
    public void bitmapRecycle() {
        accMeterView.recycleBitmap();
        oilMeterView.recycleBitmap();
        leftGridView.recycleBitmap();
        rightGridView.recycleBitmap();
        randomMeterView1.recycleBitmap();
        randomMeterView2.recycleBitmap();
        directionView.recycleBitmap();
        throttleView.recycleBitmap();
    }

    /**
     * Bypasses the RelativeLayout's normal dispatch. Each child receives the same unmodified
     * event, and returning true marks every event as consumed. Grids, meters and the percent gauge
     * get no touch input from here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Both joysticks see every event regardless of touchable, so the two can be driven at the
        // same time in a multi-touch gesture.
        throttleView.dispatchTouchEvent(event);
        directionView.dispatchTouchEvent(event);

        if (touchable) {
            trimerView.dispatchTouchEvent(event);
            leftDirLightBtn.dispatchTouchEvent(event);
            rightDirLightBtn.dispatchTouchEvent(event);
            headLightBtn.dispatchTouchEvent(event);
            warnLightBtn.dispatchTouchEvent(event);
            hornBtn.dispatchTouchEvent(event);
            backBtn.dispatchTouchEvent(event);
            optionBtn.dispatchTouchEvent(event);
        }
        return true;
    }

    /**
     * One delegate serves the trim bar and both joysticks. The grid sticks are not given it.
     */
    public void setDelegate(ViewDelegate viewDelegate) {
        trimerView.setDelegate(viewDelegate);
        throttleView.setDelegate(viewDelegate);
        directionView.setDelegate(viewDelegate);
    }

    /**
     * The listener is kept in a field and also passed to each of the seven buttons.
     */
    public void setButtonListener(MultipointButtonListener buttonListener) {
        this.buttonListener = buttonListener;
        leftDirLightBtn.setButtonListener(buttonListener);
        rightDirLightBtn.setButtonListener(buttonListener);
        headLightBtn.setButtonListener(buttonListener);
        warnLightBtn.setButtonListener(buttonListener);
        hornBtn.setButtonListener(buttonListener);
        backBtn.setButtonListener(buttonListener);
        optionBtn.setButtonListener(buttonListener);
    }

    public MultipointButtonView getBackBtn() {
        return backBtn;
    }

    public MultipointButtonView getOptionBtn() {
        return optionBtn;
    }

    /**
     * Only the throttle stick receives the acceleration listener.
     */
    public void setAccelerationListener(AccelerationListener accelerationListener) {
        this.throttleView.setAccelerationListener(accelerationListener);
    }

    public JoyStickModleView getThrottleView() {
        return throttleView;
    }

    /**
     * Only swaps the reference. The stick created in initView stays attached as a child, while
     * later dispatchTouchEvent, setDelegate, setAccelerationListener and bitmapRecycle calls go to
     * the new object. The other setters below behave the same way for their own fields.
     */
    public void setThrottleView(JoyStickModleView throttleView) {
        this.throttleView = throttleView;
    }

    public JoyStickModleView getDirectionView() {
        return directionView;
    }

    public void setDirectionView(JoyStickModleView directionView) {
        this.directionView = directionView;
    }

    public ScrollTrimerView getTrimerView() {
        return trimerView;
    }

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

    public MultipointButtonView getLeftDirLightBtn() {
        return leftDirLightBtn;
    }

    /**
     * A replacement assigned here is what setButtonListener and dispatchTouchEvent use afterwards.
     */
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

    public MultipointButtonView getHornBtn() {
        return hornBtn;
    }

    public void setHornBtn(MultipointButtonView hornBtn) {
        this.hornBtn = hornBtn;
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

    public AnimationPointerView getRandomMeterView1() {
        return randomMeterView1;
    }

    public void setRandomMeterView1(AnimationPointerView randomMeterView) {
        this.randomMeterView1 = randomMeterView;
    }

    public AnimationPointerView getRandomMeterView2() {
        return randomMeterView2;
    }

    public void setRandomMeterView2(AnimationPointerView randomMeterView2) {
        this.randomMeterView2 = randomMeterView2;
    }

    public PercentView getOilView() {
        return oilView;
    }

    public void setOilView(PercentView oilView) {
        this.oilView = oilView;
    }

    /**
     * Takes effect from the next event passed to dispatchTouchEvent.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
