/*
 * Hosts a web page and answers the page's bridge calls by name: sharing, closing, opening external
 * links, playing video, saving images, reporting the app version, adding a title-bar button and
 * reporting location. onCallMethod reads string parameters from the page and usually hands the
 * work to the inner JsBridge or to saveImageToAlbum. Results go back through callJsCallback, using
 * the callback name the page supplied. The location helper is created in onCreateImpl and its
 * updates are removed in onDestroyImpl. Location results are kept in fields that the callback
 * shares with the fragment.
 */
package com.solravan.solravan.modules.commons;

import android.annotation.SuppressLint;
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
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.utils.ImageLoader;
import com.solsabex.framework.utils.ImageLoadingListener;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.knowbox.base.service.share.OnShareListener;
import com.knowbox.base.service.share.ShareContent;
import com.knowbox.base.service.share.ShareService;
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

    /**
     * Fetched from the activity's system services in onCreateImpl; a share made before that would
     * find it null.
     */
    private ShareService shareService;
    private LocationHelper locationHelper;
    /**
     * Reset to false when a location request starts and set to true when an update arrives.
     */
    private boolean locationReady = false;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlidingEnabled(false);
        // Looked up by a custom service name, so the cast fails if the activity returns some other
        // type under that key.
        shareService = (ShareService) getActivity().getSystemService("service_share");
        locationHelper = new LocationHelper(App.getAppContext());
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public void configureWebView(HybirdWebView hybirdWebView) {
        super.configureWebView(hybirdWebView);
        WebSettings webSettings = hybirdWebView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source", "androidSolravan");
            jsonObject.put("version", VersionUtils.getVersionCode(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Prepends app markers to the default user agent so pages can detect this app. With
        // version code 42 the result starts ' Solravan/{"source":"androidSolravan","version":42}
        // AppOS/android AppVersion/42 ' and is followed by the original string.
        webSettings.setUserAgentString(" Solravan/" + jsonObject.toString() + " AppOS/android AppVersion/" + VersionUtils.getVersionCode(getActivity()) + " " + userAgent);
        hybirdWebView.setHorizontalScrollBarEnabled(false);
        hybirdWebView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public boolean onCallMethod(String methodName, Hashtable<String, String> param) {
        LogUtil.v("jdoe", "onCallMethod : " + methodName);
        // Calls without parameters skip every branch below and go to the base handler.
        if (param == null) {
            return super.onCallMethod(methodName, param);
        }
        // A fresh bridge is made for each call; it holds no state, so nothing carries over between
        // calls.
        JsBridge jsBridge = new JsBridge();
        if ("doShare".equals(methodName)) {
            String platform = param.get("platform");
            String shareDataStr = param.get("data");
            String jsCallBack = param.get("jsCallBack");
            jsBridge.share(platform, shareDataStr, jsCallBack);
            return true;
        } else if ("exit".equals(methodName)) {
            // The panel is closed first. When refresh is '1' and the parent is a WebFragment, that
            // parent's page is then reloaded.
            closePanel();
            if (param != null && "1".equals(param.get("refresh")) && getParentSubFragment() != null && getParentSubFragment() instanceof WebFragment) {
                ((WebFragment) getParentSubFragment()).reloadWebView();
            }
            return true;
        } else if ("openBrowser".equals(methodName)) {// 根据url 打开浏览器
            String url = param.get("url");
            if (!TextUtils.isEmpty(url)) {
                // Links with this scheme are not opened by URL. The app with the hard-coded
                // package is launched if it is installed, and nothing happens otherwise.
                if (url.startsWith("weixin://")) {
                    if (PackageUtils.isInstalled(getContext(), "com.tencent.mm")) {
                        PackageUtils.launchApp(getContext(), "com.tencent.mm");
                    }
                } else {
                    Uri uri = Uri.parse(url);
                    // Any other non-empty URL goes to whatever app handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
            return true;
        } else if ("playVideo".equals(methodName)) {//播放视频
            String videoUrl = param.get("videoUrl");
            // videoUrl wins when present. Otherwise the url parameter is used, and only this
            // fallback path asks for confirmation on a mobile network.
            if (TextUtils.isEmpty(videoUrl)) {
                final String url = param.get("url");
                if (NetworkUtils.isMobileNetwork(getActivity())) {
                    DialogHelper.createMessageDialog(getActivity(), null, "确定", "取消", "您正在使用移动网络，确定播放？", new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm(FrameDialog dialog, int btnIndex) {
                            // Button index 0 is the confirm button; either button closes the
                            // dialog.
                            if (btnIndex == 0) {
                                jsBridge.playVideo(url);
                            }
                            dialog.closePanel();
                        }
                    }).show(this);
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
                // The image loads asynchronously. Only a successful load saves it and reports
                // back; a failed load sends no callback.
                ImageLoader.getInstance().loadImage(imgUrl, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, int what, int extra) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, Bitmap loadedImage, Object id) {
                        // Every download is written under the same name, so a new image replaces
                        // the previous solravan.png.
                        saveImageToAlbum("solravan", loadedImage, jsCallBack);
                    }
                });
            }
            return true;
        } else if ("getAppVersion".equals(methodName)) {
            String appVersion = VersionUtils.getVersionName(App.getAppContext());
            final String jsCallBack = param.get("jsCallBack");
            if (!TextUtils.isEmpty(jsCallBack)) {
                // Sends the version name, not the version code used in the user agent.
                callJsCallback(jsCallBack, appVersion);
            }
            return true;
        } else if ("showRightMenu".equals(methodName)) {
            String txt = param == null ? "" : param.get("txt");
            String jsCallBack = param == null ? "" : param.get("jsCallBack");
            if (!TextUtils.isEmpty(jsCallBack)) {
                // The menu button is set up only when the page gives a callback to run on click.
                jsBridge.showRightMenu(txt, jsCallBack);
            }
            return true;
        } else if ("getLocation".equals(methodName)) {
            String jsCallBack = param == null ? "" : param.get("jsCallBack");
            if (!TextUtils.isEmpty(jsCallBack)) {
                locationReady = false;
                // Each update the helper delivers calls the page callback again; onDestroyImpl
                // stops the updates through removeUpdates.
                locationHelper.requestLocation(new LocationHelper.LocationCallback() {

                    @Override
                    public void onLocationStatus(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onLocationUpdated(Location location) {
                        locationReady = true;
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                        // Builds the JSON by hand; for example, longitude 116.4 and latitude 39.9
                        // give {"lng":116.4,"lat":39.9}.
                        String json = "{\"lng\":" + longitude + ",\"lat\":" + latitude + "}";
                        callJsCallback(jsCallBack, json);
                    }

                    @Override
                    public void onLocationFound(Location location) {
                        // Found and updated locations are handled the same way.
                        onLocationUpdated(location);
                    }
                });
            }
            return true;
        } else {
            // Unknown method names fall through to the base handler, which decides the return
            // value.
            return super.onCallMethod(methodName, param);
        }
    }

    /**
     * Last reported position, written by the location callback; both stay 0.0 until the first
     * update.
     */
    private double longitude;
    private double latitude;

    public class JsBridge {
        /**
         * Parses shareDataStr as JSON into ShareContent and sends it to one platform. It reports
         * 'success', 'fail' or 'cancel' to callback whenever callback is non-empty.
         */
        public void share(String platform, String shareDataStr, final String callback) {
            try {
                JSONObject jsonObject = new JSONObject(shareDataStr);
                ShareContent shareParams = new ShareContent();
                shareParams.text = jsonObject.optString("text");
                shareParams.url = jsonObject.optString("url");
                // The page's description key fills the summary field.
                shareParams.summary = jsonObject.optString("description");
                shareParams.imageUrl = jsonObject.optString("imageUrl");
                // thumbImageUrl is used only when imageUrl is missing or empty.
                if (TextUtils.isEmpty(shareParams.imageUrl)) {
                    shareParams.imageUrl = jsonObject.optString("thumbImageUrl");
                }
                shareParams.title = jsonObject.optString("title");
                shareParams.titleUrl = jsonObject.optString("titleUrl");
                shareParams.site = jsonObject.optString("site");
                shareParams.siteUrl = jsonObject.optString("siteUrl");

                OnShareListener shareListener = new OnShareListener() {

                    @Override
                    public void onError(Platform platform, int action, Throwable t) {
                        if (!TextUtils.isEmpty(callback)) {
                            BaseWebViewFragment.this.callJsCallback(callback, "fail");
                        }
                    }

                    @Override
                    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                        if (!TextUtils.isEmpty(callback)) {
                            BaseWebViewFragment.this.callJsCallback(callback, "success");
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        if (!TextUtils.isEmpty(callback)) {
                            BaseWebViewFragment.this.callJsCallback(callback, "cancel");
                        }
                    }
                };

                // Platform keys must match exactly; any other value shares nothing and never calls
                // the callback.
                if ("QQ".equals(platform)) {
                    shareService.shareToQQ(getActivity(), shareParams, shareListener);
                } else if ("QQZone".equals(platform)) {
                    shareService.shareToQZone(getActivity(), shareParams, shareListener);
                } else if ("WX".equals(platform)) {
                    shareService.shareToWechat(getActivity(), shareParams, shareListener);
                } else if ("WXCircle".equals(platform)) {
                    shareService.shareToWechatMoments(getActivity(), shareParams, shareListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(callback)) {
                    callJsCallback(callback, "fail");
                }
            }
        }


        public void playVideo(String videoUrl) {// 播放视频
            // Copies this fragment's arguments and adds the video path, so the player receives
            // both.
            Bundle bundle = new Bundle(getArguments());
            bundle.putString(VideoPlayerFragment.pathUriKey, videoUrl);
            VideoPlayerFragment frag = (VideoPlayerFragment) BaseUIFragment.newFragment(getActivity(), VideoPlayerFragment.class);
            frag.setArguments(bundle);
            navigateTo(frag);
        }

        public void showRightMenu(String txt, final String jsCallback) {
            // Non-empty text also turns on the title bar's more option; the click handler is set
            // either way.
            if (!TextUtils.isEmpty(txt)) {
                ((BoxTitleBar) getTitleBar()).setTitleMoreEnable(true);
            }
            ((BoxTitleBar) getTitleBar()).setRightMoreText(txt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the page callback with no value.
                    callJsCallback(jsCallback);
                }
            });
        }
    }

    /**
     * 保存图片到相册
     */
    public void saveImageToAlbum(final String filename, final Bitmap bitmap, final String callback) {
        // A null bitmap reports 'fail' and writes nothing. Otherwise the result is 'true' or
        // 'false', depending on whether the file write succeeded.
        if (bitmap != null) {
            // The target is DCIM/Camera under external storage, named filename plus '.png'.
            String dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            File dir = new File(dirPath);
            File imgFile = new File(dirPath + filename + ".png");
            String subFile = imgFile.toString();
            try {
                if (!dir.exists()) dir.mkdirs();
                if (!imgFile.exists()) imgFile.createNewFile();
                try (FileOutputStream os = new FileOutputStream(imgFile)) {
                    // The quality value of 100 is ignored for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                }
                if (!TextUtils.isEmpty(callback)) {
                    callJsCallback(callback, "true");
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(callback)) {
                    callJsCallback(callback, "false");
                }
            }
            // Runs whether or not the file write succeeded. It adds a gallery entry from the
            // bitmap, titled with the file path, and asks the media scanner to index the file,
            // ignoring any exception.
            try {
                if (getContext() != null) {
                    MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, subFile, null);
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(imgFile);
                    scannerIntent.setData(contentUri);
                    getContext().sendBroadcast(scannerIntent);
                }
            } catch (Exception e) {
            }
        } else {
            if (!TextUtils.isEmpty(callback)) {
                callJsCallback(callback, "fail");
            }
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Stops location updates so the callback no longer reaches this fragment after it is
        // destroyed.
        locationHelper.removeUpdates();
    }
}
