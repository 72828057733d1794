/*
 * Builds the app's views, bitmap helpers and audio player directly, with an Activity from startApp
 * or start as the context, and calls paths the screens do not use. Each test then checks one
 * result: a bitmap's state, a field read by reflection, a Robolectric shadow's record, or what
 * dispatchTouchEvent returns.
 */
package com.cynetor.btferrari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynetor.btferrari.activity.OptionCurveActivity;
import com.cynetor.btferrari.comm.BitmapHelper;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.btferrari.view.GestureView;
import com.cynetor.btferrari.view.JoystickView;
import com.cynetor.btferrari.view.OptionCurveView;
import com.cynetor.btferrari.view.SteerView;
import com.cynetor.btferrari.view.WarningView;
import com.cynetor.ferraribt.R;
import com.landatia.components.po.ViewStack;
import com.landatia.components.util.BitmapQuality;
import com.landatia.components.util.Util;
import com.landatia.components.view.AnimationPointerView;
import com.landatia.components.view.CursorTrimerView;
import com.landatia.components.view.JoyStickModleView;
import com.landatia.components.view.MultipointButtonView;
import com.landatia.components.view.PercentView;
import com.landatia.components.view.ThrottleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's views, images and sounds used the ways their own methods allow, beyond the ways the
 * screens use them today.
 */
public class PartsTest extends AppTest {

	/**
	 * Each canvas draws into a fresh 800 by 480 ARGB_8888 bitmap, so draw calls have real pixels
	 * to write to.
	 */
	private static Canvas canvas() {
		return new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void bitmapsKeepTheirPixelsAndTheQualityAskedFor() {
		Activity screen = startApp();
		Resources res = screen.getResources();

		// the wheel is 200 x 200
		assertFalse(BitmapHelper.createCropped(res, R.drawable.wheel, 1, 1).isRecycled());
		// Asking for the wheel at its own size must give a bitmap that is not recycled.
		assertFalse(BitmapHelper.createWithSize(res, R.drawable.wheel, 200, 200).isRecycled());
		// BitmapQuality.Hight must give the full ARGB_8888 config.
		assertEquals(Bitmap.Config.ARGB_8888,
				Util.readBitMap(screen, R.drawable.wheel, BitmapQuality.Hight).getConfig());
	}

	@Test
	public void theGameViewsBuildAndDrawFromAContextAlone() {
		Activity screen = startApp();

		// Each view is built through both its context-only and its null-attribute constructor, so
		// neither may depend on layout attributes.
		new GestureView(screen);
		new GestureView(screen, (AttributeSet) null);
		new JoystickView(screen);
		new JoystickView(screen, (AttributeSet) null);
		new WarningView(screen, R.drawable.warning_vehicle_background);
		new WarningView(screen, (AttributeSet) null, R.drawable.warning_vehicle_background);

		RelativeLayout layout = new RelativeLayout(screen);
		MultipointButtonView button = new MultipointButtonView(screen);
		button.initImage(new ImageButton(screen));
		// The button is placed in a layout before it is drawn.
		button.addToView(layout, new RelativeLayout.LayoutParams(800, 480));
		button.draw(canvas());
		// a fuel bar narrower than 50 px at 1 %
		PercentView fuel = new PercentView(screen);
		fuel.initBitmap(null, Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888));
		// 1 % of a 40 px bar is 0.4 px, less than one whole pixel to fill.
		fuel.setDisplayPercent(1);
		fuel.draw(canvas());
	}

	@Test
	public void theCurveIsDrawnAgainOnANewSurface() throws Exception {
		OptionCurveActivity curve = start(OptionCurveActivity.class, new android.content.Intent());
		OptionCurveView view = curve.findViewById(R.id.curveView);

		// Runs twice, so that a second surfaceCreated on the same view also starts a drawing
		// thread, held in the field thread, that has ended within one second.
		for (int i = 0; i < 2; i++) {
			view.surfaceCreated(view.getHolder());
			Thread drawing = ReflectionHelpers.getField(view, "thread");
			drawing.join(1000);
			ReflectionHelpers.setField(view, "flag", false);
			assertFalse(drawing.isAlive());
		}
	}

