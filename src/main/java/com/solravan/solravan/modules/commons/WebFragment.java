/*
 * Hosts a web page inside a fragment: arguments supply the URL, title and share settings,
 * onCreateViewImpl configures the WebView and its clients, and page requests reach Java through
 * onCallMethod and a JavaScript object registered as "app". Title state (pageTitle,
 * titleBarHidden) is shared by the argument parsing, the web clients and the bridge, and every
 * title change goes through updateTitle or hides the title directly. When a platform is picked in
 * the share dialog, a ShareContent is built from the share fields. File uploads from the page open
 * a camera-or-gallery chooser under request code 108, and onActivityResult hands the picked URIs
 * back to the stored page callback. Lifecycle methods that touch webView rely on onCreateViewImpl
 * having run first.
 */
package com.solravan.solravan.modules.commons;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.BaseWebViewClient;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.utils.BroadcastUtils;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.knowbox.base.service.share.OnShareListener;
import com.knowbox.base.service.share.ShareContent;
import com.knowbox.base.service.share.ShareService;
import com.solravan.solravan.R;
import com.solravan.solravan.UrlRouter;
import com.solravan.solravan.core.PackageUtils;
import com.solravan.solravan.modules.helper.DialogHelper;
import com.solravan.solravan.modules.helper.FeatureFlags;
import com.solravan.solravan.modules.helper.ShareConstants;
import com.solravan.solravan.modules.dialog.CommonDialog;
import com.solravan.solravan.widgets.box.BoxTitleBar;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseWebViewFragment {
    /**
     * Set once in onCreateViewImpl through findWebView; it is null before that, which is why
     * reloadWebView and onDestroy check it.
     */
    protected HybirdWebView webView;
    protected View rootView;

    private View errorLayout;
    private TextView errorDetailView;
    private TextView reloadView;

    /**
     * Once true it is never set back to false in this class, so titles that arrive later through
     * onReceivedTitle keep the bar hidden.
     */
    protected boolean titleBarHidden = false;

    protected String pageTitle;
    private String webUrl;
    /**
     * Falls back to webUrl when the "sharedUrl" argument is empty, and is used as both url and
     * titleUrl of the shared content.
     */
    private String shareUrl;
    /**
     * Comes from the arguments; if it is empty the page may fill it through getPFShareData, and
     * sharing falls back to pageTitle.
     */
    protected String shareTitle;
    private String shareDescription;
    protected boolean showShareButton = false;
    /**
     * Only the value "sureShare" has an effect: it adds the share icon to the title bar.
     */
    private String webFlag;

    /**
     * Kept so that showShareDialog can close a dialog that is still open before creating a new
     * one.
     */
    private CommonDialog shareDialog;
    private ShareService shareService;

    private BoxTitleBar titleBar;

    private String shareAnalyticsAction;
    private HashMap<String, String> shareAnalyticsParams;

    /**
     * Written each time createCameraIntent builds the chooser, and read by handleFileChooserResult
     * when the result carries no data.
     */
    private String cameraImagePath;
    //普通的filechooser回调
    private ValueCallback<Uri> uploadCallback;
    //适用于android_5.0以上的filechooser回调，可选择多张
    private ValueCallback<Uri[]> fileChooserCallback;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // The slide-back gesture stays off unless the caller passes slidable=true; openNewWindow
        // always sets this argument.
        super.onCreateImpl(savedInstanceState);
        //设置侧滑
        setSlidingEnabled(getArguments().getBoolean("slidable", false));
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        pageTitle = getArguments().getString("title");
        webUrl = getArguments().getString("weburl");
        //用于记录 share参数
        shareUrl = getArguments().getString("sharedUrl");
        // An empty shared URL means the page itself is shared: with no "sharedUrl" and weburl X,
        // shareUrl becomes X.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = webUrl;
        }
        shareTitle = getArguments().getString("shareTitle");
        webFlag = getArguments().getString("webFlag");
        shareDescription = getArguments().getString("mDescription");
        // Defaults to ShareConstants.htmlShareKey when the argument is missing.
        shareAnalyticsAction = getArguments().getString("share_analytics_action", ShareConstants.htmlShareKey);
        shareAnalyticsParams = (HashMap<String, String>) getArguments().getSerializable("share_analytics_params");

        // The share service is looked up by the name "service_share" through the activity and is
        // initialised with that activity before the dialog can use it.
        shareService = (ShareService) getActivity().getSystemService("service_share");
        shareService.init(getActivity());

        titleBar = getUIFragmentHelper().getTitleBar();
        if ("sureShare".equals(webFlag)) {
            showShareButton = true;
            titleBar.setRightIcon(R.drawable.share_icon, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showShareDialog();
                }
            });
        }
        // This runs before the page loads, so the bar first shows the argument title, or hides the
        // title when it is empty.
        updateTitle();

        rootView = createContentView();
        webView = findWebView(rootView);
        errorLayout = rootView.findViewById(R.id.error_layout);
        errorDetailView = (TextView) rootView.findViewById(R.id.text_detail_info);
        reloadView = (TextView) rootView.findViewById(R.id.tv_empty_reload);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the original webUrl instead of calling reload(), because after an error
                // the view holds about:blank.
                webView.loadUrl(webUrl);
            }
        });

        if (FeatureFlags.isTestMode()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // An empty URL closes the panel.
        if (TextUtils.isEmpty(webUrl)) {
            closePanel();
        }

        if (webUrl != null && webUrl.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            startActivity(intent);
        } else if (!TextUtils.isEmpty(webUrl) &&
                (webUrl.contains("hideTitleBar=true") || webUrl.contains("hideTitleBar=1"))) {
            titleBarHidden = true;
            getTitleBar().setTitleVisible(false);
        } else {
            if (webUrl != null && webUrl.toLowerCase().startsWith("pfastcalculation://")) {
                UrlRouter.getInstance().openUrl(webUrl, WebFragment.this);
            }
        }

        configureWebView(webView);
        webView.loadUrl(webUrl);
        webView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load, including the reload button, fetch from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On 5.0 and later an HTTPS page may not load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Exposes JsBridge to page scripts as window.app; only its @JavascriptInterface methods
        // can be called.
        webView.addJavascriptInterface(new JsBridge(), "app");
        webView.setWebViewClient(new BaseWebViewClient(webClientCallback) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("hideTitleBar=true") || url.contains("hideTitleBar=1")) {
                    titleBarHidden = true;
                    getTitleBar().setTitleVisible(false);
                } else if (url.equals("sfastcalculation://")) {
                    return true;
                } else if (url.toLowerCase().startsWith("pfastcalculation://")) {
                    UrlRouter.getInstance().openUrl(url, WebFragment.this);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // about:blank stands in for a failed page, so the error stays shown
                if (!"about:blank".equals(url)) {
                    errorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows the error view, then replaces the failed page with about:blank.
                // onPageStarted skips hiding the error for that URL, so the error stays up until a
                // real page starts. Error code -2 with description "timeout" shows "(-2)timeout".
                errorLayout.setVisibility(View.VISIBLE);
                webView.loadUrl("about:blank");
                errorDetailView.setText("(" + errorCode + ")" + description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title from the page replaces the argument title; updateTitle still keeps the
                // title hidden while titleBarHidden is set.
                pageTitle = title;
                updateTitle();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is stored until onActivityResult delivers the pick. Returning true
                // tells the WebView that the chooser is handled here.
                fileChooserCallback = filePathCallback;
                openImageChooser();
                return true;
            }

        });

        webView.setLongClickable(true);
        // Every long click is consumed by returning true, so the WebView's own long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In test mode, tapping the title bar opens DebugFragment, and the fragment listens for
        // online-mode changes. onDestroy unregisters the receiver under the same flag check.
        if (FeatureFlags.isTestMode()) {
            TitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                titleBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDebugPage();
                    }
                });
            }
            IntentFilter filter = new IntentFilter("action_online_mode_change");
            BroadcastUtils.registerReceiver(onlineModeReceiver, filter);
        }
    }

    /**
     * A hidden state wins over any title, and an empty title also hides the title rather than
     * showing blank text.
     */
    protected void updateTitle() {
        if (!titleBarHidden) {
            if (!TextUtils.isEmpty(pageTitle)) {
                getTitleBar().setTitleVisible(true);
                getTitleBar().setTitle(pageTitle);
            } else {
                //如果pageTitle为空不设置title
                getTitleBar().setTitleVisible(false);
            }
        } else {
            getTitleBar().setTitleVisible(false);
        }
    }

    /**
     * Subclasses may inflate another layout, but it must still contain error_layout,
     * text_detail_info and tv_empty_reload, which onCreateViewImpl looks up and uses directly.
     */
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_layout_webview, null);
    }

    /**
     * Override this together with createContentView when the web view has a different id.
     */
    protected HybirdWebView findWebView(View rootView) {
        return (HybirdWebView) rootView.findViewById(R.id.mWebView);
    }

    /**
     * Does nothing before the view has been created.
     */
    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    public String getWebUrl() {
        return webUrl;
    }

    private void openDebugPage() {
        DebugFragment fragment = (DebugFragment) BaseUIFragment.newFragment(getActivity(), DebugFragment.class);
        navigateTo(fragment);
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        // Pauses and resumes the WebView along with the fragment; webView is dereferenced here
        // without a check, so it must already exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered only in test mode because onViewCreated registers it only
        // then.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }

        if (FeatureFlags.isTestMode()) {
            BroadcastUtils.unregisterReceiver(onlineModeReceiver);
        }
    }

    @Override
    public boolean onCallMethod(String methodName, Hashtable<String, String> params) {
        if ("openBrowser".equals(methodName)) {
            String url = params.get("url");
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("weixin://")) {
                    if (PackageUtils.isInstalled(getContext(), "com.tencent.mm")) {
                        PackageUtils.launchApp(getContext(), "com.tencent.mm");
                    }
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
            return true;
        } else if ("openNewWindow".equals(methodName)) {
            // Parameters pass through as raw strings; openNewWindow interprets hasAnim and
            // slidable.
            openNewWindow(params.get("title"),
                    params.get("url"),
                    params.get("hasAnim"),
                    params.get("slidable"));
            return true;
        } else if ("copy2Clipboard".equalsIgnoreCase(methodName)) {
            String content = params.get("content");
            if (!TextUtils.isEmpty(content)) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(content);
                ToastUtils.showToast(getContext(), "复制成功");
            }
            return true;
        } else if ("logout".equalsIgnoreCase(methodName)) {
            // Logout only broadcasts the pop-to-root refresh action.
            Intent refresh = new Intent("com.solravan.solravan.action_pop_to_root_refresh");
            BroadcastUtils.sendBroadcast(refresh);
            return true;
        } else if ("getNotificationEnabled".equalsIgnoreCase(methodName)) {
            // The result goes to the named page callback as the string "true" or "false". Without
            // a jsCallBack name nothing is sent, but the call still counts as handled.
            String callbackName = params.get("jsCallBack");
            boolean enabled = FeatureFlags.areNotificationsEnabled(getContext());
            if (!TextUtils.isEmpty(callbackName)) {
                callJsCallback(callbackName, enabled ? "true" : "false");
            }
            return true;
        } else if ("getGeTuiClientId".equalsIgnoreCase(methodName)) {
            String callbackName = params.get("jsCallBack");
            // Sends the stored PUSH_DEVICE_ID preference value to the page callback under the same
            // rule on jsCallBack.
            String clientId = AppPreferences.getString("PUSH_DEVICE_ID");
            if (!TextUtils.isEmpty(callbackName)) {
                callJsCallback(callbackName, clientId);
            }
            return true;
        }
        // Names not matched above fall back to the base fragment's handling.
        return super.onCallMethod(methodName, params);
    }

    //html js与java交互
    private class JsBridge {
        @JavascriptInterface
        public void getPFShareData(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = jsonObject.optString("PFShareTitle");
                }
                if (TextUtils.isEmpty(shareDescription)) {
                    shareDescription = jsonObject.optString("PFShareContent");
                }
            } catch (JSONException e) {
            }
        }

        @JavascriptInterface
        public void hideTitleBar(String key) {
            // The flag is set at once on the calling thread, so a title that arrives later also
            // stays hidden.
            titleBarHidden = true;
            // page calls arrive on a binder thread; views change on the UI thread
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getTitleBar() != null) {
                        getTitleBar().setTitleVisible(false);
                    }
                }
            });
        }
    }

    protected void showShareDialog() {
        // Closes any dialog that is still open, so only one share dialog is shown at a time.
        if (shareDialog != null && !shareDialog.isDismissed()) {
            shareDialog.closePanel();
            shareDialog = null;
        }
        shareDialog = DialogHelper.createShareDialog(getActivity(), shareDialogListener);
        shareDialog.show(this);
    }

    private DialogHelper.ShareListener shareDialogListener = new DialogHelper.ShareListener() {
        @Override
        public void onShareSelected(FrameDialog dialog, int platform) {
            ShareContent shareInfo = new ShareContent();
            // The title falls back to the page title: an empty shareTitle with pageTitle "Report"
            // shares "Report". Text and summary both use shareDescription.
            shareInfo.title = TextUtils.isEmpty(shareTitle) ? pageTitle : shareTitle;
            shareInfo.text = shareDescription;
            shareInfo.url = shareUrl;
            shareInfo.titleUrl = shareUrl;
            shareInfo.summary = shareDescription;
            // Each of the codes 1 to 4 calls a different ShareService method. Any other code
            // shares nothing, but the dialog is still dismissed.
            if (platform == 1) {
                shareService.shareToWechat(getActivity(), shareInfo, shareResultListener);
            } else if (platform == 2) {
                shareService.shareToWechatMoments(getActivity(), shareInfo, shareResultListener);
            } else if (platform == 3) {
                shareService.shareToQQ(getActivity(), shareInfo, shareResultListener);
            } else if (platform == 4) {
                shareService.shareToQZone(getActivity(), shareInfo, shareResultListener);
            }
            dialog.dismiss();
        }
    };

    private OnShareListener shareResultListener = new OnShareListener() {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // The outcome of a share is only reported to the user as a toast.
            ToastUtils.showToast(getActivity(), "分享成功");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtils.showToast(getActivity(), "分享失败");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.showToast(getActivity(), "分享取消");
        }
    };

    private void openImageChooser() {
        // Request code 108 ties the result back to onActivityResult, which ignores every other
        // code.
        startActivityForResult(createImageChooserIntent(), 108);
    }

    private Intent createImageChooserIntent() {
        // The camera intent is built first, which also sets cameraImagePath. The gallery pick
        // becomes the chooser's main target, and the camera is added as an extra initial option.
        Intent cameraIntent = createCameraIntent();
        Intent galleryIntent = createPickImageIntent();
        Intent chooserIntent = Intent.createChooser(galleryIntent, "选择图片来源");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
        return chooserIntent;
    }

    private Intent createPickImageIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        return galleryIntent;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go to a browser-photo folder under the public DCIM directory, named by the
        // current milliseconds, for example browser-photo/1700000000000.jpg, and the camera writes
        // to that file URI.
        File imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "browser-photo");
        imagePath.mkdirs();
        cameraImagePath = imagePath.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(cameraImagePath);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return cameraIntent;
    }

    public void openNewWindow(String title, String url, String hasAnim, String slidable) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("weburl", url);
        // The slidable value is inverted: "1" turns sliding off for the new page, and anything
        // else, including null, turns it on.
        args.putBoolean("slidable", !"1".equals(slidable));
        AnimType anim = AnimType.RIGHT_TO_LEFT;
        // Only "0" turns off the right-to-left animation; a missing value keeps it.
        if ("0".equals(hasAnim)) {
            anim = AnimType.ANIM_NONE;
        }

        // The new page is attached with the activity and this fragment before navigateTo pushes
        // it.
        WebFragment webFragment = (WebFragment) BaseUIFragment.newFragment(getActivity(), WebFragment.class);
        webFragment.setArguments(args);
        webFragment.setAnimType(anim);
        webFragment.attach(getActivity(), this);

        navigateTo(webFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from other requests are ignored, and so are results when no page callback is
        // waiting.
        if (requestCode != 108) {
            return;
        }

        if (uploadCallback == null && fileChooserCallback == null) {
            return;
        }

        // This value is used only for the single-URI callback. When the array callback is waiting,
        // handleFileChooserResult reads the intent itself.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        if (fileChooserCallback != null) {
            handleFileChooserResult(requestCode, resultCode, intent);
        } else {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 108 || fileChooserCallback == null) {
            return;
        }
        // A cancelled result leaves results null, which the page receives as no selection. The
        // callback is always answered once and then cleared, so the page can open the chooser
        // again.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                // If there is not data, then we may have taken a photo
                if (!TextUtils.isEmpty(cameraImagePath)) {
                    File file = new File(cameraImagePath);
                    if (file != null && file.exists()) {
                        results = new Uri[]{Uri.fromFile(file)};
                    }
                }
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive in ClipData, but a non-null data string replaces that
                // array with its single URI: two clip items plus a data string give one URI.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        fileChooserCallback.onReceiveValue(results);
        fileChooserCallback = null;
    }

    private BroadcastReceiver onlineModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Logs the received action together with the concrete fragment class, so subclasses
            // can be told apart in the log.
            LogUtil.d("devuser", action + "->" + WebFragment.this.getClass().getSimpleName());
            // The bar is refreshed only when it is a BoxTitleBar, because refresh belongs to that
            // type.
            if ("action_online_mode_change".equals(action)
                    && getTitleBar() != null && getTitleBar() instanceof BoxTitleBar) {
                ((BoxTitleBar) getTitleBar()).refresh();
            }
        }
    };
}
