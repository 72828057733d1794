/*
 * Builds a horizontal trim control out of a background, an overlay image, a cursor image inside a
 * SlowScrollView, a mark and optional left and right buttons. All of these sit in one
 * RelativeLayout and are centred inside the params given to addToView. The value is the cursor's
 * scroll offset: the offset is clamped between tolerance and moveValue + tolerance and mapped
 * linearly onto MIN_TRIMER..MAX_TRIMER. Setup runs in order: the constructor, an initImage
 * overload, init(RectF), addToView, then the tolerance and padding setters, which read the content
 * params. Model 0 sizes its children from measured views on the first dispatchDraw, while model 1
 * uses drawable minimum sizes when initPosition is called. Touches inside the normalised touch
 * area either drag the cursor or, when released without dragging, step the value, and each change
 * is reported to the delegate.
 */
package com.landatia.components.view;

import Constant.XPGConstant;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landatia.components.delegate.ViewDelegate;

public class ScrollTrimerView extends RootView {

	// 滚轮触摸id
	private int touchId = -1;
	// Trimer view
	private int trimerValue;

	private Context context;
	/**
	 * Raw x of the tracked pointer at the previous down or move; each move scrolls by the
	 * difference and then stores the new x.
	 */
	private float lastX;
	private float nowX;
	/**
	 * True until a drag inside the scroll area happens; on release it decides whether the touch
	 * counts as a one-step tap.
	 */
	private boolean clickAble = true;
	/**
	 * Scrollable travel in pixels, set to the cursor width minus the scroll view width minus twice
	 * the tolerance, e.g. 400 - 180 - 20 = 200. It stays zero until layout runs, and
	 * initScrollView waits for a non-zero value.
	 */
	private int moveValue = 0;
	/**
	 * Scale applied once to child widths and heights in changeSize, which only model 0 runs.
	 */
	private float size = 1.0f;
	/**
	 * Set once the initial scroll has been posted, so the cursor is centred only once.
	 */
	private boolean initEd = false;
	/**
	 * Guards that stop the one-time size scaling and padding shift from compounding, since both
	 * change the params in place with *= and +=.
	 */
	private boolean sizeChanged = false;
	private boolean paddingChanged = false;

	/**
	 * Set after the first model 0 layout pass in dispatchDraw so later draws skip that pass.
	 */
	private boolean changeAble = false;
	/**
	 * Multiplier applied to finger movement before it becomes a scroll offset.
	 */
	private float sensitivity = 1.0f;
	/**
	 * Step added or subtracted when a touch is released without dragging.
	 */
	private int oneClickTrimerValue = 5;
	/**
	 * Fractions of the overlay image size used for the scroll view's width and height; the setters
	 * ignore values that are not above zero.
	 */
	private float scrollViewImageHightSize = 1.0f;
	private float scrollViewImageWidthSize = 1.0f;

	/**
	 * When false, onTouchEvent declines every event.
	 */
	private boolean canMove = true;

	// modes
	private int model = 0;
	/**
	 * Pixel margin at each end of the scroll range, given to setTolerance as a percentage of the
	 * content width.
	 */
	private int tolerance;

	// content
	private RelativeLayout trimLayout;
	private SlowScrollView scrollView;
	private ViewDelegate delegate;

	// UI
	private ImageView previousImage;
	private ImageView backgroundImage;
	private ImageView cursorImage;
	private ImageView markImage;

	private ImageButton leftButton;
	private ImageButton rightButton;

	/**
	 * Pixel offsets derived in setPadding from percentages of the content size; changPadding adds
	 * them to the child margins once.
	 */
	private int leftPadding;
	private int topPadding;

	/**
	 * Kept for model 1, where layout sizes come from these drawables' minimum sizes instead of
	 * from measured views.
	 */
	private Drawable preImageDrawable;
	private Drawable backgroundImageDrawable;
	private Drawable cursorImageDrawable;
	private Drawable markImageDrawable;

