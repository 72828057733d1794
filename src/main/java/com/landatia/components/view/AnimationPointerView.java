/*
 * Draws a pointer bitmap, optionally over a background bitmap, inside a RelativeLayout and
 * animates how far it is rotated. The angle field is the pointer's state: setPointerValue turns a
 * value in MIN_VALUE..MAX_VALUE into an angle with Util.changeValueRange, and getPointerValue
 * turns the angle back into a value. Two java.util.Timer fields drive motion, timer for looping or
 * random animation and backTimer for a one-time sweep to an end value. Each task changes the angle
 * on its timer thread and posts message 9999 to handler, whose invalidate makes onDraw repaint on
 * the handler's thread. A start method does nothing while its timer field is set, so stop that
 * timer first.
 */
package com.landatia.components.view;

import Constant.XPGConstant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.landatia.components.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class AnimationPointerView extends View {
	private int landScapeWidth = 720;
	private int landScapeHeight = 480;

	private int xPosition;
	private int yPosition;
	private int xInBackground;
	private int yInBackground;

	private int MAX_ANGLE = 360;
	private int MIN_ANGLE = 0;
	/**
	 * Rotation in degrees passed to canvas.rotate; timer threads write it and onDraw reads it.
	 */
	private float angle = MIN_ANGLE;

	/**
	 * Compared only with ANIMATIONPOINTER_DIRECTION_CLOCKWISE; any other value makes the counters
	 * count down.
	 */
	private int animationDirection = 2;
	private static int moveAngle = 5;

	/**
	 * Value range, read from XPGConstant in the constructor and replaceable through
	 * setPointerValueRange.
	 */
	private int MAX_VALUE;
	private int MIN_VALUE;
	private int MID_VALUE;

	private Bitmap pointerBitmap;
	private Bitmap backgroundBitmap;
	private int paddingXFromOther;
	private int paddingYFromOther;

	private ViewGroup.LayoutParams pointerLayoutParmas;

	public AnimationPointerView(Context context) {
		super(context);
		this.context = context;
		MIN_VALUE = XPGConstant.MIN_POINTER_VALUE;
		MID_VALUE = XPGConstant.MID_POINTER_VALUE;
		MAX_VALUE = XPGConstant.MAX_POINTER_VALUE;
		// This does not move the pointer: angle stays at MIN_ANGLE, and onDraw recomputes
		// pointerValue from angle on every draw.
		pointerValue = MID_VALUE;
	}

	private Context context;

	private Timer timer;
	private Timer backTimer;
	private int pointerValue;
	private int tempValueStart;
	private int tempValueEnd;

	/**
	 * 设置指针动画
	 * 
	 * @param mode
	 *            :随机模式或按数值范围
	 * @param direction
	 *            :顺时针或逆时针
	 * @param max_angle
	 *            &min_angle最大&最小角度
	 * @param delay
	 *            :第一次执行延时，0为默认1000
	 * @param period
	 *            :之后每次执行间隔时间，0为默认100
	 */
	public void startAnimation(int mode, int direction, int max_angle, int min_angle, int delay, int period) {
		// While an animation runs, later calls are ignored, new arguments included, until
		// stopAnimation clears timer.
		if (timer == null) {
			timer = new Timer();
			MAX_ANGLE = max_angle;
			MIN_ANGLE = min_angle;
			animationDirection = direction;
			// Zero selects the defaults, a 1000 ms first delay and a 100 ms period.
			if (delay == 0) {
				delay = 1000;
			}
			if (period == 0) {
				period = 100;
			}
			if (mode == XPGConstant.ANIMATIONPOINTER_MODE_RANDOM) {
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Uniform angle in [MIN_ANGLE, MAX_ANGLE).
						angle = (float) ((Math.random() * (MAX_ANGLE - MIN_ANGLE)) + MIN_ANGLE);
						Message message = new Message();
						message.what = 9999;
						handler.sendMessage(message);
					}
				}, delay, period);
			} else {// 按数值范围
				timer.schedule(new TimerTask() {
					// The counter belongs to this task and starts at 0, not at the current pointer
					// value.
					private int i = 0;

					@Override
					public void run() {

						if (animationDirection == XPGConstant.ANIMATIONPOINTER_DIRECTION_CLOCKWISE) {
							i = i + 1;
						} else {// 逆时针
							i = i - 1;
						}

						// Wraps around the range: with values 0 to 100, clockwise 100 steps to 101
						// and wraps to 0, and counterclockwise 0 steps to -1 and wraps to 100.
						if (i > MAX_VALUE) {
							i = MIN_VALUE;
						}
						if (i < MIN_VALUE) {
							i = MAX_VALUE;
						}

						setPointerValue(i);

						Message message = new Message();
						message.what = 9999;
						handler.sendMessage(message);
					}
				}, delay, period);
			}
		}
	}

	/**
	 * 设置指针动画(随机模式下多数时间停在最小角度)
	 * 
	 * @direction 顺时针或逆时针
	 * @delay 第一次执行延时，0为默认1000
	 * @period 之后每次执行间隔时间，0为默认100
	 */
	public void startAnimation2(int mode, int direction, final int max_angle, final int min_angle, int delay, int period) {
		if (timer == null) {
			timer = new Timer();
			MAX_ANGLE = max_angle;
			MIN_ANGLE = min_angle;
			animationDirection = direction;
			if (delay == 0) {
				delay = 1000;
			}
			if (period == 0) {
				period = 100;
			}
			if (mode == XPGConstant.ANIMATIONPOINTER_MODE_RANDOM) {
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// In about 9 ticks of 10 the pointer rests at the min_angle argument;
						// otherwise it jumps to a random angle in [MIN_ANGLE + 45, MAX_ANGLE +
						// 45).
						if ((int) (Math.random() * 10) != 0) {
							angle = min_angle;
						} else {
							angle = (float) ((Math.random() * (MAX_ANGLE - MIN_ANGLE)) + MIN_ANGLE + 45);
						}
						Message message = new Message();
						message.what = 9999;
						handler.sendMessage(message);

					}
				}, delay, period);
			} else {// 按数值范围
				timer.schedule(new TimerTask() {
					private int i = 0;

					@Override
					public void run() {
						if (animationDirection == XPGConstant.ANIMATIONPOINTER_DIRECTION_CLOCKWISE) {
							i = i + 1;
						} else {// 逆时针
							i = i - 1;
						}

						if (i > MAX_VALUE) {
							i = MIN_VALUE;
						}
						if (i < MIN_VALUE) {
							i = MAX_VALUE;
						}

						setPointerValue(i);

						Message message = new Message();
						message.what = 9999;
						handler.sendMessage(message);
					}
				}, delay, period);
			}
		}
	}

	/**
	 * 停止动画
	 */
	public void stopAnimation() {
		// Nulling the field lets startAnimation or startAnimation2 schedule a new timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void stopBackTimer() {
		if (backTimer != null) {
			backTimer.cancel();
			backTimer = null;
		}
	}

	/**
	 * Created without a Looper argument, so it posts to the thread that built the view, and
	 * invalidate runs there instead of on the timer thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The tasks send 9999, which passes this check.
			if (msg.what > 0) {
				invalidate();
			}
		}
	};

	private Handler handlerFromBack = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what > 0) {
				invalidate();
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		if (pointerBitmap != null) {
			canvas.save();

			Paint paint = new Paint();
			paint.setAntiAlias(true);

			landScapeWidth = 0;
			landScapeHeight = 0;
			float pointerX;
			float pointerY;

			// With a background, the background is drawn at the display position plus padding and
			// the pointer is centred on it.
			if (backgroundBitmap != null) {
				float backgroundX = xPosition + paddingXFromOther;
				float backgroundY = yPosition + paddingYFromOther;
				// 未做异常处理
				canvas.drawBitmap(backgroundBitmap, backgroundX, backgroundY, paint);

				// Example: a 200x200 background and a 40x120 pointer give offsets 80 and 40,
				// placing the pointer in the middle before the in-background offset is added.
				int backOfPointerW = (backgroundBitmap.getWidth() - pointerBitmap.getWidth()) / 2;// 背与指针宽度差/2
				int backOfPointerH = (backgroundBitmap.getHeight() - pointerBitmap.getHeight()) / 2;// 背与指针高度差/2

				pointerX =xPosition + xInBackground + backOfPointerW + paddingXFromOther;
				pointerY = yPosition + yInBackground + backOfPointerH+ paddingYFromOther;
			} else {
				// Without a background, the pointer is shifted by its own width and height.
				pointerX = pointerBitmap.getWidth() + xPosition + xInBackground	+ paddingXFromOther;
				pointerY = pointerBitmap.getHeight() + yPosition + yInBackground + paddingYFromOther;
			}

			// Keeps pointerValue in step with angle, which setTransform or the random modes may
			// have set directly.
			getPointerValue();
			// Rotates around the pointer's centre, so it spins in place instead of swinging about
			// the canvas origin.
			canvas.rotate(angle, pointerBitmap.getWidth() / 2 + pointerX, pointerBitmap.getHeight() / 2 + pointerY);// 此处的旋转角度
			canvas.drawBitmap(pointerBitmap, pointerX, pointerY, paint);
			canvas.restore();
		}
	}

	/**
	 * 设置指针控件
	 * 
	 * @param relativelayout
	 * @param lp
	 *            :指针控件的布局参数
	 */
	public void addToView(RelativeLayout relativelayout, ViewGroup.LayoutParams lp) {
		// Kept for setPositionOfDisplay, which reads its width and height.
		pointerLayoutParmas = lp;
		relativelayout.addView(this, lp);
	}

	public void setPositionOfDisplay(int x, int y) {
		// Must run after addToView and after a background is set, as both are read. x and y are
		// percentages of the free space: a layout 600 wide, a background 200 wide and x = 50 give
		// (400 / 100) * 50 = 200.
		xPosition = (int) (((pointerLayoutParmas.width - backgroundBitmap.getWidth()) / 100f) * x);
		yPosition = (int) (((pointerLayoutParmas.height - backgroundBitmap.getHeight()) / 100f) * y);
	}

	/**
	 * 设置指针相对于背景位置
	 * 
	 * @param x
	 *            位于背景的百分比
	 * @param y
	 *            位于背景的百分比
	 */
	public void setPositionOfBackground(int x, int y) {
		if (backgroundBitmap != null) {
			// x is a percentage of the width left over beside the pointer, while y is a percentage
			// of the whole background height. The call has no effect until a background is set.
			xInBackground = (int) (((backgroundBitmap.getWidth() - pointerBitmap.getWidth()) / 100f) * x);
			yInBackground = (int) ((backgroundBitmap.getHeight() / 100f) * y);
		}
	}

	/**
	 * 设置指针角度起始旋转范围
	 * 
	 * @param MIN_ANGLE
	 *            :0-360
	 * @param MAX_ANGLE
	 *            :0-360
	 */
	public void setRotationRange(int MIN_ANGLE, int MAX_ANGLE) {
		// A range outside 0 to 360 or with min above max is ignored without any notice.
		if (MIN_ANGLE >= 0 && MAX_ANGLE <= 360 && MIN_ANGLE <= MAX_ANGLE) {
			this.MIN_ANGLE = MIN_ANGLE;
			this.MAX_ANGLE = MAX_ANGLE;
			this.angle = this.MIN_ANGLE;
		}
	}

	/**
	 * 设置指针角度起始旋转范围
	 * 
	 * @param MIN_ANGLE
	 *            :0-360
	 * @param MAX_ANGLE
	 *            :0-360
	 */
	public void setRotationRange2(int MIN_ANGLE, int MAX_ANGLE) {
		if (MIN_ANGLE >= 0 && MAX_ANGLE <= 360 && MIN_ANGLE <= MAX_ANGLE) {
			this.MIN_ANGLE = MIN_ANGLE;
			this.MAX_ANGLE = MAX_ANGLE;
		}
	}

	/**
	 * 根据指针值设置指针旋转角度
	 * 
	 * @param value
	 *            :指针值(MIN_VALUE-MAX_VALUE)
	 */
	public void setPointerValue(int value) {
		this.pointerValue = value;
		// Value is mapped onto 0..(MAX_ANGLE - MIN_ANGLE) and then offset by MIN_ANGLE.
		this.angle = Util.changeValueRange(MIN_VALUE, MAX_VALUE, 0, (MAX_ANGLE - MIN_ANGLE), pointerValue) + MIN_ANGLE;// 根据pointerValue设置指针旋转角度
	}

	public void setPointerValueRange(int min_value, int max_value) {
		MAX_VALUE = max_value;
		MIN_VALUE = min_value;
		MID_VALUE = (MAX_VALUE - MIN_VALUE) / 2;// 设置了参数立刻就会计算出值。
	}

	public int getPointerValue() {
		// Reverses setPointerValue: the angle minus MIN_ANGLE is mapped back onto
		// MIN_VALUE..MAX_VALUE.
		pointerValue = (int) Util.changeValueRange(0, (MAX_ANGLE - MIN_ANGLE), MIN_VALUE, MAX_VALUE, angle - (MIN_ANGLE));// 根据角度属性计算出对应值并返回
		return pointerValue;
	}

	/**
	 * 指针的复位操作（默认）
	 * 
	 * @startingPosition 起始
	 * @endPosition 结束
	 */
	public void setPointerAutoBack(int startingPosition, int endPosition) {
		if (backTimer == null) {
			backTimer = new Timer();
			tempValueStart = startingPosition;
			tempValueEnd = endPosition;
			// First tick after 100 ms, then every 8 ms, moving one value per tick toward the end.
			backTimer.schedule(new TimerTask() {
				// Each tick steps before drawing, so the start value itself is never drawn.
				private int i = tempValueStart;

				@Override
				public void run() {
					Message message = new Message();
					if (tempValueStart < tempValueEnd) {
						i++;
					}
					else {
						i--;
					}
					// Stops when i reaches or passes the end value, stepping by one per tick, and
					// lands on it. Cancelling from inside the task lets this run finish, so the end
					// value is still set and drawn.
					if (tempValueStart < tempValueEnd ? i >= tempValueEnd : i <= tempValueEnd) {
						stopBackTimer();
						i = tempValueEnd;
					}
					setPointerValue(i);
					message.what = 9999;
					handler.sendMessage(message);
				}
			}, 100, 8);
		}
	}

	/**
	 * 指针的复位操作（根据减少步长调整速度）
	 * 
	 * @startingPosition 起始
	 * @endPosition 结束
	 * @fallnum 减少步长。值越大速度越快
	 */
	public void setPointerAutoBack(int startingPosition, int endPosition, final int fallnum) {
		if (backTimer == null) {
			backTimer = new Timer();
			tempValueStart = startingPosition;
			tempValueEnd = endPosition;
			backTimer.schedule(new TimerTask() {
				private int i = tempValueStart;

				@Override
				public void run() {
					Message message = new Message();
					if (tempValueStart < tempValueEnd) {
						// Example: start 10, end 0, fallnum 3 gives 7, 4, 1, then -2, which passes
						// the end, so the timer stops and 0 is drawn.
						i += fallnum;
					}
					else {
						i -= fallnum;
					}
					if (tempValueStart < tempValueEnd ? i >= tempValueEnd : i <= tempValueEnd) {
						stopBackTimer();
						i = tempValueEnd;
					}
					setPointerValue(i);
					message.what = 9999;
					handler.sendMessage(message);
				}
			}, 100, 8);
		}
	}

	/**
	 * 指针的复位操作(根据减少步长调整速度)
	 * 
	 * @param startPosition:起始位置角度(0-360)
	 * @param endPosition:终止位置的指针值
	 * @param fallnum:减少步长。值越大速度越快
	 */
	public void setPointerAutoBack2(int startPosition, int endPosition, final int fallnum) {
		if (backTimer == null) {
			backTimer = new Timer();
			// startPosition is an angle and is converted to a pointer value here, as
			// getPointerValue does. Unlike the other overloads, this one starts without delay.
			pointerValue = (int) Util.changeValueRange(0, (MAX_ANGLE - MIN_ANGLE), MIN_VALUE, MAX_VALUE, startPosition - MIN_ANGLE);
			tempValueStart = pointerValue;
			tempValueEnd = endPosition;

			Log.i("getangle", "i=" + pointerValue);
			backTimer.schedule(new TimerTask() {
				private int i = tempValueStart;

				@Override
				public void run() {
					Message message = new Message();
					if (tempValueStart < tempValueEnd) {
						i += fallnum;
					}
					else {
						i -= fallnum;
					}
					if (tempValueStart < tempValueEnd ? i >= tempValueEnd : i <= tempValueEnd) {
						stopBackTimer();
						i = tempValueEnd;
					}
					setPointerValue(i);
					message.what = 9999;
					handler.sendMessage(message);
				}
			}, 0, 8);
		}
	}

	/**
	 * Added to both the background and pointer positions in onDraw.
	 */
	public void setPaddingFromOther(int paddingXFromOther, int paddingYFromOther) {
		this.paddingXFromOther = paddingXFromOther;
		this.paddingYFromOther = paddingYFromOther;
	}

	/**
	 * 回收位图内存(包括背景和指针位图)
	 */
	public void recycleBitmap() {
		// Recycles both bitmaps. With pointerBitmap null afterwards, onDraw draws nothing until
		// new bitmaps are set.
		Bitmap[] bg = new Bitmap[] { backgroundBitmap, pointerBitmap };

		for (Bitmap image : bg) { // 遍历
			if (image != null) {
				image.recycle(); // recycle方法，回收bitmap所占用的图片内存
			}
		}
		backgroundBitmap = null;
		pointerBitmap = null;
	}

	/**
	 * 设置指针位图
	 * 
	 * @param bitmap:指针位图
	 */
	public void setPointerImage(Bitmap bitmap) {
		// Does not invalidate; the new bitmap shows on the next redraw.
		pointerBitmap = bitmap;
	}

	/**
	 * 设置指针和背景位图
	 * 
	 * @param bgBitmap:背景位图
	 * @param pointBitmap:指针位图
	 */
	public void setBackgroundAndPointer(Bitmap bgBitmap, Bitmap pointBitmap) {
		backgroundBitmap = bgBitmap;
		pointerBitmap = pointBitmap;
	}

	public Bitmap getBackgroundBitmap() {
		return backgroundBitmap;
	}

	public void setBackgroundBitmap(Bitmap bgBitmap) {
		backgroundBitmap = bgBitmap;
	}

	/**
	 * 设置控件角度（0-360）
	 * 
	 * @param angle
	 */
	public void setTransform(float angle) {
		// Sets the angle directly, outside the value mapping; pointerValue follows on the next
		// draw.
		this.angle = angle;
	}

	public float getAngle() {
		return this.angle;
	}
}
