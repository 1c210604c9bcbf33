/*
 * Tests the module's view models, JNIRequest and UserReserveHelper under Robolectric against the
 * shared server from StandIn.server(). Each test observes a LiveData or a listener, starts a
 * request, and uses StandIn.await to run the main looper until something has been collected, then
 * checks what arrived. Static fields of BaseApplication and BaseUrl (epgUrl, utermUrl, publicHID,
 * userId) are state that the tests set and the code under test reads, so setUp resets the bases
 * before every test. Tests that change answers copy the stub data into a TemporaryFolder and start
 * a StandInServer of their own over it.
 */
package cn.braletor.ott;

import static cn.braletor.ott.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.evvidor.advert.sdk.config.RequestUrl;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import cn.braletor.ott.app.home.bean.LayoutItem;
import cn.braletor.ott.app.home.viewmodel.AreaNavViewModel;
import cn.braletor.ott.app.home.viewmodel.DeviceAuthenViewModel;
import cn.braletor.ott.app.home.viewmodel.EntryUrlViewModel;
import cn.braletor.ott.app.home.viewmodel.HomeNavInfoViewModel;
import cn.braletor.ott.app.home.viewmodel.HomeNavViewModel;
import cn.braletor.ott.bean.DeviceAuthenBean;
import cn.braletor.ott.bean.DeviceAuthenResultBean;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.bean.NavigationItemBean;
import cn.braletor.ott.eventBean.ClearHomeCacheEvent;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.jni.JNIRequest;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.ThreadExecutor;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.livebean.ReserveBean;
import cn.braletor.ott.livedb.UserReserveHelper;
import de.greenrobot.event.EventBus;
import standin.StandInServer;

