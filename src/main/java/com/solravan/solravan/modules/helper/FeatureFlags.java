/*
 * Exposes a fixed test-mode switch and a check of whether notifications are enabled.
 */
package com.solravan.solravan.modules.helper;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * @方法功能 此类可控制返回是否为test环境
 */

public class FeatureFlags {
	/**
	 * Always returns false, so ServerConfig.setServerMode takes its non-test branch.
	 */
	public static boolean isTestMode() {
		return false;
	}

	/**
	 * 检测通知是否开启.
	 *
	 * @return true if notifications are enabled
	 */
	public static boolean areNotificationsEnabled(Context context) {
		boolean notificationsEnabled = false;
		try {
			// Any exception is printed and the method then reports false.
			notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return notificationsEnabled;
	}
}
