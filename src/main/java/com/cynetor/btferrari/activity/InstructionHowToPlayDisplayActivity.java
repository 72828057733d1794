/*
 * Shows one of four instruction sequences as pages in a ViewFlipper, chosen by the "ViewID" extra
 * of the launching intent. onCreate calls initView, which finds the widgets and loads the title
 * string arrays and the empty page rows, then calls selectView to inflate that sequence's layouts
 * into the flipper, then shows page 0 with its titles and blinking images. The previous and next
 * buttons share NavListener, which moves the shared index field, switches the flipper child,
 * reruns findFlashView and setTexts, and hides whichever button would step past either end. viewID
 * and index are the state that every step reads. initView must run before selectView, because
 * selectView needs the inflater and the allocated rows.
 */
package com.cynetor.btferrari.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.ferraribt.R;

public class InstructionHowToPlayDisplayActivity extends BaseActivity {

    /**
     * Created in initView; selectView uses it to inflate every page.
     */
    private LayoutInflater inflater;

    private ViewFlipper viewFlipper;
    private TextView headTitleText;
    private TextView bottomTitleText;
    private Button previousButton;
    private Button nextButton;

    private Button backBtn;
    private Button backButton;
    /**
     * Which sequence to show, from 0 to 3. It selects the row in headTitleTexts, bottomTitleTexts,
     * layouts and the viewResource arrays.
     */
    private int viewID = 0;
    /**
     * Current page within the sequence, starting at 0. NavListener changes it, and findFlashView
     * and setTexts read it.
     */
    private int index = 0;

    private String[] bottomTitleTexts;
    /**
     * One row of page header strings per sequence, filled in initView and indexed as
     * [viewID][index].
     */
    private String[][] headTitleTexts = new String[4][];

    /**
     * One row of inflated pages per sequence; initView sets the row sizes and selectView fills a
     * row.
     */
    private View[][] layouts = new View[4][];


    /**
     * Page layouts in display order; position i becomes flipper child i.
     */
    private int[] viewResource0 = {R.layout.instruction_how_to_play_getstart_view01,
            R.layout.instruction_how_to_play_getstart_view02, R.layout.instruction_how_to_play_getstart_view03,
            R.layout.instruction_how_to_play_getstart_view04, R.layout.instruction_how_to_play_getstart_view05,
            R.layout.instruction_how_to_play_getstart_view06, R.layout.instruction_how_to_play_getstart_view07,
            R.layout.instruction_how_to_play_getstart_view08,};

    private int[] viewResource1 = {R.layout.instruction_options_view01, R.layout.instruction_options_view02,
            R.layout.instruction_options_view03, R.layout.instruction_options_view04,};

    private int[] viewResource2 = {R.layout.instruction_gesture_view01, R.layout.instruction_gesture_view02,
            R.layout.instruction_gesture_view03, R.layout.instruction_gesture_view04,
            R.layout.instruction_gesture_view05, R.layout.instruction_gesture_view06,
            R.layout.instruction_gesture_view07, R.layout.instruction_gesture_view08,
            R.layout.instruction_gesture_view09, R.layout.instruction_gesture_view10,
            R.layout.instruction_gesture_view11, R.layout.instruction_gesture_view12,
            R.layout.instruction_gesture_view13, R.layout.instruction_gesture_view14,
            R.layout.instruction_gesture_view15, R.layout.instruction_gesture_view16,
            R.layout.instruction_gesture_view17, R.layout.instruction_gesture_view18,
            R.layout.instruction_gesture_view19, R.layout.instruction_gesture_view20};
    private int[] viewResource3 = {R.layout.instruction_joystick_view01, R.layout.instruction_joystick_view02,
            R.layout.instruction_joystick_view03, R.layout.instruction_joystick_view04,
            R.layout.instruction_joystick_view05, R.layout.instruction_joystick_view06,
            R.layout.instruction_joystick_view07, R.layout.instruction_joystick_view08,
            R.layout.instruction_joystick_view09, R.layout.instruction_joystick_view10,
            R.layout.instruction_joystick_view11, R.layout.instruction_joystick_view12,
            R.layout.instruction_joystick_view13, R.layout.instruction_joystick_view14,
            R.layout.instruction_joystick_view15, R.layout.instruction_joystick_view16,
            R.layout.instruction_joystick_view17};
    /**
     * Reassigned on each page change to that page's blinking images; a page without a given id
     * leaves that field null.
     */
    private ImageView flashView1;
    private ImageView flashView2;
    private ImageView flashView3;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Both calls come before super.onCreate and setContentView, because Android requires
        // requestWindowFeature before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.instruction_how_to_play_display);
        initView();
        // The extra is read through toString, so either an int or a numeric string parses. A value
        // outside 0–3 matches no case in selectView and then fails when the four-row arrays are
        // indexed.
        viewID = Integer.valueOf(getIntent().getExtras().get("ViewID").toString());

        selectView(viewID);
        // Index is still 0 here, so the flipper and the titles start on the same first page.
        viewFlipper.setDisplayedChild(0);

        // The first page has nothing before it; NavListener shows this button again once index
        // passes 0.
        previousButton.setVisibility(View.INVISIBLE);

