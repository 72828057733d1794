/*
 * Builds a horizontal slider from a background image, a track image and a cursor image, with
 * optional left and right step buttons, and maps the cursor's left margin to an integer between
 * MIN_TRIMER and MAX_TRIMER. Callers pass the images to initImage, build the inner layout with
 * init, and attach it with addToView. The first dispatchDraw then measures the images and lays
 * them out once, scaled by size and shifted by padding. Touch positions are read as fractions of
 * the content size: a drag inside scrollRectF moves the cursor, a press in the middle band can
 * jump it to the finger, and a tap or long press outside that band steps the value. setTrimValue
 * and getTrimValue convert between value and cursor position, and changes go to the delegate and
 * the event listener.
 */
package com.landatia.components.view;

import Constant.XPGConstant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landatia.components.delegate.TrimerEventListener;
import com.landatia.components.delegate.ViewDelegate;

/**
 * 游标形式的控件
 */
public class CursorTrimerView extends RootView {
	private Context							context;
	/**
	 * Inner layout that holds every image and button; initPosition sizes it with
	 * contentLayoutParams.
	 */
	private RelativeLayout					trimLayout;

	/**
	 * Given to init in fractions of the content width and height, because touch x and y are
	 * divided by those sizes before contains is checked.
	 */
	private RectF							touchArea;
	/**
	 * Fractional band where ACTION_MOVE drags the cursor; initScrollRectF builds it.
	 */
	private RectF							scrollRectF;
	/**
	 * Id of the pointer being followed; -1 means none, so a second finger is ignored until the
	 * first is released.
	 */
	private int								touchId						= -1;
	/**
	 * Pixel x relative to this view; the long-press runnable and the release also read lastX to
	 * decide which side was pressed.
	 */
	private float							lastX, nowX;

	/**
	 * Scale factor that changeSize applies once to all image and button params; 1 keeps the
	 * measured sizes.
	 */
	private float							size                        = 1;

	/**
	 * Value range, copied from the constants and replaceable through setTrimerValueRange.
	 */
	private int								MAX_TRIMER					= XPGConstant.MAX_TRIMER;
	private int								MID_TRIMER					= XPGConstant.MID_TRIMER;
	private int								MIN_TRIMER					= XPGConstant.MIN_TRIMER;

	/**
	 * init sets this to MID_TRIMER without moving the cursor; getTrimValue and setTrimValue
	 * rewrite it later.
	 */
	private int								trimerValue;

	/**
	 * Set by addToView. Its width and height are the pixel base for every fraction and percentage
	 * here, so addToView must run before setPadding, the first draw or the first touch.
	 */
	private RelativeLayout.LayoutParams		contentLayoutParams;
	private RelativeLayout.LayoutParams		leftButtonParams;
	private RelativeLayout.LayoutParams		rightButtonParams;
	private RelativeLayout.LayoutParams		backgroundImageViewParams;
	private RelativeLayout.LayoutParams		previousImageViewParams;
	private RelativeLayout.LayoutParams		custorImageViewParams;

	// padding相关
	private int								leftPadding;
	private int								topPadding;

	/**
	 * paddingChanged and sizeChanged make changePadding and changeSize run at most once, so a
	 * shift or scale is never applied twice.
	 */
	private boolean							paddingChanged				= false;
	private boolean							sizeChanged;
	private ImageView						backgroundImage;
	private ImageView						previousImage;
	private ImageView						cursorImage;
	private ImageView						leftButton;
	private ImageView						rightButton;

	private ViewDelegate					delegate;

	/**
	 * Pixel bounds for the cursor's left margin, set in setMargin and enforced by setTrimUI.
	 */
	private int								leftEnding;
	private int								rightEnding;
	/**
	 * Pixels that pull both buttons in toward the track.
	 */
	private int								buttonPadding;
	/**
	 * Cleared by every drag step, so the next release ends the drag instead of counting as a tap;
	 * that release sets it back to true.
	 */
	private boolean							clickAble                   = true;
	/**
	 * When true, a press left or right of the middle band presses the matching button image and a
	 * release there steps the value.
	 */
	private boolean							canClickMove				= false;
	/**
	 * Becomes true after the first dispatchDraw has done the layout.
	 */
	private boolean							changeAble                  = false;

