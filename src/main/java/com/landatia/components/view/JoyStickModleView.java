/*
 * Draws an on-screen joystick, a background bitmap with a ball bitmap on top, and turns one
 * pointer's drags into rotation and pitch values. Touch moves add scaled pointer deltas to
 * rotation and pitch. updateUI maps those values to a ball position around centerPos, and
 * updateUIByDistance clamps the ball to the radial, sends notices to the OnNoticeListener and
 * reports values to the ViewDelegate according to joyId. onDraw runs this mapping on every frame
 * before painting both bitmaps. Setup order matters: setAttribute reads the bitmap sizes, the
 * margins and, for every position but LEFT_TOP, contentLayoutParams, so initBitmap, setMargin and
 * addToView must come first.
 */
package com.landatia.components.view;

import Constant.XPGConstant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.landatia.components.delegate.AccelerationListener;
import com.landatia.components.delegate.ViewDelegate;
import com.landatia.components.util.JoystickBallStartPositionEnum;
import com.landatia.components.util.JoystickModeEnum;
import com.landatia.components.util.JoystickPositionEnum;

import java.util.Timer;
import java.util.TimerTask;

public class JoyStickModleView extends View {

	/**
	 * context
	 */
	private Context context;
	/**
	 * background
	 */
	private Bitmap backGround;

	/**
	 * ball
	 */
	private Bitmap joystickCustor;

	/**
	 * touchable area, relative to the layout size
	 */
	private RectF touchArea;
	/**
	 * Center of the background in view pixels; the ball position is always derived around it, and
	 * the optional background drag shifts it.
	 */
	private PointF centerPos = null;
	/**
	 * Ball center after clamping, written at the end of updateUIByDistance and read by onDraw.
	 */
	private PointF ballPos = null;

	/**
	 * radial(px)
	 */
	private float radial = 0;

	/**
	 * Extra pixels added to radial beyond half the height difference of the two bitmaps.
	 */
	private int tolerance = 0;

	private int leftMargin;
	private int topMargin;
	private float leftPadding;
	private float topPadding;
	/**
	 * Id of the one pointer driving the stick, or -1 when none is tracked.
	 */
	private int touchId = -1;

	/**
	 * Pixels of drag are multiplied by these factors to give value changes; for example, a 10 px
	 * upward drag at 0.4 raises pitch by 4.
	 */
	private float sensitivityPitch = 0.4f;
	private float sensitivityRotation = 0.4f;

	/**
	 * Value ranges start from XPGConstant and are replaced by setPitchValueRange and
	 * setRotationValueRange, which set MID to the integer mean.
	 */
	private int MAX_PITCH = XPGConstant.MAX_PITCH;
	private int MID_PITCH = XPGConstant.MID_PITCH;
	private int MIN_PITCH = XPGConstant.MIN_PITCH;

	private int MAX_ROTATION = XPGConstant.MAX_ROTATION;
	private int MID_ROTATION = XPGConstant.MID_ROTATION;
	private int MIN_ROTATION = XPGConstant.MIN_ROTATION;

	/**
	 * Rest values chosen by setAttribute from the start position; release and actionPointerUp
	 * return rotation and pitch to them.
	 */
	private int valueTypePitch = MID_PITCH;
	private int valueTypeRotation = MID_ROTATION;
	private float bgPositionX;
	private float bgPositionY;
	private boolean backgroundAndBallMoveAble = false;

	private int backgroundX;

	private int backgroundY;

	private int custorIntX;

	private int custorIntY;

	/**
	 * Background shift for the current drag; updateUIByDistance adds it to centerPos and zeroes it
	 * in the same step.
	 */
	private int bgAndBallMoveX;

	private int bgAndBallMoveY;

	private float ballPositionX;

	private float ballPositionY;

	/**
	 * Truncated displacement at the last background move; the background moves again only when the
	 * displacement differs from it by more than 1 px.
	 */
	private int displacementEd = 0;

	private float sensitivityOfBackgroundMove = 0.5f;

	/**
	 * listener
	 */
	private OnNoticeListener onNoticeListener = null;

	private JoystickBallStartPositionEnum joystickBallStartPosition;

