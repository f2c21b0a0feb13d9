/*
 * Robolectric tests of sharing and the common dialog. The page's doShare call and the share
 * button's dialog both send a plain-text ACTION_SEND intent to one of four platform packages. They
 * report success only when a matching activity is installed. The message dialog tests check its
 * buttons, the back key, an outside touch and which parts hide when texts are missing.
 */
package com.solravan.solravan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solravan.solravan.modules.commons.WebFragment;
import com.solravan.solravan.modules.dialog.CommonDialog;
import com.solravan.solravan.modules.helper.DialogHelper;
import com.solravan.solravan.modules.main.MainFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Platform packages in the order of the platforms tried below; the first two are the same
     * package.
     */
    private static final String[] PACKAGES = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.qzone"};
    private MainActivity activity;
    private MainFragment main;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main = (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Drains every activity started during launch so that sent() later sees only share
        // intents.
        while (sent() != null) {
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /**
     * Makes the package resolvable for a plain-text ACTION_SEND by giving the shadow package
     * manager an activity with that filter.
     */
    private void install(String pkg) {
        ComponentName app = new ComponentName(pkg, pkg + ".Share");
        IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private Intent sent() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String share(String platform) {
        WebView webView = main.getView().findViewById(R.id.mWebView);
        // The share data is URL-encoded JSON, and jsCallBack names the page function that gets the
        // result.
        String data = Uri.encode("{\"title\":\"T\",\"text\":\"hi\",\"url\":\"http://127.0.0.1/s\"}");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "hybird://doShare?platform=" + platform + "&data=" + data + "&jsCallBack=cb");
        // The answer to the page is the last URL loaded, a javascript: call of cb with success or
        // fail.
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void doShareSendsToThePlatformAppAndAnswersThePage() {
        // With nothing installed, sharing fails and starts no activity.
        assertEquals("javascript:cb(\"fail\")", share("WX"));
        assertNull(sent());
        String[] platforms = {"WX", "WXCircle", "QQ", "QQZone"};
        // Installs are cumulative; each round adds that platform's package and expects the intent
        // to go to it, with the text and URL joined by one space.
        for (int i = 0; i < 4; i++) {
            install(PACKAGES[i]);
            assertEquals("javascript:cb(\"success\")", share(platforms[i]));
            Intent intent = sent();
            assertEquals(PACKAGES[i], intent.getPackage());
            assertEquals("hi http://127.0.0.1/s", intent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void shareButtonDialogSharesToEachPlatform() {
        WebFragment page = (WebFragment) BaseUIFragment.newFragment(activity, WebFragment.class);
        Bundle args = new Bundle();
        args.putString("weburl", "http://127.0.0.1/page");
        args.putString("webFlag", "sureShare");
        page.setArguments(args);
        main.navigateTo(page);
        idle();
        // The share button is the second child of the title bar's third child.
        View button = ((ViewGroup) page.getTitleBar().getChildAt(2)).getChildAt(1);
        int[] buttons = {R.id.share_weixin_btn, R.id.share_friends_circle_btn, R.id.share_qq_btn, R.id.share_qq_zone_btn};
        // Rounds 0 to 3 try each platform with nothing installed; round 4 installs all four
        // packages, so rounds 4 to 7 succeed, e.g. round 5 presses buttons[1] and expects
        // PACKAGES[1].
        for (int i = 0; i < 8; i++) {
            // The inner loop runs only when i is 4.
            for (int k = 0; i == 4 && k < 4; k++) {
                install(PACKAGES[k]);
            }
            button.performClick();
            idle();
            List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
            // The dialog is the last fragment added.
            CommonDialog dialog = (CommonDialog) pages.get(pages.size() - 1);
            dialog.getView().findViewById(buttons[i % 4]).performClick();
            idle();
            assertEquals(i < 4 ? "分享失败" : "分享成功", ShadowToast.getTextOfLatestToast());
            Intent intent = sent();
            assertEquals(i < 4 ? null : PACKAGES[i % 4], intent == null ? null : intent.getPackage());
        }
    }

    private CommonDialog showMessage(String title, String ok, String cancel, DialogHelper.ConfirmListener listener) {
        // The message is HTML, so its tags are dropped in the text view.
        CommonDialog dialog = DialogHelper.createMessageDialog(activity, title, ok, cancel, "<b>Hello</b> world", listener);
        dialog.show(main);
        idle();
        return dialog;
    }

    @Test
    public void messageDialogReportsButtonsKeepsBackAndDismissesOnOutsideTouch() {
        List<Integer> which = new ArrayList<>();
        CommonDialog dialog = showMessage("标题", "确定", "取消", (d, w) -> which.add(w));
        View view = dialog.getView();
        assertEquals("标题", ((TextView) view.findViewById(R.id.dialog_common_title)).getText().toString());
        assertEquals("Hello world", ((TextView) view.findViewById(R.id.dialog_message_txt)).getText().toString());
        // Confirm reports 0 and cancel reports 1 to the listener.
        view.findViewById(R.id.dialog_common_confirm).performClick();
        view.findViewById(R.id.dialog_common_cancel).performClick();
        assertEquals(List.of(0, 1), which);
        // The page shows around the dialog, whose view keeps its layout's 280dp.
        assertNull(view.getBackground());
        View dialogView = (View) view.findViewById(R.id.dialog_common_title_container).getParent();
        // For example, at density 1.0 this is 280 px.
        assertEquals(Math.round(280 * activity.getResources().getDisplayMetrics().density), dialogView.getWidth());
        // Back does not close the dialog; it stays among the fragments.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().contains(dialog));
        View screen = activity.getWindow().getDecorView();
        // A touch 5 px from the left edge at half the screen height dismisses the dialog.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, screen.getHeight() / 2f, 0));
        idle();
        assertFalse(activity.getSupportFragmentManager().getFragments().contains(dialog));
    }

    /**
     * Encodes the visibility of the title container, confirm, divider, cancel and option container
     * as + or -, in that order.
     */
    private String parts(CommonDialog dialog) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.dialog_common_title_container, R.id.dialog_common_confirm,
                R.id.dialog_common_devider, R.id.dialog_common_cancel, R.id.dialog_common_opt_container}) {
            shown.append(dialog.getView().findViewById(id).getVisibility() == View.VISIBLE ? '+' : '-');
        }
        return shown.toString();
    }

    @Test
    public void missingTitleAndButtonTextsHideTheirParts() {
        // All texts give +++++. Without title and cancel, only confirm and the options show, and
        // without confirm the divider hides too. With no button texts the option container hides
        // as well, so the divider shows only when both buttons do.
        assertEquals("+++++", parts(showMessage("标题", "确定", "取消", null)));
        assertEquals("-+--+", parts(showMessage(null, "确定", null, null)));
        assertEquals("+--++", parts(showMessage("标题", null, "取消", null)));
        assertEquals("+----", parts(showMessage("标题", null, null, null)));
    }
}
