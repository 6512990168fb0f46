/*
 * Robolectric tests of the training-class screen. Each test signs in as zhangsan and opens
 * PxActivity, either directly or from the main screen's tab. It waits for the two type tabs, then
 * reads the current tab's RecyclerView rows as "name/state" strings. The static helpers shown,
 * rows, onTab and pull are reused by PxDetailActivityTest. To do their work they read the
 * activity's fragments and viewPager fields and the refresh layout's private listener.
 */
package com.sytanix.qz.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytanix.qz.MainActivity;
import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;
import com.sytanix.qz.bean.PxbInfo;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PxActivityTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();


    /**
     * The expected states (已报名, 审核中, 未报名) belong to this account; lisi sees the same classes as
     * 未报名 in PxDetailActivityTest.
     */
    @Before
    public void signIn() {
        TestSupport.signIn("zhangsan", "123456");
    }

    /** "name/state" of the classes the current tab shows */
    static List<String> shown(PxActivity px) {
        // Runs the main looper through 600 ms of scheduler time first, so pending adapter updates
        // and layout reach the RecyclerView before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<String> names = new ArrayList<>();
        for (View row : rows(px)) {
            // Each row becomes a string such as "第一期业务能力提升培训班/已报名", the form every expectation in
            // these tests uses.
            names.add(TestSupport.text(row, R.id.pxNameTv) + "/" + TestSupport.text(row, R.id.pxStateTv));
        }
        return names;
    }

    static List<View> rows(PxActivity px) {
        // Uses the fragment at the ViewPager's current item, so the result follows whichever tab
        // was selected last; that fragment's view must already exist.
        RecyclerView rv = (RecyclerView) px.fragments.get(px.viewPager.getCurrentItem()).getView().findViewById(R.id.pxRv);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only children that hold pxNameTv count as class rows, so indices used with rows()
            // refer to class rows alone.
            if (rv.getChildAt(i).findViewById(R.id.pxNameTv) != null) {
                rows.add(rv.getChildAt(i));
            }
        }
        return rows;
    }

    /** the training screen on the given tab, once it shows that tab's classes */
    static PxActivity onTab(int tab, String... classes) {
        // An empty Intent is how the other tests open the screen directly.
        return onTab(new Intent(), tab, classes);
    }

    static PxActivity onTab(Intent intent, int tab, String... classes) {
        PxActivity px = TestSupport.start(PxActivity.class, intent);
        TabLayout tabs = (TabLayout) px.findViewById(R.id.flg_tabs);
        // Both tabs must exist before getTabAt(tab) is called, or it returns null.
        TestSupport.idleUntil("tabs", () -> tabs.getTabCount() == 2);
        tabs.getTabAt(tab).select();
        // Waits until the list equals the given classes exactly and in order, so an empty varargs
        // waits for an empty tab.
        TestSupport.idleUntil("classes", () -> shown(px).equals(Arrays.asList(classes)));
        return px;
    }

    @Test
    public void trainingShowsATabPerTypeWithItsClasses() {
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        // Opening through the main screen's tab checks the Intent that tab builds; onTab then
        // starts PxActivity from that captured Intent.
        main.findViewById(R.id.main_pxTab).performClick();
        PxActivity px = onTab(TestSupport.nextStarted(main), 0, "第一期业务能力提升培训班/已报名", "第二期业务能力提升培训班/审核中");
        TabLayout tabs = (TabLayout) px.findViewById(R.id.flg_tabs);
        assertEquals("业务培训", tabs.getTabAt(0).getText().toString());
        assertEquals("专题研修", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // After selecting tab 1, shown reads the second fragment, so it must switch to the 专题研修
        // classes.
        TestSupport.idleUntil("type 2", () -> shown(px).equals(Arrays.asList(
                "信息化教学专题研修班/未报名", "法治素养专题研修班/已报名")));
    }

    @Test
    public void afterAFailedPageAndScrollingTwiceWhileLoadingPage2ShowsOnce() {
        // type 1 gets nine more classes for this test: 11, page 2 holds one
        Object api = ReflectionHelpers.getField(TestSupport.server(), "api");
        // Reads the server's api object and its seed JSON by reflection and appends copies of
        // classes[1] with Ids 101 to 109.
        JsonArray classes = ((JsonObject) ReflectionHelpers.getField(api, "seed")).getAsJsonArray("classes");
        // The seed is edited while holding api's monitor, and so is the removal in finally.
        synchronized (api) {
            for (int id = 101; id <= 109; id++) {
                // deepCopy gives each added class its own object, so setting its Id leaves
                // classes[1] and the other copies unchanged.
                JsonObject c = classes.get(1).getAsJsonObject().deepCopy();
                c.addProperty("Id", id);
                classes.add(c);
            }
        }
        try {
            PxActivity px = TestSupport.start(PxActivity.class, new Intent());
            TestSupport.idleUntil("tabs", () -> ((TabLayout) px.findViewById(R.id.flg_tabs)).getTabCount() == 2);
            RecyclerView rv = (RecyclerView) px.fragments.get(0).getView().findViewById(R.id.pxRv);
            // The adapter count reaches 11 once page 1 is in. The later wait for exactly 12 allows
            // one more item, so page 2 arriving twice would fail it.
            TestSupport.idleUntil("page 1", () -> rv.getAdapter().getItemCount() == 11);
            TestSupport.offline(() -> {
                TestSupport.scrollToEnd(rv);
                // Scrolling to the end while offline makes the page-2 request fail. String.valueOf
                // turns a missing toast into "null", so startsWith never sees null.
                TestSupport.idleUntil("page 2 fails", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络请求失败"));
            });
            // RecyclerView's private mScrollListener holds the listener set through
            // setOnScrollListener. Calling its idle callback twice sends two load-more triggers
            // back to back after the failure.
            RecyclerView.OnScrollListener more = ReflectionHelpers.getField(rv, "mScrollListener");
            more.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
            more.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
            TestSupport.idleUntil("page 2", () -> rv.getAdapter().getItemCount() == 12);
        } finally {
            // Removes the nine entries added above, restoring the seed's original size even when
            // an assertion fails.
            synchronized (api) {
                for (int i = 0; i < 9; i++) {
                    classes.remove(classes.size() - 1);
                }
            }
        }
    }

    @Test
    public void filterReloadsTheCurrentTabAndClassesDoNotOpenWhileItShows() throws Exception {
        PxActivity px = onTab(1, "信息化教学专题研修班/未报名", "法治素养专题研修班/已报名");
        // While the filter panel is open, tapping a class must start nothing.
        // clearNextStartedActivities drops anything queued earlier, so the assertNull checks only
        // this tap.
        px.findViewById(R.id.screenLst).performClick();
        shadowOf(px).clearNextStartedActivities();
        rows(px).get(1).performClick();
        assertNull(TestSupport.nextStarted(px));
        ListView filters = (ListView) px.findViewById(R.id.lv_screen);
        // Position 1 of the filter list narrows tab 1 to its joined classes. A null view is enough
        // because the click listener reads the position and id.
        filters.performItemClick(null, 1, 1);
        TestSupport.idleUntil("joined only", () -> shown(px).equals(Arrays.asList("法治素养专题研修班/已报名")));
        rows(px).get(0).performClick();
        // With the panel closed, the one remaining row opens the detail screen with the PxbInfo of
        // Id 4.
        assertEquals(4, ((PxbInfo) TestSupport.nextStarted(px).getSerializableExtra("pxb_info")).getId());
        // the other tab shows all its classes, and a pull there refreshes what it shows
        ((TabLayout) px.findViewById(R.id.flg_tabs)).getTabAt(0).select();
        // Tab 0 was not filtered, so both of its classes show with their states.
        List<String> all = Arrays.asList("第一期业务能力提升培训班/已报名", "第二期业务能力提升培训班/审核中");
        TestSupport.idleUntil("type 1", () -> shown(px).equals(all));
        SwipeRefreshLayout pull = pull(px);
        // Also waiting for isRefreshing to turn false ensures the list checked is the one after
        // the refresh, not the one from before the pull.
        TestSupport.idleUntil("refresh", () -> shown(px).equals(all) && !pull.isRefreshing());
        // the filter panel shows 默认 chosen there, as the list is
        px.findViewById(R.id.screenLst).performClick();
        // Row 0 of the filter list is 默认; its visible check mark shows the panel reflects tab 0's
        // filter, not the one chosen on tab 1.
        assertEquals(View.VISIBLE, filters.getAdapter().getView(0, null, filters).findViewById(R.id.screenCheckTv).getVisibility());
    }

    /** pulls the list down as a finger does; answers the refresh layout */
    static SwipeRefreshLayout pull(PxActivity px) throws Exception {
        SwipeRefreshLayout pull = (SwipeRefreshLayout) px.findViewById(R.id.pxSrLat);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) shows the spinner, then the listener read from SwipeRefreshLayout's
        // private mListener gets onRefresh, as after a drag; callers wait for isRefreshing to
        // return to false.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        return pull;
    }

    @Test
    public void searchOpensSearchForClasses() {
        PxActivity px = TestSupport.start(PxActivity.class, new Intent());
        // The Intent carries kind "px" under SRARCH_TYPE, which SearchActivityTest uses to pick
        // the training-class search.
        px.findViewById(R.id.searchRat).performClick();
        Intent search = TestSupport.nextStarted(px);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("px", search.getStringExtra("SRARCH_TYPE"));
    }

    @Test
    public void signUpThenPullToRefreshShowsItUnderReviewAndCancelUndoesIt() throws Exception {
        PxActivity px = onTab(1, "信息化教学专题研修班/未报名", "法治素养专题研修班/已报名");
        // Row 0 on tab 1 is 信息化教学专题研修班, still 未报名 for this account, so signing up is offered.
        rows(px).get(0).performClick();
        // The detail screen starts from the captured Intent while px stays alive, so px can be
        // pulled after the sign-up.
        PxDetailActivity detail = TestSupport.start(PxDetailActivity.class, TestSupport.nextStarted(px));
        detail.findViewById(R.id.signBtn).performClick();
        TestSupport.idleUntil("sign-up", () -> "报名成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消报名", TestSupport.text(detail.getWindow().getDecorView(), R.id.signBtn));
        detail.findViewById(R.id.scannerRat).performClick();
        // While the sign-up is under review, a scan tap only shows this toast.
        assertEquals("当前培训班报名审核中，暂不能签到或签退", ShadowToast.getTextOfLatestToast());

        // The pull reloads tab 1, and its first row now reports 审核中.
        SwipeRefreshLayout pull = pull(px);
        TestSupport.idleUntil("refresh", () -> shown(px).get(0).equals("信息化教学专题研修班/审核中")
                && !pull.isRefreshing());

        // The same detail screen's button now cancels. Afterwards it offers 报名 again and a scan
        // asks the user to sign up first.
        detail.findViewById(R.id.signBtn).performClick();
        TestSupport.idleUntil("cancel", () -> "已取消报名".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("报名", TestSupport.text(detail.getWindow().getDecorView(), R.id.signBtn));
        detail.findViewById(R.id.scannerRat).performClick();
        assertEquals("请先报名", ShadowToast.getTextOfLatestToast());
    }
}