	private JoystickPositionEnum joystickPosition;

	private JoystickModeEnum joystickMode;

	private boolean isMainCircleView = false;

	/**
	 * Stays null until setAttribute runs, and while it is null updateUI pins neither axis.
	 */
	private JoystickModeEnum modeValue;

	/**
	 * One-shot arms for the edge notices: each is cleared when its notice fires and set again on
	 * release or when the value returns toward the middle.
	 */
	private boolean leftMaxOn = true;

	private boolean rightMaxOn = true;

	private boolean accelerateMaxOn = true;

	private boolean decelerateMaxOn = true;

	public void setAttribute(JoystickPositionEnum layoutPosition, JoystickModeEnum mode,
			JoystickBallStartPositionEnum startingPosition) {

		// bgPosition 0 means the layout edge at the margin, 1 divides the layout size by 1 (far
		// edge) and 2 halves it (middle); dis moves the center half a background inward. Example:
		// RIGHT_DOWN in a 400x300 layout with a 200x200 background and zero margins gives
		// centerPos (300, 200).
		joystickPosition = layoutPosition;
		joystickMode = mode;
		joystickBallStartPosition = startingPosition;
		int disX = 0;
		int disY = 0;
		switch (layoutPosition) {
		case LEFT_DOWN:
			bgPositionX = 0;
			disX = backGround.getWidth() / 2;
			bgPositionY = 1;
			disY = -backGround.getHeight() / 2;
			break;
		case LEFT:
			bgPositionX = 0;
			disX = backGround.getWidth() / 2;
			bgPositionY = 2;
			disY = 0;
			break;
		case LEFT_TOP:
			bgPositionX = 0;
			disX = backGround.getWidth() / 2;
			bgPositionY = 0;
			disY = backGround.getHeight() / 2;
			break;
		case MIDDLE_TOP:
			bgPositionX = 2;
			disX = 0;
			bgPositionY = 0;
			disY = backGround.getHeight() / 2;
			break;
		case CENTER:
			bgPositionX = 2;
			disX = 0;
			bgPositionY = 2;
			disY = 0;
			break;
		case MIDDLE_DOWN:
			bgPositionX = 2;
			disX = 0;
			bgPositionY = 1;
			disY = -backGround.getHeight() / 2;
			break;
		case RIGHT_DOWN:
			bgPositionX = 1;
			disX = -backGround.getWidth() / 2;
			bgPositionY = 1;
			disY = -backGround.getHeight() / 2;
			break;
		case RIGHT:
			bgPositionX = 1;
			disX = -backGround.getWidth() / 2;
			bgPositionY = 2;
			disY = 0;
			break;
		case RIGHT_TOP:
			bgPositionX = 1;
			disX = -backGround.getWidth() / 2;
			bgPositionY = 0;
			disY = backGround.getHeight() / 2;
			break;

		default:
			break;
		}

		// joyId chooses what the delegate receives: 3 sends rotation only, 2 sends pitch only, 4
		// sends both. Square mode forces the MIDDLE start.
		switch (mode) {
		case HORIZONTAL_MODE:
			modeValue = JoystickModeEnum.HORIZONTAL_MODE;
			joyId = 3;

			break;
		case SQURE_MODE:
			modeValue = JoystickModeEnum.SQURE_MODE;
			startingPosition = JoystickBallStartPositionEnum.MIDDLE;
			joyId = 4;

			break;
		case VERTICALITY_MODE:
			modeValue = JoystickModeEnum.VERTICALITY_MODE;
			joyId = 2;

			break;

		default:
			break;
		}

		// BOTTOM rests pitch at MIN in vertical mode and rotation at MIN in horizontal mode; every
		// other case rests both at MID.
		switch (startingPosition) {
		case BOTTOM:
			if (modeValue == JoystickModeEnum.VERTICALITY_MODE) {
				valueTypePitch = MIN_PITCH;
				valueTypeRotation = MID_ROTATION;
			}
			if (modeValue == JoystickModeEnum.HORIZONTAL_MODE) {

				valueTypePitch = MID_PITCH;
				valueTypeRotation = MIN_ROTATION;

			}
			break;
		case MIDDLE:
			valueTypePitch = MID_PITCH;
			valueTypeRotation = MID_ROTATION;
			break;

		default:
			valueTypePitch = MID_PITCH;
			valueTypeRotation = MID_ROTATION;
			break;
		}
		// Current values jump to the rest values, so calling this again drops any value set
		// before.
		pitch = valueTypePitch;
		rotation = valueTypeRotation;

		// The width is divided as a float, so a halved odd width keeps its half pixel.
		if (bgPositionX == 0) {
			centerPos.x = leftMargin + disX;
		} else {
			centerPos.x = contentLayoutParams.width / bgPositionX + disX + leftMargin;

		}
		if (bgPositionY == 0) {

			centerPos.y = topMargin + disY;
		} else {
			centerPos.y = contentLayoutParams.height / bgPositionY + disY + topMargin;

		}
	}

