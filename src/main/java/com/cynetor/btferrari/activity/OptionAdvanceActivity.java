/*
 * Runs the advanced sensitivity screen, where the user picks steering (left/right) and
 * forward/back sensitivity from two rows of ten buttons each. Stored levels from SensitivityData
 * are 0-based, and the screen holds them as 1-based temporary levels. Taps on a row's buttons, and
 * gestures on a row's layout, both end in levelChanged. That method updates the temporary level
 * and lights the chosen button. The OK button writes both levels back minus one, then closes the
 * screen.
 */
package com.cynetor.btferrari.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cynetor.btferrari.data.SensitivityData;
import com.cynetor.btferrari.delegate.SensitivityDelegate;
import com.cynetor.btferrari.delegate.SensitivityGesture;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.ferraribt.R;

import java.util.ArrayList;
import java.util.List;

public class OptionAdvanceActivity extends BaseActivity implements OnTouchListener, OnClickListener, SensitivityDelegate{
	
	private int LRLevelId ;                    //左右灵敏度等级
	private int BFLevelId ;                    //前进后退灵敏度等级
	private GestureDetector senLRGestureDetector; 
	private GestureDetector senBFGestureDetector;
    private SensitivityGesture senLRGesture;
    private SensitivityGesture senBFGesture;
    private Button okBtn;
    private int accLast; 
    private RadioGroup optionAccGroup = null;
    private RadioButton optionAccDef = null;
    private RadioButton optionAccCus = null;
    private LinearLayout LRSensitivityLayout;
    private LinearLayout BFSensitivityLayout;
    private ImageView LRSensitivityImg;
    private ImageView BFSensitivityImg;
    private List<Button> LRSensitivityButtons = new ArrayList<Button>();
    private List<Button> BFSensitivityButtons = new ArrayList<Button>();
    /**
     * Ten steering-row button ids; the button at index i stands for level i+1, so this order
     * defines which button means which level.
     */
    private int [] button1Ids ={  	
    		R.id.button11, R.id.button12, R.id.button13, R.id.button14,
    	    R.id.button15, R.id.button16, R.id.button17, R.id.button18,
    	    R.id.button19, R.id.button110
    };
    private int [] button2Ids ={  
    		R.id.button21, R.id.button22, R.id.button23, R.id.button24, 
    	    R.id.button25, R.id.button26, R.id.button27, R.id.button28,
    	    R.id.button29, R.id.button210
    };
    
    
    /**
     * Bright background for the selected button, indexed by button position; optionDimImages holds
     * the unselected counterpart at the same index.
     */
    private int [] optionImages = { 
            R.drawable.option_1 ,R.drawable.option_2 , R.drawable.option_3 ,R.drawable.option_4 ,R.drawable.option_5 ,
	    	R.drawable.option_6 ,R.drawable.option_7 , R.drawable.option_8 , R.drawable.option_9 ,R.drawable.option_10,
	    };
    
    private int [] optionDimImages = { 
    		R.drawable.option_1_dim ,R.drawable.option_2_dim ,R.drawable.option_3_dim ,
    		R.drawable.option_4_dim ,R.drawable.option_5_dim ,
	    	R.drawable.option_6_dim ,R.drawable.option_7_dim , R.drawable.option_8_dim,
	    	R.drawable.option_9_dim ,R.drawable.option_10_dim
	    };

