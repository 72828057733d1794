package com.cynetor.btferrari.delegate;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SensitivityGesture extends GestureDetector.SimpleOnGestureListener
{
	//Bounds of the raw sensitivity value; the level is taken as value / 10.
	private static final int MAX = 109;
	/**
	 * With MIN 11 and MAX 109, value / 10 covers levels 1 to 10.
	 */
	private static final int MIN = 11;
	private SensitivityDelegate delegate = null;
	private boolean isOpen = false;
	private int count = 0;
	private int gestureId = 0;

	public static final int gestureLRId = 1;
	public static final int gestureBFId = 2;
	private int level = 4;
	private int previousLevel = 4;
	private double senDouble;

	/**
	 * Constructor
	 * @param delegate SensitivityDelegate of the SensitivityGesture.
	 */
	public SensitivityGesture(SensitivityDelegate delegate)
	{
		super();
		this.delegate = delegate;
		// The default level 4 starts the raw value at 4*10 + 11 = 51.
		senDouble = level*10 + MIN;
	}
	
	/**
	 * Constructor
	 */
	public SensitivityGesture()
	{
		super();
		senDouble = level*10 + MIN;
	}
	
	/**
	 * To pre-set the state of this class.
	 * @param isOpen the flag of "openOrClose(boolean isOpen)"
	 */
	public void openOrClose(boolean isOpen)
	{
		this.isOpen = isOpen;
	}
	/**
	 * To pre-set the state of this class.
	 * @param level  Sensitivity Level
	 */
	public void setSensitivity(int level )
	{
		// previousLevel is left unchanged, so the next slide may notify even if the level is the
		// same.
		senDouble = level*10 + MIN;
	}
	
	public void setGestureId(int gestureId)
	{
		this.gestureId = gestureId;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		// Resetting count at each touch makes the first scroll of every slide get skipped.
		this.count = 0;
		return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) 
	{
		if(isOpen)
		{
			count++;
			//The first scroll event of a slide is ignored.
			if(count != 1)
			{
				//200 scales how far a slide changes the sensitivity.
				this.senDouble -= (distanceX/200)*(MAX)*0.5f; 

				// A slide to the right makes distanceX negative and raises the value. For example,
				// distanceX -20 adds 20/200*109*0.5 = 5.45.
				int sen = (int)Math.round(this.senDouble);
				//Constraints
				if(sen < MIN)
				{
					sen = MIN;
					// senDouble is clamped too, so sliding past an end does not build up travel
					// that must be undone.
					this.senDouble = MIN;
				}
				if(sen > MAX)
				{
					sen = MAX;
					this.senDouble = MAX;
				}
				
				int level = sen / 10;
				
				//Notify the delegate only when the level differs from the previous one.
				if(level != previousLevel)
				{
					// delegate is null after the no-argument constructor, so that instance must
					// stay closed.
					delegate.levelChanged(level, gestureId);
					previousLevel = level;
				}
				
				return true;
			}
		}
		
		// While closed, the scroll is not consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		return true;
	}
	
	@Override
    public boolean onDoubleTap(MotionEvent e)
    {
         return true;
    }
}