/** The data layer against the stand-in server, through the module's view models and the jni layer. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * Gives a new directory to each test that copies the stub data; JUnit deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.server();
        // Reset before every test because the bases are static and a test can leave them changed:
        // the merge test points epgUrl at a socket that never answers.
        BaseApplication.epgUrl = server.base() + "/epg";
        BaseUrl.utermUrl = server.base() + "/uterm";
    }

    /**
     * Authenticates one device id and returns the first result the view model delivers. The id is
     * set only through BaseApplication.publicHID; the request body is the JSON of an empty
     * DeviceAuthenBean.
     */
    private DeviceAuthenResultBean authenticate(String devId) {
        BaseApplication.publicHID = devId;
        DeviceAuthenViewModel model = new DeviceAuthenViewModel();
        List<DeviceAuthenResultBean> results = new ArrayList<>();
        // observeForever because a test has no lifecycle owner; the observer is never removed, so
        // each call builds a new model.
        model.getAuthenResult().observeForever(results::add);
        model.requestAuthen(JSON.toJSONString(new DeviceAuthenBean()));
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void deviceAuthenticationAllowsOrDisables() {
        // Only the disabled id has to come back with code 2011; the other must not.
        DeviceAuthenResultBean allowed = authenticate("DEV-0002");
        assertNotEquals(2011, allowed.getCode());
        assertEquals(2011, authenticate("DEV-DISABLED-0001").getCode());
    }

    @Test
    public void entryAnswerSetsTheBases() {
        EntryUrlViewModel model = new EntryUrlViewModel();
        List<Object> entries = new ArrayList<>();
        model.getEntryData().observeForever(entries::add);
        model.refresh();
        await(() -> !entries.isEmpty());
        // The entry answer sets these bases to the same paths setUp used. The ad base, which setUp
        // never touches, also gets its value from that answer.
        assertEquals(server.base() + "/epg", BaseApplication.epgUrl);
        assertEquals(server.base() + "/uterm", BaseUrl.utermUrl);
        assertEquals(server.base() + "/ads/api", RequestUrl.AD_BASE_URL);
    }

    /**
     * Tab names in list order, so the assertions check both the contents and the order.
     */
    private static List<String> names(List<NavigationItemBean> items) {
        List<String> names = new ArrayList<>();
        for (NavigationItemBean item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void navigationListPerEpgId() {
        HomeNavViewModel home = new HomeNavViewModel();
        List<List<NavigationItemBean>> homeLists = new ArrayList<>();
        home.getNavItems().observeForever(homeLists::add);
        // Both loads, for epg ids 1000 and 2000, run at the same time; the await below waits until
        // each has delivered one list.
        home.loadNavList("1000");
        AreaNavViewModel area = new AreaNavViewModel();
        List<List<NavigationItemBean>> areaLists = new ArrayList<>();
        area.getNavList().observeForever(areaLists::add);
        area.setAreaCode("2000");
        await(() -> !homeLists.isEmpty() && !areaLists.isEmpty());
        // Only the tabs shown by default: 体育 is not.
        assertEquals(List.of("推荐", "电影", "电视剧", "少儿", "应用"), names(homeLists.get(0)));
        assertEquals(List.of("精选", "动作", "喜剧"), names(areaLists.get(0)));
        // The full tab list is still cached under "nav_all_sort", including the tab that is not
        // shown.
        assertTrue(BaseApplication.getCache().getAsString("nav_all_sort").contains("体育"));
    }

    @Test
    public void pageBlocksMergeIntoLayoutRows() {
        HomeNavInfoViewModel model = new HomeNavInfoViewModel();
        List<HomeNavInfoViewModel.NavInfo> pages = new ArrayList<>();
        model.getNavInfo().observeForever(pages::add);
        // Loads page 电影 with epg id 1000, nav id "102" and position 1; the navId assertion below
        // shows the string is read as the number 102.
        model.load("电影", "1000", "102", 1, 1);
        await(() -> !pages.isEmpty());
        HomeNavInfoViewModel.NavInfo page = pages.get(0);
        List<String> cells = new ArrayList<>();
        for (LayoutItem item : page.layoutItemList) {
            // Each cell is written as c x r, for example 40.0x27.25, so a cell's size and its
            // position in the list are checked together.
            cells.add(item.getC() + "x" + item.getR());
        }
        List<Integer> types = new ArrayList<>();
        for (NavigationInfoItemBean item : page.infoItemBeanList) {
            types.add(item.getViewtype());
        }
        // A block without a title row, then two with one (c 120, r 6, type 1).
        assertEquals(List.of("40.0x27.25", "40.0x27.25", "40.0x27.25", "120.0x6.0", "20.0x26.0", "20.0x26.0",
                "20.0x26.0", "20.0x26.0", "20.0x26.0", "20.0x26.0", "120.0x6.0", "120.0x36.0"), cells);
        assertEquals(List.of(7, 7, 7, 1, 0, 0, 0, 0, 0, 0, 1, 18), types);
        // The asserted 3 matches the three 40.0x27.25 cells of the block without a title row.
        assertEquals(3, page.firstLineItemCount);
        assertEquals(102, page.navId);
    }

    @Test
    public void aPageKeepsItsOwnRequestWhenTheNextLoadStartsDuringItsMerge() throws Exception {
        // The next page's server takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Held at 1 until the second load has been started; the blocking tasks wait on it, so
            // the merge of the first answer cannot finish before then.
            CountDownLatch merging = new CountDownLatch(1);
            HomeNavInfoViewModel model = new HomeNavInfoViewModel() {
                {
                    // As 电影's answer arrives the workers are held (more tasks than the pool has
                    // threads), so its merge waits while 少儿 is asked for.
                    responseEntityLiveData.observeForever(answer -> {
                        // Only the first answer sets up the race. After countDown the count is 0,
                        // so later answers pass through untouched.
                        if (merging.getCount() > 0) {
                            for (int i = 0; i < 16; i++) {
                                ThreadExecutor.getInstance().excute(() -> {
                                    try {
                                        merging.await();
                                    } catch (InterruptedException e) {
                                        throw new IllegalStateException(e);
                                    }
                                });
                            }
                            // Posted instead of run in the observer, so the second load starts
                            // from the main looper after this observer has returned, while the
                            // first merge is still held.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                BaseApplication.epgUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/epg";
                                load("少儿", "1000", "104", 1, 3);
                                // Counted down only after load has been called, so the held
                                // workers, and with them the first merge, resume while the 少儿
                                // request is waiting on the silent socket.
                                merging.countDown();
                            });
                        }
                    });
                }
            };
            List<HomeNavInfoViewModel.NavInfo> pages = new ArrayList<>();
            model.getNavInfo().observeForever(pages::add);
            model.load("电影", "1000", "102", 1, 1);
            await(() -> !pages.isEmpty());
            HomeNavInfoViewModel.NavInfo page = pages.get(0);
            // The delivered page must carry the arguments of its own request (电影, position 1, nav
            // id 102), not those of the later load (少儿, position 3, nav id 104).
            assertEquals(List.of("电影", 1, 102), List.of(page.title, page.position, page.navId));
        }
    }

    /** Collects one answer of a request: the body, or "error". */
    private static class Answer implements HttpResponseListener {
        /**
         * A thread-safe list because callbacks can come on other threads while the test thread
         * reads it.
         */
        final List<String> bodies = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(String result) {
            bodies.add(result);
        }

        @Override
        public void onError(String error) {
            // An error is recorded as an answer of its own, so next() keeps the order and a failed
            // request shows up in an assertion rather than as a timeout.
            bodies.add("error");
        }

        /**
         * Index of the next unread answer; only the test thread uses it.
         */
        private int read;

        /** The next answer, in the order they came. */
        String next() {
            // Waits until an answer beyond the index exists, so the n-th call returns the n-th
            // answer.
            await(() -> bodies.size() > read);
            return bodies.get(read++);
        }
    }

    @Test
    public void answersAreCachedByUrlUntilDropped() throws Exception {
        File data = folder.newFolder();
        // A server of the test's own over a copy of the stub data, so the answer file can be
        // rewritten without touching the shared data.
        FileUtils.copyDirectory(new File("stubs/standin/data"), data);
        StandInServer own = StandInServer.start(data);
        try {
            String url = own.base() + "/epg/aboutUs";
            Answer answer = new Answer();
            JNIRequest.getInstance().get(url, 60, answer);
            String body = answer.next();
            // Changes what the server would send. The equality on the next answer therefore shows
            // that the second get did not reach the server.
            FileUtils.writeStringToFile(new File(data, "aboutUs.json"), "{\"data\":{\"userNavigationId\":\"new\"}}", "UTF-8");
            JNIRequest.getInstance().get(url, 60, answer);
            assertEquals(body, answer.next());
            // The result of the deletion is not looked at; the third get then has to fetch from
            // the server and so sees "new".
            JNIRequest.getInstance().delCacheByUrl(url, new HttpResponseListener.EmptyResponseListener());
            JNIRequest.getInstance().get(url, 60, answer);
            assertTrue(answer.next().contains("new"));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            own.stop();
        }
    }

    @Test
    public void serverTimeOffsetComesFromTheAnswers() throws Exception {
        // A server an hour ahead, answering one request by hand (the JDK's server sets its own Date).
        ServerSocket ahead = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The HTTP date format, in GMT and with Locale.US so that the day and month names are
        // English.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        new Thread(() -> {
            try (Socket socket = ahead.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads and discards the request head, which ends at the first empty line.
                while (!in.readLine().isEmpty()) {
                    // The request's head.
                }
                // Sends a Date one hour (3_600_000 ms) ahead of local time; the body "{}" matches
                // Content-Length 2.
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: " + format.format(new Date(System.currentTimeMillis() + 3_600_000))
                        + "\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}").getBytes());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
        // Read in the answer's callback: the push poll's answers keep the offset up to date too.
        List<Long> offsets = new CopyOnWriteArrayList<>();
        JNIRequest.getInstance().get("http://127.0.0.1:" + ahead.getLocalPort() + "/time", 0, new Answer() {
            @Override
            public void onSuccess(String result) {
                offsets.add(JNIRequest.getInstance().getServeTime());
            }
        });
        await(() -> !offsets.isEmpty());
        ahead.close();
        // The offset must be within 2000 ms of an hour. The Date header carries only whole
        // seconds, and time also passes during the round trip.
        assertEquals(3_600_000, offsets.get(0), 2000);
    }

    /**
     * Public, with a method named onEvent, so that greenrobot EventBus finds the handler by
     * reflection.
     */
    public static class Subscriber {
        final List<Object> events = new CopyOnWriteArrayList<>();

        public void onEvent(ClearHomeCacheEvent event) {
            events.add(event);
        }
    }

    @Test
    public void pushedMessageArrivesAsItsEvent() {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        try {
            // The test passes once a ClearHomeCacheEvent reaches the subscriber; a timeout in
            // await is the failure.
            server.push("{\"type\":\"clearCache\",\"msg\":\"\"}");
            await(() -> !subscriber.events.isEmpty());
        } finally {
            // Unregistered in finally so that the default bus does not keep the subscriber for
            // later tests.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void userReservationsAreReadBack() {
        SQLiteDatabase db = UserReserveHelper.openHelper().getWritableDatabase();
        // Two rows belong to U1, stored with the later start first, and the U2 row has the
        // earliest start, so the query must both filter by user and sort.
        String[][] rows = {{"U1", "p2", "晚间新闻", "2000"}, {"U2", "p9", "别人的", "500"}, {"U1", "p1", "早间新闻", "1000"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(UserReserveHelper.COL_USER_ID, row[0]);
            values.put(UserReserveHelper.COL_PROGRAM_ID, row[1]);
            values.put(UserReserveHelper.COL_PROGRAM_NAME, row[2]);
            values.put(UserReserveHelper.COL_START_TIME, Long.parseLong(row[3]));
            db.insert(UserReserveHelper.TABLE, null, values);
        }
        // The writer is closed before query, which opens and closes a helper of its own on the
        // same database.
        db.close();
        // query reads userId at the moment it is called, so it has to be set first.
        BaseApplication.userId = "U1";
        List<List<ReserveBean>> answers = new CopyOnWriteArrayList<>();
        UserReserveHelper.query(0, 10, answers::add);
        await(() -> !answers.isEmpty());
        List<String> names = new ArrayList<>();
        for (ReserveBean bean : answers.get(0)) {
            names.add(bean.getProgramName() + "@" + bean.getStartTime());
        }
        // Only U1's rows come back, earliest first; the U2 row at 500 is left out even though its
        // start is the earliest.
        assertEquals(List.of("早间新闻@1000", "晚间新闻@2000"), names);
    }
}
