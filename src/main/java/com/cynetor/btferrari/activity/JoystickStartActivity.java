/*
 * Screen shown before joystick control. Start launches JoystickActivity with the display rotation,
 * finishes this screen, vibrates and plays a start sound; back closes the screen. While resumed,
 * it registers as the MobileController delegate and starts data reception. A disconnect callback
 * closes every connection through ConnectionManager and shows a full-screen Bluetooth warning, and
 * tapping the warning opens TitleActivity. A keep-connection timer, when started, posts to a
 * main-thread handler after 8 seconds, which runs the same disconnect path; onPause cancels the
 * timer. The canRecycle flag, set when leaving by start or back, lets onPause free the warning
 * view's resources only on those exits.
 */
package com.cynetor.btferrari.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cynetor.btferrari.bluetooth.manager.ConnectionManager;
import com.cynetor.btferrari.data.SavedSettings;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.btferrari.view.WarningView;
import com.cynetor.ferraribt.R;
import com.xpg.manager.MobileController;
import com.xpg.manager.MobileControllerDelegate;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class JoystickStartActivity extends BaseActivity implements MobileControllerDelegate {

    private Button backBtn = null;
    private Button startBtn = null;

    private WarningView warningView_blue;
    /**
     * True only after start or back, so onPause recycles the warning view only when leaving by
     * those routes.
     */
    private boolean canRecycle = false;
    private Timer keepConnectionTimer;
    private TimerTask keepConnectionTimerTask;
    /**
     * Created during construction on the main thread, so a message sent from the Timer thread runs
     * connectionWasDisconnected on the UI thread. Any message, whatever its content, triggers the
     * disconnect path.
     */
    private Handler bluetooth_handler = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            connectionWasDisconnected();
        }

    };

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            Button currentClick = (Button)v;
            Intent intent = new Intent();
            switch (currentClick.getId()) {
            case R.id.joystick_start_backBtn:
                onBackPressed();
                AudioPlayer.getInstance(JoystickStartActivity.this).playSoundPool(
                        AudioPlayer.backID);
                break;
            case R.id.joystick_startBtn:
                Display currentDisplay = getWindowManager().getDefaultDisplay();
                // getRotation returns one of the Surface.ROTATION_* constants, 0 to 3, which
                // JoystickActivity receives under "Rotation".
                intent.putExtra("Rotation", currentDisplay.getRotation());
                // setFlags replaces all flags, and addFlags then adds to them. CLEAR_TOP removes
                // any activities above an existing JoystickActivity in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setClass(JoystickStartActivity.this, JoystickActivity.class);
                startActivity(intent);
                // Must follow startActivity: the new screen fades in while this one holds.
                overridePendingTransition(R.anim.fade_in, R.anim.hold);
                finish();
                // finish leads to onPause, where this flag makes the warning view's resources get
                // freed.
                canRecycle = true;
                // Vibrates
                SavedSettings.getInstance(JoystickStartActivity.this).vibrator(
                        SavedSettings.VIB_PATTERN);
                AudioPlayer.getInstance(JoystickStartActivity.this).playSoundPool(
                        AudioPlayer.enzoStartID);
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joystick_start_view);
        backBtn = (Button)findViewById(R.id.joystick_start_backBtn);
        startBtn = (Button)findViewById(R.id.joystick_startBtn);
        backBtn.setOnClickListener(listener);
        startBtn.setOnClickListener(listener);

        RelativeLayout mainlayout = (RelativeLayout)findViewById(R.id.mainLayout);
        Display display = getWindowManager().getDefaultDisplay();
        // Hidden until a disconnect. It is added last with MATCH_PARENT, so it covers and draws
        // over the rest of mainLayout.
        warningView_blue = new WarningView(this, display, R.drawable.warning_bluetooth_background);
        warningView_blue.setVisibility(View.INVISIBLE);

        warningView_blue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Leaving this way does not set canRecycle, so onPause keeps the warning view's
                // resources.
                Intent intent = new Intent(JoystickStartActivity.this, TitleActivity.class);
                startActivity(intent);
                finish();
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainlayout.addView(warningView_blue, layoutParams);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The delegate is set on every resume, so callbacks come here again after another screen
        // has taken over.
        MobileController.defaultController().setDelegate(this);
        MobileController.defaultController().startReceiveData();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause()
    {
        // Cancelling here stops a pending timer message from showing the warning after the screen
        // is gone.
        stopKeepConnectionTimer();
        if (canRecycle) {
            warningView_blue.recycleResource();
            System.gc();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        canRecycle = true;
        super.onBackPressed();
    }

    /**
     * Incoming data and connection setup are ignored here; only a disconnect changes this screen.
     */
    @Override
    public void receiveData(Map<String, Object> data)
    {
    }

    @Override
    public void connectionWasSetup(boolean isSuccess)
    {

    }

    @Override
    public void connectionWasDisconnected()
    {
        // Closes the connections before showing the overlay. The overlay's tap is the only route
        // out besides back.
        ConnectionManager.getIntanse().disconnectionAll();
        warningView_blue.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the task and the daemon timer only if they are missing, and schedules a single run
     * 8000 ms later. A second call while the timer exists schedules nothing.
     */
    public void startKeepConnectionTimer()
    {
        if (keepConnectionTimerTask == null) {
            keepConnectionTimerTask = new TimerTask() {
                @Override
                public void run()
                {
                    bluetooth_handler.sendEmptyMessage(0);
                }
            };
        }
        if (keepConnectionTimer == null) {
            keepConnectionTimer = new Timer(true);
            keepConnectionTimer.schedule(keepConnectionTimerTask, 8000);
        }
    }

    /**
     * Both fields are set to null because a cancelled TimerTask or Timer cannot be scheduled
     * again, so the next start builds new ones.
     */
    public void stopKeepConnectionTimer()
    {
        if (keepConnectionTimer != null) {
            keepConnectionTimer.cancel();
            keepConnectionTimer = null;
        }
        if (keepConnectionTimerTask != null) {
            keepConnectionTimerTask.cancel();
            keepConnectionTimerTask = null;
        }
    }

}
