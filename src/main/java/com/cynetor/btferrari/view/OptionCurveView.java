/*
 * Draws one quadratic Bézier curve on a transparent surface that sits on top of the window, and
 * lets the user drag its control point up and down to pick one of five levels. Each move adds to
 * yDouble, is clamped to MIN_Y..MAX_Y and is mirrored into controlx through RATE. On release the
 * point snaps to the nearest level, while up, down and setLevel step or set it directly. Each
 * change redraws at once through startDraw and reports to the delegate, so setMIN_MAX_Y and
 * setDelegate must be called before the user interacts. The worker thread only paints the first
 * frame of each new surface.
 */
package com.cynetor.btferrari.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cynetor.btferrari.music.AudioPlayer;

public class OptionCurveView extends SurfaceView implements SurfaceHolder.Callback,Runnable {			
		
	/**
	 * Slope tying the control point's x to its y, so the point moves along a line: controly 300
	 * gives controlx 450.
	 */
	private static final float RATE = 1.5f;

    private Paint paint1;
    
    /**
     * Paint paint2 是绘制线条的实例化对象
     */	
    private Paint paint2;
    
    /**
     * 绘制线程
     */
    private Thread thread;
    
    /**
     * 标志绘制线程是否继续运行
     */    
    private boolean flag;
    
    private SurfaceHolder holder;
    
    /**
     * Canvas画布的实例化对象
     */	
    private Canvas canvas;
    
    
    /**
     * 视图的宽度和高度
     */	
	public static int screenW;
	
	/**
	 * Both sizes are static, so every instance sees the size from the most recent surfaceCreated.
	 */
	public static int screenH;	
		
	/**
	 * Set once the first frame is painted; run lets the thread end after that single frame.
	 */
	private boolean firstDraw;
	
	/**
	 *控制点绘制曲线，注意它的取值范围
	 */	
	private int controlx;
	
	/**
	 * Vertical position of the control point, the only coordinate the user drags, kept within
	 * MIN_Y..MAX_Y.
	 */
	private int controly;
	
	/**
	 *定义曲线起点和终点的坐标值
	 */	
	private int startx;
	
	private int starty;
	
	private int endx;
	
	private int endy;
	
	//贝塞尔曲线路径
	private Path path;
	
	private OptionCurveViewDelegate delegate;
	
	/**
	 * Unrounded drag position, so small finger moves add up here before being cast to controly.
	 */
	private double yDouble = 100;	
	
	/**
	 * Finger y at the previous touch event, used to turn each move into a delta.
	 */
	private double lastY = -1;
	
	/**
	 * Drag limits from setMIN_MAX_Y; the five levels are spaced a quarter of MAX_Y - MIN_Y apart.
	 */
	private int MAX_Y;
	
	private int MIN_Y;
	
	private Context mContext;
	
	/**
	 * Current level, 1 at MIN_Y up to 5 near MAX_Y, starting at 3.
	 */
	private int level = 3;

	
	
	/**
	 * @param context
	 * @param attrs
	 * 构造函数
	 */
	
	public OptionCurveView(Context context) {
		this(context, null);
	}
	
	public OptionCurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		/** 获取SurfaceHolder*/
		holder = this.getHolder();		
		// Together with the TRANSLUCENT format set below, this keeps the surface above the window,
		// so cleared pixels show what lies beneath.
		this.setZOrderOnTop(true);
		holder.addCallback(this);
		/** 实例化画笔 */
		paint1 = new Paint();
		paint1.setColor(Color.WHITE);
		paint1.setAntiAlias(true); //抗锯齿		
		/**设置能否获得焦点*/
		this.setFocusable(true);
		
