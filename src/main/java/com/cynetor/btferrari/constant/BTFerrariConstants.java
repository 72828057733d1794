/*
 * Holds app-wide static values and two image-loading helpers. These include min, mid and max
 * bounds for each control channel, string keys naming the channels, and filter and compensation
 * factors. Most fields are public and non-final, so any code can change them at run time. demoSize
 * is shared state: setDemoSize writes it from a drawable's decoded height, and getBitmapCache
 * reads it to decide whether to enlarge a bitmap. The two getBitmapInformation variants return
 * BitmapFactory.Options whose outWidth and outHeight carry an image's size, one by a full decode
 * and one by a bounds-only decode.
 */
package com.cynetor.btferrari.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 常用常量
 * 
 */
public class BTFerrariConstants {

	/**
	 * Both test values are final compile-time constants, unlike the tunable fields below.
	 */
	public final static boolean TEST_MODE = false;
	public final static int TEST_CODE_MODE = 1;
	/**
	 * 当前的型号
	 */
	public static String CURRENT_MODEL = "Cynetor BTFerrari";

	/**
	 * 控制模式
	 */
	public static int CONTROL_MODE = 2;

	public static float kFilteringFactor = 1F; // Filtering factor

	public static float forwardCompensation = -25f;//	Forward compensation of -25 & backward compensation of +25
	/**
	 * Equal in size and opposite in sign to forwardCompensation.
	 */
	public static float backwardCompensation = 25f; 

	/** rotor范围 */
	public static int MAX_ROTOR = 255;
	/**
	 * Each MID value below is the integer midpoint of its range: 255 / 2 gives 127, 15 / 2 gives 7
	 * and 3 / 2 gives 1.
	 */
	public static int MIN_ROTOR = 0;
	public static int MID_ROTOR = 127;

	/** trimer范围 */
	public static int MAX_TRIMER = 15;
	public static int MIN_TRIMER = 0;
	public static int MID_TRIMER = 7;

	/** pitch范围 */
	public static int MAX_PITCH = 255;
	public static int MIN_PITCH = 0;
	public static int MID_PITCH = 127;

	/** yaw范围 */
	public static int MAX_YAW = 255;
	public static int MIN_YAW = 0;
	public static int MID_YAW = 127;

	/** pitchFlag范围 */
	public static int MAX_PITCH_FLAG = 3;
	public static int MIN_PITCH_FLAG = 0;
	public static int MID_PITCH_FLAG = 1;

	/** yawFlag范围 */
	public static int MAX_YAW_FLAG = 3;
	public static int MIN_YAW_FLAG = 0;
	public static int MID_YAW_FLAG = 1;

	/** trimerFlag范围 */
	public static int MAX_TRIMER_FLAG = 3;
	public static int MIN_TRIMER_FLAG = 0;
	public static int MID_TRIMER_FLAG = 1;

	/** fight范围 */
	public static int MIN_FIGHT = 0;
	public static int MAX_FIGHT = 15;
	/**
	 * Same value as MAX_FIGHT.
	 */
	public static int DEF_UNKNOWN = 15;

	/** matchBit 范围 */
	public static int MIN_MATCH_BIT = 0;
	public static int MAX_MATCH_BIT = 3;

	/** light 范围 */
	public static int MIN_LIGHT = 0;
	public static int MAX_LIGHT = 15;

	/** KEY_CHARACT */
	public static String ROTOR = "rotor";
	/**
	 * String names for each channel, matching the range groups above plus the emergency and
	 * battery bytes.
	 */
	public static String PITCH = "pitch";
	public static String YAW = "yaw";
	public static String TRIMER = "trimer";
	public static String MATCHBIT = "matchBit";
	public static String PITCH_FLAG = "pitchFlag";
	public static String YAW_FLAG = "yawFlag";
	public static String TRIMER_FLAG = "trimerFlag";
	public static String LIGHT = "light";
	public static String UNKNOWN = "unknownByte";
	public static String FIGHT = "fight";
	public static String EMERGENCY = "emergencyByte";
	public static String BATTERY = "batteryByte";
	/**
	 * 缩放倍数
	 */
	public static int demoSize = 2;

