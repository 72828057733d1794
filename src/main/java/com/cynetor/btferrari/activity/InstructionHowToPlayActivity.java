/*
 * Menu of how-to-play topics. Each of the four image buttons plays the select sound and opens
 * InstructionHowToPlayDisplayActivity with a ViewID extra that picks the topic. Back plays the
 * back sound after onBackPressed. Unlike InstructionActivity, these launches keep the default
 * transition.
 */
package com.cynetor.btferrari.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.ferraribt.R;

public class InstructionHowToPlayActivity extends BaseActivity {

	private Button backBtn;
	private ImageView gettingStartedBtn;
	private ImageView gestureBtn;
	private ImageView joystickBtn;
	private ImageView optionsSettingsBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction_how_to_play);
		
		initView();
		setViewListener();
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Looks up the views in R.layout.instruction_how_to_play; it must run after setContentView and
	 * before setViewListener.
	 */
	public void initView(){

		gettingStartedBtn = (ImageView) findViewById(R.id.btn_play_getting_started);
		gestureBtn = (ImageView) findViewById(R.id.btn_play_gesture_mode);
		joystickBtn = (ImageView) findViewById(R.id.btn_play_joystick_mode);
		optionsSettingsBtn = (ImageView) findViewById(R.id.btn_play_options_settings);
		backBtn = (Button) findViewById(R.id.about_back_button);
	}
	
	/**
	 * ViewID mapping: getting started 0, options and settings 1, gesture 2, joystick 3. The
	 * numbers do not follow the order of the buttons, so each listener has to be checked on its
	 * own.
	 */
	public void setViewListener(){
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				AudioPlayer.getInstance(InstructionHowToPlayActivity.this).playSoundPool(AudioPlayer.backID);
			}
		});
		
		gettingStartedBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AudioPlayer.getInstance(InstructionHowToPlayActivity.this).playSoundPool(AudioPlayer.selectID);
				Intent intent = new Intent();
				// The display activity is named by string from getPackageName(), the same as in
				// InstructionActivity.
				intent.setClassName(InstructionHowToPlayActivity.this, getPackageName()+ ".activity.InstructionHowToPlayDisplayActivity");
				// Getting started is topic 0.
				intent.putExtra("ViewID", 0);
				startActivity(intent);
			}
		});
		
		gestureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AudioPlayer.getInstance(InstructionHowToPlayActivity.this).playSoundPool(AudioPlayer.selectID);
				Intent intent = new Intent();
				intent.setClassName(InstructionHowToPlayActivity.this, getPackageName()+ ".activity.InstructionHowToPlayDisplayActivity");
				intent.putExtra("ViewID", 2);
				startActivity(intent);
			}
		});
		
		joystickBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AudioPlayer.getInstance(InstructionHowToPlayActivity.this).playSoundPool(AudioPlayer.selectID);
				Intent intent = new Intent();
				intent.setClassName(InstructionHowToPlayActivity.this, getPackageName()+ ".activity.InstructionHowToPlayDisplayActivity");
				intent.putExtra("ViewID", 3);
				startActivity(intent);
			}
		});
		
		optionsSettingsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AudioPlayer.getInstance(InstructionHowToPlayActivity.this).playSoundPool(AudioPlayer.selectID);
				Intent intent = new Intent();
				intent.setClassName(InstructionHowToPlayActivity.this, getPackageName()+ ".activity.InstructionHowToPlayDisplayActivity");
				// Options and settings uses 1 even though it is wired last.
				intent.putExtra("ViewID", 1);
				startActivity(intent);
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