    private int controlModeId;
    private boolean senCanChange;
    private int tempLRLevel = 0;   //修改L/R灵敏度时的临时变量
    private int tempBFLevel = 0;   //修改前进后退灵敏度时的临时变量
    private boolean advCanclick;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_advance);	
		
		LRSensitivityImg = ( ImageView ) findViewById(R.id.steeringSensitivityImg);
		BFSensitivityImg = ( ImageView ) findViewById(R.id.forwardSensitivityImg);
		LRSensitivityImg.setBackgroundResource(R.drawable.option_steering_sensitivity);
		BFSensitivityImg.setBackgroundResource(R.drawable.option_forward_sensitivity);
		
		okBtn = ( Button )findViewById( R.id.okButton );
		
		// Stored levels are 0-based and the temporary levels are 1-based, so a stored 0 becomes 1
		// here; the OK handler subtracts one again before saving.
		tempLRLevel = SensitivityData.getInstance(this).getLRSensitivityLevel()+1;
		tempBFLevel = SensitivityData.getInstance(this).getBFSensitivityLevel()+1;
		// BFLevelId is seeded from the combined level, while LRLevelId starts at 0; each row's
		// click handler sets its own id before using it.
		BFLevelId = SensitivityData.getInstance(this).getSensitivityLevel()+1;
		
		okBtn.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				AudioPlayer.getInstance(OptionAdvanceActivity.this).playSoundPool( AudioPlayer.okID );
				SensitivityData.getInstance(OptionAdvanceActivity.this).saveLRSensitivityLevel(tempLRLevel-1);
				SensitivityData.getInstance(OptionAdvanceActivity.this).saveBFSensitivityLevel(tempBFLevel-1);
				// The combined level is written only when both rows hold the same temp level, and
				// it takes that level.
				if (tempLRLevel==tempBFLevel){
					SensitivityData.getInstance(OptionAdvanceActivity.this).saveSensitivityLevel(tempBFLevel-1);
				}
				
				// Leaves the screen only after the levels above have been written.
				onBackPressed();
			}
			
		});
		
		// Order matters: the button lists must be filled before initListeners calls
		// readSensitivity, and the gestures must exist before setButtonsEvent's handlers call
		// setSensitivity on them.
		initSensitivityLayout();
		initListeners();
		setButtonsEvent();
	}
	
	
	public void initSensitivityLayout(){
		LRSensitivityLayout = (LinearLayout) findViewById(R.id.steeringSensitivityLayout);
		BFSensitivityLayout = (LinearLayout) findViewById(R.id.forwardSensitivityLayout);
		
		// List position i holds the button for button1Ids[i], so a button's list index equals its
		// level minus one.
		for (int i = 0; i < button1Ids.length; i++) {
			Button button = (Button) super.findViewById(button1Ids[i]);
			LRSensitivityButtons.add(button);
		}
		
		for (int i = 0; i < button2Ids.length; i++) {
			Button button = (Button) super.findViewById(button2Ids[i]);
			BFSensitivityButtons.add(button);
		}
		
	}
	
	
	public void setButtonsEvent(){
		for (int i = 0; i < BFSensitivityButtons.size(); i++) {
			BFSensitivityButtons.get(i).setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					// The switch runs first so that BFLevelId already holds the tapped button's
					// level when it is passed to levelChanged.
					switchBFSensitivtyNum(v);					
					levelChanged( BFLevelId, 2 );
					
				}
			});
		}
		
		for (int i = 0; i < LRSensitivityButtons.size(); i++) {
			LRSensitivityButtons.get(i).setOnClickListener(new OnClickListener(){
				
				public void onClick(View v) {
					switchLRSensitivtyNum(v);
					levelChanged( LRLevelId, 1 );
					
				}
			});
		}
	}
	
	public void switchLRSensitivtyNum(View v){
		int viewId = v.getId();
		for(int i = 0; i < LRSensitivityButtons.size(); i++){
			// Example: tapping the third steering button gives i=2, so level 3 is lit, LRLevelId
			// becomes 3 and the gesture gets the 0-based sensitivity 2.
			if(viewId == LRSensitivityButtons.get(i).getId()){
				setLRLevel(i+1);
				LRLevelId = i + 1;
				senLRGesture.setSensitivity(i);
			}
		}
	}
	
	public void switchBFSensitivtyNum(View v){
		int viewId = v.getId();
		for(int i = 0; i < BFSensitivityButtons.size(); i++){
			if(viewId == BFSensitivityButtons.get(i).getId()){
				setBFLevel(i+1);
				BFLevelId = i+1;
				senBFGesture.setSensitivity(i);
			}
		}
	}
	
	
	
	
	/**
	 * 初始化各个监听
	 */
	public void initListeners(){
		LRSensitivityLayout.setOnTouchListener(this); 
		BFSensitivityLayout.setOnTouchListener(this);
		
		senLRGesture = new SensitivityGesture(this); 
		senBFGesture = new SensitivityGesture(this);
		// Ids 1 and 2 match the gestureId cases handled in levelChanged, so each gesture updates
		// its own row.
		senLRGesture.setGestureId(1); 
		senBFGesture.setGestureId(2);
        senLRGesture.openOrClose(true);                               //开启触摸事件
        senBFGesture.openOrClose(true);
		senLRGestureDetector = new GestureDetector(this, senLRGesture); 
		senBFGestureDetector = new GestureDetector(this, senBFGesture);
		// Called last because it passes the stored levels to the gesture objects created above.
		readSensitivity();
		
	}
	
	public void readSensitivity(){
		int LRLevel = SensitivityData.getInstance(this).getLRSensitivityLevel();
		
		int BFLevel = SensitivityData.getInstance(this).getBFSensitivityLevel();
		// A negative stored level becomes -1, which matches no button position, so every button in
		// the row is shown dim.
		if (LRLevel >= 0) {
			this.setLRLevel(LRLevel+1);
			senLRGesture.setSensitivity(LRLevel);
		} else {
			this.setLRLevel(-1);
		}
		if (BFLevel >= 0) {
			this.setBFLevel(BFLevel+1);
			senBFGesture.setSensitivity(BFLevel);
		} else {
			this.setBFLevel(-1);
		}

	}
	
	public void setBFLevel(int level ){
		// Lights only the button whose 1-based position equals level. For example, level 4 makes
		// index 3 bright and the other nine dim, and 0 or -1 dims all ten; both id arrays hold ten
		// entries.
		for (int i = 1; i <= button1Ids.length; i++) {
			Button senButton = BFSensitivityButtons.get(i-1);
			if (i == level) {
				senButton.setBackgroundDrawable(getResources().getDrawable(optionImages[i-1]));
			} else {
				senButton.setBackgroundDrawable(getResources().getDrawable(optionDimImages[i-1]));
			}
		}
	}
	
	public void setLRLevel(int level ){
		for (int i = 1; i <= button2Ids.length; i++) {
			Button senButton = LRSensitivityButtons.get(i-1);
			if (i == level) {
				senButton.setBackgroundDrawable(getResources().getDrawable(optionImages[i-1]));
			} else {
				senButton.setBackgroundDrawable(getResources().getDrawable(optionDimImages[i-1]));
			}
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		System.gc();
	}


	@Override
	public void onClick(View v) {
	}


	@Override
	public void levelChanged(int Level, int gestureId) {
		AudioPlayer.getInstance(this).playSoundPool( AudioPlayer.selectID );
		switch (gestureId) {
		case 1:{
			tempLRLevel = Level;
			setLRLevel( Level);
			break;
		}
		case 2:{
			tempBFLevel = Level;
			setBFLevel(Level);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Routes each touch to the detector of the layout it landed on and returns the detector's
		// result as whether the touch was consumed; touches on any other view return false.
		if (v == LRSensitivityLayout ){
			return senLRGestureDetector.onTouchEvent(event);	
		} else if (v == BFSensitivityLayout){
			return senBFGestureDetector.onTouchEvent(event);	
		}
		return false;
	}
	
}