	// params
	private RelativeLayout.LayoutParams scrollViewParams;
	private RelativeLayout.LayoutParams backgroundImageViewParams;
	private RelativeLayout.LayoutParams previousImageViewParams;
	private RelativeLayout.LayoutParams markImageViewParams;
	private RelativeLayout.LayoutParams contentLayoutParams;
	private RelativeLayout.LayoutParams leftButtonParams;
	private RelativeLayout.LayoutParams rightButtonParams;

	// trimer
	private int MAX_TRIMER = XPGConstant.MAX_TRIMER;
	/**
	 * Midpoint used as the starting value; setTrimerValueRange recomputes it with integer
	 * division.
	 */
	private int MID_TRIMER = XPGConstant.MID_TRIMER;
	private int MIN_TRIMER = XPGConstant.MIN_TRIMER;

	// touch area
	private RectF rectF;
	/**
	 * Narrower area where moves count as drags: the touch area shrunk by 0.3 of the content width
	 * on each side, so a 0..1 area becomes 0.3..0.7.
	 */
	private RectF scrollRectF;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ScrollTrimerView(Context context) {
		super(context);
		this.context = context;

		// getId is overridden to return this field rather than the framework view id.
		this.id = 0;
		// Creates the container and the scroller early so that init(RectF) can add children to
		// them.
		init();
	}

	/**
	 * init ui
	 */
	public void init() {
		trimLayout = new RelativeLayout(context);
		scrollView = new SlowScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
	}

	// アイメージ
	/**
	 * init view
	 * 
	 * @param previousImage
	 * @param bodyMaskImage
	 * @param cursorImage
	 * @param markImage
	 */
	public void initImage(ImageView previousImage, ImageView bodyMaskImage,
			ImageView cursorImage, ImageView markImage) {
		this.previousImage = previousImage;
		this.backgroundImage = bodyMaskImage;
		this.cursorImage = cursorImage;
		this.markImage = markImage;
	}

	/**
	 * The only overload that stores drawables, so model 1 needs it, because innerPosition and
	 * initPosition then read their minimum sizes. It creates new image views that take the
	 * drawables as backgrounds.
	 */
	public void initImage(Drawable previousImageDrawable,
			Drawable bodyMaskImageDrawable, Drawable cursorImageDrawable,
			Drawable markImageDrawable) {

		this.preImageDrawable = previousImageDrawable;
		this.backgroundImageDrawable = bodyMaskImageDrawable;
		this.cursorImageDrawable = cursorImageDrawable;
		this.markImageDrawable = markImageDrawable;

		this.previousImage = new ImageView(context);
		this.backgroundImage = new ImageView(context);
		this.cursorImage = new ImageView(context);
		this.markImage = new ImageView(context);

		this.previousImage.setBackgroundDrawable(previousImageDrawable);
		this.backgroundImage.setBackgroundDrawable(bodyMaskImageDrawable);
		this.cursorImage.setBackgroundDrawable(cursorImageDrawable);
		this.markImage.setBackgroundDrawable(markImageDrawable);

	}

	/***
	 * init view
	 * 
	 * @param previousImage
	 * @param bodyMaskImage
	 * @param cursorImage
	 * @param markImage
	 * @param leftButton
	 * @param rightButton
	 */
	public void initImage(ImageView previousImage, ImageView bodyMaskImage,
			ImageView cursorImage, ImageView markImage,
			ImageButton leftButton, ImageButton rightButton) {
		this.previousImage = previousImage;
		this.backgroundImage = bodyMaskImage;
		this.cursorImage = cursorImage;
		this.markImage = markImage;

		this.leftButton = leftButton;
		this.rightButton = rightButton;
	}

