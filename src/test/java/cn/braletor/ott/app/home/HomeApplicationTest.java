package cn.braletor.ott.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import cn.braletor.ott.lib.base.BaseApplication;

@RunWith(RobolectricTestRunner.class)
public class HomeApplicationTest {
    private HomeApplication app;

    @Before
    public void setUp() {
        // Starts the shared server and makes it the JVM's proxy before the application runs.
        cn.braletor.ott.StandIn.server();
        app = (HomeApplication) RuntimeEnvironment.getApplication();
        // The flag is static and only ever set, so each test starts from a cleared one.
        BaseApplication.is_xiaomi_channel = false;
    }

    @Test
    public void startsFromTheManifestWithDefaultHostConfig() {
        app.onCreate();
        assertEquals(10000L, BaseApplication.channelId);
        assertEquals(100L, BaseApplication.projId);
        assertEquals(1000L, BaseApplication.appId);
        assertEquals("5.2.2.1", BaseApplication.versionName);
        // handleId is not fixed; it only has to differ from 0.
        assertNotEquals(0L, BaseApplication.handleId);
        assertFalse(BaseApplication.is_xiaomi_channel);
    }

    @Test
    public void takesTheHostConfigFromTheSharedCache() {
        // The cached values are stored as strings and come back as longs; with channel 20011 the
        // flag must end up true.
        BaseApplication.getCache().put("host_channelId", "20011");
        BaseApplication.getCache().put("host_projId", "7");
        BaseApplication.getCache().put("host_appId", "8");
        BaseApplication.getCache().put("host_versionName", "6.0.0.1");
        app.onCreate();
        assertEquals(20011L, BaseApplication.channelId);
        assertEquals(7L, BaseApplication.projId);
        assertEquals(8L, BaseApplication.appId);
        assertEquals("6.0.0.1", BaseApplication.versionName);
        assertTrue(BaseApplication.is_xiaomi_channel);
    }

    @Test
    public void localeChangeReceiverGetsTheBroadcast() {
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Runs the main looper so the broadcast is delivered; the test passes if the receiver logs
        // the action under its tag.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("LocaleChangeReceiver").stream()
                .anyMatch(log -> log.msg.contains(Intent.ACTION_LOCALE_CHANGED)));
    }
}
