/*
 * Robolectric tests of push handling. A push broadcast carrying a msg extra plays the named asset
 * sound through MediaPlayer, and an empty or missing message plays nothing. The push service,
 * reached as a system service, gains MainActivity's listener and records the device id.
 */
package com.solravan.solravan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.knowbox.base.service.push.PushObserver;
import com.solravan.solravan.modules.commons.push.PushDeviceRegistrar;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the shadow of every MediaPlayer made while the broadcast is handled and gives each
     * source a 1000 ms duration so preparing and starting can succeed. It then idles the main
     * looper so the receiver runs.
     */
    private List<ShadowMediaPlayer> push(String msg) {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app.sendBroadcast(new Intent("com.jens.base.service.push").putExtra("msg", msg));
        shadowOf(Looper.getMainLooper()).idle();
        return players;
    }

    @Test
    public void pushWithSoundPlaysTheAsset() throws Exception {
        // Asset descriptors turn into a string with their start offset, so the comparison below
        // proves the player got push.wav's own descriptor.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        List<ShadowMediaPlayer> players = push("{\"sound\":\"push.wav\"}");
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        long offset = app.getAssets().openFd("push.wav").getStartOffset();
        assertEquals(DataSource.toDataSource("asset at " + offset), players.get(0).getDataSource());
    }

    @Test
    public void pushWithoutMessagePlaysNothing() {
        assertTrue(push("").isEmpty());
        assertTrue(push(null).isEmpty());
    }

    @Test
    public void pushListenerIsJoinedAndDeviceRecorded() throws Exception {
        PushDeviceRegistrar service = (PushDeviceRegistrar) app.getSystemService("com.jens.base.push");
        // The observer's private listeners list is read by reflection to see what starting
        // MainActivity adds to it.
        Field field = PushObserver.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(service.getObserver());
        int before = listeners.size();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The new entry is an inner or anonymous class of MainActivity.
        assertEquals(MainActivity.class, listeners.get(before).getClass().getEnclosingClass());

        // A timer stamp 500 ms old is left alone while the device id is stored; one 1500 ms old is
        // renewed to a newer time.
        long recent = System.currentTimeMillis() - 500;
        AppPreferences.putLong("prefs_push_userId_timer", recent);
        service.getAddDeviceUrl("device-1");
        assertEquals("device-1", AppPreferences.getString("PUSH_DEVICE_ID"));
        assertEquals(recent, AppPreferences.getLong("prefs_push_userId_timer"));
        AppPreferences.putLong("prefs_push_userId_timer", recent - 1000);
        service.getAddDeviceUrl("device-1");
        assertTrue(AppPreferences.getLong("prefs_push_userId_timer") > recent);
    }
}
