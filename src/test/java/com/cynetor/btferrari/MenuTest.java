/*
 * Checks navigation from the title screen: each test starts the app or builds TitleActivity with
 * Robolectric, clicks buttons, then reads the intent started next, the latest alert dialog or the
 * views of the screen reached. getNextStartedActivity returns null when nothing was started, which
 * the about test relies on after a refused dialog.
 */
package com.cynetor.btferrari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynetor.btferrari.activity.AboutActivity;
import com.cynetor.btferrari.activity.BlueToothActivity2;
import com.cynetor.btferrari.activity.InstructionActivity;
import com.cynetor.btferrari.activity.InstructionHowToPlayActivity;
import com.cynetor.btferrari.activity.InstructionHowToPlayDisplayActivity;
import com.cynetor.btferrari.activity.InstructionVideoTitleActivity;
import com.cynetor.btferrari.activity.TitleActivity;
import com.cynetor.ferraribt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class MenuTest extends AppTest {

	/**
	 * Casts to TextView, so only ids of text views may be passed.
	 */
	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void playWithoutALinkOpensTheConnectScreen() {
		TitleActivity title = startApp();

		// With no car linked, play leads to the connect screen rather than a driving screen.
		click(title, R.id.btn_play);

		assertEquals(BlueToothActivity2.class.getName(),
				shadowOf(title).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnTheTitleEndsTheApp() {
		ActivityController<TitleActivity> title = Robolectric.buildActivity(TitleActivity.class)
				.setup();

		// Robolectric does not run the remaining lifecycle when an activity finishes, so pause,
		// stop and destroy are driven by hand before checking that the app's own process was
		// killed.
		title.get().onBackPressed();
		assertTrue(title.get().isFinishing());
		title.pause().stop().destroy();

		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aboutShowsTheVersionAndOpensALinkOnlyAfterYes() {
		TitleActivity title = startApp();
		AboutActivity about = open(title, R.id.btn_about);
		assertEquals("Version 1.0", text(about, R.id.about_version_text));

		click(about, R.id.about_youtube_button);
		// Answering No to the link dialog starts nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shadowOf(about).getNextStartedActivity());

		click(about, R.id.about_facebook_button);
		// Only Yes starts a view intent for the page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.facebook.com/ExampleToys", browser.getDataString());
	}

	@Test
	public void eachVideoButtonOpensItsAddress() {
		TitleActivity title = startApp();
		InstructionActivity help = open(title, R.id.btn_help);
		InstructionVideoTitleActivity videos = open(help, R.id.btn_video_tutorial);

		// Buttons and video ids are paired by position, so the two arrays must stay in the same
		// order.
		int[] buttons = { R.id.btn_video_getting_started, R.id.btn_video_gesture_mode,
				R.id.btn_video_joystick_mode };
		String[] videoIds = { "Zob_jHZgzGc", "Lmqge0xVteQ", "7-cX3Xd27PA" };
		for (int i = 0; i < buttons.length; i++) {
			click(videos, buttons[i]);
			Intent video = shadowOf(videos).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, video.getAction());
			assertEquals("http://www.youtube.com/watch?v=" + videoIds[i], video.getDataString());
		}
	}

	@Test
	public void theGuidePagesThroughATopicToItsEnd() {
		TitleActivity title = startApp();
		InstructionActivity help = open(title, R.id.btn_help);
		InstructionHowToPlayActivity topics = open(help, R.id.btn_how_to_play);
		InstructionHowToPlayDisplayActivity guide = open(topics, R.id.btn_play_options_settings);
		View previous = guide.findViewById(R.id.help_instruction_display_previousButtonId);
		View next = guide.findViewById(R.id.help_instruction_display_nextButtonId);
		String[] pages = guide.getResources().getStringArray(R.array.options_headTitles);

		assertEquals(pages[0], text(guide, R.id.help_instruction_display_headTitleTextId));
		assertEquals(View.INVISIBLE, previous.getVisibility());
		// Three Next clicks go from page 0 to page 3, and each page's head title is checked
		// against the string array.
		for (int page = 1; page < 4; page++) {
			click(guide, R.id.help_instruction_display_nextButtonId);
			assertEquals(pages[page], text(guide, R.id.help_instruction_display_headTitleTextId));
		}

		// The flipper's shown child follows the page; on the last page Next is hidden and Previous
		// shows.
		assertEquals(3, ((ViewFlipper) guide.findViewById(R.id.help_instruction_display_midViewId))
				.getDisplayedChild());
		assertEquals("Options settings", text(guide, R.id.help_instruction_display_bottomTitleTextId));
		assertEquals(View.INVISIBLE, next.getVisibility());
		assertEquals(View.VISIBLE, previous.getVisibility());
	}
}
