package com.knowbox.base.service.share;

/**
 * Stand-in for the share service's content (the share SDK can't be had here).
 */
public class ShareContent {
    public String titleUrl;
    public String imageUrl;
    public String text;
    public String title;
    public String site;
    public String siteUrl;
    public String url;
    public String summary;
}
