/*
 * Runs the title screen. It prepares the shared SensitivityData context and the sound pool, shows
 * the app version, and wires four buttons that each play a select sound and open another screen
 * with a fade transition. Play opens the driving start screen chosen by the stored controlModeId
 * when a Bluetooth connection exists, or the Bluetooth screen otherwise. Every resume, and the
 * back key, drop open connections. Destroying this activity ends the whole process.
 */
package com.cynetor.btferrari.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.btferrari.bluetooth.manager.ConnectionManager;
import com.cynetor.btferrari.constant.BTFerrariConstants;
import com.cynetor.btferrari.data.SavedSettings;
import com.cynetor.btferrari.data.SensitivityData;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.btferrari.util.DebugUtil;
import com.cynetor.ferraribt.R;
import com.xpg.manager.AccelerometerManager;

public class TitleActivity extends BaseActivity {
	private ImageView playButton;
	private ImageView optionsButton;
	private ImageView helpButton;
	private ImageView aboutButton;
	private TextView title_version_text;
	private int soundOn;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The driving models read the curve level through SensitivityData.getInstance().
		SensitivityData.initContext(getApplicationContext());
		// Window features must be requested before setContentView; Android rejects the request
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.title_view);

		playButton = (ImageView) findViewById(R.id.btn_play);
		optionsButton = (ImageView) findViewById(R.id.btn_option);
		helpButton = (ImageView) findViewById(R.id.btn_help);
		aboutButton = (ImageView) findViewById(R.id.btn_about);
		title_version_text = (TextView)findViewById(R.id.title_version_text);
		title_version_text.setText("V" + DebugUtil.getAppVersionName(this));
		setButtonClickListener();
		initSound();
		
		BTFerrariConstants.setDemoSize(this, R.drawable.demo);
	}

	public void initSound() {
		AudioPlayer.getInstance(this).initSoundPool();
	}

	private void setButtonClickListener() {

		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AudioPlayer.getInstance(TitleActivity.this).playSoundPool(AudioPlayer.selectID);

				ConnectionManager manager = ConnectionManager.getIntanse();
				// When connected, mode 0 opens the gesture start screen and mode 1 opens the
				// joystick start screen, while any other stored value opens nothing; when not
				// connected, the Bluetooth screen opens instead.
				if (manager.isConnectioned()) {
					int controlModeId = SavedSettings.getInstance(TitleActivity.this).getDataByKey("controlModeId", 0);
					Intent intent = new Intent();
					switch (controlModeId) {
					case 0:
						intent.setClass(TitleActivity.this, GestureStartActivity.class);
						startActivity(intent);
						// Called right after startActivity so that the fade-in applies to this
						// transition.
						overridePendingTransition(R.anim.fade_in, R.anim.hold);
						break;
					case 1:
						intent.setClass(TitleActivity.this, JoystickStartActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.hold);
						break;
					default:
						break;
					}

				} else {
					Intent intent = new Intent();
					intent.setClass(TitleActivity.this, BlueToothActivity2.class);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
				}
			}
		});

		optionsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AudioPlayer.getInstance(TitleActivity.this).playSoundPool(AudioPlayer.selectID);
				Intent intent = new Intent();
				intent.setClass(TitleActivity.this, OptionActivity.class);
				Bundle bundle = new Bundle();
				// Passes a true hideGetStartedButtonFlags extra to the options screen.
				bundle.putBoolean("hideGetStartedButtonFlags", true);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
			}
		});

		helpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AudioPlayer.getInstance(TitleActivity.this).playSoundPool(AudioPlayer.selectID);
				Intent intent = new Intent();
				intent.setClass(TitleActivity.this, InstructionActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
			}
		});

		aboutButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AudioPlayer.getInstance(TitleActivity.this).playSoundPool(AudioPlayer.selectID);
				startActivity(new Intent(TitleActivity.this, AboutActivity.class));
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the title screen from any other screen closes every connection, so the
		// next Play press starts again from the connection check.
		ConnectionManager.getIntanse().disconnectionAll();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Clears the accelerometer singleton's delegate so it no longer calls back into this
		// destroyed activity.
		AccelerometerManager.defalutManager().setDelegate(null);
		super.onDestroy();
		System.gc();
		// Ends the whole app process after destroy, which also drops every singleton's state.
		Process.killProcess(Process.myPid());
	}

	@Override
	public void onBackPressed() {
		ConnectionManager manager = ConnectionManager.getIntanse(this);
		if (manager.isConnectioned()) {
			manager.disconnectionAll();
		}
		super.onBackPressed();
	}
}