	public JoyStickModleView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public JoyStickModleView(Context context, RectF rectF) {
		super(context);
		this.context = context;
		this.touchArea = rectF;
		init();
	}

	/**
	 * Runs from both constructors; until setAttribute changes them, rotation and pitch start at
	 * the default MID values.
	 */
	private void init() {
		tolerance = 0;
		centerPos = new PointF();
		ballPos = new PointF();

		rotation = valueTypeRotation;
		pitch = valueTypePitch;
	}

	/**
	 * @param background
	 *            background
	 * @param joystickBall
	 *            ball
	 */
	public void initBitmap(Bitmap background, Bitmap joystickBall) {
		this.backGround = background;
		this.joystickCustor = joystickBall;
		tolerance = 0;
		// Example: a 200 px high background and a 60 px high ball give a radial of 70 px; only the
		// heights are used.
		radial = (background.getHeight() - joystickBall.getHeight()) / 2.0f + tolerance;
	}

	/**
	 * @param background
	 *            background
	 * @param joystickBall
	 *            ball
	 * @param tolerance
	 *            tolerance
	 */
	public void initBitmap(Bitmap background, Bitmap joystickBall, int tolerance) {
		this.backGround = background;
		this.joystickCustor = joystickBall;

		// tolerance counts half ball widths: 1 with a 60 px wide ball adds 30 px, so the radial
		// becomes 100 with the sizes above.
		this.tolerance = (int) ((float) tolerance * joystickBall.getWidth() / 2.0f);
		this.radial = (background.getHeight() - joystickBall.getHeight()) / 2.0f + this.tolerance;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		// The ball is recomputed from rotation and pitch on every frame, so listener and delegate
		// calls also happen while drawing.
		updateUI(rotation, pitch);
		if (null != backGround && null != joystickCustor) {
			// Both bitmaps are drawn centered on their centers; padding shifts only the ball
			// image, not the values.
			backgroundX = (int) ((centerPos.x * 2 - backGround.getWidth()) / 2) + bgAndBallMoveX;
			backgroundY = (int) ((centerPos.y * 2 - backGround.getHeight()) / 2) + bgAndBallMoveY;
			custorIntX = (int) (ballPos.x - joystickCustor.getWidth() / 2 + bgAndBallMoveX + leftPadding);
			custorIntY = (int) (ballPos.y - joystickCustor.getHeight() / 2 + bgAndBallMoveY + topPadding);
			canvas.drawBitmap(backGround, backgroundX, backgroundY, paint);
			canvas.drawBitmap(joystickCustor, custorIntX, custorIntY, paint);
		}
	}

	public void setMargin(float leftMargin, float topMargin) {
		// Margins are truncated to whole pixels and are read only by setAttribute.
		this.leftMargin = (int) leftMargin;
		this.topMargin = (int) topMargin;
	}

	public void setPadding(float leftPadding, float topPadding) {
		this.leftPadding = leftPadding;
		this.topPadding = topPadding;
	}

	private RelativeLayout.LayoutParams contentLayoutParams;

