/*
 * Robolectric tests of the two exam screens, run as lisi. open() starts an exam with an id and
 * time limit the way a 我的考试 row does, and loaded() waits for the question pages. choose() taps
 * options, confirm() answers the submit dialog and result() follows the submission to
 * ExamResultActivity. The tests cover answering, paging, the question grid, submitting with
 * questions left open, time-out, exams without a clock, exams waiting for marking, the exit dialog
 * and a missing exam. They read the activities' package-visible fields directly, and the
 * controller kept in screen lets @After tear down each opened screen.
 */
package exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;
import com.sytanix.qz.activity.ExamResultActivity;
import com.sytanix.qz.activity.MyExamActivity;
import com.sytanix.qz.bean.ExamListInfo;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.sytanix.qz.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking exams as lisi (zhangsan's exam states stay as seeded for the list tests). */
@RunWith(RobolectricTestRunner.class)
public class NewExamContentActivityTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();

    /**
     * Set by open(), which every test calls, so close() always has a controller to tear down.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void signIn() {
        TestSupport.signIn("lisi", "654321");
    }

    @After
    public void close() {
        screen.pause().stop().destroy(); // ends the countdown's timer
    }

    /** opens the exam as a row of 我的考试 does */
    private <T extends Activity> T open(Class<T> type, int id, String minutes) {
        // The time limit is given as minutes in a String; "0" gives an exam without a clock.
        ExamListInfo info = new ExamListInfo();
        info.setExamId(id);
        info.setTimeLimit(minutes);
        Intent intent = new Intent().putExtra("examinfo", info).putExtra("index", 0);
        // setup() takes the activity through create, start and resume, so loading begins at once.
        screen = Robolectric.buildActivity(type, intent).setup();
        return type.cast(screen.get());
    }

    private static NewExamContentActivity loaded(NewExamContentActivity a, int n) {
        // Polls until n question pages exist, n being the exam's question total.
        TestSupport.idleUntil("questions", () -> a.viewItems.size() == n);
        return a;
    }

    /** taps the options (by index) of a question page */
    private static void choose(View page, int id, int... options) {
        // Options are tapped in the order given, so a later tap sees the effect of earlier ones,
        // e.g. a second tap on the same option.
        for (int o : options) {
            ((ViewGroup) page.findViewById(id)).getChildAt(o).performClick();
        }
    }

    private static void confirm(String message) {
        // Reads the most recent dialog, so this must be called right after the action that shows
        // the confirmation.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, text(d.getWindow().getDecorView(), R.id.dialog_content));
        d.findViewById(R.id.btn_confim).performClick();
    }

    /** the result screen the exam started (sign-in's MainActivity is skipped) */
    private static ExamResultActivity result(Activity a) {
        // A one-element array, because the lambda cannot assign a local; it keeps the result
        // intent once it has been seen.
        Intent[] shown = new Intent[1];
        TestSupport.idleUntil("result", () -> {
            // Each poll takes one started intent off the queue and passes over any that is not the
            // result screen.
            Intent i = TestSupport.nextStarted(a);
            if (i != null && i.getComponent().getClassName().equals(ExamResultActivity.class.getName())) {
                shown[0] = i;
            }
            return shown[0] != null;
        });
        // Robolectric only records the intent, so the result screen is started here from it.
        return TestSupport.start(ExamResultActivity.class, shown[0]);
    }

    @Test
    public void answersMoveSubmitAndShowTheGradedResult() {
        NewExamContentActivity a = loaded(open(NewExamContentActivity.class, 1, "30"), 3);
        assertEquals("党史知识测试", text(a.getWindow().getDecorView(), R.id.tv_exam_Title));
        // A 30-minute limit starts at 30:00, so after the first ticks the clock reads 29:5x.
        TestSupport.idleUntil("countdown", () -> a.timeLimitTv.getText().toString().startsWith("29:5"));
        a.btn_exam_previous.performClick();
        assertEquals("已经是第一题", ShadowToast.getTextOfLatestToast());
        choose(a.viewItems.get(0), R.id.ll_exam_radioLayout, 3, 1); // single: B
        a.btn_exam_next.performClick();
        assertEquals("2 / 3", a.tv_exam_total.getText().toString());
        // multi, tapped C D B A, D again off: sent as sorted ABC, the key
        choose(a.viewItems.get(1), R.id.ll_exam_radioLayout, 2, 3, 1, 0, 3);
        a.ll_exam_pull.performClick(); // question grid: go to 3
        GridView grid = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_eaxm_select);
        // Position 2 picks the third question.
        grid.performItemClick(null, 2, 2);
        assertEquals("3 / 3", a.tv_exam_total.getText().toString());
        assertEquals("交卷", a.btn_exam_next.getText().toString());
        a.btn_exam_next.performClick(); // judge left open
        confirm("试卷未做完，是否确认提交考试");
        ExamResultActivity r = result(a);
        assertEquals("70分", text(r.getWindow().getDecorView(), R.id.result_scoreTv));
        assertEquals("恭喜您，考试通过", text(r.getWindow().getDecorView(), R.id.result_passTv));
        assertTrue(a.isFinishing());
    }

    @Test
    public void opinionExamWaitsForMarking() {
        NewExamContentActivity a = loaded(open(NewExamContentActivity.class, 4, "0"), 2);
        // Limit "0" shows 无限制 instead of a countdown.
        assertEquals("无限制", a.timeLimitTv.getText().toString());
        screen.pause().resume(); // back from the background: still no clock to run out
        shadowOf(Looper.getMainLooper()).idle();
        // timer stays null: neither setup nor the later resume starts a clock without a limit.
        assertNull(a.timer);
        choose(a.viewItems.get(0), R.id.ll_exam_radioLayout, 0);
        a.btn_exam_next.performClick();
        ((EditText) a.viewItems.get(1).findViewById(R.id.answer_content)).setText("多安排实操");
        // The counter shows typed characters out of 300: five here, for the five characters
        // entered.
        assertEquals("5/300", text(a.viewItems.get(1), R.id.answer_contentnum));
        a.btn_exam_next.performClick();
        confirm("是否确认提交考试");
        // Submitting this exam closes the screen with a toast instead of opening a result screen.
        TestSupport.idleUntil("marking", a::isFinishing);
        assertEquals("等待阅卷 :)", ShadowToast.getTextOfLatestToast());
        // no result is recorded while it waits: 我的考试 does not list it as failed
        RecyclerView rv = TestSupport.start(MyExamActivity.class, new Intent()).findViewById(R.id.myExamRv);
        // Waits for all five of lisi's exams before scrolling to row 3.
        TestSupport.idleUntil("exam list", () -> rv.getAdapter().getItemCount() == 5);
        rv.scrollToPosition(3);
        // Gives the scroll some main-looper time so row 3 has a view holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = rv.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("培训满意度调查", text(row, R.id.examTitleTv));
        assertEquals("未考", text(row, R.id.examStateTv));
    }

    @Test
    public void timeOutSubmitsTheFillInAnswersByThemselves() {
        NewExamContentActivity a = loaded(open(NewExamContentActivity.class, 2, "20"), 2);
        a.btn_exam_next.performClick();
        ViewGroup blanks = a.viewItems.get(1).findViewById(R.id.ll_exam_radioLayout);
        // The title marks blanks as ____; their EditTexts sit at children 1 and 2 of the answer
        // layout.
        assertTrue(text(a.viewItems.get(1), R.id.tv_exam_questiontitle).contains("写作____，"));
        ((EditText) blanks.getChildAt(1)).setText("A1:A5");
        ((EditText) blanks.getChildAt(2)).setText("AVERAGE");
        // Puts the clock on its last second, so the next tick reaches 00:00 and the exam submits
        // by itself.
        a.minute = 0; // the last second of the 20 minutes
        a.second = 1;
        TestSupport.idleUntil("time out", () -> "考试时间结束！将自动提交考试成绩".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("00:00", a.timeLimitTv.getText().toString());
        // Advances the main looper two seconds, running any posted work due by then, before
        // looking for the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ExamResultActivity r = result(a);
        assertEquals("50分", text(r.getWindow().getDecorView(), R.id.result_scoreTv));
        assertEquals("很遗憾，考试未通过", text(r.getWindow().getDecorView(), R.id.result_passTv));
    }

    @Test
    public void clockGoesOnWhenTheExitDialogIsLeft() {
        NewExamContentActivity a = loaded(open(NewExamContentActivity.class, 1, "30"), 3);
        // The back control opens the exit dialog; leaving that dialog must not stop the countdown.
        a.examBackRat.performClick();
        ShadowDialog.getLatestDialog().cancel(); // the back key or a tap outside
        shadowOf(Looper.getMainLooper()).idle();
        // A non-null timer means the countdown still runs after the dialog was dismissed.
        assertNotNull(a.timer);
        a.examBackRat.performClick();
        screen.pause().resume(); // the clock restarts behind the dialog
        // Closing the dialog with its cancel button after the restart must not drop the timer
        // either.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.timer);
    }

    @Test
    public void missingExamIsToldAndClosed() {
        NewExamContentActivity a = open(NewExamContentActivity.class, 99, "0");
        // Exam id 99 has no paper, so the screen closes itself after a toast.
        TestSupport.idleUntil("closed", a::isFinishing);
        assertEquals("试卷不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderExamScreenRefusesAnEmptyPageAndSubmitsOnItsLast() {
        // The older screen has Previous and Next buttons on every page and a flow layout of
        // options.
        ExamContentActivity a = open(ExamContentActivity.class, 1, "30");
        TestSupport.idleUntil("questions", () -> a.viewItems.size() == 3);
        // Next with nothing chosen stays on the page and shows a toast.
        a.viewItems.get(0).findViewById(R.id.nextBtn).performClick();
        assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
        choose(a.viewItems.get(0), R.id.id_flowlayout, 1);
        a.viewItems.get(0).findViewById(R.id.nextBtn).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        choose(a.viewItems.get(1), R.id.id_flowlayout, 2, 0, 1);
        a.viewItems.get(1).findViewById(R.id.nextBtn).performClick();
        choose(a.viewItems.get(2), R.id.id_flowlayout, 0);
        a.viewItems.get(2).findViewById(R.id.previousBtn).performClick(); // back to the first page, then on again
        a.viewItems.get(1).findViewById(R.id.previousBtn).performClick();
        a.viewItems.get(0).findViewById(R.id.nextBtn).performClick();
        a.viewItems.get(1).findViewById(R.id.nextBtn).performClick();
        // On the last page the Next button reads 交卷.
        assertEquals("交卷", text(a.viewItems.get(2), R.id.nextBtn));
        a.viewItems.get(2).findViewById(R.id.nextBtn).performClick();
        confirm("是否确认提交考试");
        assertEquals("100分", text(result(a).getWindow().getDecorView(), R.id.result_scoreTv));
    }

    @Test
    public void olderExamScreenWithoutLimitStartsNoClockOnResume() {
        ExamContentActivity a = open(ExamContentActivity.class, 4, "0");
        // Pause and resume is where a countdown would restart; with limit "0" none may start.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.timer);
    }
}
