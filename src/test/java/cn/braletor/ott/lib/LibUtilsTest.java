/*
 * Tests time formatting and the download-and-verify path against a loopback HTTP server. setUp
 * starts a server on a free port with two routes: one sends the whole body, and the other
 * announces 1000 bytes but sends five and closes. tearDown stops the server and resets the shared
 * time offset. The download helper builds a Downloader for one path with a fixed expected MD5 and
 * stores the callback's result in the outcome field. It then passes StandIn.await a condition on
 * that field before returning, so the test's assertions read a filled outcome.
 */
package cn.braletor.ott.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import cn.braletor.ott.StandIn;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.download.DownloadCallback;
import cn.braletor.ott.lib.download.Downloader;
import cn.braletor.ott.lib.utils.MD5FileUtil;
import cn.braletor.ott.lib.utils.TimeUtils;

/** TimeUtils, and Downloader + MD5FileUtil as the upgrade managers use them (fid = MD5). */
@RunWith(RobolectricTestRunner.class)
public class LibUtilsTest {
    private static final byte[] BODY = "hello".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * Stays null until a callback fires. JUnit 4 makes a new instance for each test method, so one
     * test's result never carries into the next.
     */
    private final AtomicReference<String> outcome = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and url() reads it back, so parallel runs
        // don't clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/plugin.apk", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.createContext("/cut.apk", exchange -> {
            // The declared length of 1000 is larger than the 5 bytes written, so closing the
            // exchange ends the response short and the client sees a truncated body.
            exchange.sendResponseHeaders(200, 1000);
            exchange.getResponseBody().write(BODY);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // timeDvalue is static, so without this reset the two-hour offset set by the clock test
        // would shift later tests.
        BaseApplication.timeDvalue = 0;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private File download(String path, File target) {
        new Downloader(true, url(path), "5d41402abc4b2a76b9719d911017c592", target.getPath(), new DownloadCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
            }

            @Override
            public void onSuccess() {
                outcome.set("success");
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                // Code -1 maps to a fixed string, so the cut-off test doesn't depend on the
                // message text. Any other code keeps both message and code; for example, a 404
                // gives "HTTP 404 404".
                outcome.set(errorCode == -1 ? "failed -1" : errorMsg + " " + errorCode);
            }
        }).start();
        StandIn.await(() -> outcome.get() != null);
        return target;
    }

    @Test
    public void playPositionsAreMinutesAndSecondsWithHoursOnlyFromOneHour() {
        // 754000 ms is 754 s, which is 12 min 34 s; that is under an hour, so there is no hours
        // field. 3723000 ms is 1 h 2 min 3 s, which gives the three-field form.
        assertEquals("12:34", TimeUtils.getCurTime3(754000));
        assertEquals("01:02:03", TimeUtils.getCurTime3(3723000));
    }

    @Test
    public void homeClockIsCorrectedByTheServerTimeDifference() {
        BaseApplication.timeDvalue = 2 * 3600_000L;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        // The expected clock is the system time plus the same offset, read once before the call
        // and once after it.
        String before = format.format(new Date(System.currentTimeMillis() + 2 * 3600_000L));
        String clock = TimeUtils.getHomeTimeInString();
        // Either side of a minute that turns meanwhile.
        String after = format.format(new Date(System.currentTimeMillis() + 2 * 3600_000L));
        assertTrue(clock, clock.equals(before) || clock.equals(after));
    }

    @Test
    public void downloadsTheFileToTheSavePathWithTheExpectedMd5() throws Exception {
        File target = new File(folder.getRoot(), "plugins/a.apk"); // folder made on the way
        download("/plugin.apk", target);
        assertEquals("success", outcome.get());
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5FileUtil.getMD5(target));
        // A successful download must also leave no sibling file with the ".tmp" suffix.
        assertFalse(new File(target.getPath() + ".tmp").exists());
    }

    @Test
    public void aMissingFileReportsTheHttpStatusAndLeavesNothing() {
        File target = download("/missing.apk", new File(folder.getRoot(), "b.apk"));
        // No context is registered for /missing.apk, so HttpServer answers 404 on its own.
        assertEquals("HTTP 404 404", outcome.get());
        assertFalse(target.exists());
        assertFalse(new File(target.getPath() + ".tmp").exists());
        assertEquals("", MD5FileUtil.getMD5(target));
    }

    @Test
    public void aCutOffDownloadFailsAndLeavesNoHalfFile() {
        File target = download("/cut.apk", new File(folder.getRoot(), "c.apk"));
        // The short body must end in error code -1, with neither the target nor a ".tmp" file left
        // behind.
        assertEquals("failed -1", outcome.get());
        assertFalse(target.exists());
        assertFalse(new File(target.getPath() + ".tmp").exists());
    }
}
