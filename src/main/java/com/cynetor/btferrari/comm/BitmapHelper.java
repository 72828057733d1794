package com.cynetor.btferrari.comm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

/**
 * 动态读取图片
 */
public class BitmapHelper {
	
	/** 是否手工调用强制GC */
	public static final boolean IS_ENABLED_GC = true;
	
	/**
	 * 按原始大小读取图片
	 * 
	 * @param res
	 * @param resID
	 * @return
	 */
	public static Bitmap create(Resources res, int resID) {
		// Scale factors of 1 take the plain-decode branch of createScaled, so no second bitmap is
		// made.
		return createScaled(res, resID, 1, 1);
	}
	
	/**
	 * 增加对图片的裁剪
	 * @param res
	 * @param resID
	 * @param thumbW
	 * @param thumbH
	 * @return
	 */
	public static Bitmap createCropped(Resources res, int resID, int thumbW, int thumbH) {
		return createCropped(res, resID, thumbW, thumbH, 0, 0);
	}

	public static Bitmap createCropped(Resources res, int resID, int thumbW, int thumbH, int maxWidth, int maxHeight) {
		Bitmap origBmp;
		if (maxWidth > 0 && maxHeight > 0)
			origBmp = createWithAutoSize(res, resID, maxWidth, maxHeight);
		else
			origBmp = create(res, resID);
		
		// Takes the widest centred region with the thumbW:thumbH aspect that fits. Example: a
		// 400x300 source with a 1:1 thumb gives cropW = min(300, 400) = 300 and cropH = 300,
		// offset (50, 0). thumbH and thumbW must be non-zero.
		int cropW = Math.min(origBmp.getHeight() * thumbW / thumbH,
				origBmp.getWidth());
		
		int cropH = Math.min(cropW * thumbH / thumbW, origBmp.getHeight());

		Bitmap endBmp = Bitmap.createBitmap(origBmp,
				(origBmp.getWidth() - cropW) / 2,
				(origBmp.getHeight() - cropH) / 2,
				cropW, cropH);

		// A crop of the whole bitmap is the bitmap itself, which must stay.
		if (endBmp != origBmp) origBmp.recycle();
		origBmp = null;
		
		// With IS_ENABLED_GC set, a GC is forced after every crop.
		if (IS_ENABLED_GC) System.gc();
		return endBmp;
	}
	public static BitmapDrawable createCroppedDrawable(Resources res, int resID, int thumbW, int thumbH, int maxWidth, int maxHeight) {
		return new BitmapDrawable(createCropped(res, resID, thumbW, thumbH,maxWidth,maxHeight));
	}
	
	
	
	
	
	
	
	/**
	 * 等比例扩大/缩小图片
	 * 
	 * @param res
	 * @param resID
	 * @param scale
	 * @return
	 */
	public static Bitmap createScaled(Resources res, int resID, float scale) {
		return createScaled(res, resID, scale, scale);
	}

	/**
	 * 扩大/缩小图片
	 * 
	 * @param res
	 * @param resID
	 * @param scaleX
	 * @param scaleY
	 * @return
	 */
	public static Bitmap createScaled(Resources res, int resID, float scaleX, float scaleY) {
		Bitmap origBmp, endBmp;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScreenDensity = res.getDisplayMetrics().densityDpi;
		opts.inTargetDensity = res.getDisplayMetrics().densityDpi;
		opts.inPurgeable = true;
		
		if (scaleX != 1 || scaleY != 1) {
			origBmp = BitmapFactory.decodeResource(res, resID, opts);
			
			// Output size is the decoded size times each factor, truncated. Example: 200x100 with
			// scaleX 1.5 and scaleY 0.5 gives 300x50.
			final int origBmpWidth = opts.outWidth;
			final int origBmpHeight = opts.outHeight;
	
			//Init Scale:(from x1 ==> scaleX, from y1 ==> scaleY)
			endBmp = Bitmap.createScaledBitmap(origBmp,
					(int) (origBmpWidth * scaleX),
					(int) (origBmpHeight * scaleY),
					false);
	
			if (endBmp != origBmp) origBmp.recycle();
			origBmp = null;
		} else {
			endBmp = BitmapFactory.decodeResource(res, resID, opts);
		}
		
		return endBmp;
	}

	/**
	 * 自动按比例扩大/缩小图片
	 * 
	 * @param res
	 * @param resID
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static Bitmap createWithAutoSize(Resources res, int resID, int maxWidth, int maxHeight) {
		Point optiForSize = getOptimumSize(res, resID, maxWidth, maxHeight);
		
		return createWithSize(res, resID, optiForSize.x, optiForSize.y);
	}
	
	/**
	 * 按指定的大小来放大/放小图片
	 * 
	 * @param res
	 * @param resID
	 * @param forWidth
	 * @param forHeight
	 * @return
	 */
	public static Bitmap  createWithSize(Resources res,int resID,int forWidth,int forHeight){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		
		// Density is fixed to the default here, not the display density. The result is then
		// stretched to exactly forWidth x forHeight, so keeping the aspect ratio is up to the
		// caller.
		opts.inScreenDensity = DisplayMetrics.DENSITY_DEFAULT;
		opts.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
		opts.inPurgeable = true;
		Bitmap origBmp = BitmapFactory.decodeResource(res, resID, opts);

		Bitmap endBmp = Bitmap.createScaledBitmap(origBmp, forWidth, forHeight, false);
		
		// Scaling to the decoded size returns the bitmap itself, which must stay.
		if (endBmp != origBmp) origBmp.recycle();
		origBmp = null;

		return endBmp;
	}
	
	/**
	 * 获取图片按指定大小优化后的实际大小
	 * 
	 * @param origWidth 原图宽度
	 * @param origHeight 原图高度
	 * @param maxWidth 最大宽度
	 * @param maxHeight 最大高度
	 * @return
	 */
	public static Point getOptimumSize(int origWidth, int origHeight, int maxWidth, int maxHeight) {
		// Fits the image inside maxWidth x maxHeight keeping its ratio, and never above its own
		// width. Example: 800x600 into 400x400 gives min(400, 400*800/600 = 533) = 400, then
		// height 400*600/800 = 300. Both original sides must be non-zero.
		int forMinSize = Math.min(Math.min(origWidth, maxWidth),
				Math.min(origHeight, maxHeight) * origWidth / origHeight);
	
		return new Point(forMinSize, forMinSize * origHeight / origWidth);
	}
	
	/**
	 * 获取图片按指定大小优化后的实际大小
	 * 
	 * @param res
	 * @param resID
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	public static Point getOptimumSize(Resources res, int resID, int maxWidth, int maxHeight) {
		Point origPoint = getSize(res, resID);
		
		return getOptimumSize(origPoint.x, origPoint.y, maxWidth, maxHeight);
	}
	
	/**
	 * 获取资源图片大小
	 * @param res
	 * @param resID
	 * @return
	 */
	public static Point getSize(Resources res, int resID) {
		// Get bitmap options
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only bounds are decoded. No pixels are allocated, and the decode returns null here.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resID, opts);

		return new Point(opts.outWidth, opts.outHeight);
	}
}
