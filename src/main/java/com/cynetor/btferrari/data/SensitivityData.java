package com.cynetor.btferrari.data;

import android.content.Context;

/**
 * Singleton that keeps one shared context; every getter except getMotorSensitivityInOption reads
 * SavedSettings again on each call, so saved changes show up at once.
 */
public class SensitivityData 
{
	private static SensitivityData instance = null;
	private static Context context = null;
	private static Context appContext = null;
	private int curveLevel = 3;
	
	public static final int GESTURE_MODE = 1;
	public static final int JOYSTICK_MODE = 2;
	
	
	/**
	 * Constructor.
	 */
	private SensitivityData()
	{
	}
	

	/**
	 * Get instance.
	 * @param con Context.
	 * @return SensitivityData instance.
	 */
	public static SensitivityData getInstance(Context con)
	{
		if(instance == null)
		{
			instance = new SensitivityData();
		}
		
		// The context is replaced on every call, so all later reads use the context from the most
		// recent caller.
		context = con;
		
		return instance;
	}
	
	/**
	 * To get instance only if context has already been passed to this class.
	 * @return SensitivityData instance.
	 */
	public static SensitivityData getInstance()
	{
		// If initContext was never called, this passes null and overwrites any context set
		// earlier.
		return getInstance(appContext);
	}
	
	/**
	 * Prepare self for use.
	 * @param con Context to be set.
	 */
	public static void initContext(Context con)
	{
		appContext = con;
	}
	
	/**
	 * Init the data.
	 * @return the curve level.
	 */
	public int init()
	{		
		// Only getMotorSensitivityInOption uses this cached value; the other curve getters read
		// the key again on each call.
		curveLevel = SavedSettings.getInstance(context).getDataByKey("curveLevel", 3);
		
		return curveLevel;
	}
	
	/**
	 * Get current level of sensitivity multiplier.
	 * @return the sensitivity multiplier for the level.
	 */
	public float getMotorSensitivityInOption()
	{
		float result = 1.0f;
		// A higher level gives a smaller multiplier, and level 3 is neutral: 5 gives 0.6 and 1
		// gives 1.4.
		switch(curveLevel)
		{
			case 5:
				result = 0.6f;
				break;
			case 4:
				result = 0.8f;
				break;
			case 3:
				result = 1.0f;
				break;
			case 2:
				result = 1.2f;
				break;
			case 1:
				result = 1.4f;
				break;
			default:
				result = 1.0f;
				break;
		}
		
		return result;
	}
	
	/**
	 * Get current level of sensitivity multiplier.
	 * @param key The key specifies Joystick/Gesture.
	 * @return the sensitivity multiplier for the level.
	 */
	public float getMotorSensitivity(String key)
	{
		float result = 1.0f;
		
		// This local shadows the field and is read under the given key, so init() does not affect
		// it.
		int curveLevel = SavedSettings.getInstance(context).getDataByKey(key, 3);
		
		switch(curveLevel)
		{
			case 5:
				result = 0.08f;
				break;
			case 4:
				result = 0.1f;
				break;
			case 3:
				result = 0.12f;
				break;
			case 2:
				result = 0.14f;
				break;
			case 1:
				result = 0.16f;
				break;
			// Levels outside 1 to 5 return 1.0, about six times the largest listed value of 0.16.
			default:
				result = 1.0f;
				break;
		}
		
		return result;
	}
	
	/**
	 * Get current level of sensitivity multiplier.
	 * @return the sensitivity multiplier for the level.
	 */
	public float getMotorSensitivity()
	{
		return getMotorSensitivity("curveLevel");
	}
	
