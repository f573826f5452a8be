package com.android.agnetty.external.helper.model;

import android.graphics.Bitmap;

/**
 * Plain data holder; every field is public and starts as null.
 */
public class ImageInfo{

	public String description;
	/** 文件名 */
	public String name;
	/** 缩略图 */
	public Bitmap thumbnail;
	/** SD卡地址 */
	public String url;
	/** 本地地址 */
	public String path;

}
