/*
 * A RelativeLayout button that follows one pointer of a multi-touch gesture, so that each such
 * button can be held by its own finger. It shows either one ImageButton or a stacked pair of on
 * and off ImageViews, placed in a left, centre or right and top, middle or bottom slot inside the
 * size given to addToView. changePosition works out the offset and initLayoutParams applies it. In
 * image view mode that happens at the first draw, and in drawable mode when initPosition is
 * called. A down event inside touchRect claims the pointer and calls the listener's touch
 * callback, and lifting that same pointer calls its click callback.
 */
package com.landatia.components.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landatia.components.delegate.MultipointButtonListener;

/**
 * 支持多点触摸的自定义button
 * 
 */
public class MultipointButtonView extends RootView {
	public static final int MODEL_IMAGE_VIEW = 0;
	public static final int MODEL_IMAGE_DRAWABLE = 1;
	private Context context;
	private MultipointButtonListener buttonListener;
	private ImageButton button;
	private RelativeLayout.LayoutParams contentLayoutParams;
	private RelativeLayout.LayoutParams buttonParams;
	/**
	 * Id of the pointer that owns the button, or -1 when it is free. This lets a second finger be
	 * refused and lets the up events of other fingers be ignored.
	 */
	private int touchId = -1;
	private ImageView buttonOn;
	private ImageView buttonOff;
	private Drawable buttonOnDrawable;
	private Drawable buttonOffDrawable;
	/**
	 * Together with topPosition, -1 means no placement has been made yet; dispatchDraw checks both
	 * before it places the button in image view mode.
	 */
	private int leftPosition = -1;
	private int topPosition = -1;
	private boolean buttonIsOn;
	// 是否为 按下去就等于一直按的两种状态的模式
	private boolean isCheckModel;
	/**
	 * Scale applied to the button's measured size; 1 keeps it unchanged.
	 */
	private float size = 1;
	// 要显示的图片的模式
	private int model = MODEL_IMAGE_VIEW;
	// 是否按下
	private boolean pressed;
	// 位置调整
	private int topPadding;
	private int leftPadding;
	/**
	 * Slot index from setPosition, where 0, 1 and 2 become factors 0, 0.5 and 1 in changePosition.
	 */
	private int horizontal;
	private int vertical;
	// 触摸位置
	private RectF touchRect;

	public MultipointButtonView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 初始化两张使用的图片
	 * 
	 * @param onImageView
	 * @param offImageView
	 */
	public void initImage(ImageView onImageView, ImageView offImageView) {
		// Removing the previous pair first lets a later call replace the images instead of
		// stacking more views.
		this.removeView(buttonOn);
		this.removeView(buttonOff);
		this.buttonOn = onImageView;
		this.buttonOff = offImageView;
		// The off image is added before the on image, so the on image is drawn on top; it starts
		// hidden.
		this.addView(buttonOff);
		this.addView(buttonOn);
		buttonOn.setVisibility(INVISIBLE);
	}

	/**
	 * 用两个图片初始化
	 * 
	 * @param onDrawable
	 * @param offDrawable
	 */
	public void initImage(Drawable onDrawable, Drawable offDrawable) {
		// The drawables are kept because drawable mode takes the button size from the on
		// drawable's minimum size.
		this.buttonOnDrawable = onDrawable;
		this.buttonOffDrawable = offDrawable;
		ImageView onImageView = new ImageView(context);
		ImageView offImageView = new ImageView(context);
		onImageView.setBackgroundDrawable(buttonOnDrawable);
		offImageView.setBackgroundDrawable(buttonOffDrawable);
		this.removeView(buttonOn);
		this.removeView(buttonOff);
		this.buttonOn = onImageView;
		this.buttonOff = offImageView;
		this.addView(buttonOff);
		this.addView(buttonOn);
		buttonOn.setVisibility(INVISIBLE);
	}

	/**
	 * 用ImageButton初始化
	 * 
	 * @param button
	 */
	public void initImage(ImageButton button) {
		this.button = button;
		this.addView(button);
	}

	/**
	 * 添加到相应的RelativeLayout中，同时设置layoutParams
	 * 
	 * @param parent
	 * @param layoutParams
	 */
	public void addToView(RelativeLayout parent, RelativeLayout.LayoutParams layoutParams) {
		contentLayoutParams = layoutParams;
		parent.addView(this, layoutParams);
	}