	/**
	 * init the clickArea and add all views.
	 * 
	 * @param trimerTouchArea
	 */
	public void init(RectF trimerTouchArea) {
		// The cursor is the scroller's content, so the scroll offset is what positions it.
		scrollView.addView(cursorImage);
		this.rectF = trimerTouchArea;
		this.scrollRectF = new RectF(rectF.left + 0.3f, rectF.top, rectF.right
				- 0.3f, rectF.bottom);
		// The value starts at the midpoint of the current range; the cursor itself is centred
		// later by initScrollView.
		trimerValue = MID_TRIMER;
		// Add order sets drawing order: the background is drawn first, then the overlay, the
		// scroller and the mark on top.
		trimLayout.addView(backgroundImage);
		trimLayout.addView(previousImage);
		trimLayout.addView(scrollView);
		trimLayout.addView(markImage);

		if (rightButton != null || leftButton != null) {
			trimLayout.addView(rightButton);
			trimLayout.addView(leftButton);
		}

		this.addView(trimLayout);
	}

	/**
	 * 内部位置情報の取り込み
	 */
	private void innerPosition() {
		// Model 0 takes sizes from the views' current measured width and height, so it only gives
		// usable sizes after they have been laid out, as happens in dispatchDraw; other models use
		// drawable minimum sizes.
		if (model == 0) {
			trimLayout.setLayoutParams(contentLayoutParams);
			backgroundImageViewParams = new RelativeLayout.LayoutParams(
					backgroundImage.getWidth(), backgroundImage.getHeight());
			previousImageViewParams = new RelativeLayout.LayoutParams(
					previousImage.getWidth(), previousImage.getHeight());
			// The scroller window is the overlay size times the width and height fractions, e.g. a
			// 200 px overlay with fraction 0.9 gives a 180 px window.
			scrollViewParams = new RelativeLayout.LayoutParams(
					(int) (previousImage.getWidth() * scrollViewImageWidthSize),
					(int) (previousImage.getHeight() * scrollViewImageHightSize));
			markImageViewParams = new RelativeLayout.LayoutParams(
					markImage.getWidth(), markImage.getHeight());

			backgroundImageViewParams
					.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			previousImageViewParams
					.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			markImageViewParams
					.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			// Horizontal centring: content 500 px wide and an image 300 px wide give a left margin
			// of 100.
			backgroundImageViewParams.leftMargin  = ( contentLayoutParams.width - backgroundImage.getWidth()) / 2;
			previousImageViewParams.leftMargin  = ( contentLayoutParams.width - previousImage.getWidth()) / 2;
			scrollViewParams.leftMargin  =previousImageViewParams.leftMargin;
			
		} else {
			trimLayout.setLayoutParams(contentLayoutParams);
			backgroundImageViewParams = new RelativeLayout.LayoutParams(
					backgroundImageDrawable.getMinimumWidth(),
					backgroundImageDrawable.getMinimumHeight());
			previousImageViewParams = new RelativeLayout.LayoutParams(
					preImageDrawable.getMinimumWidth(), preImageDrawable
							.getMinimumHeight());
			scrollViewParams = new RelativeLayout.LayoutParams(
					(int) (preImageDrawable.getMinimumWidth() * scrollViewImageWidthSize),
					(int) (preImageDrawable.getMinimumHeight() * scrollViewImageHightSize));
			markImageViewParams = new RelativeLayout.LayoutParams(
					markImageDrawable.getMinimumWidth(), markImageDrawable
							.getMinimumHeight());

			backgroundImageViewParams
					.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			previousImageViewParams
					.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			markImageViewParams
					.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			backgroundImageViewParams.leftMargin  = ( contentLayoutParams.width - backgroundImageDrawable.getMinimumWidth()) / 2;
			previousImageViewParams.leftMargin  = ( contentLayoutParams.width - preImageDrawable.getMinimumWidth()) / 2;
			scrollViewParams.leftMargin  =previousImageViewParams.leftMargin;
			
		}

		previousImage.setLayoutParams(previousImageViewParams);
		scrollView.setLayoutParams(scrollViewParams);
		backgroundImage.setLayoutParams(backgroundImageViewParams);
		markImage.setLayoutParams(markImageViewParams);

		// The buttons keep their measured size in either model.
		if (rightButton != null || leftButton != null) {
			leftButtonParams = new RelativeLayout.LayoutParams(
					leftButton.getWidth(), leftButton.getHeight());
			rightButtonParams = new RelativeLayout.LayoutParams(
					rightButton.getWidth(), rightButton.getHeight());
			leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			rightButton.setLayoutParams(rightButtonParams);
			leftButton.setLayoutParams(leftButtonParams);
		}
	}