        setTexts(viewID, index);
        findFlashView(viewID, index);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void initView()
    {
        inflater = LayoutInflater.from(this);
        viewFlipper = (ViewFlipper)findViewById(R.id.help_instruction_display_midViewId);
        previousButton = (Button)findViewById(R.id.help_instruction_display_previousButtonId);
        nextButton = (Button)findViewById(R.id.help_instruction_display_nextButtonId);
        headTitleText = (TextView)findViewById(R.id.help_instruction_display_headTitleTextId);
        bottomTitleText = (TextView)findViewById(R.id.help_instruction_display_bottomTitleTextId);
        backBtn = (Button)findViewById(R.id.about_back_button);
        // Back closes the screen and then plays the back sound through the AudioPlayer singleton.
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                onBackPressed();
                AudioPlayer.getInstance(InstructionHowToPlayDisplayActivity.this).playSoundPool(
                        AudioPlayer.backID);
            }
        });
        previousButton.setOnClickListener(new NavListener(false));
        nextButton.setOnClickListener(new NavListener(true));

        // Each header array needs at least as many entries as its sequence has pages, or
        // getHeaderText throws on the later pages.
        Resources res = getResources();
        headTitleTexts[0] = res.getStringArray(R.array.getting_start_headTitles);
        headTitleTexts[1] = res.getStringArray(R.array.options_headTitles);
        headTitleTexts[2] = res.getStringArray(R.array.gesture_headTitles);
        headTitleTexts[3] = res.getStringArray(R.array.joystick_headTitles);

        // One bottom title per sequence, indexed by viewID only.
        bottomTitleTexts = res.getStringArray(R.array.bottomTitles);
        // Sizes 9, 4, 20 and 17. selectView fills 8, 4, 20 and 17 of them, so slot 8 of row 0
        // stays null.
        layouts[0] = new View[9];
        layouts[1] = new View[4];
        layouts[2] = new View[20];
        layouts[3] = new View[17];
    }

    /**
     * Inflates with a null parent and inserts each page at position i, so flipper child i matches
     * layouts[viewID][i]. The loop bounds are fixed and must equal the lengths of the viewResource
     * arrays.
     */
    private void selectView(int viewID)
    {
        switch (viewID) {
        case 0:
            for (int i = 0; i < 8; i++) {
                layouts[viewID][i] = inflater.inflate(viewResource0[i], null);
                viewFlipper.addView(layouts[viewID][i], i);
            }
            break;
        case 1:
            for (int i = 0; i < 4; i++) {
                layouts[viewID][i] = inflater.inflate(viewResource1[i], null);
                viewFlipper.addView(layouts[viewID][i], i);
            }
            break;
        case 2:
            for (int i = 0; i < 20; i++) {
                layouts[viewID][i] = inflater.inflate(viewResource2[i], null);
                viewFlipper.addView(layouts[viewID][i], i);
            }
            break;
        case 3:
            for (int i = 0; i < 17; i++) {
                layouts[viewID][i] = inflater.inflate(viewResource3[i], null);
                viewFlipper.addView(layouts[viewID][i], i);

            }
            break;
        }
    }

    /**
     * Looks up three fixed image ids on the current page and starts a blink on each one found. If
     * the layout slot is null, the fields keep the previous page's views.
     */
    private void findFlashView(int viewID, int index)
    {
        if (layouts[viewID][index] != null) {
            flashView1 = (ImageView)layouts[viewID][index].findViewById(R.id.instruction_flashView1);
            flashView2 = (ImageView)layouts[viewID][index].findViewById(R.id.instruction_flashView2);
            flashView3 = (ImageView)layouts[viewID][index].findViewById(R.id.instruction_flashView3);
        }
        if (flashView1 != null) {
            flashView(flashView1);
        }
        if (flashView2 != null) {
            flashView(flashView2);
        }
        if (flashView3 != null) {
            flashView(flashView3);
        }

    }

    /**
     * Fades alpha from 0.1 to 1.0 over 1000 ms and then back, repeating without end, so each full
     * blink takes 2 seconds. setAnimation attaches the animation, and start begins it on the next
     * draw.
     */
    private void flashView(ImageView imageView)
    {

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        imageView.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    private void setTexts(int viewID, int index)
    {
        headTitleText.setText(getHeaderText(viewID, index));
        bottomTitleText.setText(getBottomText(viewID, index));
    }

    private CharSequence getHeaderText(int viewID, int index)
    {
        return headTitleTexts[viewID][index];
    }

    private CharSequence getBottomText(int viewID, int index)
    {
        // The page index is ignored, so every page in a sequence shows the same footer.
        return bottomTitleTexts[viewID];
    }

    /**
     * forward steps one page on (the next button); otherwise one page back (the previous button).
     */
    public class NavListener implements OnClickListener
    {
        private final boolean forward;

        public NavListener(boolean forward)
        {
            this.forward = forward;
        }

        @Override
        public void onClick(View v)
        {
            AudioPlayer.getInstance(InstructionHowToPlayDisplayActivity.this)
                    .playSoundPool(AudioPlayer.selectID);
            if (index < viewFlipper.getChildCount()) {
                index = index + (forward ? 1 : -1);
                viewFlipper.setDisplayedChild(index);
                findFlashView(viewID, index);
                setTexts(viewID, index);
            }

            if (index >= viewFlipper.getChildCount() - 1) {
                nextButton.setVisibility(View.INVISIBLE);

            }
            else {
                nextButton.setVisibility(View.VISIBLE);
            }
            if (index > 0) {
                previousButton.setVisibility(View.VISIBLE);
            }
            else {
                previousButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Runs before super.onDestroy. It pairs with the getInstance calls that passed this
        // activity as context.
        AudioPlayer.recycleContext();
        System.gc();
        super.onDestroy();
    }

}