	/**
	 * rect is in fractions of the layout size, because onTouchEvent divides touch coordinates by
	 * it. Without a rect every press is refused.
	 */
	public void addToView(RelativeLayout parent, RelativeLayout.LayoutParams layoutParams, RectF rect) {
		contentLayoutParams = layoutParams;
		touchRect = rect;
		parent.addView(this, layoutParams);
	}

	/**
	 * Acts only in drawable mode. It must follow addToView, whose params changePosition reads, and
	 * initImage with drawables, whose on drawable gives the size.
	 */
	public void initPosition() {
		if (model == MODEL_IMAGE_DRAWABLE) {
			changePosition();
			initLayoutParams();
			// In toggle mode the shown image follows buttonIsOn; in check model it follows the
			// pressed field.
			if (!isCheckModel) {
				if (buttonIsOn) {
					buttonOn.setVisibility(View.VISIBLE);
					buttonOff.setVisibility(View.INVISIBLE);
				} else {
					buttonOff.setVisibility(View.VISIBLE);
					buttonOn.setVisibility(View.INVISIBLE);
				}
			} else {
				if (pressed) {
					buttonOn.setVisibility(View.VISIBLE);
					buttonOff.setVisibility(View.INVISIBLE);
				} else {
					buttonOn.setVisibility(View.INVISIBLE);
					buttonOff.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// In image view mode, child sizes are known only after layout, so placement happens once
		// at the first draw that has a button to place.
		if (model == MODEL_IMAGE_VIEW && leftPosition == -1 && topPosition == -1
				&& (button != null || buttonOn != null)) {
			changePosition();
			initLayoutParams();
		}
		// A button made from one ImageButton, or not given its images yet, has no images to switch.
		if (buttonOn == null || buttonOff == null) {
			return;
		}
		// Visibility is applied again on every draw, so a state set through setButtonIsOn or
		// setPressed shows at the next redraw.
		if (!isCheckModel) {
			if (buttonIsOn) {
				buttonOn.setVisibility(View.VISIBLE);
				buttonOff.setVisibility(View.INVISIBLE);
			} else {
				buttonOff.setVisibility(View.VISIBLE);
				buttonOn.setVisibility(View.INVISIBLE);
			}
		} else {
			if (pressed) {
				buttonOn.setVisibility(View.VISIBLE);
				buttonOff.setVisibility(View.INVISIBLE);
			} else {
				buttonOn.setVisibility(View.INVISIBLE);
				buttonOff.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initLayoutParams() {
		// Without params from addToView, no placement is applied and the children keep their own
		// layout.
		if (contentLayoutParams != null) {
			int buttonWidth = 0;
			int buttonHeigth = 0;
			if (model == MODEL_IMAGE_VIEW) {
				if (button == null) {
					buttonWidth = buttonOn.getWidth();
					buttonHeigth = buttonOn.getHeight();
				} else {
					buttonWidth = button.getWidth();
					buttonHeigth = button.getHeight();
				}
			} else if (model == MODEL_IMAGE_DRAWABLE) {
				buttonWidth = buttonOnDrawable.getMinimumWidth();
				buttonHeigth = buttonOnDrawable.getMinimumHeight();
			}
			// The compound assignment truncates back to int. For example, 45 at size 1.5 gives 67.
			buttonWidth *= size;
			buttonHeigth *= size;
			buttonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeigth);
			// The margins place the child inside this layout; the padding from adjustPadding
			// shifts it further.
			buttonParams.leftMargin = leftPadding + leftPosition;
			buttonParams.topMargin = topPadding + topPosition;
			// Both images share one params object, so they overlap exactly and only visibility
			// tells them apart.
			if (button == null) {
				buttonOn.setLayoutParams(buttonParams);
				buttonOff.setLayoutParams(buttonParams);
			} else {
				button.setLayoutParams(buttonParams);
			}
		}
	}

	/**
	 * 两个图片显示切换
	 * 
	 * @param isTouch
	 */
	public void updateUI(boolean isTouch) {
		// Besides switching images, it stores buttonIsOn so that the next draw keeps the same
		// image visible.
		if (buttonOn != null && buttonOff != null) {
			if (isTouch) {
				buttonOn.setVisibility(View.VISIBLE);
				buttonOff.setVisibility(View.INVISIBLE);
			} else {
				buttonOff.setVisibility(View.VISIBLE);
				buttonOn.setVisibility(View.INVISIBLE);
			}
			buttonIsOn = isTouch;
		}
		if (button != null) {
			if (isTouch) {
				button.setPressed(true);
			} else {
				button.setPressed(false);
			}
		}
	}

	/**
	 * @param horizontal
	 *            控制button左右显示的位置 0、1、2分别是在最左边、中间和最右边
	 * @param vertical
	 *            控制button上下显示的位置 0、1、2分别是在最上边、中间和最下边
	 */
	public void setPosition(int horizontal, int vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	private void changePosition() {
		int width = 0, height = 0;
		if (model == MODEL_IMAGE_VIEW) {
			// 获取按钮的高宽
			if (button == null) {
				width = buttonOn.getWidth();
				height = buttonOn.getHeight();
			} else {
				width = button.getWidth();
				height = button.getHeight();
			}
		} else if (model == MODEL_IMAGE_DRAWABLE) {
			width = buttonOnDrawable.getMinimumWidth();
			height = buttonOnDrawable.getMinimumHeight();
		}
		// Example: content width 300, button width 100, horizontal 1 gives factor 0.5, so
		// leftPosition is 100 and the button is centred. Horizontal 2 gives 200, which is flush
		// right. The params width and height are used as pixel sizes.
		float left = (float) horizontal / 2;
		float top = (float) vertical / 2;
		leftPosition = (int) ((contentLayoutParams.width - width) * left);
		topPosition = (int) ((contentLayoutParams.height - height) * top);
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	/**
	 * 内部的图片调整位置
	 * 
	 * @param leftPadding
	 * @param topPadding
	 */
	public void adjustPadding(int leftPadding, int topPadding) {
		this.leftPadding = leftPadding;
		this.topPadding = topPadding;
	}

	/**
	 * 设置图片的 大小 1表示和原图一样大
	 * 
	 * @param size
	 */
	public void setSize(float size) {
		// A size of zero is ignored and the previous scale is kept.
		if (size != 0)
			this.size = size;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The masked action drops the pointer index. For pointer down and up events, the index
		// sits in the upper bits; for a plain DOWN it is 0.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		final int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		final int pointerId = event.getPointerId(pointerIndex);
		// Coordinates become fractions of the layout size so they can be compared with touchRect.
		// For example, x 100 in a 400 wide view gives 0.25.
		float x = event.getX(pointerIndex) / contentLayoutParams.width;
		float y = event.getY(pointerIndex) / contentLayoutParams.height;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// 已经有手指点击了按钮，就不应该有第二根手指点
			if (touchId >= 0) {
				return false;
			}
			// 如果手势的点击范围没有覆盖到这个button的范围，自然也不应该点击了
			if (touchRect == null) {
				return false;
			}
			if (!touchRect.contains(x, y)) {
				return false;
			}
			// Only this pointer's up event will produce the click.
			touchId = pointerId;
			if (buttonListener != null) {
				buttonListener.onMultipointTouchListener(MultipointButtonView.this);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// 确定这次的触摸是否是这个button的
			if (pointerId == touchId) {
				touchId = -1;
				if (buttonListener != null) {
					buttonListener.onMultipointClickListener(MultipointButtonView.this);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE event carries every pointer, so all of them are scanned. true is returned
			// only while the owning pointer is among them, so the button stays held while that
			// finger moves.
			boolean moved = false;
			for (int index = 0; index < event.getPointerCount(); index++) {
				if (event.getPointerId(index) == touchId) {
					x = event.getX(index) / contentLayoutParams.width;
					y = event.getY(index) / contentLayoutParams.height;
					if (touchRect == null) {
						return false;
					}
					moved = true;
				}
			}
			return moved;
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture: the button is released without a click.
			touchId = -1;
			break;
		}
		// Up and cancel events are not reported as consumed.
		return false;
	}

	public MultipointButtonListener getButtonListener() {
		return buttonListener;
	}

	public void setButtonListener(MultipointButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	/**
	 * Only stores the state; it shows at the next draw or initPosition.
	 */
	public void setButtonIsOn(boolean buttonIsOn) {
		this.buttonIsOn = buttonIsOn;
	}

	public boolean isCheckModel() {
		return isCheckModel;
	}

	public void setCheckModel(boolean isCheckModel) {
		this.isCheckModel = isCheckModel;
	}

	/**
	 * The pressed state is kept in this class's own field, which the check model display reads.
	 */
	@Override
	public boolean isPressed() {
		return pressed;
	}

	@Override
	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}
}