	/**
	 * set margin
	 */
	private void setMargin() {
		// Vertical centring against the background height, e.g. a background of 120 and an overlay
		// of 80 give a top margin of 20.
		previousImageViewParams.topMargin  = (backgroundImageViewParams.height - previousImageViewParams.height) / 2;
		scrollViewParams.topMargin  = (backgroundImageViewParams.height - scrollViewParams.height) / 2;
        markImageViewParams.topMargin = (backgroundImageViewParams.height - markImageViewParams.height) / 2;
        
        backgroundImageViewParams.leftMargin  = ( contentLayoutParams.width - backgroundImageViewParams.width) / 2;
        previousImageViewParams.leftMargin  = (contentLayoutParams.width - previousImageViewParams.width) / 2;
        scrollViewParams.leftMargin  = (contentLayoutParams.width - scrollViewParams.width) / 2;
        markImageViewParams.leftMargin = (contentLayoutParams.width - markImageViewParams.width) / 2;
				
		if (rightButton != null || leftButton != null) {
			leftButtonParams.topMargin  = (backgroundImageViewParams.height - leftButtonParams.height) / 2;
			rightButtonParams.topMargin  = (backgroundImageViewParams.height - rightButtonParams.height) / 2;
			
			// The left button ends at the overlay's left edge; the right one starts a quarter of
			// its own width past the overlay's right edge.
			leftButtonParams.leftMargin  = ( contentLayoutParams.width - previousImageViewParams.width) / 2 - leftButtonParams.width;
			rightButtonParams.leftMargin  = ( contentLayoutParams.width + previousImageViewParams.width) / 2 + rightButtonParams.width/4;
		}
	}

	public void setSize(float size) {
		this.size = size;
	}

	public void setPadding(int leftPadding, int topPadding) {
				
		// Converts a percent of the content size to pixels: a width of 500 and leftPadding 4 give
		// 20 px. addToView must come first, because contentLayoutParams is read here.
		this.leftPadding = (int) (contentLayoutParams.width / 100f * leftPadding);
		this.topPadding = (int) (contentLayoutParams.height / 100f * topPadding);
		Log.i("padding", "layoutParams: " + contentLayoutParams.height
				+ " topPadding: " + this.topPadding);
	}

	protected void changPadding() {
		if (!paddingChanged) {
			// Model 1 shifts only the four image params and leaves the button margins as they are.
			if (model == 0) {
				RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[] {
						previousImageViewParams, backgroundImageViewParams,
						scrollViewParams, markImageViewParams };

				for (RelativeLayout.LayoutParams param : params) {
					param.leftMargin += leftPadding;
					param.topMargin += topPadding;
				}

				if (rightButton != null || leftButton != null) {
					RelativeLayout.LayoutParams[] params_1 = new RelativeLayout.LayoutParams[] {
							leftButtonParams, rightButtonParams };
					for (RelativeLayout.LayoutParams param : params_1) {
						param.leftMargin += leftPadding;
						param.topMargin += topPadding;
					}
				}
			} else if (model == 1) {
				previousImageViewParams.leftMargin += leftPadding;
				backgroundImageViewParams.leftMargin += leftPadding;
				scrollViewParams.leftMargin += leftPadding;
				markImageViewParams.leftMargin += leftPadding;

				previousImageViewParams.topMargin += topPadding;
				backgroundImageViewParams.topMargin += topPadding;
				scrollViewParams.topMargin += topPadding;
				markImageViewParams.topMargin += topPadding;
			}

			paddingChanged = true;
		}
	}

