/*
 * Static helpers with no shared state. They build fractional region rectangles from XPGConstant
 * ids, convert a value linearly between numeric ranges, and decode a resource into a Bitmap at a
 * pixel format chosen by BitmapQuality.
 */
package com.landatia.components.util;

import Constant.XPGConstant;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

public class Util {

	/**
	 * Returns (left, top, right, bottom) as fractions of the parent for the XPGConstant.RECTF_
	 * region ids. Any other id gives an empty rectangle at (1,1).
	 */
	public static RectF getRectF(int postion) {
		RectF rectF;
		switch (postion) {
		case XPGConstant.RECTF_MIDDLE:
			rectF = new RectF(XPGConstant.RECTF_MIDDLE_LEFT, XPGConstant.RECTF_MIDDLE_TOP,
					XPGConstant.RECTF_MIDDLE_RIGHT, XPGConstant.RECTF_MIDDLE_BOTTOM);
			break;
		case XPGConstant.RECTF_LEFT:
			rectF = new RectF(XPGConstant.RECTF_LEFT_LEFT, XPGConstant.RECTF_LEFT_TOP,
					XPGConstant.RECTF_LEFT_RIGHT, XPGConstant.RECTF_LEFT_BOTTOM);
			break;
		case XPGConstant.RECTF_RIGHT:
			rectF = new RectF(XPGConstant.RECTF_RIGHT_LEFT, XPGConstant.RECTF_RIGHT_TOP,
					XPGConstant.RECTF_RIGHT_RIGHT, XPGConstant.RECTF_RIGHT_BOTTOM);
			break;
		case XPGConstant.RECTF_TOP:
			rectF = new RectF(XPGConstant.RECTF_TOP_LEFT, XPGConstant.RECTF_TOP_TOP,
					XPGConstant.RECTF_TOP_RIGHT, XPGConstant.RECTF_TOP_BOTTOM);
			break;
		case XPGConstant.RECTF_BOTTOM:
			rectF = new RectF(XPGConstant.RECTF_BOTTOM_LEFT, XPGConstant.RECTF_BOTTOM_TOP,
					XPGConstant.RECTF_BOTTOM_RIGHT, XPGConstant.RECTF_BOTTOM_BOTTOM);
			break;
		default:
			rectF = new RectF(1, 1, 1, 1);
			break;
		}
		return rectF;
	}

	/**
	 * 数值范围转化 
	 * 最大值与最小值之间可任意浮动。
	 */
	public static float changeValueRange(float src_min, float src_max,
			float dst_min, float dst_max, float curValue) {
		// Values outside [src_min, src_max] return 0, which is also a valid in-range result
		// whenever the destination range contains 0.
		float dst_value = 0;
		float dst_var = dst_max - dst_min;
		float src_var = src_max - src_min;
		if (curValue > src_max || curValue < src_min) {
			return dst_value;
		} else {
			if (src_min * src_max >= 0) {
				// Example: source 0..100, destination -1..1 and value 25 give 2*25/100 - 1 = -0.5.
				// Equal source bounds give 0/0, which is NaN.
				dst_value = dst_var * (curValue - src_min) / src_var + dst_min;
			}
			if (src_min * src_max < 0) {
				dst_value = dst_var * (curValue - src_min) / src_var + dst_min;
			}
		}
		return dst_value;
	}

	public static Bitmap readBitMap(Context context, int resId,
			BitmapQuality quality) {
		BitmapFactory.Options opt = new BitmapFactory.Options();

		if (quality == null) {
			quality = BitmapQuality.Middle;
		}
		// Low maps to ARGB_4444, Middle and the default to RGB_565 with no alpha, and Hight to
		// ARGB_8888.
		switch (quality) {
		case Low:
			opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
			break;
		case Middle:
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			break;
		case Hight:
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			break;
		default:
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			break;
		}

		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null when the data cannot be decoded, and that null is passed back
		// to the caller.
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		// A failed close is only printed, and the decoded bitmap is still returned.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