	/**
	 * Correct the speed according to the saved curve level.
	 * @param key the key specifies Joystick, Gesture or Default.
	 * @param speed the original speed without correction.
	 * @param speedMax the maximum value of the speed.
	 * @return the corrected speed.
	 */
	public float getMotorSensitvity(String key, int speed, int speedMax)
	{
		float result = speed;
		// All arithmetic is int, so each division truncates. With speedMax 90 and speed 20 (lowest
		// third), level 5 gives (90-20)/9 + 20 = 7 + 20 = 27 and level 1 gives 20 - 20/4 = 15.
		int curveLevel = SavedSettings.getInstance(context).getDataByKey(key, 3);
		
		// For levels 1, 2, 4 and 5, a speed of 0 or less, or above speedMax, matches no band and
		// leaves the speed as it is before clamping.
		switch(curveLevel)
		{
			case 5:
				if(speed <= speedMax/3 && speed > 0)
				{
					result = (speedMax - speed)/9 + speed;
				}
				else if(speed <= (speedMax*2/3) && speed > (speedMax/3))
				{
					result = (speedMax - speed)/7 + speed;
				}
				else if(speed <= speedMax && speed > (speedMax*2/3))
				{
					result = (speedMax - speed)/4 + speed;
				}
				break;
			case 4:
				if(speed <= speedMax/3 && speed > 0)
				{
					result = (speedMax - speed)/12 + speed;
				}
				else if(speed <= (speedMax*2/3) && speed > (speedMax/3))
				{
					result = (speedMax - speed)/9 + speed;
				}
				else if(speed <= speedMax && speed > (speedMax*2/3))
				{
					result = (speedMax - speed)/7 + speed;
				}
				break;
			case 3:
				result = speed;
				break;
			case 2:
				if(speed <= speedMax/3 && speed > 0)
				{
					result = speed - speed/6;
				}
				else if(speed <= (speedMax*2/3) && speed > (speedMax/3))
				{
					result = speed - speed/9;
				}
				else if(speed <= speedMax && speed > (speedMax*2/3))
				{
					result = speed - speed/12;
				}
				break;
			case 1:
				if(speed <= speedMax/3 && speed > 0)
				{
					result = speed - speed/4;
				}
				else if(speed <= (speedMax*2/3) && speed > (speedMax/3))
				{
					result = speed - speed/6;
				}
				else if(speed <= speedMax && speed > (speedMax*2/3))
				{
					result = speed - speed/9;
				}
				break;
			default:
				result = speed;
				break;
		}
		
		// Clamps every result to the range 0 to speedMax.
		if (result > speedMax)
		{
			result = speedMax;
		}
		else if (result < 0)
		{
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * Correct the speed according to the default curve level.
	 * @param speed the original speed without correction.
	 * @param speedMax the maximum value of the speed.
	 * @return the corrected speed.
	 */
	public float getMotorSensitvity(int speed, int speedMax)
	{
		float result = speed;
		// Uses the same table as the keyed overload, with the key fixed to "curveLevel".
		int curveLevel = SavedSettings.getInstance(context).getDataByKey("curveLevel", 3);
		
		switch(curveLevel)
		{
			case 5:
				if(speed <= speedMax/3 && speed > 0)
				{
					result = (speedMax - speed)/9 + speed;
				}
				else if(speed <= (speedMax*2/3) && speed > (speedMax/3))
				{
					result = (speedMax - speed)/7 + speed;
				}
				else if(speed <= speedMax && speed > (speedMax*2/3))
				{
					result = (speedMax - speed)/4 + speed;
				}
				break;
			case 4:
				if(speed <= speedMax/3 && speed > 0)
				{
					result = (speedMax - speed)/12 + speed;
				}
				else if(speed <= (speedMax*2/3) && speed > (speedMax/3))
				{
					result = (speedMax - speed)/9 + speed;
				}
				else if(speed <= speedMax && speed > (speedMax*2/3))
				{
					result = (speedMax - speed)/7 + speed;
				}
				break;
			case 3:
				result = speed;
				break;
			case 2:
				if(speed <= speedMax/3 && speed > 0)
				{
					result = speed - speed/6;
				}
				else if(speed <= (speedMax*2/3) && speed > (speedMax/3))
				{
					result = speed - speed/9;
				}
				else if(speed <= speedMax && speed > (speedMax*2/3))
				{
					result = speed - speed/12;
				}
				break;
			case 1:
				if(speed <= speedMax/3 && speed > 0)
				{
					result = speed - speed/4;
				}
				else if(speed <= (speedMax*2/3) && speed > (speedMax/3))
				{
					result = speed - speed/6;
				}
				else if(speed <= speedMax && speed > (speedMax*2/3))
				{
					result = speed - speed/9;
				}
				break;
			default:
				result = speed;
				break;
		}
		
		if (result > speedMax)
		{
			result = speedMax;
		}
		else if (result < 0)
		{
			result = 0;
		}
		
		return result;
	}
	
	/**
	 * Return the multiplier based on the saved sensitivity level.
	 * @return the sensitivity multiplier for the level.
	 */
	public float getLevelSensitivity()
	{
		float result = 1.0f;
		// Levels 0 to 10 map to 0.6 to 1.6 in steps of 0.1, and the default level 4 gives 1.0.
		int senLevel = SavedSettings.getInstance(context).getDataByKey("sensLevel", 4);
		
		switch(senLevel)
		{
			case 10:
				result = 1.6f;
				break;
			case 9:
				result = 1.5f;
				break;
			case 8:
				result = 1.4f;
				break;
			case 7:
				result = 1.3f;
				break;
			case 6:
				result = 1.2f;
				break;
			case 5:
				result = 1.1f;
				break;
			case 4:
				result = 1.0f;
				break;
			case 3:
				result = 0.9f;
				break;
			case 2:
				result = 0.8f;
				break;
			case 1:
				result = 0.7f;
				break;
			case 0:
				result = 0.6f;
				break;
			default:
				result = 1.0f;
				break;
		}
		
		return result;
	}
	
	/**
	 * Return the multiplier based on the saved F/B sensitivity level.
	 * @return the sensitivity multiplier for the level.
	 */
	public float getBFSensitivity()
	{
		float result = 0.6f;
		// Only levels 0 to 9 are listed. Any other value, including 10, returns 0.6, which is
		// below level 0.
		int senLevel = SavedSettings.getInstance(context).getDataByKey("bfLevel", 4);
		
		switch(senLevel)
		{
			case 9:
				result = 2.2f;
				break;
			case 8:
				result = 2.1f;
				break;
			case 7:
				result = 1.9f;
				break;
			case 6:
				result = 1.8f;
				break;
			case 5:
				result = 1.6f;
				break;
			case 4:
				result = 1.4f;
				break;
			case 3:
				result = 1.3f;
				break;
			case 2:
				result = 1.1f;
				break;
			case 1:
				result = 1.0f;
				break;
			case 0:
				result = 0.9f;
				break;
			default:
				result = 0.6f;
				break;
		}
		
		return result;
	}
	
	/**
	 * Return the multiplier based on the saved L/R sensitivity level.
	 * @return the sensitivity multiplier for the level.
	 */
	public float getLRSensitivity()
	{
		float result = 1.55f;
		// The steps are uneven: level 0 gives 0.03 and level 10 gives 2.5. Unlisted values return
		// 1.55.
		int senLevel = SavedSettings.getInstance(context).getDataByKey("lrLevel", 4);
		
		switch(senLevel)
		{
			case 10:
				result = 2.5f;
				break;
			case 9:
				result = 2.2f;
				break;
			case 8:
				result = 1.8f;
				break;
			case 7:
				result = 1.5f;
				break;
			case 6:
				result = 1.3f;
				break;
			case 5:
				result = 1.1f;
				break;
			case 4:
				result = 0.8f;
				break;
			case 3:
				result = 0.5f;
				break;
			case 2:
				result = 0.3f;
				break;
			case 1:
				result = 0.15f;
				break;
			case 0:
				result = 0.03f;
				break;
			default:
				result = 1.55f;
				break;
		}
		
		return result;
	}
	
	/**
	 * Get the current sensitivity level.
	 * @return the sensitivity level.
	 */
	public int getSensitivityLevel()
	{
		return SavedSettings.getInstance(context).getDataByKey("sensLevel", 4);
	}
	
	/**
	 * Get the current sensitivity level of F/B.
	 * @return the sensitivity level.
	 */
	public int getBFSensitivityLevel()
	{
		return SavedSettings.getInstance(context).getDataByKey("bfLevel", 4);
	}
	
	/**
	 * Get the current sensitivity level of L/R.
	 * @return the sensitivity level.
	 */
	public int getLRSensitivityLevel()
	{
		return SavedSettings.getInstance(context).getDataByKey("lrLevel", 4);
	}
	
	/**
	 * Save the sensitivity level.
	 * @param level  Sensitivity level.
	 */
	public void saveSensitivityLevel(int level)
	{
		SavedSettings.getInstance(context).saveDataByKey("sensLevel", level);
	}
	
	/**
	 * Save the sensitivity level of F/B.
	 * @param level  Sensitivity level.
	 */
	public void saveBFSensitivityLevel(int level)
	{
		SavedSettings.getInstance(context).saveDataByKey("bfLevel", level);
	}
	
	/**
	 * Save the sensitivity level of L/R.
	 * @param level  Sensitivity level.
	 */
	public void saveLRSensitivityLevel(int level)
	{
		SavedSettings.getInstance(context).saveDataByKey("lrLevel", level);
	}

	/**
	 * Set context to null so that the instance can be cleared from memory by OS.
	 */
	public static void recycleContext()
	{
		// appContext is kept, so the next getInstance() call restores it.
		context = null;
	}
	
}