	/**
	 * change view width and height by size
	 */
	protected void changeSize() {
		if (!sizeChanged) {

			RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[] {
					previousImageViewParams, backgroundImageViewParams,
					scrollViewParams, markImageViewParams };

			for (RelativeLayout.LayoutParams param : params) {
				// The compound assignment casts back to int and truncates, so 101 * 0.5 becomes
				// 50.
				param.width *= size;
				param.height *= size;
			}

			if (rightButton != null || leftButton != null) {
				RelativeLayout.LayoutParams[] params_1 = new RelativeLayout.LayoutParams[] {
						leftButtonParams, rightButtonParams };

				for (RelativeLayout.LayoutParams param : params_1) {
					param.width *= size;
					param.height *= size;
				}
			}

			sizeChanged = true;
			// Margins are recomputed from the scaled sizes so the children stay centred.
			setMargin();
		}
	}

	/**
	 * add to there parent later.
	 * 
	 * @param root
	 * @param layoutparams
	 */
	public void addToView(RelativeLayout root,
			RelativeLayout.LayoutParams layoutparams) {

		contentLayoutParams = layoutparams;
		// These params also serve as the reference size for margins, percentages and touch
		// normalisation.
		root.addView(this, contentLayoutParams);
	}

	public void initPosition() {
		// Only model 1 lays out here, because model 0 does so on its first draw. Model 1 skips
		// changeSize, so size has no effect there.
		if (model == 1) {
			innerPosition();
			setMargin();
			changPadding();
			// Same travel formula as in model 0, with the cursor drawable's minimum width in place
			// of the measured cursor width.
			moveValue = (cursorImageDrawable.getMinimumWidth()
					- (scrollViewParams.width) - (tolerance * 2));
			initScrollView();
		}
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Runs once, on the first draw, when the children have measured sizes.
		if (!changeAble && model == 0) {
			innerPosition();
			setMargin();
			// changeSize reruns setMargin, which overwrites most margins, so padding must be added
			// after it; swapping changeSize and changPadding would lose most of the padding.
			changeSize();
			changPadding();
			moveValue = (cursorImage.getWidth()
					- (scrollViewParams.width) - (tolerance * 2));
			initPosition();
			changeAble = true;

			initScrollView();
		}

		super.dispatchDraw(canvas);
	}

