/*
 * Robolectric tests of how notices reach the user: the notice tab's paged list and the push
 * service that opens a notice or a course. The first test waits for an 11-row first page and makes
 * page 2 fail offline with a toast. It then loads page 2 online to 13 rows and follows the top row
 * into ArticleDetialActivity, whose WebView must load the URL extra. The second test feeds
 * PushIntentService intents through push(), which returns the activity each one started. It checks
 * the target by sign-in state and payload type, the pushes that open nothing, and the client id
 * stored on MyApplication.
 */
package com.sytanix.qz.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.sytanix.qz.MainActivity;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;
import com.sytanix.qz.activity.ArticleDetialActivity;
import com.sytanix.qz.activity.LoginActivity;
import com.sytanix.qz.activity.PlayVideoActivity;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import gtpush.PushIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeListFragmentTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();


    @Test
    public void noticeTabListsNewestFirstPagesAndOpensTheNotice() {
        TestSupport.signIn("zhangsan", "123456");
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_noticeTab).performClick();
        // Both conditions are needed: the list view exists only once the fragment is shown, and
        // its adapter reaches 11 items only after the first page has arrived.
        TestSupport.idleUntil("notices", () -> main.findViewById(R.id.notice_infoRv) != null
                && ((RecyclerView) main.findViewById(R.id.notice_infoRv)).getAdapter().getItemCount() == 11);
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.notice_infoRv);
        // Row 0 holds the newest notice, the same one later opened with id 12.
        assertEquals("年中学习情况通报", TestSupport.text(rv.getChildAt(0), R.id.articleTitleTv));
        // Inside offline, the scroll to the end asks for page 2 and that request fails.
        // String.valueOf turns a missing toast's null text into "null", so startsWith cannot throw
        // while polling.
        TestSupport.offline(() -> {
            TestSupport.scrollToEnd(rv);
            TestSupport.idleUntil("page 2 fails", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络请求失败"));
        });
        // Scrolling to the end again while online retries page 2, which adds two rows: 11 becomes
        // 13.
        TestSupport.scrollToEnd(rv);
        TestSupport.idleUntil("page 2", () -> rv.getAdapter().getItemCount() == 13);
        // Scrolls back and idles the looper so the top row is laid out as child 0 again before it
        // is clicked.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        rv.getChildAt(0).performClick();
        Intent open = TestSupport.nextStarted(main);
        assertEquals("http://training.example/api/mobile/GetNoticeInfoContent?id=12", open.getStringExtra("URL"));
        // Robolectric only records started intents and does not launch them, so the detail screen
        // is started here from the captured intent.
        ArticleDetialActivity detail = TestSupport.start(ArticleDetialActivity.class, open);
        assertEquals("年中学习情况通报", TestSupport.text(detail.getWindow().getDecorView(), R.id.article_titleTv));
        assertEquals(open.getStringExtra("URL"),
                shadowOf((WebView) detail.findViewById(R.id.article_webView)).getLastLoadedUrl());
    }

    /** delivers one push event to the service as the Getui SDK does */
    private static Intent push(int action, String key, Object value) {
        // Targets PushIntentService with the int action its base class dispatches on. Any value
        // that is not a String is cast to byte[], so values of other types throw
        // ClassCastException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushIntentService.class).putExtra("action", action);
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else {
            intent.putExtra(key, (byte[]) value);
        }
        // Creates the service and runs one start command, which hands the intent to the onReceive
        // method matching the action.
        Robolectric.buildService(PushIntentService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the event started no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The message payload travels as UTF-8 bytes, matching the byte[] payload extra the service
     * reads.
     */
    private static byte[] payload(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void pushOpensNoticeOrCourseSignedInElseLoginAndHandsOnTheClientId() {
        // Nobody is signed in yet in this test, so the notice push is sent to the login screen
        // instead.
        Intent open = push(10001, "payload", payload("{\"Type\":\"Notice\",\"Id\":\"3\",\"Title\":\"春节期间平台维护公告\"}"));
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        TestSupport.signIn("zhangsan", "123456");
        open = push(10001, "payload", payload("{\"Type\":\"Notice\",\"Id\":\"3\",\"Title\":\"春节期间平台维护公告\"}"));
        assertEquals(ArticleDetialActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://training.example/api/mobile/GetNoticeInfoContent?id=3", open.getStringExtra("URL"));
        assertEquals("春节期间平台维护公告", open.getStringExtra("Title"));
        open = push(10001, "payload", payload("{\"Type\":\"Course\",\"Id\":\"4\",\"Title\":\"网络安全基础知识\"}"));
        assertEquals(PlayVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("CourseId"));
        // Drops the intents still queued, so the nulls below can come only from pushes that start
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A payload without Type, an empty payload and one that is not JSON all open nothing.
        assertNull(push(10001, "payload", payload("{\"Id\":\"3\"}")));
        assertNull(push(10001, "payload", payload("")));
        assertNull(push(10001, "payload", payload("hello")));
        push(10002, "clientid", "cid-42");
        // Action 10002 hands the clientid extra to the service; the private static field is then
        // read by reflection.
        assertEquals("cid-42", ReflectionHelpers.getStaticField(MyApplication.class, "clientId"));
    }
}