	/**
	 * @param r_layout
	 *            parent layout
	 * @param lp
	 *            LayoutParams
	 */
	public void addToView(RelativeLayout r_layout, RelativeLayout.LayoutParams lp) {
		// The center starts at half the layout size; touch handling later divides by these layout
		// params, so they need a nonzero size.
		contentLayoutParams = lp;
		if (null != lp) {
			centerPos.x = lp.width / 2;
			centerPos.y = lp.height / 2;
		}

		r_layout.addView(this, lp);
	}

	/**
	 * @param r_layout
	 *            parent layout
	 * @param lp
	 *            LayoutParams
	 */
	public void addToView(RelativeLayout r_layout, RelativeLayout.LayoutParams lp, PointF point) {
		contentLayoutParams = lp;
		// The view keeps the caller's PointF object, so later changes to either one move the
		// center of both.
		this.centerPos = point;
		r_layout.addView(this, lp);
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		// While canUpdate is false every touch is refused.
		if (!canUpdate)
			return false;
		final int action = event.getActionMasked();
		final int pointerIndex = event.getActionIndex();
		boolean isTouch = false;
		final int pointerId = event.getPointerId(pointerIndex);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {

			Log.i("onTouchEvent", "touchId " + touchId);
			Log.i("onTouchEvent", "pointId " + pointerId);

			// only one pointer drives the joystick at a time
			if (touchId >= 0) {
				return false;
			}

			// touchArea holds fractions of the layout size; for example, x = 150 in a 300 px wide
			// layout tests as 0.5. Without an area every press is refused.
			if (null == touchArea)
				return false;
			float x = event.getX(pointerIndex);
			float y = event.getY(pointerIndex);
			float xRect = x / contentLayoutParams.width;
			float yRect = y / contentLayoutParams.height;

			if (!touchArea.contains(xRect, yRect))
				return false;
			isTouch = true;
			touchId = pointerId;
			lastX = x;
			lastY = y;
		}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Any pointer going up re-arms all four notices, even one that is not tracked.
			leftMaxOn = true;
			rightMaxOn = true;
			decelerateMaxOn = true;
			accelerateMaxOn = true;
			if (pointerId == touchId) {
				// On release of the tracked pointer, pitch outside 5..60 sends decelerate 0 first,
				// and accelerate 1 is always sent.
				if (null != onNoticeListener) {
					if (pitch > 60 || pitch < 5) {
						onNoticeListener.onNotice("decelerate", 0);
					}
					onNoticeListener.onNotice("accelerate", 1);
				}
				isTouch = true;
				touchId = -1;
				pitch = valueTypePitch;
				rotation = valueTypeRotation;
				tempAX = 0;
				tempAY = 0;
				accelerationOfPitch = 0;
				accelerationOfRotation = 0;
				updateUI(rotation, pitch);
				invalidate();
				Log.i("onTouchEvent", "pointId " + pointerId);
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			// Only the tracked pointer moves the stick, by its delta since the last accepted
			// event.
			for (int i = 0; i < event.getPointerCount(); i++) {
				if (event.getPointerId(i) == touchId) {
					float x = event.getX(i);
					float y = event.getY(i);
					float xRect = x / contentLayoutParams.width;
					float yRect = y / contentLayoutParams.height;
					if (null == touchArea)
						return false;
					// With outOfRectAble set, moves outside the area are dropped without updating
					// lastX and lastY, so the next accepted move carries the whole gap.
					if (outOfRectAble && !touchArea.contains(xRect, yRect))
						return false;
					nowX = x;
					nowY = y;
					tempAX = nowX - lastX;
					tempAY = nowY - lastY;
					float tempXOnTouch = tempAX * sensitivityRotation;
					// moving up raises the pitch
					float tempYOnTouch = -tempAY * sensitivityPitch;

					if (null != onNoticeListener) {
						// accelerate 0 fires once per arming when the move would raise pitch above
						// 50.
						float pitchTemp = pitch + tempYOnTouch;
						if (pitchTemp > 50) {
							if (pitchTemp > pitch && accelerateMaxOn) {
								accelerateMaxOn = false;
								onNoticeListener.onNotice("accelerate", 0);
							}
						}
					}

					rotation += tempXOnTouch;
					pitch += tempYOnTouch;

					lastX = nowX;
					lastY = nowY;
					updateUI(rotation, pitch);
					invalidate();
					isTouch = true;
					break;
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture: the stick returns to rest as on release.
			actionPointerUp();
			break;
		default:
			return false;
		}

		return isTouch;
	}

	/**
	 * Same reset as a tracked release, but sends no release notices.
	 */
	public void actionPointerUp() {
		leftMaxOn = true;
		rightMaxOn = true;
		decelerateMaxOn = true;
		accelerateMaxOn = true;
		touchId = -1;
		pitch = valueTypePitch;
		rotation = valueTypeRotation;
		tempAX = 0;
		tempAY = 0;
		accelerationOfPitch = 0;
		accelerationOfRotation = 0;
		updateUI(rotation, pitch);
		invalidate();
	}

	private boolean outOfRectAble;

	public void updateUI(float rotationTemp, float pitchTemp) {
		// Vertical mode pins rotation and horizontal mode pins pitch at their middles.
		if (modeValue == JoystickModeEnum.VERTICALITY_MODE) {
			rotationTemp = MID_ROTATION;
		} else if (modeValue == JoystickModeEnum.HORIZONTAL_MODE) {
			pitchTemp = MID_PITCH;
		}

		// map rotation/pitch values to a ball position around the center
		if (MIN_ROTATION == 0) {
			// With range 0..100, radial 70 and center x 200, rotation 50 maps to 200 and rotation
			// 100 to 270. The other branch adds the value's share of twice the radial to the
			// center, so -50..50 maps 50 to 270.
			ballPositionX = centerPos.x + (rotationTemp / (MAX_ROTATION - MIN_ROTATION)) * 2 * radial - radial;
		} else {
			ballPositionX = centerPos.x + (rotationTemp / (MAX_ROTATION - MIN_ROTATION)) * 2 * radial;
		}
		if (MIN_PITCH < 0) {
			ballPositionY = centerPos.y - pitchTemp / MAX_PITCH * radial;
		} else {

			// With pitch 0..100, radial 70 and center y 200, pitch 0 puts the ball at 270 (bottom)
			// and pitch 100 at 130 (top); screen y grows downward.
			float temp = pitchTemp / (MAX_PITCH - MIN_PITCH) * radial;
			ballPositionY = centerPos.y + radial - 2 * temp;
			if (modeValue == JoystickModeEnum.HORIZONTAL_MODE) {
				ballPositionY = centerPos.y;
			}
		}

		updateUIByDistance(ballPositionX, ballPositionY);
	}

	private float rotation;
	private float pitch;

	public void updateUIByDistance(float ballX, float ballY) {

		// Works on the rotation and pitch fields into local copies; the fields themselves are not
		// clamped here.
		float rotationTemp = rotation;
		float pitchTemp = pitch;

		if (null != onNoticeListener) {
			// Below pitch 45, decelerate 2 is sent on every call and decelerate 1 once per arming.
			if (pitchTemp < 45) {
				onNoticeListener.onNotice("decelerate", 2);
				if (decelerateMaxOn) {
					decelerateMaxOn = false;
					onNoticeListener.onNotice("decelerate", 1);
				}
				accelerateMaxOn = true;
			}
			if (pitchTemp >= 45 && pitchTemp <= 50) {
				onNoticeListener.onNotice("accelerate", 2);
			}
		}

		// A pitch in the 46..53 band re-arms both pitch notices.
		if (pitchTemp > 46 && pitchTemp < 53) {
			accelerateMaxOn = true;
			decelerateMaxOn = true;
		}

		if (pitchTemp > MAX_PITCH) {
			pitchTemp = MAX_PITCH;
			Log.i("test", "pitchTemp=" + pitchTemp);
		}
		if (pitchTemp < MIN_PITCH) {
			pitchTemp = MIN_PITCH;
			Log.i("test", "pitchTemp=" + pitchTemp);
		}

		// The rotation notice is sent on every call: 1 when off the middle, 0 exactly at it.
		if (rotationTemp > MID_ROTATION || rotationTemp < MID_ROTATION) {
			if (null != onNoticeListener) {
				onNoticeListener.onNotice("rotation", 1);
			}
		} else {
			if (null != onNoticeListener) {
				onNoticeListener.onNotice("rotation", 0);
			}
		}

		if (rotationTemp > MAX_ROTATION) {
			rotationTemp = MAX_ROTATION;
			Log.i("test", "rotationTemp=" + rotationTemp);
		}
		// Within 5 of the maximum, right 0 fires once until rotation crosses back below the
		// middle.
		if (rotationTemp > MAX_ROTATION - 5 && null != onNoticeListener) {
			
			if (rightMaxOn) {
				rightMaxOn = false;
				onNoticeListener.onNotice("right", 0);
			}
		}
		if (rotationTemp < MIN_ROTATION) {
			rotationTemp = MIN_ROTATION;
			Log.i("test", "rotationTemp=" + rotationTemp);
		}
		if (rotationTemp < MIN_ROTATION + 5 && null != onNoticeListener) {
			
			if (leftMaxOn) {
				leftMaxOn = false;
				onNoticeListener.onNotice("left", 0);
			}
		}

		// Passing the middle re-arms the opposite side's notice.
		if (rotationTemp > MID_ROTATION) {
			leftMaxOn = true;
		} else if (rotationTemp < MID_ROTATION) {
			rightMaxOn = true;
		}

		// A square-mode corner can lie past the radial: rotation and pitch both at the maximum put
		// the ball at (r, -r) from the center, about 1.41 r away, and it is pulled back onto the
		// circle.
		float displacement = (float) Math
				.sqrt(Math.pow(ballX - centerPos.x, 2.0) + Math.pow(ballY - centerPos.y, 2.0));

		int moveFlag = (int) (displacement - displacementEd);
		// ball beyond the radial: optionally drag the background, then clamp the ball to the edge
		if (displacement > radial) {
			// The background follows by the overshoot times the sensitivity: a ball 100 px right
			// of the center with radial 70 moves the center 15 px at 0.5.
			if (backgroundAndBallMoveAble && Math.abs(moveFlag) > 1 && checkBallOutOfRange(ballX, ballY)) {
				bgAndBallMoveX = (int) ((ballX - centerPos.x - (ballX - centerPos.x) * radial / displacement)
						* sensitivityOfBackgroundMove);
				bgAndBallMoveY = (int) ((ballY - centerPos.y - (ballY - centerPos.y) * radial / displacement)
						* sensitivityOfBackgroundMove);
				displacementEd = (int) displacement;
				centerPos.x += bgAndBallMoveX;
				centerPos.y += bgAndBallMoveY;

				bgAndBallMoveX = 0;
				bgAndBallMoveY = 0;

			}
			// Scales the offset so the ball sits on the circle in the same direction.
			ballX = (ballX - centerPos.x) * radial / displacement + centerPos.x;
			ballY = (ballY - centerPos.y) * radial / displacement + centerPos.y;
			// Values are recomputed from the clamped position, the inverse of the mapping in
			// updateUI.
			if (MIN_ROTATION == 0) {
				rotationTemp = (ballX - centerPos.x + radial) * (MAX_ROTATION - MIN_ROTATION) / (2 * radial);
			} else {
				rotationTemp = (ballX - centerPos.x) * MAX_ROTATION / radial;
			}
			if (MIN_PITCH == 0) {
				pitchTemp = (-ballY + centerPos.y + radial) * (MAX_PITCH - MIN_PITCH) / (2 * radial);
			} else {
				pitchTemp = (centerPos.y - ballY) * MAX_PITCH / radial;
			}

		}
		// Until setAttribute or setJoyId sets joyId, nothing is reported; unused axes are sent as
		// 0.
		if (null != delegate) {
			if (joyId == 3) {
				delegate.valueChanged(this, 0, rotationTemp);
			}
			if (joyId == 2) {
				delegate.valueChanged(this, pitchTemp, 0);
			}
			if (joyId == 4) {
				delegate.valueChanged(this, pitchTemp, rotationTemp);
			}
		}
		ballPos.x = ballX;
		ballPos.y = ballY;

	}

	/**
	 * Cleared, it makes onTouchEvent refuse every event; values can still be set in code.
	 */
	private boolean canUpdate = true;

	public boolean isCanUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	public void setNoticeListener(OnNoticeListener onNoticeListener) {
		this.onNoticeListener = onNoticeListener;
	}

	/**
	 * @param coordinateX
	 *            ball X
	 * @param coordinateY
	 *            ball Y
	 * @return true if the ball lies inside the layout bounds
	 */
	public boolean checkBallOutOfRange(float coordinateX, float coordinateY) {
		// The clamped coordinates stay local; only whether the point lies within the layout, inset
		// by half the ball size, is returned.
		boolean bln = true;
		int leftMinValue = joystickCustor.getWidth() / 2;
		int topMinValue = joystickCustor.getHeight() / 2;
		int leftMaxValue = contentLayoutParams.width - joystickCustor.getWidth() / 2;
		int topMaxValue = contentLayoutParams.height - joystickCustor.getHeight() / 2;
		if (coordinateX < leftMinValue) {
			coordinateX = leftMinValue;
			bln = false;
		}
		if (coordinateX > leftMaxValue) {
			coordinateX = leftMaxValue;
			bln = false;

		}
		if (coordinateY < topMinValue) {
			coordinateY = topMinValue;
			bln = false;

		}
		if (coordinateY > topMaxValue) {
			coordinateY = topMaxValue;
			bln = false;

		}

		return bln;

	}

	public void setPitchValue(int pitchValue) {
		// Clamps into range without notices; the ball moves on the next draw.
		if (pitchValue > MAX_PITCH) {
			pitchValue = MAX_PITCH;
		} else if (pitchValue < MIN_PITCH) {
			pitchValue = MIN_PITCH;
		}
		pitch = pitchValue;
	}

	public void setRotationValue(int rotationValue) {
		// Clamps, then sends the same edge notices as the touch path.
		if (rotationValue > MAX_ROTATION) {
			rotationValue = MAX_ROTATION;
		} else if (rotationValue < MIN_ROTATION) {
			rotationValue = MIN_ROTATION;
		}
		if (rotationValue > MAX_ROTATION - 5) {
			if (null != onNoticeListener && rightMaxOn) {
				rightMaxOn = false;
				onNoticeListener.onNotice("right", 0);
			}
		} else if (rotationValue < MIN_ROTATION + 5) {
			if (null != onNoticeListener && leftMaxOn) {
				leftMaxOn = false;
				onNoticeListener.onNotice("left", 0);
			}
		}

		// Each side's notice is re-armed once the value is back on the other side of the middle.
		if (rotationValue < MID_ROTATION) {
			rightMaxOn = true;
		} else if (rotationValue > MID_ROTATION) {
			leftMaxOn = true;
		}
		rotation = rotationValue;
	}

	public void setRotationAndPitch(int rotationv, int pitchv) {
		// Pitch is set before rotation, so any rotation notice comes after the pitch is stored.
		setPitchValue(pitchv);
		setRotationValue(rotationv);
	}

	/**
	 * Receives the names decelerate, accelerate, rotation, left and right, each with an int flag.
	 */
	public interface OnNoticeListener {
		public void onNotice(String name, int flag);
	}

	public void setPitchValueRange(int MIN_PITCH, int MAX_PITCH) {
		// The parameters hide the fields of the same name. MID is the integer mean, so 0..99 gives
		// 49. setAttribute must have run first, since a switch on a null enum throws
		// NullPointerException.
		this.MAX_PITCH = MAX_PITCH;
		this.MIN_PITCH = MIN_PITCH;
		this.MID_PITCH = (this.MAX_PITCH + this.MIN_PITCH) / 2;
		setAttribute(joystickPosition, joystickMode, joystickBallStartPosition);
	}

	public void setRotationValueRange(int MIN_ROTATION, int MAX_ROTATION) {
		this.MAX_ROTATION = MAX_ROTATION;
		this.MIN_ROTATION = MIN_ROTATION;
		this.MID_ROTATION = (this.MAX_ROTATION + this.MIN_ROTATION) / 2;
		setAttribute(joystickPosition, joystickMode, joystickBallStartPosition);
	}

	private ViewDelegate delegate;

	public void setDelegate(ViewDelegate delegate) {
		this.delegate = delegate;
	}

	public ViewDelegate getDelegate() {
		return delegate;
	}

	/**
	 * @param status
	 *            whether moves leaving the touch area are ignored
	 */
	public void setOutOfTouch(boolean status) {
		// True makes moves outside the touch area be ignored.
		this.outOfRectAble = status;
	}

	private int joyId;

	public void setTolerance(float valueOfTolerance) {
		// Multiplies the current radial, so repeated calls compound: 70 becomes 84 at 1.2, then
		// 100.8. initBitmap recomputes it.
		radial = radial * valueOfTolerance;

	}

	private float lastX;
	private float lastY;
	private float nowX;
	private float nowY;
	private float tempAX;
	private float tempAY;
	private float accelerationOfPitch;
	private float accelerationOfRotation;
	private Timer timer;

	public void startCalculateAcceleration() {
		// A second call keeps the one running timer. The first run is after 1 s, then every 100 ms
		// on the timer's thread, so the listener is not called on the UI thread.
		if (null == timer) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Holds the view's lock, as touches and recycleBitmap do, so a move's delta is
					// not zeroed while the move is using it.
					synchronized (JoyStickModleView.this) {
						if (null != accelerationListener) {
							// Positive deltas are capped at half the background height. This reads
							// backGround, so recycleBitmap stops the timer first.
							tempAY = tempAY > backGround.getHeight() / 2 ? backGround.getHeight() / 2 : tempAY;
							// The deltas are those of the latest move, not a sum, and are zeroed
							// after each report.
							accelerationListener.accelerationChanged(JoyStickModleView.this, Math.round(Math.abs(tempAY)),
									Math.round(Math.abs(tempAX)));
						}
						tempAX = 0;
						tempAY = 0;
						accelerationOfPitch = 0;
						accelerationOfRotation = 0;
					}
				}
			}, 1000, 100);
		}
	}

	public void stopCalculateAcceleration() {
		if (null != timer) {
			// A cancelled Timer cannot be reused, so it is dropped and a later start makes a new
			// one.
			timer.cancel();
			timer = null;
		}
	}

	public synchronized void recycleBitmap() {
		// The acceleration timer reads the background, so it ends first.
		stopCalculateAcceleration();
		// After this onDraw draws nothing, because both bitmaps are null.
		Bitmap[] images = new Bitmap[] { backGround, joystickCustor };
		for (Bitmap bt : images) {
			if (null != bt) {
				bt.recycle();
			}
		}
		backGround = null;
		joystickCustor = null;
	}

	public AccelerationListener getAccelerationListener() {
		return accelerationListener;
	}

	public void setAccelerationListener(AccelerationListener accelerationListener) {
		this.accelerationListener = accelerationListener;
	}

	private AccelerationListener accelerationListener;

	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Redraws for messages with a positive what; other messages are ignored.
			if (msg.what > 0) {
				invalidate();
			}
		}
	};

	public boolean isBackgroundAndBallMoveAble() {
		return backgroundAndBallMoveAble;
	}

	public void setBackgroundAndBallMoveAble(boolean backgroundAndBallMoveAble) {
		this.backgroundAndBallMoveAble = backgroundAndBallMoveAble;
	}

	public int getTolerance() {
		return tolerance;
	}

	public float getSensitivityPitch() {
		return sensitivityPitch;
	}

	public void setSensitivityPitch(float sensitivityPitch) {
		this.sensitivityPitch = sensitivityPitch;
	}

	public float getSensitivityRotation() {
		return sensitivityRotation;
	}

	public void setSensitivityRotation(float sensitivityRotation) {
		this.sensitivityRotation = sensitivityRotation;
	}

	public int getJoyId() {
		return joyId;
	}

	public void setJoyId(int joyId) {
		this.joyId = joyId;
	}

	public float getAccelerationOfPitch() {
		return accelerationOfPitch;
	}

	public float getAccelerationOfRotation() {
		return accelerationOfRotation;
	}

	public boolean isMainCircleView() {
		return isMainCircleView;
	}

	public void setMainCircleView(boolean isMainCircleView) {
		this.isMainCircleView = isMainCircleView;
	}
}
