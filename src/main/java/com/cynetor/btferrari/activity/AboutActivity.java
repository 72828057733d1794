/*
 * Information screen that shows the app version and four buttons. Back returns to the previous
 * screen, and the other three each play a select sound and then open an external web page. A
 * single click listener handles all four buttons by their view id. Every link passes through
 * openBrowser, which asks for confirmation before handing the address to the system with
 * ACTION_VIEW.
 */
package com.cynetor.btferrari.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.btferrari.util.DebugUtil;
import com.cynetor.ferraribt.R;

public class AboutActivity extends BaseActivity {
	private TextView about_version_text;

	private Button backBtn = null;
	private Button faceBookBtn = null;
	private Button cynetorBtn = null;
	private Button youTubeBtn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below, or they return null.
		setContentView(R.layout.about);
		// 初始化控件
		backBtn = (Button) findViewById(R.id.about_back_button);
		faceBookBtn = (Button) findViewById(R.id.about_facebook_button);
		cynetorBtn = (Button) findViewById(R.id.about_cynetor_button);
		youTubeBtn = (Button) findViewById(R.id.about_youtube_button);
		about_version_text = (TextView) findViewById(R.id.about_version_text);

		// show version and set button listeners
		about_version_text.setText("Version " + DebugUtil.getAppVersionName(this));
		backBtn.setOnClickListener(listener);
		faceBookBtn.setOnClickListener(listener);
		cynetorBtn.setOnClickListener(listener);
		youTubeBtn.setOnClickListener(listener);
	}

	/**
	 * One listener is shared by all four buttons, and the switch on the view id picks the action.
	 * The back button plays the back sound, and the three link buttons play the select sound
	 * before asking to open their page.
	 */
	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast holds because this listener is only attached to the four Buttons in
			// onCreate.
			Button button = (Button) v;
			switch (button.getId()) {

			case R.id.about_back_button:
				AudioPlayer.getInstance(AboutActivity.this).playSoundPool(AudioPlayer.backID);
				onBackPressed();
				break;
			case R.id.about_facebook_button:
				AudioPlayer.getInstance(AboutActivity.this).playSoundPool(AudioPlayer.selectID);
				openBrowser("http://www.facebook.com/ExampleToys");
				break;
			case R.id.about_cynetor_button:
				AudioPlayer.getInstance(AboutActivity.this).playSoundPool(AudioPlayer.selectID);
				openBrowser("http://www.toymaker.example/brand/power-in-speed");
				break;
			case R.id.about_youtube_button:
				AudioPlayer.getInstance(AboutActivity.this).playSoundPool(AudioPlayer.selectID);
				openBrowser("http://www.youtube.com/exampletoysofficial");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// kill current activity and back to parent activity
		super.onBackPressed();
	}

	/**
	 * Opens nothing directly: it shows a Yes/Cancel dialog, and only the Yes handler parses the
	 * string into a Uri and starts an ACTION_VIEW intent. Cancel has an empty handler, so the
	 * dialog simply closes. The uri parameter is read inside the anonymous listener, so it must
	 * not be reassigned in this method.
	 */
	public void openBrowser(String uri) {

		new AlertDialog.Builder(this).setTitle("Open Browser").setMessage("Do you want to open browser?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Uri url = Uri.parse(uri);
						Intent intent = new Intent(Intent.ACTION_VIEW, url);
						startActivity(intent);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	@Override
	protected void onDestroy() {
		// The click listener passes this activity to AudioPlayer.getInstance, so the player's
		// context is released here, before super.onDestroy. System.gc only asks for a collection
		// and does not force one.
		AudioPlayer.recycleContext();
		System.gc();
		super.onDestroy();
	}
}
