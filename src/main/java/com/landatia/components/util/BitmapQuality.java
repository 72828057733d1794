package com.landatia.components.util;

/**
 * 默认依据Drawable ID 加载图片资源
 */
public enum BitmapQuality {
	/**
	 * Used by Util.readBitMap. A null quality there is treated as Middle.
	 */
	Low, Middle, Hight
}
