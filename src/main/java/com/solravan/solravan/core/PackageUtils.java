/*
 * Checks whether a package is on the device by scanning the full installed-package list, and
 * launches an app through its launcher intent. launchApp uses the case-insensitive check and shows
 * a toast only when no package matches at all.
 */
package com.solravan.solravan.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.solravan.solravan.modules.helper.ToastHelper;

import java.util.List;

/**
 * @方法功能 检测应用是否安装的工具类
 */

public class PackageUtils {

    /**
     * 启动某个包名的应用如果这个应用在手机中存在的话
     */
    public static void launchApp(Context context, String packagename) {
        boolean installed = isInstalledIgnoreCase(context, packagename);
        if (installed) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packagename);
            // null for a case-only match or an app without a launcher activity
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            ToastHelper.showToast("打开的应用不存在");
        }
    }

    /**
     * 判断某个应用在手机中是否存在
     */
    public static boolean isInstalled(Context context, String packagename) {
        PackageManager pckManager = context.getPackageManager();
        // Flag 0 asks for basic package info only. Each call walks every installed package, so the
        // cost grows with the number of apps.
        List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);
        for (PackageInfo info : packageInfo) {
            // Compares the application info's package name exactly; a null argument never matches,
            // so the method returns false.
            if (info.applicationInfo.packageName.equals(packagename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 忽略大小写判断某个应用在手机中是否存在
     */
    public static boolean isInstalledIgnoreCase(Context context, String packagename) {
        PackageManager pckManager = context.getPackageManager();
        List<PackageInfo> packageInfos = pckManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            // Matches on PackageInfo.packageName with equalsIgnoreCase, so "Com.Example.App"
            // matches "com.example.app".
            if (packageInfos.get(i).packageName.equalsIgnoreCase(packagename)) {
                return true;
            }
        }
        return false;
    }
}
