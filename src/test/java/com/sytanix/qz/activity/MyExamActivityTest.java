/*
 * Robolectric tests of the signed-in exam list: paging on scroll, reloading on return, filtering
 * by type, search, and opening an exam. The rows helper reads the title and state of each row
 * currently attached to the recycler. Every count check subtracts one adapter item that is not an
 * exam, so four exams give a count of five.
 */
package com.sytanix.qz.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import exam.NewExamContentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyExamActivityTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();


    @Before
    public void signIn() {
        TestSupport.signIn("zhangsan", "123456");
    }

    /** the title and state line of each row shown */
    private static List<String> rows(RecyclerView rv) {
        // Idles the main looper over 100 ms of its clock so pending layout and posted binds land
        // before the children are read. Children without examTitleTv are skipped, which leaves out
        // the extra item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row.findViewById(R.id.examTitleTv) != null) {
                out.add(TestSupport.text(row, R.id.examTitleTv) + " " + TestSupport.text(row, R.id.examStateTv));
            }
        }
        return out;
    }

    @Test
    public void listsExamsWithStateAndPagesOnScrolling() {
        // Built through an ActivityController rather than TestSupport.start, so the test can later
        // stop and restart the screen through its lifecycle.
        ActivityController<MyExamActivity> screen = Robolectric.buildActivity(MyExamActivity.class).setup();
        RecyclerView rv = screen.get().findViewById(R.id.myExamRv);
        TestSupport.idleUntil("exam list", () -> rv.getAdapter().getItemCount() > 1);
        assertEquals(4, rv.getAdapter().getItemCount() - 1);
        // The rows read serve as the assertion message, so a failure shows what was listed.
        assertTrue(rows(rv).toString(), rows(rv).contains("网络安全意识测试 未过 50分"));

        // a drag up to the end of the list: the idle scroll state asks for page 2 (empty)
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, 100, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 100, -3000, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 100, -3000, 0));
        // Page 2 comes back empty, so the screen only toasts that everything is loaded and adds no
        // rows.
        TestSupport.idleUntil("next page", () -> "数据已加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, rv.getAdapter().getItemCount() - 1);

        // coming back to the screen (after an exam) reloads from page 1, not the last page again
        ShadowToast.reset();
        boolean[] reloaded = {false};
        // onChanged fires on a whole-list refresh, so the flag marks that the adapter was refilled
        // after the restart.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        screen.pause().stop().restart().start().resume();
        TestSupport.idleUntil("reload", () -> reloaded[0]);
        // No end-of-data toast and still four exams: the return reloaded page 1, whereas asking
        // for the last page again would have hit the empty page and toasted.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(4, rv.getAdapter().getItemCount() - 1);
    }

    @Test
    public void filterReloadsWithExamType() {
        MyExamActivity a = TestSupport.start(MyExamActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.myExamRv);
        TestSupport.idleUntil("exam list", () -> rv.getAdapter().getItemCount() > 1);
        // Opens the filter panel; rows then idles so the panel is laid out before a row is tapped.
        a.findViewById(R.id.screenLst).performClick();
        rows(rv);
        rv.getChildAt(0).performClick(); // the open panel keeps the rows from opening
        Intent none = TestSupport.nextStarted(a); // at most sign-in's MainActivity
        assertTrue(none == null || !none.getComponent().getClassName().equals(NewExamContentActivity.class.getName()));
        ((ListView) a.findViewById(R.id.lv_screen)).performItemClick(null, 2, 2); // 未过
        // Waits until every shown row has the failed state, since the filtered reload is
        // asynchronous; an empty list would also pass, so the next line checks that a known exam
        // is there.
        TestSupport.idleUntil("filtered list", () -> rows(rv).stream().allMatch(r -> r.contains(" 未过 ")));
        assertTrue(rows(rv).contains("网络安全意识测试 未过 50分"));
    }

    @Test
    public void searchOpensExamSearchAndRowOpensTheExam() {
        MyExamActivity a = TestSupport.start(MyExamActivity.class, new Intent());
        // The search entry starts SearchActivity with the extra key SRARCH_TYPE, spelled as the
        // screen uses it, set to exam.
        a.findViewById(R.id.searchRat).performClick();
        Intent search = TestSupport.nextStarted(a);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("exam", search.getStringExtra("SRARCH_TYPE"));

        RecyclerView rv = a.findViewById(R.id.myExamRv);
        TestSupport.idleUntil("exam list", () -> rv.getAdapter().getItemCount() > 1);
        rows(rv);
        // With no panel open, a row tap starts the exam screen with the exam passed as a
        // Serializable extra.
        rv.getChildAt(0).performClick();
        Intent open = TestSupport.nextStarted(a);
        assertEquals(NewExamContentActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getSerializableExtra("examinfo") != null);
    }
}