		path = new Path();
		paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(2);
		paint2.setColor(Color.GREEN);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
	}	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	/**
	 * @param startPoint	设置贝塞尔曲线起点
	 */
	public void setStartPoint(Point startPoint){
		startx = startPoint.x;
		starty = startPoint.y;
	}
	
	/**
	 * @param endPoint	设置贝塞尔曲线终点
	 */
	public void setEndPoint(Point endPoint){
		endx = endPoint.x;
		endy = endPoint.y;
	}
	
	/**
	 * @param midPoint	设置贝塞尔曲线控制点
	 */
	public void setMidPoint(Point midPoint){
		controlx = midPoint.x;
		controly = midPoint.y;
	}
	
	/**
	 * @param canvas 绘制贝塞尔曲线
	 */
	private void drawBezier(Canvas canvas){
		// Rebuilt on each draw so the path never keeps an older curve.
		path.reset();
		path.moveTo(startx, starty);
		path.quadTo(controlx, controly, endx, endy);
		canvas.drawPath(path, paint2);		
	}
	
	/**
	 * 清空画布并重新绘制曲线
	 */
	public void startDraw(){
    	try{
    		//获得canvas对象
    		canvas = holder.lockCanvas();
    		if(canvas != null){    	    		
    	    	// CLEAR wipes the previous frame to full transparency; drawing a transparent
    	    	// colour the normal way would leave the old curve visible.
    	    	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    	    	drawBezier(canvas);
    	    }
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		// Posting in finally releases the lock even if drawing throws, so the surface can be
    		// locked again.
    		if(canvas != null){
    			holder.unlockCanvasAndPost(canvas);
    		}
    	}		
		
	}	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		screenW = this.getWidth();
		screenH = this.getHeight();		
		flag = true;		
		// A new surface is blank, so its first frame is drawn again.
		firstDraw = false;
		thread = new Thread(this);
		thread.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	@Override
	public void run() {
		// Loops until the first draw sets flag false, so the thread ends after one frame.
		while(flag){			
			if(!firstDraw){
				startDraw();//执行绘制	
				firstDraw = true;
				flag = false;
			}					
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		final int action = event.getAction();
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Only the starting y is recorded; the curve first changes on a move.
				lastY = event.getY();
				break;
				
			case MotionEvent.ACTION_UP:
				dropAfterDrag(controly);
				startDraw();
				break;
					
			case MotionEvent.ACTION_MOVE:
				// Adds the finger's travel since the last event, e.g. moving from 200 to 215
				// shifts the point 15 down.
				yDouble += (event.getY() - lastY);
				controly = (int) yDouble;
				
				if (controly < MIN_Y) {
					controly = MIN_Y;
					yDouble = MIN_Y;
				} else if (controly > MAX_Y) {
					controly = MAX_Y;
					yDouble = MAX_Y;
				}
				
				controlx = (int) ((RATE) * controly);		
				startDraw();			
				// Updated after drawing so the next move is measured from here.
				lastY = event.getY();
				break;
		}
					
		return true;
	}
	
	// 拖动结束后把控制点吸附到最近的档位（共5档）
	private void dropAfterDrag(int controlY) {
		// Bands are centred on each level: with MIN_Y 100 and MAX_Y 500, octave 100 and offset 50
		// put level 1 below 150, 2 below 250, 3 below 350, 4 below 450 and 5 below 550, so
		// controlY 260 snaps to 300.
		int octave = (MAX_Y - MIN_Y) / 4;
		int offset = octave / 2;		
		
		if (controlY >= MIN_Y && controlY < MIN_Y + offset) {
			level = 1;
		} else if (controlY >= MIN_Y + offset && controlY < MIN_Y + octave + offset) {
			level = 2;
		} else if (controlY >= MIN_Y + octave + offset && controlY < MIN_Y + octave*2 + offset) {
			level = 3;
		} else if (controlY >= MIN_Y + octave*2 + offset && controlY < MIN_Y + octave*3 + offset) {
			level = 4;
		} else if (controlY >= MIN_Y + octave*3 + offset && controlY < MIN_Y + octave*4 + offset) {
			level = 5;
		}
		
		// A value in no band keeps the previous level; integer division can leave level 5 short of
		// MAX_Y, e.g. a range of 0..10 puts it at 8.
		controly = MIN_Y + (level - 1) * octave;
		controlx = (int) ((RATE) * controly);
		yDouble = controly;
		// lastY takes the unsnapped value passed in, not the snapped controly.
		lastY = controlY;
		
		// Reported on every release, even when the level is unchanged.
		delegate.levelChanged(level);
	}
	
	public void up() {
		AudioPlayer.getInstance(mContext).playSoundPool(AudioPlayer.sfx1ID);
		
		int octave = (MAX_Y - MIN_Y) / 4;
		
		// A lower level means a smaller y, which is higher on screen.
		level--;
		
		// At level 1 the delegate is not called, but the curve is still redrawn.
		if (level < 1) {
			level = 1;
		} else {
			delegate.levelChanged(level);
		}
		
		controly = MIN_Y + (level - 1) * octave;
		controlx = (int) ((RATE) * controly);
		yDouble = controly;
		lastY = controly;
		
		startDraw();
	}

	public void down() {
		AudioPlayer.getInstance(mContext).playSoundPool(AudioPlayer.sfx1ID);
		
		int octave = (MAX_Y - MIN_Y) / 4;
				
		level++;
		
		// Mirrors up: the level stops at 5, and only a level that actually changed is reported.
		if (level > 5) {
			level = 5;
		} else {
			delegate.levelChanged(level);
		}
		
		controly = MIN_Y + (level - 1) * octave;
		controlx = (int) ((RATE) * controly);
		yDouble = controly;
		lastY = controly;
		
		startDraw();
	}
	
	/**
	 * Call before any level is set or dragged, since octave and the clamping come from these.
	 */
	public void setMIN_MAX_Y(int minY, int maxY) {
		MIN_Y = minY;
		MAX_Y = maxY;
	}
	
	/**
	 * l is not checked against 1..5 and is reported even when unchanged; with MIN_Y 100 and MAX_Y
	 * 500, level 3 puts controly at 300.
	 */
	public void setLevel(int l) {
		level = l;
		int octave = (MAX_Y - MIN_Y) / 4;
		
		delegate.levelChanged(level);
		controly = MIN_Y + (level - 1) * octave;
		controlx = (int) ((RATE) * controly);
		yDouble = controly;
		lastY = controly;
		
		startDraw();
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setDelegate(OptionCurveViewDelegate delegate) {
		this.delegate = delegate;
	}
	
}
