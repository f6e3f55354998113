/*
 * Process-wide flags and ready-made Universal Image Loader display presets, kept in static fields
 * that any code can read or reassign. HttpUtil's setters and getters write and read isDebug and
 * isCacheData, and isCacheData is one of the conditions that decide whether a GET response is
 * stored. Every preset caches images in memory and on disk and shows a fixed placeholder drawable
 * while loading, for an empty URI and on failure. The presets differ in their displayer, which
 * sets the corner radius or shape of the shown image.
 */
package com.android.framework;

import com.android.framework.util.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FConstants {

	/**
	 * Written by HttpUtil.setIsDebug and returned by HttpUtil.getIsDebug.
	 */
	public static  boolean isDebug = true;
	/**
	 * HttpUtil writes a GET response to the content cache only while this is true and the call
	 * also asked for cached data.
	 */
	public static  boolean isCacheData = true;
	public static final String CACHE_DIR = "/vendor/app/framework/cache/";
	/**
	 * Rounds corners with an 18 pixel radius, and considerExifParams makes the loader follow the
	 * image's EXIF orientation.
	 */
	public static  DisplayImageOptions radius_options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.pic_loading_icon)
	.showImageForEmptyUri(R.drawable.pic_loading_icon)
	.showImageOnFail(R.drawable.pic_loading_icon)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(18))	
	.build();
	
	/**
	 * Same as radius_options but with a 10 pixel corner radius.
	 */
	public static  DisplayImageOptions radius_10_options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.pic_loading_icon)
	.showImageForEmptyUri(R.drawable.pic_loading_icon)
	.showImageOnFail(R.drawable.pic_loading_icon)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(10))	
	.build();
	
	
	public static  DisplayImageOptions radius_5_options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.pic_loading_icon)
	.showImageForEmptyUri(R.drawable.pic_loading_icon)
	.showImageOnFail(R.drawable.pic_loading_icon)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(5))	
	.build();
	
	public static  DisplayImageOptions radius_3_options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.pic_loading_icon)
	.showImageForEmptyUri(R.drawable.pic_loading_icon)
	.showImageOnFail(R.drawable.pic_loading_icon)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(3))	
	.build();

	/**
	 * Uses its own placeholder drawable and CircleBitmapDisplayer, and unlike the other presets
	 * leaves considerExifParams at the builder default.
	 */
	public static  DisplayImageOptions radiu_90_options = new DisplayImageOptions.Builder()
	  .displayer(new CircleBitmapDisplayer())
	  .showImageOnLoading(R.drawable.pic_loading_radiu90)
	  .showImageForEmptyUri(R.drawable.pic_loading_radiu90)
	  .showImageOnFail(R.drawable.pic_loading_radiu90) 
	  .cacheInMemory(true)
	  .cacheOnDisk(true)
	  .build();
	
	/**
	 * A radius of 0 keeps square corners while using the same placeholders and caching as the
	 * rounded presets.
	 */
	public static  DisplayImageOptions no_radius_options = new DisplayImageOptions.Builder()
	  .showImageOnLoading(R.drawable.pic_loading_icon)
	  .showImageForEmptyUri(R.drawable.pic_loading_icon)
	  .showImageOnFail(R.drawable.pic_loading_icon) 
	  .cacheInMemory(true)
	  .cacheOnDisk(true)
	  .considerExifParams(true)
	  .displayer(new RoundedBitmapDisplayer(0))	
	  .build();
	
}
