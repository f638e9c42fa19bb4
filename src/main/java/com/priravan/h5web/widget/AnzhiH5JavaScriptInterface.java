/*
 * Keeps the Activity passed in and exposes a fixed INTERFACE_NAME string; it declares no methods.
 */
package com.priravan.h5web.widget;

import android.app.Activity;

public class AnzhiH5JavaScriptInterface {

	public static final String INTERFACE_NAME = "AnzhiH5Activitys";
	
	private Activity mActivity;
	
	public AnzhiH5JavaScriptInterface(Activity mActivity) {
		this.mActivity = mActivity;
	}
}
