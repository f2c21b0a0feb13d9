/*
 * Robolectric tests of the debug page. Each test starts MainActivity past its splash, counts
 * online-mode broadcasts with a local receiver, and opens DebugFragment from the first page.
 * Closing the panel and idling then shows whether a broadcast was sent.
 */
package com.solravan.solravan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solravan.solravan.core.ServerConfig;
import com.solravan.solravan.modules.commons.DebugFragment;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.BroadcastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {

    /**
     * Subclass used only to reach ServerConfig's static serverMode, so a test can set the mode
     * without the radio group.
     */
    private static class Mode extends ServerConfig {
        static void set(int mode) {
            serverMode = mode;
        }
    }

    private int changes;
    private DebugFragment debug;

    @Before
    public void openDebugPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing 1600 ms of main-looper time lets the splash finish, as StartTest checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        BroadcastUtils.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes++;
            }
        }, new IntentFilter("action_online_mode_change"));
        debug = (DebugFragment) BaseUIFragment.newFragment(activity, DebugFragment.class);
        ((BaseSubFragment) activity.getSupportFragmentManager().getFragments().get(0)).navigateTo(debug);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void close() {
        debug.closePanel();
        // 1000 ms covers the closing and lets a queued local broadcast reach the receiver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void debugPageShowsModeAndStaysOnlineOutsideTestMode() {
        assertEquals("调试", ((TextView) debug.getTitleBar().getChildAt(1)).getText().toString());
        RadioGroup group = debug.getView().findViewById(R.id.rg_debug_online_mode);
        assertEquals(R.id.rb_debug_online_mode_online, group.getCheckedRadioButtonId());
        // Picking the debug button sets server mode 2 at once, yet the close below still sends no
        // broadcast.
        group.check(R.id.rb_debug_online_mode_debug);
        assertEquals(2, ServerConfig.getServerMode());
        close();
        assertFalse(debug.isAdded());
        assertEquals(0, changes);
    }

    @Test
    public void closingAfterModeChangeBroadcastsIt() {
        // Mode 1 set straight on the field, with no radio change, is enough for closing to send
        // exactly one broadcast.
        Mode.set(1);
        close();
        assertEquals(1, changes);
    }
}
