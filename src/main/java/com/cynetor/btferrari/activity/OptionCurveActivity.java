/*
 * Runs the curve-tuning screen. It waits until the bottom title and the coordinate image have been
 * laid out, then converts fixed reference measurements into screen pixels. Those give the start,
 * end and middle points and the Y limits, which go to OptionCurveView together with the saved
 * level. The up and down buttons move the curve through the view. The view reports its level back
 * through levelChanged, which tracks it and shows the matching number image. OK saves the last
 * reported level and reset restores the saved one.
 */
package com.cynetor.btferrari.activity;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.cynetor.btferrari.data.SavedSettings;
import com.cynetor.btferrari.music.AudioPlayer;
import com.cynetor.btferrari.view.OptionCurveView;
import com.cynetor.btferrari.view.OptionCurveViewDelegate;
import com.cynetor.ferraribt.R;

public class OptionCurveActivity extends BaseActivity implements OnClickListener , OptionCurveViewDelegate{
	
    /**
     * Measurements in reference units for a coordinate image 675 units wide; toCurveView
     * multiplies them by the real width divided by 675.
     */
    public static final double coordinateLeftPaddingH = 306;
    public static final double coordinateRightPaddingH = 286.5;
    public static final double coordinateBottomHeightH = 25.5;
    public static final double coordinateGridHeightH = 331.5;
    public static final int    coordinateWidthH = 675;
    
    public int bottom_titleHeight;
    private Button upButton;
    private Button downButton;
    private Button resetButton;
    private Button okButton;
    private Button numberButton;
    private ImageView coordinate;
    private ImageView bottom_title;
    private int controlModeId;
    private OptionCurveView curveView;
    
    int coordinateLeft;
    int coordinateRight;
    int coordinateBottom;
    int coordinateTop;
    
    /**
     * Image for each curve level 1 to 5, looked up at index level-1.
     */
    private int[] NUMBER_IMAGE= {
            R.drawable.tunning2_2x,
            R.drawable.tunning1_2x,
            R.drawable.tunning0_2x,
            R.drawable.tunning_1_2x,
            R.drawable.tunning_2_2x
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_curve);	
		bottom_title=(ImageView)findViewById(R.id.bottom_title);
		bottom_title.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@SuppressWarnings("deprecation")
					@Override
					public boolean onPreDraw() {
                       // Measures the title height on its first pre-draw, then removes the
                       // listener so the measurement happens once; toCurveView subtracts this
                       // height from the screen height.
                       bottom_titleHeight= bottom_title.getBottom() - bottom_title.getTop();
                       bottom_title.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});

		//坐标图首次绘制前初始化曲线视图
		coordinate = (ImageView) findViewById(R.id.coordinate);
		coordinate
        .getViewTreeObserver()
         .addOnPreDrawListener(
             new ViewTreeObserver.OnPreDrawListener() {
			 @Override
			 public boolean onPreDraw() {
				 // The flag and the listener removal make toCurveView run once, at a point where
				 // the coordinate image already has layout bounds for getLeft and getRight.
				 if (isFirstRun) {
					toCurveView();
					isFirstRun=false;
					coordinate.getViewTreeObserver().removeOnPreDrawListener(this);
				}
			 return true;
			 }
        });
		curveView = (OptionCurveView)super.findViewById(R.id.curveView);
		curveView.setDelegate(this);
        upButton = (Button)super.findViewById(R.id.upButton);
        downButton = (Button)super.findViewById(R.id.downButton);
        numberButton=(Button)super.findViewById(R.id.numberButton);
        okButton = (Button)super.findViewById(R.id.okButton);
        resetButton = (Button)super.findViewById(R.id.resetButton);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
		controlModeId = SavedSettings.getInstance(this).getDataByKey("controlModeId",0);
	}
	boolean isFirstRun=true;
	void toCurveView(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		coordinateLeft = coordinate.getLeft();
		coordinateRight= coordinate.getRight();
		int CoordinateWidth=coordinateRight-coordinateLeft;		
		// Example: a 1350 px wide image gives scale 2.0. On a 1920×1080 screen with a 100 px
		// title, startx = 960-612 = 348 and endx = 960+573 = 1533; starty = 1080-100-51 = 929 and
		// endy = 929-663 = 266. The midpoint is then (940, 597).
		double scale=CoordinateWidth/(double)coordinateWidthH;
		int startx=(int)(dm.widthPixels*0.5-coordinateLeftPaddingH*scale);
		int starty=(int)(dm.heightPixels-bottom_titleHeight-coordinateBottomHeightH*scale);
		int endx=(int)(dm.widthPixels*0.5+coordinateRightPaddingH*scale);
		int endy=(int)(dm.heightPixels-bottom_titleHeight-coordinateBottomHeightH*scale-coordinateGridHeightH*scale);
		int controlx=(int)(0.5*(startx+endx));
		int controly=(int)(0.5*(starty+endy));
		
		// With the example numbers, MIN_Y = (int)(1.2×266) = 319 and MAX_Y = 929, which are passed
		// to the view as its Y range.
		int MIN_Y=(int)(1.2*endy);
		int MAX_Y=starty;
		curveView.setMIN_MAX_Y(MIN_Y, MAX_Y);
		
		curveView.setStartPoint(new Point(startx,starty));
		curveView.setEndPoint(new Point(endx,endy));
		curveView.setMidPoint(new Point(controlx,controly));
		
		String key="curveLevel";
		// Uses level 3 when nothing has been saved; the value is kept in curveLevel so reset can
		// return to it.
		curveLevel =SavedSettings.getInstance(this).getDataByKey(key,3);
		curveView.setLevel(curveLevel);

	}

	int curveLevel=0;
	int tempLevel=0;
	@Override
	public void onClick(View view) {
	  if(view==upButton){
	    curveView.up();
	  }else if(view==downButton){
		curveView.down(); 
	  }else if(view==okButton){
		AudioPlayer.getInstance(this).playSoundPool( AudioPlayer.okID );
		String key="curveLevel";
		SavedSettings.getInstance(this).saveDataByKey(key, tempLevel);
		finish();
	  }else if(view==resetButton){
		AudioPlayer.getInstance(this).playSoundPool( AudioPlayer.selectID );
		// Reset only reapplies the level read at setup; nothing is saved until OK.
		curveView.setLevel(curveLevel);
	  }
	}
	
	@Override
	public void levelChanged(int level) {
		// Acts only when the level changes. Because tempLevel starts at 0, the first report (from
		// the initial setLevel) updates the number image without the drag sound. The level must be
		// 1 to 5 to index NUMBER_IMAGE.
		if(tempLevel!=level){
           if(tempLevel!=0){
        	   AudioPlayer.getInstance(this).playSoundPool( AudioPlayer.dragID );
           }
			tempLevel=level;
			Drawable number=getResources().getDrawable(NUMBER_IMAGE[level-1]);
			numberButton.setBackgroundDrawable(number);
		}
	}
    
   @Override
   protected void onDestroy() {
       // Releases the contexts held by the AudioPlayer and SavedSettings singletons before the
       // activity is torn down.
       AudioPlayer.recycleContext();
       SavedSettings.recycleContext();
       System.gc();
       super.onDestroy();
   }

}
