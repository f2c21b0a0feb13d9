/*
 * Checks how the server mode is chosen and kept, and how each mode maps to a base URL, by calling
 * setServerMode and also writing the static serverMode field directly.
 */
package com.solravan.solravan.core;

import static org.junit.Assert.assertEquals;

import com.solsabex.framework.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {

    @Test
    public void outsideTestModeTheModeEndsOnlineAndHostsFollowTheMode() {
        ServerConfig.setServerMode(0);
        assertEquals(2, ServerConfig.getServerMode());
        assertEquals(2, AppPreferences.getInt("debug_online_mode", -1));
        assertEquals("https://www.app-server.example/banyan/build/index.html", ServerConfig.getIndexUrl());
        // Writing the field directly skips setServerMode's rules; modes 0 and 1 pick their own
        // hosts and any other value, such as 9, falls to the last one.
        ServerConfig.serverMode = 0;
        assertEquals("https://test.app-server.example:7013/", ServerConfig.getBaseUrl());
        ServerConfig.serverMode = 1;
        assertEquals("https://pre.app-server.example:7001/", ServerConfig.getBaseUrl());
        ServerConfig.serverMode = 9;
        assertEquals("https://fe.app-server.example/", ServerConfig.getBaseUrl());
    }
}
