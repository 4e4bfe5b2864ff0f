/*
 * Stores the application context in a static field during onCreate; the field is null until then.
 */
package com.framework.base;

import android.app.Application;
import android.content.Context;

/**
 * app的父类，保存全局context
 */
public class BaseApp extends Application {

	/** 全局context */
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
