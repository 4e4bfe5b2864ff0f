/*
 * Defines the app's external-storage folders. Loading the class creates the image folder, and each
 * path ends with '/' so file names can be appended directly.
 */
package com.framework.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录，路径以'/'结尾
 */
public class FileUtil {

	/** 根目录 */
	public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getPath() + "/Mzone/";
	/** 上传图片目录 */
	public static final String UPLOAD_IMAGE = FILE_ROOT + "image/";

	static {
		new File(UPLOAD_IMAGE).mkdirs();
	}
}
