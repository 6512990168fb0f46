/*
 * Robolectric tests of SearchActivity for each SRARCH_TYPE kind. The open helper builds the Intent
 * with the kind and a classtypeid. The search helper types a keyword, taps the button, waits until
 * the latest dialog is hidden and returns the results RecyclerView. One test instead calls
 * InformationPresenter directly and collects channel names through its callback.
 */
package com.sytanix.qz.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.R;
import com.sytanix.qz.TestSupport;
import com.sytanix.qz.bean.InformaticaChannelBean;
import com.sytanix.qz.present.InformationPresenter;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final TestRule requestsAnswered = TestSupport.requestsAnswered();


    @Before
    public void signIn() {
        TestSupport.signIn("zhangsan", "123456");
    }

    private static SearchActivity open(String kind, String classtypeid) {
        return TestSupport.start(SearchActivity.class,
                new Intent().putExtra("SRARCH_TYPE", kind).putExtra("classtypeid", classtypeid));
    }

    /** types the keyword, taps 搜索 and waits for the answer; answers the result list */
    private static RecyclerView search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.searchContentEt)).setText(keyword);
        search.findViewById(R.id.searchBtn).performClick();
        // The latest dialog being hidden marks the end of the request. An empty keyword shows no
        // dialog at all, so this helper is only used with non-empty keywords.
        TestSupport.idleUntil("search", () -> !ShadowDialog.getLatestDialog().isShowing());
        return (RecyclerView) search.findViewById(R.id.searchRv);
    }

    @Test
    public void everyKindFindsByKeyword() {
        // Each entry holds kind, classtypeid, keyword and the expected first title. titles[i] is
        // the id of the title view for the kind at the same index.
        String[][] kinds = {{"information", "", "学习", "如何提升学习效率"}, {"CourseFragment", "2", "解读", "数据安全法规解读"},
                {"bookList", "", "Excel", "Excel高效办公"}, {"exam", "", "安全", "网络安全意识测试"},
                {"px", "", "研修", "信息化教学专题研修班"}, {"myCourse", "", "历史", "中国共产党历史概述"}};
        int[] titles = {R.id.articleTitleTv, R.id.courseNameTv, R.id.articleTitleTv, R.id.examTitleTv, R.id.pxNameTv,
                R.id.courseNameTv};
        for (int i = 0; i < kinds.length; i++) {
            RecyclerView rv = search(open(kinds[i][0], kinds[i][1]), kinds[i][2]);
            // The kind is the assertion message, so a failure names which search broke.
            assertEquals(kinds[i][0], kinds[i][3], TestSupport.text(rv.getChildAt(0), titles[i]));
        }
        RecyclerView rv = search(open("CourseFragment", "2"), "解读");
        // Course type 2 with 解读 must give exactly 2 adapter items, so results come from that class
        // type only.
        assertEquals("one class type only", 2, rv.getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheEndAsksTheNextPage() {
        SearchActivity search = open("px", "");
        RecyclerView rv = search(search, "培训班");
        // 培训班 gives 3 items. Scrolling asks for page 2, which adds nothing and ends with the
        // 数据已加载完毕 toast, so the count stays 3.
        assertEquals(3, rv.getAdapter().getItemCount());
        TestSupport.scrollToEnd(rv);
        TestSupport.idleUntil("page 2", () -> "数据已加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void emptyKeywordNoHitAndClearing() {
        SearchActivity search = open("bookList", "");
        ((EditText) search.findViewById(R.id.searchContentEt)).setText("");
        search.findViewById(R.id.searchBtn).performClick();
        // An empty keyword is refused with a toast before any request, so no dialog has been
        // created.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        RecyclerView rv = search(search, "没有这本书");
        // A keyword with no hits shows the noDataIv image and hides the list.
        assertEquals(View.VISIBLE, search.findViewById(R.id.noDataIv).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        search(search, "网络");
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.noDataIv).getVisibility());
        ((EditText) search.findViewById(R.id.searchContentEt)).setText("");
        // Clearing the text after a hit drops the adapter to 1 item without tapping search again.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void h5CourseOpensPlayH5OnItsUrl() {
        SearchActivity search = open("CourseFragment", "1");
        RecyclerView rv = search(search, "廉洁");
        rv.getChildAt(0).performClick();
        Intent next = TestSupport.nextStarted(search);
        assertEquals(PlayH5Activity.class.getName(), next.getComponent().getClassName());
        // The course page URL is the server's base URL plus /files/course-11.html; PlayH5Activity
        // must load that same URL into its WebView.
        String url = TestSupport.server().baseUrl() + "/files/course-11.html";
        assertEquals(url, next.getStringExtra("url"));
        PlayH5Activity h5 = TestSupport.start(PlayH5Activity.class, next);
        assertEquals(url, shadowOf((WebView) h5.findViewById(R.id.h5_webView)).getLastLoadedUrl());
    }

    @Test
    public void articleChannelsReachTheCallback() {
        List<String> names = new ArrayList<>();
        // The callback collects channel names into a list the test checks. The assertion expects
        // exactly these three names in this order.
        new InformationPresenter(new ChnnelCallBack.InformationCallBack() {
            @Override
            public void responseInformationChannelList(List<InformaticaChannelBean> list) {
                for (InformaticaChannelBean channel : list) {
                    names.add(channel.getChannelName());
                }
            }
        }, RuntimeEnvironment.getApplication()).getInformationChannelList();
        TestSupport.idleUntil("channels", () -> !names.isEmpty());
        assertEquals("[工作动态, 学习园地, 理论文章]", names.toString());
    }
}