	/**
	 * 设置缩放倍数（取图片的高度）
	 * 
	 * @param context
	 * @param drawableImg
	 */
	public static void setDemoSize(Context context, int drawableImg) {
		BitmapFactory.Options opt = BTFerrariConstants.getBitmapInformation2(context, drawableImg);
		// demoSize becomes the image's pixel height, so getBitmapCache enlarges only when that
		// height is exactly 3; a 3-pixel-high drawable turns scaling on.
		demoSize = opt.outHeight;
		Log.i("aaa", demoSize + "=demo");
	}

	/**
	 * 
	 * @Description: 以 RGB_565 读取图片，demoSize 为 3 时放大 1.5 倍
	 * @param:@param target
	 * @param:@param drawableImg
	 * @param:@return
	 * @return Bitmap
	 */
	public static Bitmap getBitmapCache(Context target, Integer drawableImg) {
		Bitmap sourceBit = null;
		// RGB_565 stores 2 bytes per pixel and no alpha.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		/**
		 * inPreferredConfig是一个枚举类，在这里可以存储这些图片格式： ARGB_8888:32位ARGB编码，共4字节, 每个像素
		 * 4字节（共32位），图片质量高，质量最好，占用的内存最大 ， ARGB_4444:16位ARGB编码，共2字节, 每个像素 2字节
		 * （4位A，4为R，4为G，4为B）图片质量比较低，占用内存少。 RGB_565::16位RGB编码，每个颜色分量R占5位，G占6位，B占5位。
		 * 共2字节，每个像素2字节 ALPHA_8:只有透明度，每个像素占用1个字节。
		 * 
		 */
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = target.getResources().openRawResource(drawableImg);
		sourceBit = BitmapFactory.decodeStream(is, null, opt);
		try {
			// A close failure is only printed; the decoded bitmap is still used.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		switch (demoSize) {
		case 3:
			Log.i("aaa", sourceBit.getHeight() + "=options.outHeight2");
			Log.i("aaa", sourceBit.getWidth() + "=options.outWidth2");
			// Width and height grow by 1.5 and are truncated to int; for example 100 by 40 becomes
			// 150 by 60.
			sourceBit = Bitmap.createScaledBitmap(sourceBit, (int) (sourceBit.getWidth() * 1.5), (int) (sourceBit.getHeight() * 1.5), false);

			Log.i("aaa", sourceBit.getHeight() + "=options.outHeight3");
			Log.i("aaa", sourceBit.getWidth() + "=options.outWidth3");
			Bitmap temp = sourceBit;
			// The scaled RGB_565 bitmap is copied to ARGB_4444 and then recycled, so only the copy
			// is returned.
			sourceBit = temp.copy(Bitmap.Config.ARGB_4444, false);
			temp.recycle();
			break;
		}
		// For any demoSize other than 3 the bitmap is returned as decoded, in RGB_565.
		return sourceBit;
	}

	/**
	 * 
	 * @Description: 完整解码图片以获取其信息，解码后回收图片
	 * @param:@param target 当前的类
	 * @param:@param drawableImg 当前的图片
	 * @param:@return
	 * @return BitmapFactory.Options
	 */
	public static BitmapFactory.Options getBitmapInformation(Context target, int drawableImg) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A full decode fills opt.outWidth and opt.outHeight; the bitmap is recycled at once, so
		// only the options carry the result.
		Bitmap _tempBitmap = BitmapFactory.decodeResource(target.getResources(), drawableImg, opt);
		_tempBitmap.recycle();
		return opt;
	}
	/**
	 * 
	 * @Description: 仅仅获取图片的高宽，不加载图片
	 * @param:@param target
	 * @param:@param drawableImg
	 * @param:@return
	 * @return BitmapFactory.Options
	 */
	public static BitmapFactory.Options getBitmapInformation2(Context target, int drawableImg) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With inJustDecodeBounds the decode returns no bitmap and only fills the size fields, so
		// no pixel memory is allocated.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(target.getResources(), drawableImg, opt);
		return opt;
	}
}
