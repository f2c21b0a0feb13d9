package com.solravan.solravan.modules.commons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import cn.sharesdk.framework.Platform;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.utils.g;
import com.solsabex.framework.utils.m;
import com.knowbox.base.service.a.b;
import com.knowbox.base.service.a.d;
import com.solravan.solravan.App;
import com.solravan.solravan.core.LocationHelper;
import com.solravan.solravan.core.PackageUtils;
import com.solravan.solravan.modules.helper.DialogHelper;
import com.solravan.solravan.modules.base.BoxPanelHelper;
import com.solravan.solravan.modules.video.VideoPlayerFragment;
import com.solravan.solravan.widgets.box.BoxTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewFragment extends BaseWebFragment<BoxPanelHelper> {

    private d shareService;
    private LocationHelper locationHelper;
    private boolean locationReady = false;

    @SuppressLint("WrongConstant")
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        h(false);
        shareService = (d) l().getSystemService("service_share");
        locationHelper = new LocationHelper(App.getAppContext());
    }

    @Override
    public void b(View view, Bundle savedInstanceState) {
        super.b(view, savedInstanceState);
    }

    @Override
    public void a(HybirdWebView hybirdWebView) {
        super.a(hybirdWebView);
        WebSettings webSettings = hybirdWebView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source", "androidSolravan");
            jsonObject.put("version", m.b(l()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webSettings.setUserAgentString(" Solravan/" + jsonObject.toString() + " AppOS/android AppVersion/" + m.b(l()) + " " + userAgent);
        hybirdWebView.setHorizontalScrollBarEnabled(false);
        hybirdWebView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public boolean a(String methodName, Hashtable<String, String> param) {
        com.solsabex.framework.b.a.a("jdoe", "onCallMethod : " + methodName);
        if (param == null) {
            return super.a(methodName, param);
        }
        JsBridge jsBridge = new JsBridge();
        if ("doShare".equals(methodName)) {
            String platform = param.get("platform");
            String shareDataStr = param.get("data");
            String jsCallBack = param.get("jsCallBack");
            jsBridge.share(platform, shareDataStr, jsCallBack);
            return true;
        } else if ("exit".equals(methodName)) {
            al();
            if (param != null && "1".equals(param.get("refresh")) && am() != null && am() instanceof WebFragment) {
                ((WebFragment) am()).reloadWebView();
            }
            return true;
        } else if ("openBrowser".equals(methodName)) {// 根据url 打开浏览器
            String url = param.get("url");
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("weixin://")) {
                    if (PackageUtils.isInstalled(j(), "com.tencent.mm")) {
                        PackageUtils.launchApp(j(), "com.tencent.mm");
                    }
                } else {
                    Uri uri = Uri.parse(url);
                    a(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
            return true;
        } else if ("playVideo".equals(methodName)) {//播放视频
            String videoUrl = param.get("videoUrl");
            if (TextUtils.isEmpty(videoUrl)) {
                final String url = param.get("url");
                if (g.a(l())) {
                    DialogHelper.createConfirmDialog((Context) l(), (String) null, "确定", "取消", "您正在使用移动网络，确定播放？", new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm(FrameDialog dialog, int btnIndex) {
                            if (btnIndex == 0) {
                                jsBridge.playVideo(url);
                            }
                            dialog.al();
                        }
                    }).c(this);
                } else {
                    jsBridge.playVideo(url);
                }
            } else
                jsBridge.playVideo(videoUrl);
            return true;
        } else if ("imgDownload".equals(methodName)) {
            String imgUrl = param.get("url");
            final String jsCallBack = param.get("jsCallBack");
            if (!TextUtils.isEmpty(imgUrl)) {
                com.solsabex.framework.utils.d.a().a(imgUrl, null, new com.solsabex.framework.f.a.c() {
                    @Override
                    public void a(String imageUri, View view, int what, int extra) {
                    }

                    @Override
                    public void a(String imageUri, Bitmap loadedImage, Object id) {
                        saveImageToAlbum("solravan", loadedImage, jsCallBack);
                    }
                });
            }
            return true;
        } else if ("getAppVersion".equals(methodName)) {
            String appVersion = m.a(App.getAppContext());
            final String jsCallBack = param.get("jsCallBack");
            if (!TextUtils.isEmpty(jsCallBack)) {
                a(jsCallBack, appVersion);
            }
            return true;
        } else if ("showRightMenu".equals(methodName)) {
            String txt = param == null ? "" : param.get("txt");
            String jsCallBack = param == null ? "" : param.get("jsCallBack");
            if (!TextUtils.isEmpty(jsCallBack)) {
                jsBridge.showRightMenu(txt, jsCallBack);
            }
            return true;
        } else if ("getLocation".equals(methodName)) {
            String jsCallBack = param == null ? "" : param.get("jsCallBack");
            if (!TextUtils.isEmpty(jsCallBack)) {
                locationReady = false;
                final String callback = jsCallBack;
                locationHelper.requestLocation(new LocationHelper.LocationCallback() {

                    @Override
                    public void onLocationStatus(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onLocationUpdated(Location location) {
                        locationReady = true;
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                        String json = "{\"lng\":" + longitude + ",\"lat\":" + latitude + "}";
                        a(callback, json);
                    }

                    @Override
                    public void onLocationFound(Location location) {
                    }
                });
            }
            return true;
        } else {
            return super.a(methodName, param);
        }
    }

    private double longitude;
    private double latitude;

    public class JsBridge {
        public void share(String platform, String shareDataStr, final String callback) {
            try {
                JSONObject jsonObject = new JSONObject(shareDataStr);
                com.knowbox.base.service.a.a shareParams = new com.knowbox.base.service.a.a();
                shareParams.c = jsonObject.optString("text");
                shareParams.g = jsonObject.optString("url");
                shareParams.h = jsonObject.optString("description");
                shareParams.b = jsonObject.optString("imageUrl");
                if (TextUtils.isEmpty(shareParams.b)) {
                    shareParams.b = jsonObject.optString("thumbImageUrl");
                }
                shareParams.d = jsonObject.optString("title");
                shareParams.a = jsonObject.optString("titleUrl");
                shareParams.e = jsonObject.optString("site");
                shareParams.f = jsonObject.optString("siteUrl");

                b shareListener = new b() {

                    @Override
                    public void onError(Platform platform, int action, Throwable t) {
                        if (!TextUtils.isEmpty(callback)) {
                            BaseWebViewFragment.this.a(callback, "fail");
                        }
                    }

                    @Override
                    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                        if (!TextUtils.isEmpty(callback)) {
                            BaseWebViewFragment.this.a(callback, "success");
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        if (!TextUtils.isEmpty(callback)) {
                            BaseWebViewFragment.this.a(callback, "cancel");
                        }
                    }
                };

                if ("QQ".equals(platform)) {
                    shareService.c(l(), shareParams, shareListener);
                } else if ("QQZone".equals(platform)) {
                    shareService.d(l(), shareParams, shareListener);
                } else if ("WX".equals(platform)) {
                    shareService.a(l(), shareParams, shareListener);
                } else if ("WXCircle".equals(platform)) {
                    shareService.b(l(), shareParams, shareListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        public void playVideo(String videoUrl) {// 播放视频
            Bundle bundle = new Bundle(h());
            bundle.putString(VideoPlayerFragment.pathUriKey, videoUrl);
            VideoPlayerFragment frag = (VideoPlayerFragment) BaseUIFragment.a(l(), VideoPlayerFragment.class);
            frag.g(bundle);
            a(frag);
        }

        public void showRightMenu(String txt, final String jsCallback) {
            if (!TextUtils.isEmpty(txt)) {
                ((BoxTitleBar) aB()).setTitleMoreEnable(true);
            }
            ((BoxTitleBar) aB()).a(txt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    a(jsCallback);
                }
            });
        }
    }

    /**
     * 保存图片到相册
     */
    public void saveImageToAlbum(final String filename, final Bitmap bitmap, final String callback) {
        if (bitmap != null) {
            String dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            File dir = new File(dirPath);
            File imgFile = new File(dirPath + filename + ".png");
            String subFile = imgFile.toString();
            try {
                if (!dir.exists()) dir.mkdirs();
                if (!imgFile.exists()) imgFile.createNewFile();
                FileOutputStream os = new FileOutputStream(imgFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                if (!TextUtils.isEmpty(callback)) {
                    a(callback, "true");
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(callback)) {
                    a(callback, "false");
                }
            }
            try {
                if (j() != null) {
                    MediaStore.Images.Media.insertImage(j().getContentResolver(), bitmap, subFile, null);
                    Intent scannerIntent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(imgFile);
                    scannerIntent.setData(contentUri);
                    j().sendBroadcast(scannerIntent);
                }
            } catch (Exception e) {
            }
        } else {
            if (!TextUtils.isEmpty(callback)) {
                a(callback, "fail");
            }
        }
    }

    @Override
    public void ah() {
        super.ah();
    }
}