	private void initScrollView() {
		if (moveValue != 0 && !initEd) {
			// Starts centred, e.g. moveValue 200 and tolerance 10 scroll to 110.
			scrollView.initScroll((moveValue / 2 + tolerance), 0);
			initEd = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!canMove) {
			return false;
		}

		int actionMask = event.getAction() & MotionEvent.ACTION_MASK;
		// Pointer index for POINTER_DOWN and POINTER_UP; for other actions it is 0, since those
		// carry no index bits.
		int index = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int pointId = event.getPointerId(index);

		float touchX = event.getX(index);
		// Coordinates are normalised to the content size so they can be tested against the
		// fractional touch areas.
		float touchXF = touchX / contentLayoutParams.width;

		float touchY = event.getY(index);
		float touchYF = touchY / contentLayoutParams.height;

		switch (actionMask) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:

			// a pointer is already being tracked
			if (touchId >= 0) {
				return false;
			}

			if (rectF != null) {
				if (rectF.contains(touchXF, touchYF)) {

					if (rightButton != null || leftButton != null) {
						// The half of the area the touch lands in decides which button shows as
						// pressed.
						if (touchXF < 0.5f) {
							leftButton.setPressed(true);
						} else {
							rightButton.setPressed(true);
						}

						clickAble = true;
					}

					touchId = pointId;
					lastX = touchX;
					// Returning true claims the gesture, so later move and up events arrive here.
					return true;

				} else {
					return false;
				}
			} else {
				return false;
			}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (pointId == touchId) {

				if (rightButton != null || leftButton != null) {
					leftButton.setPressed(false);
					rightButton.setPressed(false);

					// A release right of centre steps up and one left of centre steps down; a
					// release at exactly 0.5 does neither.
					if (clickAble) {

						if (touchXF > 0.5f) {
							setTrimValue(trimerValue + oneClickTrimerValue);
						}
						if (touchXF < 0.5f) {
							setTrimValue(trimerValue - oneClickTrimerValue);
						}
					} else {
						clickAble = true;
					}
				}

				touchId = -1;
				// The value is read again from the scroll offset so the reported value matches
				// where the cursor actually sits.
				trimerValue = getTrimValue();
				if (delegate != null) {
					delegate.trimerChanged(this, trimerValue);
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:

			boolean touchEvent = false;
			// Only the tracked pointer moves the cursor, and other fingers are ignored.
			for (int i = 0; i < event.getPointerCount(); i++) {
				if (event.getPointerId(i) == touchId) {

					touchX = event.getX(i);
					touchXF = touchX / contentLayoutParams.width;

					touchY = event.getY(i);
					touchYF = touchY / contentLayoutParams.height;

					if (rectF != null) {
						if (scrollRectF.contains(touchXF,
								touchYF)) {

							if (rightButton != null || leftButton != null) {
								leftButton.setPressed(true);
								rightButton.setPressed(true);
								clickAble = false;
							}

						} else {
							// Leaving the narrower drag area stops handling this move but keeps
							// the pointer tracked.
							return false;
						}
					} else {
						return false;
					}

					nowX = touchX;
					// Example: lastX 100, nowX 112 and sensitivity 1 give 12; setTrimUI subtracts
					// it, so scrollX 110 becomes 98 and the content follows the finger.
					int temp = Math
							.round((nowX - lastX) * sensitivity);
					setTrimUI(temp);
					trimerValue = getTrimValue();

					if (delegate != null) {
						delegate.trimerChanged(this, trimerValue);
					}
					lastX = nowX;
					touchEvent = true;
				}
			}
			return touchEvent;
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture: the pointer is released without a step.
			touchId = -1;
			if (rightButton != null || leftButton != null) {
				leftButton.setPressed(false);
				rightButton.setPressed(false);
			}
			break;
		default:
			break;
		}
		return false;
	}

	public boolean isCanMove() {
		return canMove;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	private void setTrimUI(int gap) {
		// translate
		int position = scrollView.getScrollX() - gap;

		// Clamps to tolerance..moveValue + tolerance; with tolerance 10 and moveValue 200, a
		// result of 5 becomes 10 and 230 becomes 210.
		if (position < (tolerance)) {
			position = tolerance;
		}
		if (position > (moveValue + tolerance)) {
			position = moveValue + tolerance;
		}

		scrollView.scrollTo(position, 0);
	}

	/**
	 * getTrimer Value
	 * 
	 * @return trimer value
	 */
	public int getTrimValue() {
		// Example: range 0..100, moveValue 200, tolerance 10 and scrollX 60 give (50 / 200) * 100
		// = 25.
		int value = Math.round(((float) (scrollView.getScrollX() - tolerance)
				/ moveValue * (MAX_TRIMER - MIN_TRIMER)));
		// The position gives the distance from the minimum. For example, -50..50 turns 50 into
		// 0.
		value += MIN_TRIMER;
		if (value > MAX_TRIMER) {
			value = MAX_TRIMER;
		}
		if (value < MIN_TRIMER) {
			value = MIN_TRIMER;
		}

		trimerValue = value;
		return value;
	}

	/**
	 * set TrimView
	 * 
	 * @param gap
	 */
	public void setTrimValue(int gap) {
		trimerValue = gap;
		if (gap < MIN_TRIMER) {
			trimerValue = MIN_TRIMER;
		}
		if (gap > MAX_TRIMER) {
			trimerValue = MAX_TRIMER;
		}
		// Inverse of getTrimValue: range 0..100, moveValue 200, tolerance 10 and gap 25 give 0.25
		// * 200 + 10 = 60.
		int value = Math.round(((float) (gap - MIN_TRIMER) / (MAX_TRIMER - MIN_TRIMER) * moveValue));
		value = value + tolerance;
		scrollView.scrollTo(value, 0);
	}

	/**
	 * set Trimer range
	 * 
	 * @param MIN
	 * @param MAX
	 */
	public void setTrimerValueRange(int MIN, int MAX) {
		// Neither moves the cursor nor changes trimerValue, so initTrimer or setTrimValue must be
		// called afterwards to reposition. Example: MIN -5 and MAX 10 give MID 2.
		this.MAX_TRIMER = MAX;
		this.MIN_TRIMER = MIN;
		this.MID_TRIMER = (MAX_TRIMER + MIN_TRIMER) / 2;
	}

	public void initTrimer() {
		// Until layout has set moveValue, this only scrolls to tolerance.
		setTrimValue(MID_TRIMER);
	}

	public void displayButton(boolean stat) {
		if (!stat) {
			if (rightButton != null || leftButton != null) {
				// The buttons keep their layout space. Passing true changes nothing.
				leftButton.setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	public int getTolerance() {
		return tolerance;
	}

	public void setTolerance(int tolerance) {
		// Converts a percent of the content width to pixels: a width of 500 and 2 give 10 px. It
		// must run after addToView and before layout computes moveValue.
		this.tolerance = (int) (contentLayoutParams.width / 100f * tolerance);
	}

	@Override
	public int getId() {
		return this.id;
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

	public ImageView getMarkImage() {
		return markImage;
	}

	public void setMarkImage(ImageView markImage) {
		this.markImage = markImage;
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

	public RelativeLayout.LayoutParams getBackgroundImageViewParams() {
		return backgroundImageViewParams;
	}

	public void setBackgroundImageViewParams(
			RelativeLayout.LayoutParams backgroundImageViewParams) {
		this.backgroundImageViewParams = backgroundImageViewParams;
	}

	public RelativeLayout.LayoutParams getPreviousImageViewParams() {
		return previousImageViewParams;
	}

	public void setPreviousImageViewParams(
			RelativeLayout.LayoutParams previousImageViewParams) {
		this.previousImageViewParams = previousImageViewParams;
	}

	public RelativeLayout.LayoutParams getMarkImageViewParams() {
		return markImageViewParams;
	}

	public void setMarkImageViewParams(
			RelativeLayout.LayoutParams markImageViewParams) {
		this.markImageViewParams = markImageViewParams;
	}

	public RelativeLayout.LayoutParams getScrollViewParams() {
		return scrollViewParams;
	}

	public void setScrollViewParams(RelativeLayout.LayoutParams scrollViewParams) {
		this.scrollViewParams = scrollViewParams;
	}

	public RelativeLayout.LayoutParams getLeftButtonParams() {
		return leftButtonParams;
	}

	public void setLeftButtonParams(RelativeLayout.LayoutParams leftButtonParams) {
		this.leftButtonParams = leftButtonParams;
	}

	public RelativeLayout.LayoutParams getRightButtonParams() {
		return rightButtonParams;
	}

	public void setRightButtonParams(
			RelativeLayout.LayoutParams rightButtonParams) {
		this.rightButtonParams = rightButtonParams;
	}

	public int getOneClickTrimerValue() {
		return oneClickTrimerValue;
	}

	public void setOneClickTrimerValue(int oneClickTrimerValue) {
		this.oneClickTrimerValue = oneClickTrimerValue;
	}

	public float getScrollViewImageHightSize() {
		return scrollViewImageHightSize;
	}

	public void setScrollViewImageHightSize(float scrollViewImageHightSize) {
		if (scrollViewImageHightSize > 0) {
			this.scrollViewImageHightSize = scrollViewImageHightSize;
		}
	}

	public float getScrollViewImageWidthSize() {
		return scrollViewImageWidthSize;
	}

	public void setScrollViewImageWidthSize(float scrollViewImageWidthSize) {
		if (scrollViewImageWidthSize > 0) {
			this.scrollViewImageWidthSize = scrollViewImageWidthSize;
		}
	}
}
