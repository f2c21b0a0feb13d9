/*
 * Drives the video player end to end through the same custom-scheme navigation a web page would
 * use, then checks playback state, controls and closing. Each test starts the real activity, fires
 * a playVideo link through the top page's WebViewClient, and reads the resulting fragment back off
 * the fragment stack. The player view is inspected through Robolectric's ShadowVideoView, and the
 * playback controller is reached by reflection. The main looper is paused, so every step that
 * posts work must be followed by idle() before anything is asserted.
 */
package com.solravan.solravan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solravan.solravan.modules.dialog.CommonDialog;
import com.solravan.solravan.modules.video.VideoPlayerFragment;
import com.solravan.solravan.modules.video.playback.PlaybackController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Percent-encoded query carrying the videoUrl parameter; the player must decode it, and the
     * first test checks it arrives as the plain address.
     */
    private static final String VIDEO = "videoUrl=http%3A%2F%2F127.0.0.1%2Fa.mp4";
    private MainActivity activity;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, and the 1.6 s idle then runs
        // any startup tasks posted with a delay, so tests begin from a settled fragment stack.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1600);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Treats the last fragment in the manager's list as the visible page; it throws if the list is
     * empty.
     */
    private Fragment top() {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    /**
     * Simulates the page navigating to a playVideo link so the app's URL override handles it, then
     * runs the posted fragment transaction so top() returns the newly pushed player or dialog.
     */
    private Fragment call(String query) {
        WebView webView = top().getView().findViewById(R.id.mWebView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "hybird://playVideo?" + query);
        idle(0);
        return top();
    }

    private ShadowVideoView video(Fragment player) {
        return shadowOf((VideoView) player.getView().findViewById(R.id.video));
    }

    /**
     * Reads the fragment's private field "player" by reflection; renaming that field or changing
     * its type breaks every test that calls this.
     */
    private static PlaybackController controller(Fragment player) throws Exception {
        Field field = VideoPlayerFragment.class.getDeclaredField("player");
        field.setAccessible(true);
        return (PlaybackController) field.get(player);
    }

    private int visibility(Fragment page, int id) {
        return page.getView().findViewById(id).getVisibility();
    }

    private void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void playVideoPlaysWithControlsUntilTheEnd() throws Exception {
        Fragment player = call(VIDEO);
        ShadowVideoView video = video(player);
        assertEquals("http://127.0.0.1/a.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        click(player, R.id.pause);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, visibility(player, R.id.play));
        click(player, R.id.play);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, visibility(player, R.id.pause));
        controller(player).play(); // while playing: starts anew
        idle(0);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Three seconds with no touch is enough for both control bars to auto-hide; a single
        // ACTION_DOWN on the video then brings them back.
        idle(3000);
        assertEquals(View.INVISIBLE, visibility(player, R.id.top));
        assertEquals(View.INVISIBLE, visibility(player, R.id.bottom));
        player.getView().findViewById(R.id.video).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, visibility(player, R.id.top));
        assertEquals(View.VISIBLE, visibility(player, R.id.bottom));
        // Firing completion with a null player must still close the page, so the listener may not
        // rely on its argument.
        video.getOnCompletionListener().onCompletion(null);
        idle(0);
        assertFalse(top() instanceof VideoPlayerFragment);
    }

    @Test
    public void urlOnMobileNetworkAsksFirstEmptyPathCloses() {
        // A link with url instead of videoUrl first shows a confirm dialog; cancelling leaves
        // neither dialog nor player, confirming an empty url shows an error toast and opens
        // nothing, and confirming a valid one plays it.
        click(call("url=http%3A%2F%2F127.0.0.1%2Fb.mp4"), R.id.dialog_common_cancel);
        assertFalse(top() instanceof CommonDialog || top() instanceof VideoPlayerFragment);
        click(call("url="), R.id.dialog_common_confirm);
        assertEquals("播放路径错误!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(top() instanceof VideoPlayerFragment);
        click(call("url=http%3A%2F%2F127.0.0.1%2Fb.mp4"), R.id.dialog_common_confirm);
        assertEquals("http://127.0.0.1/b.mp4", video(top()).getVideoURIString());
    }

    @Test
    public void backButtonAndBackKeyCloseAndStop() {
        // Round 0 uses the on-screen back button, round 1 the hardware back key; the shadow is
        // captured before closing so playback can still be checked as stopped once the view is
        // gone.
        for (int way = 0; way < 2; way++) {
            Fragment player = call(VIDEO);
            ShadowVideoView video = video(player);
            if (way == 0) {
                click(player, R.id.video_back);
            } else {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                idle(0);
            }
            assertFalse(top() instanceof VideoPlayerFragment);
            assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        }
    }

    @Test
    public void preparedAndPlayingRunTheProgressTimerOthersStopIt() throws Exception {
        Fragment player = call(VIDEO);
        PlaybackController controller = controller(player);
        TextView remain = player.getView().findViewById(R.id.time_remain);
        // Only states 2 and 3 should start the progress timer; after 1.1 s its tick shows the
        // remaining seconds, e.g. state 3 sets 12000 ms and expects "12" plus the seconds suffix.
        for (int state = 0; state <= 4; state++) {
            // The duration grows by 1 s each round so a stale label from an earlier round never
            // matches: at state 4 a stopped timer still shows 12 while 13 is expected. The
            // expected text is built as state + 9 first, because the int addition happens before
            // the string concatenation.
            video(player).setDuration(state * 1000 + 9000);
            controller.notifyState(state);
            idle(1100);
            assertEquals(state == 2 || state == 3, remain.getText().toString().equals(state + 9 + "秒"));
        }
    }
}