	@Test
	public void aPressedWheelOrViewStackKeepsItsTouchAndForwardsItsClick() {
		Activity screen = startApp();
		SteerView wheel = new SteerView(screen, new RectF(0, 0, 1, 1),
				Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		wheel.layout(0, 0, 100, 100);
		long now = SystemClock.uptimeMillis();

		// The wheel must consume both DOWN and UP, so a pressed wheel keeps its gesture.
		assertTrue(wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0)));
		assertTrue(wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0)));

		final int[] clicks = { 0 };
		ViewStack stack = new ViewStack(screen);
		stack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clicks[0]++;
			}
		});
		// The no-argument onClick passes the click on to the listener set with setOnClickListener,
		// exactly once.
		stack.onClick();
		assertEquals(1, clicks[0]);
	}

	@Test
	public void theThrottleKeepsItsFingerAndIsFreedByCancel() {
		Activity screen = startApp();
		Bitmap image = Bitmap.createBitmap(40, 200, Bitmap.Config.ARGB_8888);
		ThrottleView throttle = new ThrottleView(screen);
		throttle.initImage(image, image, image, Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888),
				new RectF(0.5f, 0, 1, 1));
		throttle.addToView(new RelativeLayout(screen), new RelativeLayout.LayoutParams(800, 480));

		long now = SystemClock.uptimeMillis();
		// The first finger's DOWN is taken; a second finger's POINTER_DOWN is refused while that
		// finger holds the throttle, and after CANCEL a new DOWN is taken again.
		assertTrue(throttle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 100, 0)));
		assertFalse(throttle.dispatchTouchEvent(secondFinger(MotionEvent.ACTION_POINTER_DOWN, 600, 100, 650, 100)));
		throttle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 600, 100, 0));
		assertTrue(throttle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 100, 0)));
	}

	@Test
	public void aCursorTrimmerWithAMinimumShowsAndReadsTheValueSet() {
		Activity screen = startApp();
		CursorTrimerView trim = new CursorTrimerView(screen, null);
		ImageView progress = image(screen, 200);
		trim.initImage(progress, image(screen, 220), image(screen, 20));
		// The range -5..15 starts below 0, so the round trips for 0 and 5 below check that the
		// minimum is accounted for.
		trim.setTrimerValueRange(-5, 15);
		trim.setSize(1.5f);
		trim.init(new RectF(0, 0, 1, 1));
		RelativeLayout root = new RelativeLayout(screen);
		screen.setContentView(root);
		trim.addToView(root, new RelativeLayout.LayoutParams(400, 100));
		idle();
		// The margin checked next is (400 - 300) / 2 = 50, where 300 is the 200 px progress image
		// scaled by setSize(1.5).
		trim.draw(canvas());
		// the scaled progress image, 300 wide, is centred in the 400 wide trimmer
		assertEquals(50, ((RelativeLayout.LayoutParams) progress.getLayoutParams()).leftMargin);

		trim.setTrimValue(0);
		assertEquals(0, trim.getTrimValue());
		trim.setTrimValue(5);
		assertEquals(5, trim.getTrimValue());
	}

	/**
	 * An ImageView holding a blank bitmap of the given width and 20 px high.
	 */
	private static ImageView image(Activity screen, int width) {
		ImageView image = new ImageView(screen);
		image.setImageBitmap(Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888));
		return image;
	}

	@Test
	public void theBackgroundEffectsAndLoopReleaseTheRightPlayers() {
		AudioPlayer sounds = AudioPlayer.getInstance(startApp());

		sounds.playBgSoundPoolLoop();
		// The looping background sound keeps its timer in loopTimerBg while it plays.
		assertNotNull(ReflectionHelpers.getField(sounds, "loopTimerBg"));
		sounds.stopBgSoundPool();

		sounds.playBackgroundEffect(R.raw.ok);
		MediaPlayer first = ReflectionHelpers.getField(sounds, "player");
		// A second background effect releases the first player; ShadowMediaPlayer reports END once
		// release() has been called.
		sounds.playBackgroundEffect(R.raw.ok);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

		MediaPlayer effect = ReflectionHelpers.getField(sounds, "player");
		sounds.playSoundLoop(R.raw.enzo_idle_right);
		// Stopping the effect releases only the effect player; the loop started by playSoundLoop
		// still holds bgPlayer.
		sounds.stopBackgroundEffect();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(effect).getState());
		assertNotNull(ReflectionHelpers.getField(sounds, "bgPlayer"));
		sounds.stopAllSound();

		sounds.playHornSoundPoolLoop2();
		MediaPlayer horn = ReflectionHelpers.getField(sounds, "hornPlayer");
		// A second horn call likewise releases the horn player it replaces.
		sounds.playHornSoundPoolLoop2();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(horn).getState());
		sounds.stopHornSoundPool2();
	}

	@Test
	public void gaugesNoticeAnEndOnceAndEndAReturnThatStartsAtItsEnd() {
		Activity screen = startApp();
		final int[] notices = { 0 };
		JoyStickModleView stick = new JoyStickModleView(screen);
		stick.setNoticeListener(new JoyStickModleView.OnNoticeListener() {
			public void onNotice(String name, int flag) {
				notices[0]++;
			}
		});
		// Setting the end value 100 twice raises one notice, not one per call.
		stick.setRotationValue(100);
		stick.setRotationValue(100);
		assertEquals(1, notices[0]);

		AnimationPointerView pointer = new AnimationPointerView(screen);
		// An auto-return from 5 to 5 starts at its end: within 300 ms its timer is gone and the
		// value stays 5.
		pointer.setPointerAutoBack(5, 5);
		waitFor(300);
		assertNull(ReflectionHelpers.getField(pointer, "backTimer"));
		assertEquals(5, (int) ReflectionHelpers.getField(pointer, "pointerValue"));
		// a return from an angle starts from the value that angle shows: 180 of 45..315 is 50
		pointer.setRotationRange(45, 315);
		pointer.setPointerAutoBack2(180, 0, 3);
		// 180 lies 135 degrees into the 270 degree span from 45 to 315, exactly half of it, which
		// gives the 50.
		assertEquals(50, (int) ReflectionHelpers.getField(pointer, "tempValueStart"));
	}
}
