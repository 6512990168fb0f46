/*
 * Runs the training list screen: it fetches the training types, builds one tab and one PxFragment
 * per type, and drives those fragments through a PxRefreshListener and EventBus Pxevent posts
 * carrying the selected type id and filter value. A drop-down filter panel slides in over a mask,
 * keeps the chosen filter in MyApplication's px filter entity, and posts a Screenevent when it
 * opens or closes. onStart and pull-to-refresh both call the registered listener 500 ms later with
 * the current tab and the SwipeRefreshLayout, leaving the listener to stop the spinner. The stored
 * filter is cleared in onStop and whenever the page changes.
 */
package com.sytanix.qz.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.adapter.ScreenAdapter;
import com.sytanix.qz.bean.FilterEntity;
import com.sytanix.qz.bean.TrainClass;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.event.Pxevent;
import com.sytanix.qz.event.Screenevent;
import com.sytanix.qz.fragment.PxFragment;
import com.sytanix.qz.utils.DialogShowUtils;
import com.sytanix.qz.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PxActivity extends BaseActivity {

    RelativeLayout searchRat;
    TabLayout tabLat;
    ViewPager viewPager;
    RelativeLayout backRat;
    List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();

    /**
     * Set by a fragment through setPxRefresh; while it is null, refresh triggers do nothing and
     * the spinner is only stopped by the type-list callbacks.
     */
    PxRefreshListener pxRefreshListener;
    SwipeRefreshLayout refreshLayout;
    /**
     * Measured the first time the panel is laid out in show, and reused by hide as the distance to
     * slide the panel up out of view.
     */
    private int panelHeight;
    LinearLayout screenLst;
    ListView lv_screen;
    ImageView pullIv;
    LinearLayout llContentListView;
    View viewMaskBg;
    ScreenAdapter screenAdapter;
    /**
     * Null until the type-list response arrives; its indices line up with tab positions and
     * fragments, so the page listener and the filter click look up type ids by position.
     */
    List<TrainClass> trainClasslist;
    /**
     * Toggled by show and hide so the filter header button alternately opens and closes the panel.
     */
    boolean isShow = false;
    private ImageView noDataIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_px);
        MyApplication.activityList.add(this);
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The spinner is turned on every time the activity becomes visible, then the current tab
        // is asked to reload after 500 ms.
        refreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (pxRefreshListener != null) {
                    pxRefreshListener.onPxRefresh(tabLat.getSelectedTabPosition(), refreshLayout);
                }
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen drops the stored filter, so the panel opens on the default entry next
        // time.
        MyApplication.getInstance().setPxSelectFilterEntity(null);
    }

    /**
     * 监听
     */
    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PxActivity.this.finish();
            }
        });

        screenLst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });

        searchRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PxActivity.this, SearchActivity.class);
                intent.putExtra("SRARCH_TYPE", "px");
                startActivity(intent);
            }
        });
        viewMaskBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        initPullRefresh();
    }

    /**
     * Turns the arrow half a turn about its centre in 200 ms; fillAfter keeps it at 180 degrees,
     * and rotateArrowDownAnimation plays the reverse turn from 180 back to 0.
     */
    public static void rotateArrowUpAnimation(ImageView iv) {
        if (iv != null) {
            RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            iv.startAnimation(animation);
        }

    }

    public static void rotateArrowDownAnimation(ImageView iv) {
        if (iv != null) {
            RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            animation.setFillAfter(true);
            iv.startAnimation(animation);
        }
    }

    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pxRefreshListener != null) {
                            pxRefreshListener.onPxRefresh(tabLat.getSelectedTabPosition(), refreshLayout);
                        }
                    }
                }, 500);

            }
        });
    }

    public void setPxRefresh(PxRefreshListener pxRefreshListener) {
        this.pxRefreshListener = pxRefreshListener;
    }

    /**
     * Besides looking up the views, this starts the type-list request, whose response builds the
     * tabs and pages; the panel and mask start hidden.
     */
    public void initViews() {

        searchRat = (RelativeLayout) findViewById(R.id.searchRat);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pxSrLat);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setRefreshing(true);
        viewMaskBg = findViewById(R.id.view_mask_bg);
        viewMaskBg.setVisibility(View.GONE);
        lv_screen = (ListView) findViewById(R.id.lv_screen);
        screenLst = (LinearLayout) findViewById(R.id.screenLst);
        llContentListView = (LinearLayout) findViewById(R.id.ll_content_list_view);
        llContentListView.setVisibility(View.GONE);
        pullIv = (ImageView) findViewById(R.id.pullIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        tabLat = (TabLayout) findViewById(R.id.flg_tabs);
        viewPager = (ViewPager) findViewById(R.id.pxVp);
        noDataIv = (ImageView) findViewById(R.id.px_noDataIv);

        getTrainClassList();
    }


    public void setFragmentAdapter() {
        FragmentPagerAdapter mFragmentAdapteradapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Fragments and titles are filled together, one per training type, so a position
                // indexes the same type in fragments, titles and trainClasslist.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(mFragmentAdapteradapter);
        // setupWithViewPager rebuilds the tab strip from the adapter's page titles, so the tabs
        // added one by one in getTrainClassList are replaced by the adapter's set.
        tabLat.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来。
        tabLat.setTabsFromPagerAdapter(mFragmentAdapteradapter);//给Tabs设置适配器

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                MyApplication.getInstance().setPxSelectFilterEntity(null);//换了类型，列表不再筛选，筛选面板回到默认
                // Switching pages clears the filter and posts the new type id with an empty filter
                // value, so the new page loads unfiltered.
                EventBus.getDefault().post(new Pxevent(trainClasslist.get(position).getTypeId(), ""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected does not fire for the page shown first, so the first type is announced
        // here with an empty filter; this needs trainClasslist to hold at least one entry, which
        // the caller checks.
        EventBus.getDefault().post(new Pxevent(trainClasslist.get(0).getTypeId(), ""));
    }


    /**
     * Implemented by whoever registers through setPxRefresh; it receives the selected tab index
     * and the layout so it can reload that tab and stop the spinner itself.
     */
    public interface PxRefreshListener {
        public void onPxRefresh(int position, SwipeRefreshLayout refreshLayout);
    }


    public void getTrainClassList() {
        String url = "https://training.example/api/mobile/GetTrainingTypeList?";
        Map<String, String> hearMap = new HashMap<>();
        hearMap.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().addHeads(hearMap).setUrl(url).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // The spinner is stopped at once and again 500 ms later, covering the case
                        // where onStart turned it back on in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                        refreshLayout.setRefreshing(false);
                        String result = info.getRetDetail();
                        LogUtils.e("getTrainClassList", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A "401" Type shows the login-out dialog and builds no tabs, leaving the
                        // screen without pages.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(PxActivity.this);
                        } else {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = jsonObject1.getJSONArray("TrainClassList");

                            trainClasslist = JsonUitl.stringToList(jsonArray.toString(), TrainClass.class);
                            if (trainClasslist != null && trainClasslist.size() > 0) {
                                for (TrainClass trainClass : trainClasslist) {
                                    titles.add(trainClass.getTypeName());
                                }

                                for (int i = 0; i < titles.size(); i++) {
                                    tabLat.addTab(tabLat.newTab().setText(titles.get(i)));
                                }
                                // One PxFragment per title keeps fragments, titles and
                                // trainClasslist the same length, which the adapter and the
                                // position lookups depend on.
                                for (int i = 0; i < titles.size(); i++) {
                                    fragments.add(new PxFragment());
                                }
                                setFragmentAdapter();
                                noDataIv.setVisibility(View.GONE);
                            } else {
                                noDataIv.setVisibility(View.VISIBLE);
                            }


                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        }, 500);
                        // A failed request leaves the screen with no tabs and shows the
                        // empty-state image.
                        noDataIv.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Rebuilt on every opening of the panel; each entry pairs an icon and label with the value
     * posted in Pxevent, for example the registered entry posts "Join" and the default entry posts
     * an empty value.
     */
    public void setScreenAdapter() {
        List<FilterEntity> filterEntityList = new ArrayList<>();
        filterEntityList.add(new FilterEntity(R.mipmap.normal, "默认", ""));
        filterEntityList.add(new FilterEntity(R.mipmap.green_face, "已报名", "Join"));
        filterEntityList.add(new FilterEntity(R.mipmap.shenhezhong, "审核中", "UnAudit"));
        filterEntityList.add(new FilterEntity(R.mipmap.red_face, "未报名", "UnJoin"));

        screenAdapter = new ScreenAdapter(this, filterEntityList);
        lv_screen.setAdapter(screenAdapter);
        // Restores the filter the user last picked while on this screen, otherwise marks the
        // default first entry as selected.
        if (MyApplication.getInstance().getPxSelectFilterEntity() != null) {
            screenAdapter.setSelectedEntity(MyApplication.getInstance().getPxSelectFilterEntity());
        } else {
            screenAdapter.setSelectedEntity(screenAdapter.getItem(0));
        }
        lv_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The choice is stored in MyApplication before the event is posted, so the next
                // opening of the panel shows it as selected.
                MyApplication.getInstance().setPxSelectFilterEntity(screenAdapter.getItem(position));
                screenAdapter.setSelectedEntity(screenAdapter.getItem(position));
                hide();
                // The spinner is only shown for 500 ms here; the actual reload is left to whoever
                // receives the Pxevent.
                refreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 500);

                // Without loaded types there is no tab to look up a type id for, so no event is
                // posted.
                if (trainClasslist == null || trainClasslist.size() == 0) return;
                EventBus.getDefault().post(new Pxevent(
                        trainClasslist.get(tabLat.getSelectedTabPosition()).getTypeId(),
                        screenAdapter.getItem(position).getValue()));
            }
        });

    }

    public void show() {
        if (isShow) {
            hide();
        } else {
            // Both views must be visible before layout, since the panel height is only known after
            // the layout pass.
            llContentListView.setVisibility(View.VISIBLE);
            viewMaskBg.setVisibility(View.VISIBLE);
            llContentListView.getViewTreeObserver().addOnGlobalLayoutListener(

                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {

                            // The listener removes itself on its first call, so the height is
                            // measured and the slide-down runs once for each opening.
                            llContentListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            panelHeight = llContentListView.getHeight();
                            // Sliding from minus the panel height to 0 moves it down from just
                            // above its resting place; with a 300 px panel it goes from -300 to 0
                            // in 200 ms.
                            ObjectAnimator.ofFloat(llContentListView, "translationY", -panelHeight, 0)
                                    .setDuration(200).start();

                        }
                    });
            rotateArrowUpAnimation(pullIv);
            setScreenAdapter();
            isShow = true;//显示筛选面板
            // Tells subscribers, tagged with this screen's name, that the filter panel is now
            // open; hide posts the same event with false.
            EventBus.getDefault().post(new Screenevent("PxActivity", true));
        }
    }

    /**
     * Used by the header toggle, a tap on the mask and a filter pick; the panel stays VISIBLE but
     * is slid up by panelHeight, while the mask is removed so taps reach the list again.
     */
    public void hide() {
        isShow = false;//隐藏筛选面板
        viewMaskBg.setVisibility(View.GONE);
        EventBus.getDefault().post(new Screenevent("PxActivity", false));
        rotateArrowDownAnimation(pullIv);
        ObjectAnimator.ofFloat(llContentListView, "translationY", 0, -panelHeight).setDuration(200).start();
    }

}
