/*
 * Exercises the hybrid bridge between web pages and the app, in which pages call native features
 * by navigating to custom-scheme URLs and get answers as javascript: URLs loaded back into their
 * WebView. Tests push WebFragments with openNewWindow links, send commands through the
 * WebViewClient's override hook and read the last loaded URL as the page's reply. They also cover
 * the title bar, error page, external intents, clipboard, location, image download, file chooser
 * and the JavaScript interface. The main looper is paused, so posted work only runs when a test
 * idles it, and some replies come from background threads and need polling.
 */
package com.solravan.solravan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.*;
import android.widget.TextView;

import com.solravan.solravan.modules.commons.WebFragment;
import com.solravan.solravan.modules.main.MainFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static final String URL = "https://a.test/p";
    private MainActivity activity;
    private MainFragment main;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        main = (MainFragment) pages().get(0);
        // Startup may already have launched intents; clearing them means started() sees only what
        // the test itself triggers.
        shadowOf(activity).clearNextStartedActivities();
    }

    private List<Fragment> pages() {
        return activity.getSupportFragmentManager().getFragments();
    }

    private static WebView web(Fragment page) {
        return page.getView().findViewById(R.id.mWebView);
    }

    /**
     * The return value is whether the app claimed the URL; false means the WebView would load it
     * itself. The idle then runs any fragment transactions or UI updates the command posted.
     */
    private static boolean call(Fragment page, String url) {
        boolean handled = shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /**
     * Answers reach the page by loadUrl, so the last loaded URL is the latest reply, or the page's
     * own URL if nothing answered.
     */
    private static String heard(Fragment page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    /**
     * Builds the reply the app is expected to send, e.g. answer("cb", "true") gives
     * javascript:cb("true"); quote() also escapes the JSON object passed to the location callback.
     */
    private static String answer(String cb, String value) {
        return "javascript:" + cb + "(" + JSONObject.quote(value) + ")";
    }

    /**
     * Form encoding turns spaces into "+" and "&", "=" and "?" into percent escapes, so values
     * containing them survive as one query parameter.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "utf-8");
    }

    /**
     * hasAnim=0 and slidable=1 are passed through as plain parameters; the newest fragment is
     * assumed to be the page just opened.
     */
    private WebFragment open(Fragment from, String title) throws Exception {
        call(from, "hybird://openNewWindow?title=" + enc(title) + "&url=" + enc(URL) + "&hasAnim=0&slidable=1");
        return (WebFragment) pages().get(pages().size() - 1);
    }

    private static TextView title(WebFragment page) {
        // Relies on the title TextView being the title bar's second child.
        return (TextView) page.getTitleBar().getChildAt(1);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void webPageTitleTelErrorAndUserAgent() throws Exception {
        WebFragment page = open(main, "");
        WebView web = web(page);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onReceivedTitle(web, "页面");
        assertEquals(View.VISIBLE, title(page).getVisibility());
        assertEquals("页面", title(page).getText().toString());
        chrome.onReceivedTitle(web, "");
        assertEquals(View.GONE, title(page).getVisibility());
        // A URL carrying hideTitleBar=1 is left for the WebView to load, yet it still hides the
        // bar, and a title received later must not show it again.
        assertFalse(call(page, "https://a.test/q?hideTitleBar=1"));
        chrome.onReceivedTitle(web, "页面");
        assertEquals(View.GONE, title(page).getVisibility());

        assertTrue(call(page, "tel:10086"));
        // Intent has no value equality, so both sides are compared through their URI form.
        assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")).toUri(0), started().toUri(0));

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net error", URL);
        View v = page.getView(), error = v.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The error text puts the error code in parentheses before the description.
        assertEquals("(-2)net error", ((TextView) v.findViewById(R.id.text_detail_info)).getText().toString());
        shadowOf(web).getWebViewClient().onPageStarted(web, heard(page), null); // the blank page in its place
        assertEquals(View.VISIBLE, error.getVisibility());
        // Reload loads the failed address again, and only a page start for that address hides the
        // error layout.
        v.findViewById(R.id.tv_empty_reload).performClick();
        assertEquals(URL, heard(page));
        shadowOf(web).getWebViewClient().onPageStarted(web, URL, null);
        assertEquals(View.GONE, error.getVisibility());

        String agent = web(main).getSettings().getUserAgentString();
        // The main page's user agent must contain this app marker with the JSON source and
        // version, followed by the OS and version tags.
        assertTrue(agent, agent.contains("Solravan/{\"source\":\"androidSolravan\",\"version\":1} AppOS/android AppVersion/1 "));
    }

    @Test
    public void routerOpensDecodedUrlInNewPage() throws Exception {
        String target = "https://b.test/q?a=1+2&b=%2B";
        // The target is encoded once more, so after one decode its own "+" and "%2B" reach the new
        // page unchanged; the "from" value is decoded back to its space.
        assertTrue(call(main, "pfastcalculation://x/openBrowser?url=" + enc(target) + "&from=" + enc("推 送")));
        WebFragment page = (WebFragment) pages().get(1);
        assertEquals(target, heard(page));
        assertEquals("推 送", page.getArguments().getString("from"));
        // The url parameter is consumed to load the page and is not kept in the fragment
        // arguments.
        assertNull(page.getArguments().getString("url"));
        // An unknown router path is still claimed as handled but opens no page.
        assertTrue(call(page, "pfastcalculation://x/unknown?url=" + enc(target)));
        assertEquals(2, pages().size());
    }

    @Test
    public void openNewWindowExitWithRefreshAndBack() throws Exception {
        WebFragment page = open(main, "标题 &");
        assertEquals("标题 &", title(page).getText().toString());
        assertEquals(URL, heard(page));
        // Plain exit from a second window pops only that window and does not reload the page
        // underneath.
        call(open(page, ""), "hybird://exit");
        assertEquals(2, pages().size());
        assertEquals(0, shadowOf(web(page)).getReloadInvocations());

        // With refresh=1 the page closes and the main page below reloads exactly once.
        call(page, "hybird://exit?refresh=1");
        assertEquals(1, pages().size());
        assertEquals(1, shadowOf(web(main)).getReloadInvocations());

        open(main, "");
        // The back key pops the top web page and leaves only the main page.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(main), pages());
    }

    @Test
    public void pageCallsAnswerTheirCallbacks() throws Exception {
        assertTrue(call(main, "hybird://openBrowser?url=" + enc(URL)));
        assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)).toUri(0), started().toUri(0));
        String weixin = "hybird://openBrowser?url=" + enc("weixin://");
        // With no app installed to handle that scheme, nothing is started.
        call(main, weixin);
        assertNull(started());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // The package needs a launcher resolve entry, not just an install record, before
        // openBrowser will start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"),
                ShadowResolveInfo.newResolveInfo("WeChat", "com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        call(main, weixin);
        assertEquals("com.tencent.mm", started().getComponent().getPackageName());

        call(main, "hybird://copy2Clipboard?content=" + enc("你好 &=?"));
        assertEquals("你好 &=?", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        call(main, "hybird://getNotificationEnabled?jsCallBack=cb");
        assertEquals(answer("cb", "true"), heard(main));
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        call(main, "hybird://getNotificationEnabled?jsCallBack=cb");
        assertEquals(answer("cb", "false"), heard(main));
        call(main, "hybird://getGeTuiClientId?jsCallBack=id");
        // The reply carries whatever is stored under PUSH_DEVICE_ID, so the expectation reads the
        // same preference.
        assertEquals(answer("id", AppPreferences.getString("PUSH_DEVICE_ID")), heard(main));
        call(main, "hybird://getAppVersion?jsCallBack=v");
        assertEquals(answer("v", "1.0"), heard(main));

        // Logout from two windows deep clears every pushed page and makes the main page load its
        // start URL again.
        call(open(open(main, ""), ""), "hybird://logout");
        assertEquals(List.of(main), pages());
        assertEquals(main.getWebUrl(), heard(main));
    }

    @Test
    public void getLocationAnswersTheFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        // Without the fine-location permission, a simulated fix must produce no answer, so the
        // main page's own URL stays the last one loaded.
        call(main, "hybird://getLocation?jsCallBack=loc");
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getWebUrl(), heard(main));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        call(main, "hybird://getLocation?jsCallBack=loc");
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(answer("loc", "{\"lng\":114.25,\"lat\":30.5}"), heard(main));

        WebFragment page = open(main, "");
        call(page, "hybird://getLocation?jsCallBack=loc");
        // The main page's request from earlier in this test is still registered, so the new page
        // adds a second listener; closing the page with exit removes its own listener only.
        assertEquals(2, shadowOf(lm).getLocationUpdateListeners().size());
        call(page, "hybird://exit");
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
    }

    @Test
    public void showRightMenuButtonCallsPageBack() throws Exception {
        WebFragment page = open(main, "");
        call(page, "hybird://showRightMenu?txt=" + enc("保存") + "&jsCallBack=onSave");
        ArrayList<View> found = new ArrayList<>();
        page.getTitleBar().findViewsWithText(found, "保存", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
        found.get(0).performClick();
        // The menu callback is called with no argument.
        assertEquals("javascript:onSave()", heard(page));
    }

    @Test
    public void imgDownloadSavesImageAndAnswers() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 picks a free port; /a.png serves a real PNG, /missing answers 404, and any other
        // path answers 200 with a text body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/a.png") ? png.toByteArray() : "no image".getBytes();
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // By default Robolectric's bitmap decoding accepts any bytes; turning that off makes the
        // text body fail to decode as an image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        try {
            camera.getParentFile().mkdirs();
            // A plain file in the folder's place keeps the image from being saved, so the reply is
            // "false"; once it is deleted, the save succeeds and writes the image file.
            assertTrue(camera.createNewFile());
            assertEquals(answer("d", "false"), download(base + "/a.png"));
            assertTrue(camera.delete());
            assertEquals(answer("d", "true"), download(base + "/a.png"));
            assertTrue(new File(camera, "solravan.png").length() > 0);
            // A 404 produces no callback at all, so only the page URL is seen.
            assertEquals(main.getWebUrl(), download(base + "/missing"));
            // A 200 response that isn't an image is answered with "fail".
            assertEquals(answer("d", "fail"), download(base + "/text"));
        } finally {
            server.stop(0);
        }
    }

    private String download(String url) throws Exception {
        // Reloading the page URL resets the last loaded URL, so any change after the command can
        // only be the download's reply.
        web(main).loadUrl(main.getWebUrl());
        call(main, "hybird://imgDownload?jsCallBack=d&url=" + enc(url));
        // The download completes off the main thread; this polls for up to 100 × 20 ms, about 2 s,
        // running posted work each time, and gives back the page URL if no reply came in that
        // time.
        for (int i = 0; i < 100 && main.getWebUrl().equals(heard(main)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return heard(main);
    }

    // the device's media provider, which Intent asks to scan the camera's file:// output
    public static class MediaProvider extends ContentProvider {
        /**
         * Answers any method by wrapping the argument path in a file Uri under EXTRA_STREAM; the
         * other provider operations do nothing.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private Intent chooser(WebView web, ValueCallback<Uri[]> callback) {
        // The chrome client must accept the request, and its request code is checked on the low 16
        // bits only, because codes started through a fragment carry extra bits above them.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(108, chooser.requestCode & 0xffff);
        return chooser.intent;
    }

    @Test
    public void fileChooserAndJsInterface() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        WebFragment page = open(main, "标题");
        WebView web = web(page);
        List<Uri[]> got = new ArrayList<>();
        // The callback records each result in order, so got.get(n) is the answer to the n-th
        // chooser.
        Intent chooser = chooser(web, got::add);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got.get(0));

        // A cancelled chooser must still answer its callback, with null.
        shadowOf(activity).receiveResult(chooser(web, got::add), Activity.RESULT_CANCELED, null);
        assertNull(got.get(1));

        chooser = chooser(web, got::add);
        Uri photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // RESULT_OK with no data means the camera was used, so the callback receives the
        // EXTRA_OUTPUT Uri placed in the camera intent.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, got.get(2));

        Object app = shadowOf(web).getJavascriptInterface("app");
        Method hide = app.getClass().getMethod("hideTitleBar", String.class);
        assertTrue(hide.isAnnotationPresent(JavascriptInterface.class));
        assertEquals(View.VISIBLE, title(page).getVisibility());
        hide.setAccessible(true);
        // The interface method runs on a separate thread, as WebView would call it; get() waits
        // for it and rethrows its failure, and the idle afterwards runs the UI change it posts to
        // the main thread.
        FutureTask<Object> binderCall = new FutureTask<>(() -> hide.invoke(app, ""));
        new Thread(binderCall).start();
        binderCall.get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "新标题");
        assertEquals(View.GONE, title(page).getVisibility());
    }
}
