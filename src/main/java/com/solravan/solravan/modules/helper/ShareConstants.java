/*
 * Holds one shared key string, which stays mutable because it is not final.
 */
package com.solravan.solravan.modules.helper;

/**
 * @方法功能 分享相关常量
 */

public class ShareConstants {
    public static String htmlShareKey = "button_html_share";
}
