/*
 * Instruction menu with a back button and two image buttons. Each image button plays the select
 * sound and opens another instruction screen with a fade-in transition; back plays the back sound
 * after onBackPressed.
 */
package com.cynetor.btferrari.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.ferraribt.R;

public class InstructionActivity extends BaseActivity {

	private Button backBtn;

	private ImageView videoTutorialBtn;
	private ImageView howToPlayBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction);

		initView();
		setViewListener();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Looks up the views in R.layout.instruction; it must run after setContentView and before
	 * setViewListener, which uses them.
	 */
	public void initView() {

		videoTutorialBtn = (ImageView) findViewById(R.id.btn_video_tutorial);
		howToPlayBtn = (ImageView) findViewById(R.id.btn_how_to_play);
		backBtn = (Button) findViewById(R.id.about_back_button);
	}

	public void setViewListener() {

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
				AudioPlayer.getInstance(InstructionActivity.this).playSoundPool(AudioPlayer.backID);
			}
		});

		videoTutorialBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AudioPlayer.getInstance(InstructionActivity.this).playSoundPool(AudioPlayer.selectID);
				Intent intent = new Intent();
				// The target is named by string, getPackageName() plus a suffix, so it opens only
				// if a component with exactly that name is declared.
				intent.setClassName(InstructionActivity.this, getPackageName() + ".activity.InstructionVideoTitleActivity");
				startActivity(intent);
				// Called right after startActivity so that the launch uses the fade-in while the
				// current screen holds.
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
			}
		});

		howToPlayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AudioPlayer.getInstance(InstructionActivity.this).playSoundPool(AudioPlayer.selectID);
				Intent intent = new Intent();
				intent.setClassName(InstructionActivity.this, getPackageName() + ".activity.InstructionHowToPlayActivity");
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.hold);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The AudioPlayer context is released before super.onDestroy runs.
		AudioPlayer.recycleContext();
		System.gc();
		super.onDestroy();
	}
}
