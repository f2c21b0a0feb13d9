/*
 * Tests the TimerService broadcasts and the PageCursor it carries. The service receives a cursor
 * in its start intent and broadcasts it under the cursor's name; a receiver registered for that
 * name gathers each one. The service works on its own clock, so the test sleeps in real time and
 * idles the main looper to deliver the broadcasts. The second test checks how advance, start and
 * equality behave on the cursor alone.
 */
package com.solravan.solravan.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.solravan.solravan.paging.PageCursor;
import com.solsabex.framework.utils.BroadcastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    private final List<PageCursor> received = new ArrayList<>();

    /**
     * Waits for real time to pass, not Robolectric time, and idles the main looper each round so
     * queued broadcasts reach the receiver; it returns early once count is reached.
     */
    private void waitFor(long millis, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && received.size() < count) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cursorIsBroadcastOnStepAndOnFinish() throws Exception {
        PageCursor cursor = new PageCursor("timer-test", 1, 2, false, false);
        BroadcastUtils.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add((PageCursor) intent.getSerializableExtra("task"));
            }
        }, new IntentFilter("timer-test"));
        // The cursor travels as a Serializable extra, and the receiver reads the same key back.
        var service = Robolectric.buildService(TimerService.class,
                new Intent().putExtra("task", cursor)).create().startCommand(0, 1);
        // Nothing may arrive within 1.5 s; the next two waits expect a second broadcast within 4 s
        // and then no third within 1.2 s, so exactly two are counted.
        waitFor(1500, 1);
        assertTrue(received.isEmpty());
        waitFor(4000, 2);
        waitFor(1200, 3);
        service.destroy();
        // Both broadcasts are equal to the original cursor and it ends finished.
        assertEquals(List.of(cursor, cursor), received);
        assertTrue(cursor.isFinished());
    }

    @Test
    public void cursorBoundsStepsAndRewind() {
        PageCursor forward = new PageCursor("a", 1, 2, false, false);
        forward.advance();
        assertFalse(forward.isOnStep() || forward.isFinished());
        forward.advance();
        assertTrue(forward.isOnStep() && forward.isFinished());
        assertFalse(forward.start());
        assertTrue(forward.isFinished());

        PageCursor reverse = new PageCursor("b", 0, 1, true, true);
        reverse.advance();
        assertTrue(reverse.isFinished());
        assertTrue(reverse.start());
        assertFalse(reverse.isFinished());

        // The two cursors differ in every argument but the first, and after advancing, yet still
        // compare and hash equal; a different first argument makes them unequal.
        assertEquals(new PageCursor("a", 9, 3, true, true), forward);
        assertEquals(forward.hashCode(), new PageCursor("a", 9, 3, true, true).hashCode());
        assertNotEquals(reverse, forward);
    }
}
