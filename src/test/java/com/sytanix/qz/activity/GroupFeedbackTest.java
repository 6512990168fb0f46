/*
 * Robolectric tests, each run signed in, for the three-level group picker and the feedback form.
 * The helpers drive each screen. row waits for a level's list and lays it out so its view holders
 * exist. open taps a row and captures the activity that row starts for a result. result waits for
 * the screen to finish and returns its result intent. The first test passes each finished level's
 * result back to the level that started it with receiveResult, so results travel down the chain as
 * the app would see them on return.
 */
package com.sytanix.qz.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sytanix.qz.R;

import org.junit.Rule;
import org.junit.rules.TestRule;
import com.sytanix.qz.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.sytanix.qz.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupFeedbackTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();


    @Before
    public void signedIn() {
        // Runs before each test, so the group and feedback screens load for a signed-in account;
        // the activities sign-in starts are why open drains the started queue first.
        signIn("zhangsan", "123456");
    }

    /** lays the list out once its rows have come; answers the row's view at position */
    static View row(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.groupRv);
        // Waits until the adapter holds more than one item, which the tests take as the loaded
        // list.
        idleUntil("groups", () -> rv.getAdapter().getItemCount() > 1);
        // Forces an exact 480 by 1600 measure and layout so the recycler binds its rows; without a
        // layout pass findViewHolderForAdapterPosition returns null and the line after it would
        // throw, and only positions that fit in that height can be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** taps a row of a level; answers the intent of the level it opens */
    static Intent open(Activity a, int position) {
        ShadowActivity shadow = shadowOf(a);
        while (shadow.getNextStartedActivityForResult() != null) {
            // the started activities are queued app-wide: drop what sign-in started
        }
        // The click makes the level start the next one for a result; the wait below gives posted
        // work time to run before the intent is read.
        row(a, position).performClick();
        idleUntil("next level", () -> shadow.peekNextStartedActivityForResult() != null);
        // Unlike the peek in the wait, get removes the intent from the queue, so the next open
        // starts from an empty queue.
        return shadow.getNextStartedActivityForResult().intent;
    }

    /**
     * Waits on isFinishing because a choice may finish the screen only after posted work; it fails
     * the test unless the result code is RESULT_OK.
     */
    static Intent result(Activity a) {
        idleUntil("result", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void groupChoiceWalksThreeLevelsAndReturnsTheChosenGroup() {
        // Path: first level row 0, then second level row 0, then third level row 2. The first
        // level's result carries the chosen group under groupName and groupId, while the deeper
        // levels use GROUP_NAME and GROUP_ID.
        GroupActivity one = start(GroupActivity.class, new Intent());
        Intent toTwo = open(one, 0);
        GroupTwoActivity two = start(GroupTwoActivity.class, toTwo);
        // The second level shows, as its title, the group the first level passed in toTwo.
        assertEquals("市教育局", text(two.getWindow().getDecorView(), R.id.titleTv));
        Intent toThree = open(two, 0);
        GroupThreeActivity three = start(GroupThreeActivity.class, toThree);
        row(three, 2).performClick();
        Intent chosen = result(three);

        shadowOf(two).receiveResult(toThree, Activity.RESULT_OK, chosen);
        shadowOf(one).receiveResult(toTwo, Activity.RESULT_OK, result(two));
        Intent back = result(one);
        assertEquals("中学教育科", back.getStringExtra("groupName"));
        assertEquals(1112, back.getIntExtra("groupId", 0));
    }

    @Test
    public void thirdLevelOffersItsParentFirstAndLeavesReturnAtOnce() {
        // Starts a third level directly with the extras a second level would pass. This lets row
        // 0, which offers the parent group itself with a same-level suffix, be checked against id
        // 111.
        Intent toThree = new Intent().putExtra("GROUP_ID", 111).putExtra("GROUP_NAME", "基础教育处");
        GroupThreeActivity three = start(GroupThreeActivity.class, toThree);
        TextView first = row(three, 0).findViewById(R.id.groupNameTv);
        assertEquals("基础教育处（本级）", first.getText().toString());
        row(three, 0).performClick();
        Intent parent = result(three);
        assertEquals("基础教育处", parent.getStringExtra("GROUP_NAME"));
        assertEquals(111, parent.getIntExtra("GROUP_ID", 0));

        GroupTwoActivity two = start(GroupTwoActivity.class,
                new Intent().putExtra("GROUP_ID", 11).putExtra("GROUP_NAME", "市教育局"));
        // Row 1 of a second level is a leaf group, so the screen finishes at once with id 112
        // instead of opening a third level.
        row(two, 1).performClick();
        assertEquals(112, result(two).getIntExtra("GROUP_ID", 0));

        GroupActivity one = start(GroupActivity.class, new Intent());
        // Row 2 of the first level is likewise a leaf, so the root returns it directly under
        // groupName and groupId with id 21.
        row(one, 2).performClick();
        Intent leaf = result(one);
        assertEquals("市委党校", leaf.getStringExtra("groupName"));
        assertEquals(21, leaf.getIntExtra("groupId", 0));
    }

    @Test
    public void aGroupReloadThatFailsStopsTheSpinnerAndSaysWhy() {
        GroupActivity one = start(GroupActivity.class, new Intent());
        // Lays out the loaded list first, so the failure below comes from a reload and not from
        // the first load.
        row(one, 0);
        SwipeRefreshLayout spinner = one.findViewById(R.id.group_refreshLayout);
        spinner.setRefreshing(true); // a pull reloads the list
        // Inside offline the reload's request is expected to fail. GetGroupList is called
        // directly, as the pull handler would call it. The wait polls for a toast because the
        // failure arrives asynchronously.
        offline(() -> {
            one.GetGroupList();
            idleUntil("failure shown", () -> ShadowToast.getTextOfLatestToast() != null);
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络请求失败"));
        // The failure path has to clear the refreshing state set above; otherwise the spinner
        // would keep turning.
        assertFalse(spinner.isRefreshing());
    }

    private static FeedbackActivity openFeedback() {
        FeedbackActivity f = start(FeedbackActivity.class, new Intent());
        GridView gv = f.findViewById(R.id.gv);
        // The grid counts as ready only once its adapter holds four feedback types. The title is
        // then prefilled, so each test starts with only the content and the type missing.
        idleUntil("feedback types", () -> gv.getAdapter() != null && gv.getAdapter().getCount() == 4);
        ((TextView) f.findViewById(R.id.title)).setText("视频卡顿");
        return f;
    }

    @Test
    public void feedbackListsTypesAndStoresTheFeedback() {
        FeedbackActivity f = openFeedback();
        GridView gv = f.findViewById(R.id.gv);
        // getView builds item 2 straight from the adapter instead of from a laid-out grid;
        // performItemClick with that view and position 2 selects the type as a tap would.
        View item = gv.getAdapter().getView(2, null, gv);
        assertEquals("软件问题", ((TextView) item).getText().toString());
        gv.performItemClick(item, 2, 2);
        ((TextView) f.findViewById(R.id.content)).setText("课程视频播放时经常卡顿");
        f.findViewById(R.id.publish).performClick();
        // Publishing finishes the screen once the answer has come, so the success toast is checked
        // only after the finish.
        idleUntil("stored", f::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusesMissingTitleContentOrType() {
        FeedbackActivity f = openFeedback();
        View publish = f.findViewById(R.id.publish);
        // Each click reports one missing piece and stops. The first click, with the title filled,
        // reports the content before the missing type. The second, with the content set, reports
        // the type. The third, with the title cleared, reports the title before the type.
        publish.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((TextView) f.findViewById(R.id.content)).setText("课程视频播放时经常卡顿");
        publish.performClick();
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        ((TextView) f.findViewById(R.id.title)).setText("");
        publish.performClick();
        assertEquals("请输入反馈标题", ShadowToast.getTextOfLatestToast());
        // None of the refused clicks finished the screen.
        assertFalse(f.isFinishing());
    }
}
