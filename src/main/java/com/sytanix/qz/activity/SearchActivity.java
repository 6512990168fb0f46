/*
 * Runs one keyword search screen, and the "SRARCH_TYPE" intent extra picks its kind: articles,
 * course-channel courses, books, exams, training classes or the user's own courses. onCreate binds
 * the matching adapter to the single RecyclerView. The search button, pull-to-refresh and
 * scroll-to-end all route through the same per-type request methods, and each of these posts the
 * keyword and a page number to its endpoint asynchronously. The shared indexPage counter drives
 * paging: search and refresh reset it to 1, load-more increments it, and a failed later page rolls
 * it back. Each response hands page 1 and later pages to different adapter methods, sets the
 * adapter's load-more status and toggles the empty-result image.
 */
package com.sytanix.qz.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.adapter.BookSearchItemAdapter;
import com.sytanix.qz.adapter.CourseFragmentAdapter;
import com.sytanix.qz.adapter.CourseItemAdapter;
import com.sytanix.qz.adapter.ExamItemAdapter;
import com.sytanix.qz.adapter.InfoItemAdapter;
import com.sytanix.qz.adapter.LoadMoreAdapter;
import com.sytanix.qz.adapter.PxItemAdapter;
import com.sytanix.qz.bean.ArticleInfo;
import com.sytanix.qz.bean.BookInfo;
import com.sytanix.qz.bean.CourseChannelBean;
import com.sytanix.qz.bean.CourseInfo;
import com.sytanix.qz.bean.ExamListInfo;
import com.sytanix.qz.bean.PxbInfo;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.present.CoursePresenter;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.ProgressDlgUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also implements the presenter callback interface so it can be passed to CoursePresenter; all
 * three callback methods are empty here.
 */
public class SearchActivity extends BaseActivity implements ChnnelCallBack.CourseCallBack {
    ImageView noDataIv;

    /**
     * Created with this activity as its callback and handed to the course-channel adapter; no
     * method of this activity calls it directly.
     */
    CoursePresenter mCoursepresent;
    Button searchBtn;
    EditText searchContentEt;
    RecyclerView searchRv;
    RelativeLayout clearRat;
    RelativeLayout searchBackRat;
    SwipeRefreshLayout searchSrlt;


    /**
     * Set once from the intent. Every dispatch in this class compares it against six fixed
     * strings, so at most one of the adapter fields below is ever non-null.
     */
    String searchType;
    InfoItemAdapter infoItemAdapter;
    CourseItemAdapter courseItemAdapter;
    BookSearchItemAdapter bookSearchItemAdapter;
    PxItemAdapter pxItemAdapter;
    private InputMethodManager mInputMethodManager;
    /**
     * Shown by search(); every request callback dismisses it, whichever path started the request.
     */
    ProgressDialog pd;
    /**
     * Made visible by the first search and not hidden again anywhere in this class.
     */
    private View search_View;
    ExamItemAdapter examItemAdapter;
    /**
     * Page number of the most recent request. search() and refresh set it to 1, loadType
     * increments it, and a failed later page decrements it so the next scroll-to-end asks for the
     * same page again.
     */
    private int indexPage = 1;
    /**
     * Read from the intent; only the course-channel search sends it.
     */
    String classtypeid;
    CourseFragmentAdapter mCourseFragmentAdapter;