	/** 灵敏度系数 */
	private float							sensitivity                 = 1;

	/** 点击调节每次增的数量 */
	private int								oneClickTrimerValue         = 5;
	private boolean							trimerMoveAble              = true;
	/**
	 * When true, a press inside the middle band jumps the cursor to the finger.
	 */
	private boolean							followHands					= true;
	/**
	 * If null, the drag band is the track width centred on middlePositionF. Otherwise it is
	 * touchArea inset by this fraction on each side, and the same fraction becomes the tap band
	 * half-width.
	 */
	private Float							scrollRectFRange;

	/**
	 * Centre of the track as a fraction of the content width.
	 */
	private float							middlePositionF;
	/**
	 * Half-width of the middle band; presses outside it count as left or right taps.
	 */
	private float							onClickRectF				= 1;

	/**
	 * Milliseconds before the first long-press repeat and between repeats; openLongClick sets
	 * them.
	 */
	private int								startDelaiy					= 2000, preDelaiy = 100;
	private Handler							handler                     = new Handler();
	private boolean							longClickAble				= false;
	private TrimerEventListener				trimerEventListener;
	/**
	 * When true, the cursor's centre instead of its left edge travels across the whole track, so
	 * the cursor can overhang each end by half its width.
	 */
	private boolean							custorImageInOutOfBackground	= false;

	// 长按时按 preDelaiy 间隔重复触发点击
	private Runnable						runnable                    = new Runnable() {
																		@Override
																		public void run() {
																			// Steps the value as a tap at the press position
																			// would, then reposts itself until a release or
																			// cancel removes it.
																			onClickArithmetic(1, 0, 0, lastX);
																			handler.postDelayed(this, preDelaiy);
																		}
																	};

	public CursorTrimerView(Context context) {
		super(context);
		this.context = context;
		id = 1;
	}

	/**
	 * nRectF is not stored; the touch area still comes from init.
	 */
	public CursorTrimerView(Context context, RectF nRectF) {
		super(context);
		id = 1;
		this.context = context;
	}

