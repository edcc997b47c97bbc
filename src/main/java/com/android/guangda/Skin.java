/*
 * Decodes the chart's zoom icons, tab arrows and tab backgrounds once into static fields and
 * derives the tab sizes from the screen width, so every caller after the first load shares the
 * same bitmaps and drawables.
 */
package com.android.guangda;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * K线图用的图片和标签尺寸
 * 
 * @description: 缩放按钮、周期标签的左右箭头与底图。load由KlineController构造时调用，只加载一次。
 */
public class Skin {
	public static Bitmap plusIcon;
	public static Bitmap minusIcon;
	public static Bitmap tabLeftIcon;
	public static Bitmap tabRightIcon;
	public static Drawable tabBackground;
	public static Drawable tabBackgroundSelected;
	public static Drawable tabBackgroundPressed;
	public static Drawable landscapeTabDrawable;
	/** One eighth of the screen width; tab widths are given in percent of it. */
	public static int tabUnit;
	public static int landscapeTabWidth;

	public static void load(Resources resources) {
		// plusIcon doubles as the loaded flag, so a second call returns at once even with other
		// Resources, and the sizes stay those of the first screen width seen.
		if (plusIcon != null) {
			return;
		}
		plusIcon = BitmapFactory.decodeResource(resources, R.drawable.ht_add);
		minusIcon = BitmapFactory.decodeResource(resources, R.drawable.ht_del);
		tabLeftIcon = BitmapFactory.decodeResource(resources, R.drawable.tbl_arrow_left);
		tabRightIcon = BitmapFactory.decodeResource(resources, R.drawable.tbl_arrow_right);
		tabBackground = resources.getDrawable(R.drawable.submenu_bg);
		tabBackgroundSelected = resources.getDrawable(R.drawable.submenu_down);
		tabBackgroundPressed = resources.getDrawable(R.drawable.upmenu_down);
		landscapeTabDrawable = resources.getDrawable(R.drawable.sub_bg);
		// Example: a 480-pixel-wide screen gives tabUnit 60 and landscapeTabWidth 60 * 230 / 100 =
		// 138, with each integer division truncating.
		tabUnit = resources.getDisplayMetrics().widthPixels / 8;
		landscapeTabWidth = tabUnit * 230 / 100;
	}
}
