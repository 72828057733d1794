/*
 * Menu of three video buttons and a back button. Each video button plays the select sound and
 * opens an http link through an ACTION_VIEW intent, so whatever installed app handles web links
 * shows the video. onCreate sets the layout, and initView must fill the fields before
 * setViewListener attaches the click handlers.
 */
package com.cynetor.btferrari.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.ferraribt.R;

public class InstructionVideoTitleActivity extends BaseActivity {

    private ImageView gettingStartedBtn;

    private ImageView gestureBtn;

    private ImageView joystickBtn;

    private Button backBtn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruction_video);
        initView();
        setViewListener();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Finds the three image buttons and the back button; setViewListener dereferences these
     * fields.
     */
    public void initView()
    {
        gettingStartedBtn = (ImageView)findViewById(R.id.btn_video_getting_started);
        gestureBtn = (ImageView)findViewById(R.id.btn_video_gesture_mode);
        joystickBtn = (ImageView)findViewById(R.id.btn_video_joystick_mode);
        backBtn = (Button)findViewById(R.id.about_back_button);

    }

    public void setViewListener()
    {
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The back sound is requested after onBackPressed has started closing the screen.
                onBackPressed();
                AudioPlayer.getInstance(InstructionVideoTitleActivity.this).playSoundPool(
                        AudioPlayer.backID);
            }
        });

        gettingStartedBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                AudioPlayer.getInstance(InstructionVideoTitleActivity.this).playSoundPool(
                        AudioPlayer.selectID);
                // Each click is logged at error level under the tag "setViewListener".
                Log.e("setViewListener", "gettingStartedBtn");
                // Getting started video
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://www.youtube.com/watch?v=Zob_jHZgzGc"));
                // If no installed app handles the link, startActivity throws
                // ActivityNotFoundException, and this listener does not catch it.
                startActivity(intent);

            }
        });

        gestureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                AudioPlayer.getInstance(InstructionVideoTitleActivity.this).playSoundPool(
                        AudioPlayer.selectID);
                Log.e("setViewListener", "gestureBtn");
                // Gesture mode video
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://www.youtube.com/watch?v=Lmqge0xVteQ"));
                startActivity(intent);
            }
        });

        joystickBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                AudioPlayer.getInstance(InstructionVideoTitleActivity.this).playSoundPool(
                        AudioPlayer.selectID);
                Log.e("setViewListener", "joystickBtn");
                // Joystick mode video
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://www.youtube.com/watch?v=7-cX3Xd27PA"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Releases the AudioPlayer context and requests garbage collection before super.onDestroy.
        AudioPlayer.recycleContext();
        System.gc();
        super.onDestroy();
    }
}
