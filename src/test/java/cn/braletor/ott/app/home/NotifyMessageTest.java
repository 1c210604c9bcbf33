package cn.braletor.ott.app.home;

import static cn.braletor.ott.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvidor.advert.sdk.DataReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.braletor.ott.StandIn;
import cn.braletor.ott.lib.BaseUrl;
import cn.braletor.ott.lib.base.BaseActivity;

/** The push-message screen: a server-designed notice or ad that binds its content, counts down and opens content. */
@RunWith(RobolectricTestRunner.class)
public class NotifyMessageTest {
    private static final String LAYOUT = """
            {"type":"group","width":1920,"height":1080,"background":"#B3000000","children":[
             {"type":"image","x":560,"y":200,"width":800,"height":450,"bind":"0,%s"},
             {"type":"text","x":560,"y":680,"width":800,"height":60,"textSize":36,"bind":"0,name"},
             {"type":"button","x":760,"y":780,"width":180,"height":70,"text":"查看","action":"click","params":["0"],"focus":true},
             {"type":"countdown","x":1700,"y":60,"width":120,"height":60,"time":30}]}""";

    @Before
    public void setUp() {
        StandIn.server();
        DataReport.reports.clear();
    }

    /** A message of category cateid (4: an ad) showing content 0 ("山河远行", or the ad "新品上市"). */
    private static JSONObject message(int cateid, int keeptime) {
        String files = StandIn.server().base() + "/files/";
        JSONObject m = new JSONObject();
        m.put("id", "M1");
        m.put("title", "新片上线");
        m.put("showtype", 1);
        m.put("cateid", cateid);
        m.put("keeptime", keeptime);
        m.put("block", "{\"data\":{\"indexContents\":[{\"name\":\"山河远行\",\"img\":\"" + files
                + "poster-v1.png\",\"action\":\"OPEN_AREA_HOME_PAGE\",\"contentId\":\"2000\"}]}}");
        m.put("layoutdata", String.format(LAYOUT, cateid == 4 ? "sourceUrl" : "img"));
        if (cateid == 4) {
            m.put("adInfoBeans", JSON.parseArray("[{\"adId\":\"AD1\",\"name\":\"新品上市\",\"sourceUrl\":\"" + files
                    + "ad-notify.png\",\"linkUrl\":\"http://ad.example/link?action=OPEN_AREA_HOME_PAGE&contentId=2000\"}]"));
        }
        return m;
    }

    private static UtermNotifyMessageActivity open(JSONObject message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UtermNotifyMessageActivity.class)
                .putExtra(BaseActivity.EXTRA_UTERM_MESSAGE, message.toJSONString());
        return Robolectric.buildActivity(UtermNotifyMessageActivity.class, intent).setup().get();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void assertOpensTheArea(Activity from) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(AreaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2000", opened.getStringExtra("epgId"));
        assertTrue(from.isFinishing());
    }

    @Test
    public void aPushedMessageOpensWithItsContentBoundAndClosesWhenItsCountdownEnds() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JSONObject push = new JSONObject();
        push.put("type", "notify");
        push.put("msg", message(1, 2));
        StandIn.server().push(push.toJSONString());
        // The core polls the push queue at the terminal service that the entry answer names.
        await(() -> BaseUrl.utermUrl.startsWith(StandIn.server().base()));
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UtermNotifyMessageActivity.class.getName(), intent.getComponent().getClassName());

        UtermNotifyMessageActivity activity = Robolectric.buildActivity(UtermNotifyMessageActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        await(() -> find(root, TextView.class, "山河远行") != null && find(root, ImageView.class, null).getDrawable() != null);
        await(activity::isFinishing);
    }

    @Test
    public void aClickOpensTheContentAndClosesTheMessage() {
        UtermNotifyMessageActivity activity = open(message(1, 0));
        await(() -> find(activity.getWindow().getDecorView(), TextView.class, "山河远行") != null);
        find(activity.getWindow().getDecorView(), TextView.class, "查看").performClick();
        assertOpensTheArea(activity);
    }

    @Test
    public void anAdMessageReportsItsShowingAndItsClickThroughDataReport() {
        UtermNotifyMessageActivity activity = open(message(4, 0));
        await(() -> find(activity.getWindow().getDecorView(), TextView.class, "新品上市") != null
                && DataReport.reports.contains("start AD1 2"));
        find(activity.getWindow().getDecorView(), TextView.class, "查看").performClick();
        assertEquals(List.of("start AD1 2", "end AD1", "finish"), DataReport.reports);
        assertOpensTheArea(activity);
    }

    @Test
    public void anAdMessageWithoutAdsCountsDownAndCloses() {
        JSONObject message = message(4, 1);
        message.put("adInfoBeans", JSON.parseArray("[]"));
        await(open(message)::isFinishing);
    }

    @Test
    public void aMessageWhoseLayoutIsNotValidClosesTheScreen() {
        JSONObject message = message(1, 0);
        message.put("layoutdata", "{\"type\":\"text\",\"text\":\"no group\"}");
        assertTrue(open(message).isFinishing());
    }
}