    /**
     * Views and listeners are set up before any adapter exists, which is why the text watcher
     * checks adapters for null. The adapter is then chosen by searchType and starts in
     * NO_MORE_DATA status until a result page sets it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Registered in the application-wide activity list; onDestroy removes it again.
        MyApplication.activityList.add(this);
        mCoursepresent = new CoursePresenter(this, this);
        initViews();
        initListener();
        Intent intent = getIntent();
        searchType = intent.getStringExtra("SRARCH_TYPE");
        classtypeid = intent.getStringExtra("classtypeid");
        LogUtils.e("sx",classtypeid+"");
        if (searchType.equals("information")) {
            infoItemAdapter = new InfoItemAdapter(this);
            infoItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
            searchRv.setAdapter(infoItemAdapter);
        } else if (searchType.equals("CourseFragment")) {
            mCourseFragmentAdapter = new CourseFragmentAdapter(this);
            // Only the course-channel adapter receives the presenter.
            mCourseFragmentAdapter.setCoursePresenter(mCoursepresent);
            mCourseFragmentAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
            searchRv.setAdapter(mCourseFragmentAdapter);
        } else if (searchType.equals("bookList")) {
            bookSearchItemAdapter = new BookSearchItemAdapter(this);
            bookSearchItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
            searchRv.setAdapter(bookSearchItemAdapter);
        } else if (searchType.equals("exam")) {
            examItemAdapter = new ExamItemAdapter(this);
            searchRv.setAdapter(examItemAdapter);
            examItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
        } else if (searchType.equals("px")) {
            pxItemAdapter = new PxItemAdapter(this);
            searchRv.setAdapter(pxItemAdapter);
            pxItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
        } else if (searchType.equals("myCourse")) {
            courseItemAdapter = new CourseItemAdapter(this);
            searchRv.setAdapter(courseItemAdapter);
            courseItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    /**
     * Searches courses within the given class type, always with ChannelId 0. Unlike most of the
     * other searches it uses capitalised Page and Rows parameters; Rows fixes the page size at 10,
     * which the callback compares against.
     */
    public void getCourseList(String content, int page, String classtypeid) {
        String url = "https://training.example/api/mobile/GetCourseInfoList?";
        Map<String, String> heads = new HashMap<>();
        // Every request in this class carries the current user's sign in the ASPXAUTH header.
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<>();
        params.put("ChannelId", 0 + "");
        params.put("classtypeid", classtypeid);
        params.put("Keyword", content);
        params.put("Page", page + "");
        params.put("Rows", "10");
        OkHttpUtil build = OkHttpUtil.Builder().build(this);
        // doPostAsync returns at once; the dialog, the refresh spinner, the list and the paging
        // status are only changed inside the callbacks below.
        build.doPostAsync(HttpInfo.Builder().addHeads(heads).setUrl(url).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // Both loading indicators are cleared before parsing, so they go away even when
                // the body is a 401 or cannot be parsed.
                pd.dismiss();
                searchSrlt.setRefreshing(false);
                String result = info.getRetDetail();
                JSONObject jsonObject1 = new JSONObject(result);
                String type = jsonObject1.optString("Type");
                // A body Type of 401 opens the logout dialog and leaves the list and the load-more
                // status as they were.
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                } else {

                    // Expects Data.List in the body. getJSONObject and getJSONArray throw
                    // JSONException if either key is missing, and in that case the adapter is not
                    // touched.
                    String data = jsonObject1.getJSONObject("Data").getJSONArray("List").toString();
                    List<CourseInfo> courseInfos = JsonUitl.stringToList(data, CourseInfo.class);
                    // Page 1 goes to AddHeaderItem and later pages go to AddFooterItem; the page
                    // number alone decides which.
                    if (page == 1) {
                        mCourseFragmentAdapter.AddHeaderItem(courseInfos);
                    } else {
                        mCourseFragmentAdapter.AddFooterItem(courseInfos);
                        // An empty later page also shows the "all loaded" toast; the status line
                        // below sets NO_MORE_DATA for it as well.
                        if (courseInfos.size() == 0) {
                            mCourseFragmentAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                            showToast("数据已加载完毕");
                        }

                    }
                    // Fewer than 10 rows marks the last page. For example, page 3 returning 7
                    // items sets NO_MORE_DATA, while exactly 10 items leaves PULLUP_LOAD_MORE, so
                    // the next scroll to the end asks for page 4.
                    mCourseFragmentAdapter.changeMoreStatus(courseInfos.size() < 10 ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                    // Runs after each outcome so that the placeholder image matches the adapter's
                    // new count.
                    setNoEmptyData(mCourseFragmentAdapter);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                pd.dismiss();
                // Only a failed later page that is not behind the counter rolls it back. With
                // indexPage 3, a failed page 3 sets it to 2, so the next load-more increments it
                // back to 3. A failed page 1 leaves it at 1.
                if (page > 1 && page <= indexPage) {
                    indexPage = page - 1;//下次上拉重新请求这一页
                }
                setNoEmptyData(mCourseFragmentAdapter);
                // After a failure, load-more stays off until a search or refresh brings back a
                // successful page 1.
                mCourseFragmentAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                searchSrlt.setRefreshing(false);
            }
        });

    }

    /**
     * 我的课程搜索请求
     */
    public void getMyCourseRequest(String content, int page) {
        // Searches only the user's own courses. It uses the same Page and Rows parameters as the
        // course-channel search but sends no channel or class type.
        String url = "https://training.example/api/mobile/getusercourseinfolist?";
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<>();
        params.put("Keyword", content);
        params.put("Page", page + "");
        params.put("Rows", "10");
        OkHttpUtil build = OkHttpUtil.Builder().build(this);
        build.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                pd.dismiss();
                searchSrlt.setRefreshing(false);
                String result = info.getRetDetail();
                JSONObject jsonObject1 = new JSONObject(result);
                String type = jsonObject1.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                } else {
                    String data = jsonObject1.getJSONObject("Data").getJSONArray("List").toString();
                    List<CourseInfo> courseInfos = JsonUitl.stringToList(data, CourseInfo.class);

                    if (page == 1) {
                        courseItemAdapter.AddHeaderItem(courseInfos);
                    } else {
                        courseItemAdapter.AddFooterItem(courseInfos);
                        if (courseInfos.size() == 0) {
                            courseItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                            showToast("数据已加载完毕");
                        }

                    }
                    courseItemAdapter.changeMoreStatus(courseInfos.size() < 10 ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                    setNoEmptyData(courseItemAdapter);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                pd.dismiss();
                if (page > 1 && page <= indexPage) {
                    indexPage = page - 1;//下次上拉重新请求这一页
                }
                searchSrlt.setRefreshing(false);
                courseItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                setNoEmptyData(courseItemAdapter);
                // Unlike the course-channel, exam and training failures, this failure toasts the
                // text carried in the HTTP info.
                showToast(info.getRetDetail());
            }
        });

    }

    /**
     * Article search. This one, the book search and the exam search name their parameters page and
     * pageCount, with pageCount fixed at 10 to match the size check in the callback.
     */
    public void getInformationList(String content, int page) {
        String url = "https://training.example/api/mobile/GetArticleInfoList?";
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<>();
        params.put("Keyword", content);
        params.put("pageCount", "10");
        params.put("page", page + "");
        OkHttpUtil build = OkHttpUtil.Builder().build(this);
        build.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                pd.dismiss();
                searchSrlt.setRefreshing(false);
                String result = info.getRetDetail();
                JSONObject jsonObject1 = new JSONObject(result);
                String type = jsonObject1.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                } else {
                    String data = jsonObject1.getJSONObject("Data").getJSONArray("List").toString();
                    List<ArticleInfo> articlesList = JsonUitl.stringToList(data, ArticleInfo.class);
                    if (page == 1) {
                        infoItemAdapter.AddHeaderItem(articlesList);
                    } else {
                        infoItemAdapter.AddFooterItem(articlesList);
                        if (articlesList.size() == 0) {
                            infoItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                            showToast("数据已加载完毕");
                        }

                    }
                    infoItemAdapter.changeMoreStatus(articlesList.size() < 10 ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                    setNoEmptyData(infoItemAdapter);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                pd.dismiss();
                if (page > 1 && page <= indexPage) {
                    indexPage = page - 1;//下次上拉重新请求这一页
                }
                searchSrlt.setRefreshing(false);
                infoItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                setNoEmptyData(infoItemAdapter);
                showToast(info.getRetDetail());
            }
        });
    }

    /**
     * Shows the no-data image instead of the list only when the adapter reports exactly one item;
     * a count of zero, two or more shows the list. Every request callback ends here, and the text
     * watcher hides the image on its own when the box is cleared.
     */
    public void setNoEmptyData(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if ((adapter.getItemCount() - 1) == 0) {
            noDataIv.setVisibility(View.VISIBLE);
            searchRv.setVisibility(View.GONE);
        } else {
            noDataIv.setVisibility(View.GONE);
            searchRv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Book search. It is the only search here that checks for a null list from JsonUitl, and it
     * treats one like a short page.
     */
    public void getBookList(String content, int page) {
        String url = "https://training.example/api/mobile/GetBookInfoList?";
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<>();
        params.put("Keyword", content);
        params.put("pageCount", "10");
        params.put("page", page + "");
        LogUtils.e("eeeeeee", content + "");
        OkHttpUtil build = OkHttpUtil.Builder().build(this);
        build.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                searchSrlt.setRefreshing(false);
                pd.dismiss();
                String result = info.getRetDetail();
                LogUtils.e("eeeeeee", result);
                JSONObject jsonObject1 = new JSONObject(result);
                String type = jsonObject1.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                } else {
                    String data = jsonObject1.getJSONObject("Data").getJSONArray("List").toString();
                    List<BookInfo> bookLists = JsonUitl.stringToList(data, BookInfo.class);
                    // With a null list nothing is added, but the status below still becomes
                    // NO_MORE_DATA and the empty check still runs.
                    if (bookLists != null) {
                        if (page == 1) {
                            bookSearchItemAdapter.AddHeaderItem(bookLists);
                        } else {
                            bookSearchItemAdapter.AddFooterItem(bookLists);
                            if (bookLists.size() == 0) {
                                bookSearchItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                                showToast("数据已加载完毕");
                            }

                        }
                    }
                    // Same 10-row page size as the other searches: a null or short list ends
                    // load-more.
                    bookSearchItemAdapter.changeMoreStatus(bookLists == null || bookLists.size() < 10 ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                    setNoEmptyData(bookSearchItemAdapter);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                pd.dismiss();
                if (page > 1 && page <= indexPage) {
                    indexPage = page - 1;//下次上拉重新请求这一页
                }
                searchSrlt.setRefreshing(false);
                bookSearchItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                setNoEmptyData(bookSearchItemAdapter);
                showToast(info.getRetDetail());
            }
        });
    }


    /**
     * No-op: channel lists from the presenter are not used on this screen.
     */
    @Override
    public void responseCourseChannelList(List<CourseChannelBean> channelBeen) {

    }


    /**
     * No-op: course lists arrive through the direct requests in this class, not through the
     * presenter.
     */
    @Override
    public void responseCourseInfoList(List<CourseInfo> courseInfos) {

    }


    /**
     * Must run before initListener and before onCreate attaches an adapter, since both use the
     * views found here. The LinearLayoutManager set below is also the type that onScrolled casts
     * to.
     */
    public void initViews() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        searchSrlt = (SwipeRefreshLayout) findViewById(R.id.searchSrlt);
        searchSrlt.setColorSchemeColors(
                Color.RED
        );
        search_View = findViewById(R.id.search_View);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchContentEt = (EditText) findViewById(R.id.searchContentEt);
        searchRv = (RecyclerView) findViewById(R.id.searchRv);
        clearRat = (RelativeLayout) findViewById(R.id.clearRat);
        searchBackRat = (RelativeLayout) findViewById(R.id.searchBackRat);
        searchRv.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Wires up text clearing, the back button, the search button, pull-to-refresh and
     * scroll-to-end. Each of these reads searchType, which onCreate assigns right after this call.
     */
    public void initListener() {
        searchContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only an emptied box clears the current type's results; changing the text to
                // something else leaves the old results until the next search. The null checks
                // matter because only the current type's adapter is created.
                if (charSequence.length() == 0) {
                    if (searchType.equals("information")) {
                        if (infoItemAdapter != null) {
                            infoItemAdapter.clearItems();
                        }
                    } else if (searchType.equals("CourseFragment")) {
                        if (mCourseFragmentAdapter != null) {
                            mCourseFragmentAdapter.clearItems();
                        }
                    } else if (searchType.equals("bookList")) {
                        if (bookSearchItemAdapter != null) {
                            bookSearchItemAdapter.clearItems();
                        }
                    } else if (searchType.equals("exam")) {
                        if (examItemAdapter != null) {
                            examItemAdapter.clearItems();
                        }
                    } else if (searchType.equals("px")) {
                        if (pxItemAdapter != null) {
                            pxItemAdapter.clearItems();
                        }
                    } else if (searchType.equals("myCourse")) {
                        if (courseItemAdapter != null) {
                            courseItemAdapter.clearItems();
                        }
                    }
                    // Only the image is hidden; the list keeps whatever visibility the last
                    // response gave it.
                    noDataIv.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        // The refresh and load-more listeners are registered last, after the views they use have
        // been found.
        initPullRefresh();
        initLoadMoreListener();
    }

    /**
     * Starts a new search from page 1 with the box text; an empty box only shows a toast and sends
     * nothing.
     */
    public void search() {
        String content = searchContentEt.getText().toString();

        if (TextUtils.isEmpty(content)) {
            showToast("请输入搜索内容");
        } else {
            if (mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(searchContentEt.getWindowToken(), 0);
            }
            // The reset makes a new search start from page 1 even if earlier scrolling had
            // advanced the counter.
            indexPage = 1;
            search_View.setVisibility(View.VISIBLE);
            // The dialog has to exist before the request starts, because every callback dismisses
            // it.
            pd = ProgressDlgUtil.showPD(SearchActivity.this, "正在搜索...");
            if (searchType.equals("information")) {
                getInformationList(content, indexPage);
            } else if (searchType.equals("CourseFragment")) {
                getCourseList(content, indexPage, classtypeid);
            } else if (searchType.equals("bookList")) {
                getBookList(content, indexPage);
            } else if (searchType.equals("exam")) {
                getExamList(content, indexPage);
            } else if (searchType.equals("px")) {
                getPxList(content, indexPage);
            } else if (searchType.equals("myCourse")) {
                getMyCourseRequest(content, indexPage);
            }
        }
    }

    /**
     * Exam search, with the same page and pageCount parameters as the article and book searches.
     */
    public void getExamList(String content, int page) {
        String url = "https://training.example/api/mobile/GetExamList?";
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<>();
        params.put("Keyword", content);
        params.put("pageCount", "10");
        params.put("page", page + "");
        OkHttpUtil build = OkHttpUtil.Builder().build(this);
        build.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // The exam callback also logs the raw body before parsing.
                pd.dismiss();
                searchSrlt.setRefreshing(false);
                String result = info.getRetDetail();
                LogUtils.e("getExamList", result);
                JSONObject jsonObject1 = new JSONObject(result);
                String type = jsonObject1.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                } else {
                    String data = jsonObject1.getJSONObject("Data").getJSONArray("List").toString();
                    List<ExamListInfo> examListInfos = JsonUitl.stringToList(data, ExamListInfo.class);
                    if (page == 1) {
                        examItemAdapter.AddHeaderItem(examListInfos);
                    } else {
                        examItemAdapter.AddFooterItem(examListInfos);
                        if (examListInfos.size() == 0) {
                            examItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                            showToast("数据已加载完毕");
                        }

                    }
                    examItemAdapter.changeMoreStatus(examListInfos.size() < 10 ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                    setNoEmptyData(examItemAdapter);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                pd.dismiss();
                if (page > 1 && page <= indexPage) {
                    indexPage = page - 1;//下次上拉重新请求这一页
                }
                searchSrlt.setRefreshing(false);
                examItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                setNoEmptyData(examItemAdapter);

            }
        });
    }

    /**
     * Training-class search; the keyword goes in TrainName rather than Keyword.
     */
    public void getPxList(String content, int page) {
        String url = "https://training.example/api/mobile/GetTrainingClass?";
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<>();
        params.put("TrainName", content);
        params.put("pageCount", "10");
        params.put("page", page + "");
        OkHttpUtil build = OkHttpUtil.Builder().build(this);
        build.doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                pd.dismiss();
                searchSrlt.setRefreshing(false);
                String result = info.getRetDetail();
                JSONObject jsonObject1 = new JSONObject(result);
                String type = jsonObject1.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                } else {
                    String data = jsonObject1.getJSONObject("Data").getJSONArray("List").toString();
                    List<PxbInfo> pxbInfos = JsonUitl.stringToList(data, PxbInfo.class);
                    if (page == 1) {
                        pxItemAdapter.AddHeaderItem(pxbInfos);

                    } else {
                        pxItemAdapter.AddFooterItem(pxbInfos);
                        if (pxbInfos.size() == 0) {
                            pxItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                            showToast("数据已加载完毕");
                        }

                    }
                    pxItemAdapter.changeMoreStatus(pxbInfos.size() < 10 ? LoadMoreAdapter.NO_MORE_DATA : LoadMoreAdapter.PULLUP_LOAD_MORE);
                    setNoEmptyData(pxItemAdapter);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                pd.dismiss();
                if (page > 1 && page <= indexPage) {
                    indexPage = page - 1;//下次上拉重新请求这一页
                }
                searchSrlt.setRefreshing(false);
                pxItemAdapter.changeMoreStatus(LoadMoreAdapter.NO_MORE_DATA);
                setNoEmptyData(pxItemAdapter);
            }
        });
    }

    /**
     * Pulling down waits 500 ms on a Handler made on the main thread. It then reloads page 1 with
     * whatever is in the box at that moment, without the empty-text check that search() makes.
     */
    public void initPullRefresh() {
        searchSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the field keeps later load-more requests numbered from page 2
                        // after a refresh.
                        indexPage = 1;
                        getList(searchContentEt.getText().toString(), indexPage);
                    }
                }, 500);
            }
        });
    }

    // 上拉加载
    private void initLoadMoreListener() {
        // A one-element array, so the anonymous listener can store the last visible position in
        // onScrolled and read it in onScrollStateChanged.
        final int[] lastVisibleItem = new int[1];
        searchRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (searchType.equals("information")) {
                    // Load-more fires when scrolling stops, the last adapter position is visible
                    // and no pull refresh is running. For example, with 11 rows, a last visible
                    // position of 10 gives 10 + 1 == 11.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem[0] + 1 == infoItemAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        // The status is set to LOADING_MORE before the request; the response then
                        // replaces it with NO_MORE_DATA or PULLUP_LOAD_MORE.
                        infoItemAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);
                        loadType(lastVisibleItem[0], newState, infoItemAdapter);
                    }
                } else if (searchType.equals("CourseFragment")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem[0] + 1 == mCourseFragmentAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        mCourseFragmentAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);
                        loadType(lastVisibleItem[0], newState, mCourseFragmentAdapter);
                    }
                } else if (searchType.equals("bookList")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem[0] + 1 == bookSearchItemAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        loadType(lastVisibleItem[0], newState, bookSearchItemAdapter);
                    }
                } else if (searchType.equals("exam")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem[0] + 1 == examItemAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        examItemAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);
                        loadType(lastVisibleItem[0], newState, examItemAdapter);
                    }
                } else if (searchType.equals("px")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem[0] + 1 == pxItemAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        pxItemAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);
                        loadType(lastVisibleItem[0], newState, pxItemAdapter);
                    }
                } else if (searchType.equals("myCourse")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem[0] + 1 == courseItemAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        courseItemAdapter.changeMoreStatus(LoadMoreAdapter.LOADING_MORE);
                        loadType(lastVisibleItem[0], newState, courseItemAdapter);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The cast relies on the LinearLayoutManager set in initViews; the stored position
                // is what the idle check above compares.
                lastVisibleItem[0] = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Advances the shared counter first, so the request and any later failure rollback see the new
     * page number. Of its arguments, none is read; only the counter and the current box text are
     * used.
     */
    public void loadType(int lastVisibleItem, int newState, RecyclerView.Adapter adapter) {
        indexPage++;
        getList(searchContentEt.getText().toString(), indexPage);
    }

    /**
     * Sends one page request for the current searchType. The parameter shadows the field, so this
     * method never changes the counter itself.
     */
    public void getList(String content, int indexPage) {
        if (searchType.equals("information")) {
            getInformationList(content, indexPage);
        } else if (searchType.equals("CourseFragment")) {
            getCourseList(content, indexPage, classtypeid);
        } else if (searchType.equals("bookList")) {
            getBookList(content, indexPage);
        } else if (searchType.equals("exam")) {
            getExamList(content, indexPage);
        } else if (searchType.equals("px")) {
            getPxList(content, indexPage);
        } else if (searchType.equals("myCourse")) {
            getMyCourseRequest(content, indexPage);
        }

    }

    /**
     * No-op: course details are not opened through this callback on this screen.
     */
    @Override
    public void onCourseDetail(CourseInfo courseInfo) {

    }
}