	/***
	 * 初始化图片
	 * 
	 * @param mpreviousImage
	 * @param mbackgroundImage
	 * @param mcursorImage
	 */
	public void initImage(ImageView mpreviousImage, ImageView mbackgroundImage, ImageView mcursorImage,
			ImageView leftbButton, ImageView rightbButton) {
		previousImage = mpreviousImage;
		backgroundImage = mbackgroundImage;
		cursorImage = mcursorImage;
		leftButton = leftbButton;
		rightButton = rightbButton;
		// Each button steps by oneClickTrimerValue in its direction, and setTrimValue clamps the
		// result. The listener is called directly here, so set it before a button can be clicked.
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTrimValue(trimerValue - oneClickTrimerValue);
				trimerEventListener.leftButtonOnClick();
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTrimValue(trimerValue + oneClickTrimerValue);
				trimerEventListener.rightButtonOnClick();

			}
		});
	}

	/**
	 * Without buttons, leftButton and rightButton stay null, so all button layout and pressing is
	 * skipped.
	 */
	public void initImage(ImageView mpreviousImage, ImageView mbackgroundImage, ImageView mcursorImage) {
		previousImage = mpreviousImage;
		backgroundImage = mbackgroundImage;
		cursorImage = mcursorImage;
	}
	
	/**
	 * Needs initImage first, since it adds the stored image views. The order of addView stacks
	 * background, then track, then cursor, with the buttons on top.
	 */
	public void init(RectF trimerRectF) {
		trimLayout = new RelativeLayout(context);
		touchArea = trimerRectF;
		trimerValue = MID_TRIMER;
		trimLayout.addView(backgroundImage);
		trimLayout.addView(previousImage);
		trimLayout.addView(cursorImage);
		if (leftButton != null && rightButton != null) {
			trimLayout.addView(rightButton);
			trimLayout.addView(leftButton);
		}

		addView(trimLayout);
	}

	/**
	 * Reads the current widths of the image views, so it only runs in dispatchDraw after they have
	 * been measured. Each item is pinned to the top, so margins alone place it.
	 */
	private void initPosition() {
		trimLayout.setLayoutParams(contentLayoutParams);

		backgroundImageViewParams = new RelativeLayout.LayoutParams(backgroundImage.getWidth(), backgroundImage.getHeight());
		previousImageViewParams = new RelativeLayout.LayoutParams(previousImage.getWidth(), previousImage.getHeight());
		custorImageViewParams = new RelativeLayout.LayoutParams(cursorImage.getWidth(), cursorImage.getHeight());

		backgroundImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		previousImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		custorImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		previousImage.setLayoutParams(previousImageViewParams);
		backgroundImage.setLayoutParams(backgroundImageViewParams);
		cursorImage.setLayoutParams(custorImageViewParams);

		if (leftButton != null && rightButton != null) {
			leftButtonParams = new RelativeLayout.LayoutParams(leftButton.getWidth(), leftButton.getHeight());
			rightButtonParams = new RelativeLayout.LayoutParams(rightButton.getWidth(), rightButton.getHeight());

			leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			rightButton.setLayoutParams(rightButtonParams);
			leftButton.setLayoutParams(leftButtonParams);

		}

	}

	private void initScrollRectF(float middlePositionF) {
		this.middlePositionF = middlePositionF;
		Log.i("rectF", "middlePositionF: " + this.middlePositionF);
		// Track width as a fraction of the content width. Example: a 200 px track in 400 px
		// content gives 0.5; with middle 0.5 the drag band runs from 0.25 to 0.75 and onClickRectF
		// is 0.25.
		float backgroundW = (float) previousImageViewParams.width / contentLayoutParams.width;

		if (scrollRectFRange == null) {
			scrollRectF = new RectF(middlePositionF - backgroundW / 2, touchArea.top, middlePositionF + backgroundW / 2, touchArea.bottom);
			setOnClickRectF(backgroundW / 2);
			Log.i("rectF", "scrollRectF left: " + (middlePositionF - backgroundW / 2) + " right: " + (middlePositionF + backgroundW / 2));
			Log.i("rectF", "OnClickRectF: " + onClickRectF);
		} else {
			// Fixed inset from both sides of the touch area instead of the track width.
			scrollRectF = new RectF(touchArea.left + scrollRectFRange, touchArea.top, touchArea.right - scrollRectFRange, touchArea.bottom);
			setOnClickRectF(scrollRectFRange);
		}
	}

	private void setMargin() {
		// Centred from the params' widths, so a later changeSize centres the scaled images.
		backgroundImageViewParams.leftMargin = (contentLayoutParams.width - backgroundImageViewParams.width) / 2;
		previousImageViewParams.leftMargin = (contentLayoutParams.width - previousImageViewParams.width) / 2;
		previousImageViewParams.topMargin = (backgroundImageViewParams.height - previousImageViewParams.height) / 2;
		custorImageViewParams.topMargin = (backgroundImageViewParams.height - custorImageViewParams.height) / 2;
		custorImageViewParams.leftMargin = (contentLayoutParams.width - custorImageViewParams.width) / 2;
		if (leftButton != null && rightButton != null) {
			leftButtonParams.topMargin = (backgroundImageViewParams.height - leftButtonParams.height) / 2;
			rightButtonParams.topMargin = (backgroundImageViewParams.height - rightButtonParams.height) / 2;

			// The left button's right edge meets the track's left edge, and the right button
			// starts a quarter of its width past the track's right edge; buttonPadding moves both
			// inward.
			leftButtonParams.leftMargin = (contentLayoutParams.width - previousImageViewParams.width) / 2 - leftButtonParams.width
					+ buttonPadding;
			rightButtonParams.leftMargin = (contentLayoutParams.width + previousImageViewParams.width) / 2 + rightButtonParams.width / 4
					- buttonPadding;
		}
		// Example with content 400, track 200, cursor 20 and no padding: overhang mode gives
		// bounds 90 and 290, inside mode gives 100 and 280.
		if (custorImageInOutOfBackground) {
			leftEnding = (contentLayoutParams.width - previousImageViewParams.width) / 2 + leftPadding - custorImageViewParams.width / 2;
			rightEnding = leftEnding + previousImageViewParams.width;
		} else {
			leftEnding = (contentLayoutParams.width - previousImageViewParams.width) / 2 + leftPadding;
			rightEnding = (contentLayoutParams.width + previousImageViewParams.width) / 2 - custorImageViewParams.width + leftPadding;

		}
		// Example: (400 - 200) / 2 + 0 + 200 / 2 = 200, and 200 / 400 = 0.5.
		float middlePositionF = (float) ((contentLayoutParams.width - previousImageViewParams.width) / 2 + leftPadding
				+ backgroundImageViewParams.width / 2)
				/ contentLayoutParams.width;

		initScrollRectF(middlePositionF);
	}

	public void setPadding(int mleftPadding, int mtopPadding) {
		// Turns percentages into pixels of the content size. The integer division comes first, so
		// width 450 at 10 percent gives 450 / 100 * 10 = 40. Call this before the first draw,
		// since changePadding runs only once.
		leftPadding = contentLayoutParams.width / 100 * mleftPadding;
		topPadding = contentLayoutParams.height / 100 * mtopPadding;

	}

	/**
	 * Runs after setMargin has already built leftEnding and rightEnding with leftPadding, so
	 * shifting the margins here keeps the positions and the bounds in step.
	 */
	protected void changePadding() {
		if (paddingChanged) {
			return;
		}
		RelativeLayout.LayoutParams[] paramsArrays = { previousImageViewParams, backgroundImageViewParams, custorImageViewParams };
		for (RelativeLayout.LayoutParams params : paramsArrays) {
			params.leftMargin += leftPadding;
			params.topMargin += topPadding;
		}

		if (leftButton != null && rightButton != null) {
			RelativeLayout.LayoutParams[] buttonParamsArrays = { leftButtonParams, rightButtonParams };

			for (RelativeLayout.LayoutParams params : buttonParamsArrays) {
				params.leftMargin += leftPadding;
				params.topMargin += topPadding;
			}
		}

		paddingChanged = true;
	}

	/**
	 * Each product is cut to an int, then setMargin runs again so centring, bounds and bands use
	 * the scaled sizes.
	 */
	protected void changeSize() {
		if (sizeChanged) {
			return;
		}
		RelativeLayout.LayoutParams[] paramsArrays = { previousImageViewParams, backgroundImageViewParams, custorImageViewParams };
		for (RelativeLayout.LayoutParams params : paramsArrays) {
			params.width *= size;
			params.height *= size;
		}

		if (leftButton != null && rightButton != null) {
			RelativeLayout.LayoutParams[] buttonParamsArrays = { leftButtonParams, rightButtonParams };

			for (RelativeLayout.LayoutParams params : buttonParamsArrays) {
				params.width *= size;
				params.height *= size;
			}
		}
		sizeChanged = true;
		setMargin();
	}

	public void addToView(RelativeLayout rootView, RelativeLayout.LayoutParams layoutParams) {
		contentLayoutParams = layoutParams;
		rootView.addView(this, contentLayoutParams);
	}

	/**
	 * The order matters: changeSize recomputes margins from scratch, so the padding must be added
	 * after it or it would be lost.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!changeAble) {
			initPosition();
			setMargin();
			changeSize();
			changePadding();
			changeAble = true;
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Returns true only for events this view acted on; the pointer index comes from the upper bits
	 * of the action.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isClick = false;
		int m = event.getAction();
		int actionCode = m & MotionEvent.ACTION_MASK;
		int pointerIndex = m >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int pointerId = event.getPointerId(pointerIndex);

		float x1F = event.getX(pointerIndex);
		float x1 = x1F / contentLayoutParams.width;
		float y1F = event.getY(pointerIndex);
		float y1 = y1F / contentLayoutParams.height;
		float distance;
		float x;

		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// While one pointer is tracked, any other down is ignored.
			if (touchId >= 0) {
				break;
			}
			if (touchArea == null) {
				break;
			}
			if (touchArea.contains(x1, y1)) {

				float leftClickRange = middlePositionF - onClickRectF;
				float rightClickRange = middlePositionF + onClickRectF;
				if (leftButton != null && rightButton != null && canClickMove) {
					if (x1 < leftClickRange)
						leftButton.setPressed(true);

					else if (x1 > rightClickRange) {
						rightButton.setPressed(true);
					}
				}

				isClick = true;

				touchId = pointerId;
				lastX = x1F;

				// The offset is relative to the current margin, so the cursor's left edge, or its
				// centre in overhang mode, lands under the finger before setTrimUI clamps it.
				if (followHands) {
					if (x1 > leftClickRange && x1 < rightClickRange) {
						if (custorImageInOutOfBackground) {
							x = lastX - custorImageViewParams.leftMargin - custorImageViewParams.width / 2;
							setTrimUI(Math.round(x));
						} else {
							x = lastX - custorImageViewParams.leftMargin;
							setTrimUI(Math.round(x));
						}
						// Called for its side effect of updating trimerValue.
						getTrimValue();
					}
				}
				if (longClickAble) {
					handler.postDelayed(runnable, startDelaiy);
				}

				if (trimerEventListener != null) {
					trimerEventListener.actionDown();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the tracked pointer moves the cursor, and its coordinates are read again at its
			// own index.
			for (int i = 0; i < event.getPointerCount(); i++) {
				int id = event.getPointerId(i);

				if (id == touchId) {
					x1F = event.getX(i);
					x1 = x1F / contentLayoutParams.width;
					y1F = event.getY(i);
					y1 = y1F / contentLayoutParams.height;
					if (touchArea == null) {
						break;
					}
					if (trimerMoveAble) {
						if (scrollRectF.contains(x1, y1)) {

							if (leftButton != null) {

							}

							nowX = x1F;
							// Example: a 12 px finger move with sensitivity 0.5 moves the cursor 6
							// px.
							distance = Math.round((nowX - lastX) * sensitivity);
							onClickArithmetic(0, distance, 0, 0);
							lastX = nowX;
							isClick = true;
							if (delegate != null) {
								delegate.trimerChanged(this, trimerValue);
							}
						}
					}

				}

			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Releasing the tracked pointer handles the tap, unpresses the buttons, frees touchId,
			// reports the value and stops the long-press repeat.
			if (pointerId == touchId) {
				onClickArithmetic(1, 0, 0, lastX);
				if (leftButton != null && rightButton != null) {
					leftButton.setPressed(false);
					rightButton.setPressed(false);
				}
				touchId = -1;
				if (delegate != null) {
					delegate.trimerChanged(this, trimerValue);
				}
				isClick = true;
				if (longClickAble) {
					handler.removeCallbacks(runnable);
				}
				if (trimerEventListener != null) {
					trimerEventListener.actionUp();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture: the pointer is released and the held step stops.
			touchId = -1;
			handler.removeCallbacks(runnable);
			if (leftButton != null && rightButton != null) {
				leftButton.setPressed(false);
				rightButton.setPressed(false);
			}
			break;

		default:
			break;
		}

		return isClick;
	}

	/**
	 * Action 0 is a drag step by distance pixels. Action 1 is a release or long-press tick, which
	 * compares lastX2 as a fraction with the middle band.
	 */
	private void onClickArithmetic(int action, float distance, float trimerValue2, float lastX2) {
		float x2F;
		switch (action) {
		case 0:
			clickAble = false;
			setTrimUI(Math.round(distance));
			trimerValue = getTrimValue();
			if (trimerEventListener != null) {
				trimerEventListener.middleOnClick();
			}
			break;
		case 1:
			if (clickAble) {
				if (canClickMove) {
					x2F = lastX2 / contentLayoutParams.width;

					// Right of the band raises the value and left of it lowers it; a release
					// inside the band changes nothing.
					if (x2F > (middlePositionF + onClickRectF)) {

						Log.i("clickTrim", "leftclick: " + trimerValue);
						setTrimValue(trimerValue + oneClickTrimerValue);
						if (trimerEventListener != null) {
							trimerEventListener.rightButtonOnClick();
						}

					} else if (x2F < (middlePositionF - onClickRectF)) {
						Log.i("clickTrim", "rightclick: " + trimerValue);
						setTrimValue(trimerValue - oneClickTrimerValue);
						if (trimerEventListener != null) {
							trimerEventListener.leftButtonOnClick();
						}
					}

				}

			} else {
				// The release that ends a drag only re-arms tap handling.
				clickAble = true;
			}

			break;

		default:
			break;
		}

	}

	private void oneClickTrimer(int orientation) {

		// orientation is the direction, +1 or -1, multiplied into the step.
		setTrimValue(trimerValue + oneClickTrimerValue * orientation);

	}

	/**
	 * The offset is relative to the current left margin. Applying the params right away redraws
	 * the cursor within leftEnding and rightEnding.
	 */
	private void setTrimUI(int offset) {
		int x = custorImageViewParams.leftMargin;
		x += offset;
		if (x < leftEnding) {
			x = leftEnding;
		}
		if (x > rightEnding) {
			x = rightEnding;
		}
		Log.i("trimValue", "xoffset: " + x + "trimerValue" + trimerValue);
		custorImageViewParams.leftMargin = x;
		cursorImage.setLayoutParams(custorImageViewParams);

	}

	public int getTrimValue() {
		float x;
		// Overhang mode measures the cursor centre against the full track width; inside mode
		// measures the left edge against the track width minus the cursor width.
		if (custorImageInOutOfBackground) {
			x = custorImageViewParams.leftMargin + custorImageViewParams.width / 2 - previousImageViewParams.leftMargin;
			trimerValue = Math.round((x / previousImageViewParams.width) * (MAX_TRIMER - MIN_TRIMER));
		} else {
			x = custorImageViewParams.leftMargin - previousImageViewParams.leftMargin;
			trimerValue = Math.round((x / (previousImageViewParams.width - custorImageViewParams.width)) * (MAX_TRIMER - MIN_TRIMER));

		}

		// The position gives the distance from the minimum. With MIN -10 and MAX 10, x = 90 gives
		// 10 - 10 = 0.
		trimerValue += MIN_TRIMER;
		if (trimerValue > MAX_TRIMER) {
			trimerValue = MAX_TRIMER;
		}

		if (trimerValue < MIN_TRIMER) {
			trimerValue = MIN_TRIMER;
		}
		return trimerValue;
	}

	/**
	 * Inverse of getTrimValue. Example inside mode with MIN 0, MAX 100, content 400, track 200,
	 * cursor 20 and no padding: value 25 gives 0.25 * 180 = 45, then 100 + 45 = 145 as the margin.
	 */
	public void setTrimValue(int value) {
		trimerValue = value;
		int x;
		if (value <= MIN_TRIMER) {
			trimerValue = MIN_TRIMER;
		}
		if (value >= MAX_TRIMER) {
			trimerValue = MAX_TRIMER;
		}
		// The position comes from the value as passed, and setTrimUI keeps the cursor on the
		// track.
		if (custorImageInOutOfBackground) {
			x = Math.round(((float) (value - MIN_TRIMER) / (MAX_TRIMER - MIN_TRIMER)) * previousImageViewParams.width);
			x = (contentLayoutParams.width - previousImageViewParams.width) / 2 + x + leftPadding - custorImageViewParams.width / 2;
		} else {
			x = Math.round(((float) (value - MIN_TRIMER) / (MAX_TRIMER - MIN_TRIMER)) * (previousImageViewParams.width - custorImageViewParams.width));
			x = (contentLayoutParams.width - previousImageViewParams.width) / 2 + x + leftPadding;
		}
		setTrimUI(x - custorImageViewParams.leftMargin);
	}

	/**
	 * MID is an integer midpoint, so -5 and 10 give 5 / 2 = 2. The cursor is not moved.
	 */
	public void setTrimerValueRange(int min, int max) {
		MAX_TRIMER = max;
		MIN_TRIMER = min;
		MID_TRIMER = (MAX_TRIMER + MIN_TRIMER) / 2;

	}

	/**
	 * Moves the cursor to the minimum position.
	 */
	public void initTrimer() {
		setTrimValue(MIN_TRIMER);
	}

	/**
	 * Only hides the buttons; passing true does not show them again.
	 */
	public void displayButton(boolean isDisplay) {
		if (leftButton != null && rightButton != null) {
			if (!isDisplay) {
				leftButton.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Read only by changeSize, which runs once on the first draw, so set it before that.
	 */
	public void setSize(float msize) {
		this.size = msize;
	}

	public ViewDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(ViewDelegate delegate) {
		this.delegate = delegate;
	}

	public float getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(float sensitivity) {
		this.sensitivity = sensitivity;
	}

	public boolean isCanClickMove() {
		return canClickMove;
	}

	public void setCanClickMove(boolean canClickMove) {
		this.canClickMove = canClickMove;
	}

	/**
	 * Read when setMargin runs, so set it before the first draw.
	 */
	public void setScrollRectFRange(Float scrollRectFRange) {
		this.scrollRectFRange = scrollRectFRange;
	}

	public void setButtonPadding(int buttonPadding) {
		this.buttonPadding = buttonPadding;
	}

	public int getOneClickTrimerValue() {
		return oneClickTrimerValue;
	}

	public void setOneClickTrimerValue(int oneClickTrimerValue) {
		this.oneClickTrimerValue = oneClickTrimerValue;
	}

	public boolean isTrimerMoveAble() {
		return trimerMoveAble;
	}

	public void setTrimerMoveAble(boolean trimerMoveAble) {
		this.trimerMoveAble = trimerMoveAble;
	}

	public boolean isFollowHands() {
		return followHands;
	}

	public void setFollowHands(boolean followHands) {
		this.followHands = followHands;
	}

	public void setOnClickRectF(float onClickRectF) {
		this.onClickRectF = onClickRectF;

	}

	public float getOnClickRectF() {
		return onClickRectF;

	}

	/**
	 * Turns on repeating steps while a press is held; start and pre are milliseconds.
	 */
	public void openLongClick(int start, int pre) {
		this.longClickAble = true;
		this.startDelaiy = start;
		this.preDelaiy = pre;

	}

	public ImageView getPreviousImage() {
		return previousImage;
	}

	public void setPreviousImage(ImageView previousImage) {
		this.previousImage = previousImage;
	}

	public ImageView getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(ImageView backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public ImageView getCursorImage() {
		return cursorImage;
	}

	public void setCursorImage(ImageView cursorImage) {
		this.cursorImage = cursorImage;
	}

	public void setTrimerEventListener(TrimerEventListener trimerEventListener) {
		this.trimerEventListener = trimerEventListener;
	}

	/**
	 * setMargin uses this for the cursor bounds on the first draw, while getTrimValue and
	 * setTrimValue read it on every call.
	 */
	public void setCustorImageInOutOfBackground(boolean custorImageInOutOfBackground) {
		this.custorImageInOutOfBackground = custorImageInOutOfBackground;
	}
}
