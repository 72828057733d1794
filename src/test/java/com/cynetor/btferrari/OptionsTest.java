/*
 * Checks what the options screens save in the "BTFerrari" preferences and what a reopened screen
 * shows. Each test opens options from a newly started title screen, clicks controls, then reads
 * stored int keys and checks a second screen from openOptions. The curve test also builds a
 * BTFerrariModel to show that the saved curve level changes the pitch it computes.
 */
package com.cynetor.btferrari;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.cynetor.btferrari.activity.OptionActivity;
import com.cynetor.btferrari.activity.OptionAdvanceActivity;
import com.cynetor.btferrari.activity.OptionCurveActivity;
import com.cynetor.btferrari.data.SavedSettings;
import com.cynetor.btferrari.data.SensitivityData;
import com.cynetor.btferrari.model.BTFerrariModel;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.ferraribt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class OptionsTest extends AppTest {

	/**
	 * Starts the app anew each time, so a second call gives a screen that loads its state from the
	 * saved preferences.
	 */
	private OptionActivity openOptions() {
		return open(startApp(), R.id.btn_option);
	}

	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("BTFerrari", 0);
	}

	/**
	 * Casts to RadioButton, so only ids of radio buttons may be passed.
	 */
	private static boolean checked(OptionActivity options, int id) {
		return ((RadioButton) options.findViewById(id)).isChecked();
	}

	/**
	 * Clears the record of played sounds after reading it, so each call reports only plays made
	 * since the previous call.
	 */
	private static boolean selectSoundPlayed(OptionActivity options) {
		SoundPool pool = ReflectionHelpers.getField(AudioPlayer.getInstance(options), "mSoundPool");
		boolean played = shadowOf(pool).wasResourcePlayed(R.raw.select);
		shadowOf(pool).clearPlayed();
		return played;
	}

	@Test
	public void soundOffIsSavedAndSilencesTheClicks() {
		OptionActivity options = openOptions();

		click(options, R.id.optionSoundOff);
		// Discards the select sound played by the radio click itself, so the next check sees only
		// what button3's click played.
		selectSoundPlayed(options);
		click(options, R.id.button3);
		assertFalse(selectSoundPlayed(options));
		// The default of 1 passed to getInt means a 0 here can only come from a write.
		assertEquals(0, saved().getInt("soundOn", 1));
		assertTrue(checked(openOptions(), R.id.optionSoundOff));

		click(options, R.id.optionSoundOn);
		click(options, R.id.button4);
		assertTrue(selectSoundPlayed(options));
	}

	@Test
	public void vibrationIsSavedAndTurningItOnVibratesOnce() {
		OptionActivity options = openOptions();

		click(options, R.id.optionVibrationOff);
		assertEquals(0, saved().getInt("vibOn", 1));
		click(options, R.id.optionVibrationOn);

		assertEquals(1, saved().getInt("vibOn", 0));
		Vibrator vibrator = (Vibrator) options.getSystemService(Context.VIBRATOR_SERVICE);
		// Turning vibration on plays SavedSettings.VIB_PATTERN on the system vibrator.
		assertArrayEquals(SavedSettings.VIB_PATTERN, shadowOf(vibrator).getPattern());
		assertTrue(checked(openOptions(), R.id.optionVibrationOn));
	}

	@Test
	public void controlModeIsSavedAndReadBack() {
		OptionActivity options = openOptions();

		click(options, R.id.optionControlModeJ);

		assertEquals(1, saved().getInt("controlModeId", 0));
		// In joystick mode the advanced settings button is disabled.
		assertFalse(options.findViewById(R.id.advanceButton).isEnabled());
		assertTrue(checked(openOptions(), R.id.optionControlModeJ));
	}

	@Test
	public void tappingASensitivityLevelLightsItAndSavesIt() {
		OptionActivity options = openOptions();

		click(options, R.id.button7);

		// button7 stands for level 6, one less than its number, and sets the overall, forward and
		// steering levels alike; the reopened screen shows it with option_7.
		assertEquals(6, saved().getInt("sensLevel", 4));
		assertEquals(6, saved().getInt("bfLevel", 4));
		assertEquals(6, saved().getInt("lrLevel", 4));
		assertEquals(R.drawable.option_7, shadowOf(openOptions().findViewById(R.id.button7)
				.getBackground()).getCreatedFromResId());
	}

	@Test
	public void advancedSteeringAndForwardAreSavedOnOk() {
		OptionActivity options = openOptions();
		OptionAdvanceActivity advanced = open(options, R.id.advanceButton);

		// button13 sets steering (lrLevel) to 2 and button26 sets forward (bfLevel) to 5, each one
		// less than the button's last digit.
		click(advanced, R.id.button13);
		click(advanced, R.id.button26);
		click(advanced, R.id.okButton);

		assertEquals(2, saved().getInt("lrLevel", 4));
		assertEquals(5, saved().getInt("bfLevel", 4));
		assertTrue(advanced.isFinishing());

		// Steering alone brought to the forward level: both rows hold it, so it is the level.
		advanced = open(options, R.id.advanceButton);
		click(advanced, R.id.button16);
		click(advanced, R.id.okButton);
		assertEquals(5, saved().getInt("sensLevel", 4));
	}

	@Test
	public void aShortSwipeOnAFreshAdvancedRowKeepsTheLevelItShows() {
		OptionAdvanceActivity advanced = open(openOptions(), R.id.advanceButton);

		for (int row : new int[] { R.id.steeringSensitivityLayout, R.id.forwardSensitivityLayout }) {
			// along the row's padding, above its buttons
			View strip = advanced.findViewById(row);
			// Down at x 100, then moves of 30 and 4 px, all at y 4: a 34 px swipe that must leave
			// the level unchanged.
			touch(strip, MotionEvent.ACTION_DOWN, 100, 4);
			touch(strip, MotionEvent.ACTION_MOVE, 130, 4);
			touch(strip, MotionEvent.ACTION_MOVE, 134, 4);
			touch(strip, MotionEvent.ACTION_UP, 134, 4);
		}

		// A fresh row shows the default level 4, drawn as option_5 on its fifth button.
		assertEquals(R.drawable.option_5,
				shadowOf(advanced.findViewById(R.id.button15).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.option_5,
				shadowOf(advanced.findViewById(R.id.button25).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theCurveLevelIsSavedOnOkAndChangesThePitchSent() {
		OptionActivity options = openOptions();
		OptionCurveActivity curve = open(options, R.id.optionAccCus);
		BTFerrariModel model = new BTFerrariModel();
		model.filterPitch(0);
		float pitchAtLevel3 = ReflectionHelpers.getField(model, "pitch");

		// Up lowers the level from 3 to 2, reset brings it back to 3 and the second up lowers it
		// to 2 again, which OK then saves.
		click(curve, R.id.upButton);
		click(curve, R.id.resetButton);
		click(curve, R.id.upButton);
		click(curve, R.id.okButton);

		assertEquals(2, saved().getInt("curveLevel", 3));
		// The same model gives another pitch after OK, so it reads the saved curve level on each
		// call rather than once when it is built.
		model.filterPitch(0);
		assertEquals(216.75f, pitchAtLevel3, 0.01f);
		assertEquals(234.6f, (float) ReflectionHelpers.getField(model, "pitch"), 0.01f);
		// the curve keeps a neutral or negative speed neutral
		assertEquals(0f, SensitivityData.getInstance(curve).getMotorSensitvity(0, 90), 0);
		assertEquals(0f, SensitivityData.getInstance(curve).getMotorSensitvity("curveLevel", -5, 90), 0);
	}
}
