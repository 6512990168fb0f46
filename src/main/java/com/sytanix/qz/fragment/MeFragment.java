/*
 * Shows the signed-in user's profile page (name and credit totals) and routes taps to the credits,
 * courses, downloads, feedback and settings screens, the host's exam tab, or a logout
 * confirmation. Each time the fragment resumes or is shown again, initData asks UserInfoPresenter
 * for the user's data, and the presenter answers through responseUserInfo, which fills the text
 * views. Confirming logout cancels the tracked downloads in MyApplication.downloadInfoMap, sends a
 * logout request with the current sign, resets User and opens LoginActivity. The root view is
 * inflated once and kept, and initViews looks up every widget inside it.
 */
package com.sytanix.qz.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.util.JsonUitl;
import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.MainActivity;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.activity.DownloadActivity;
import com.sytanix.qz.activity.FeedbackActivity;
import com.sytanix.qz.activity.LoginActivity;
import com.sytanix.qz.activity.MyCourseActivity;
import com.sytanix.qz.activity.MyCreditsActivity;
import com.sytanix.qz.activity.SetActivity;
import com.sytanix.qz.bean.HttpResult;
import com.sytanix.qz.bean.User;
import com.sytanix.qz.bean.UserInfoBean;
import com.sytanix.qz.present.UserInfoPresenter;
import com.sytanix.qz.utils.ImeiUtils;
import com.sytanix.qz.utils.LogUtils;
import com.sytanix.qz.utils.NetworkStatus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class MeFragment extends Fragment implements View.OnClickListener, ChnnelCallBack.UserInfoInterface {
    /**
     * Root view kept across onCreateView calls, so the layout is inflated only once and the same
     * widgets are reused when the fragment's view is created again.
     */
    private View view;
    Button outLoginBtn;//退出登录

    //设置
    LinearLayout setRat;
    //我的学分
    LinearLayout fg_mycredits;
    //我的课程
    LinearLayout fg_mycourse;

    //意见反馈
    LinearLayout fg_feedbackLat;
    LinearLayout myExamLat;    //考试列表
    private TextView fg_name;    //姓名

    private TextView fg_requireCreditsTv;
    private TextView fg_getCreditsTv;
    private LinearLayout me_download;
    private ImageView me_head;

    /**
     * Created in onCreateView, which runs before onResume, so initData always finds it set.
     */
    private UserInfoPresenter userInfoPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null)
            view = inflater.inflate(R.layout.fragment_me, container, false);
        initViews();
        // The fragment is passed as the UserInfoInterface callback, so fetched data arrives in
        // responseUserInfo.
        userInfoPresenter = new UserInfoPresenter(this, getActivity());
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A fragment switched with hide/show gets no onResume from the framework, so it is called
        // here to reload the user data each time the page becomes visible.
        if (!hidden) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Needs the inflated root view, which is why onCreateView calls it after inflation; every
     * registered row shares this fragment's onClick.
     */
    public void initViews() {
        outLoginBtn = (Button) view.findViewById(R.id.outLoginBtn);
        setRat = (LinearLayout) view.findViewById(R.id.fg_set_rat);
        fg_mycredits = (LinearLayout) view.findViewById(R.id.fg_mycredits);
        fg_mycourse = (LinearLayout) view.findViewById(R.id.fg_mycourse);
        fg_feedbackLat = (LinearLayout) view.findViewById(R.id.fg_feedbackLat);
        myExamLat = (LinearLayout) view.findViewById(R.id.myExamLat);
        me_head = (ImageView) view.findViewById(R.id.me_head);
        me_download = (LinearLayout) view.findViewById(R.id.me_download);
        fg_name = (TextView) view.findViewById(R.id.fg_name);
        fg_requireCreditsTv = (TextView) view.findViewById(R.id.fg_requireCreditsTv);
        fg_getCreditsTv = (TextView) view.findViewById(R.id.fg_getCreditsTv);

        setRat.setOnClickListener(this);
        fg_mycredits.setOnClickListener(this);
        fg_mycourse.setOnClickListener(this);
        me_head.setOnClickListener(this);
        fg_feedbackLat.setOnClickListener(this);
        me_download.setOnClickListener(this);
        outLoginBtn.setOnClickListener(this);
        myExamLat.setOnClickListener(this);
    }

    private void initData() {
        LogUtils.e("initData", User.getInstance().isLogin() + "");
        //获取个人信息
        if (User.getInstance().isLogin() && NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
            userInfoPresenter.GetUserInfo();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fg_mycredits:     //我的学分
                Intent intent1 = new Intent(getActivity(), MyCreditsActivity.class);
                getActivity().startActivity(intent1);
                break;
            case R.id.fg_mycourse:     //我的课程
                Intent intent2 = new Intent(getActivity(), MyCourseActivity.class);
                getActivity().startActivity(intent2);
                break;
            case R.id.me_download:    //我的下载
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.myExamLat:    //我的考试
                ((MainActivity) getActivity()).toExamFragment();
                break;
            case R.id.fg_feedbackLat:      //意见反馈
                Intent intent3 = new Intent(getActivity(), FeedbackActivity.class);
                getActivity().startActivity(intent3);
                break;
            case R.id.fg_set_rat:     //设置
                Intent intent4 = new Intent(getActivity(), SetActivity.class);
                getActivity().startActivity(intent4);
                break;
            case R.id.outLoginBtn:    //退出登录
                showLoginOutDialog("提醒", "确定要退出登录吗?");
                break;
        }
    }

    /**
     * Built once on first use and reused; each showLoginOutDialog call sets its content and button
     * listeners again.
     */
    AlertDialog showDlg;

    public void showLoginOutDialog(String title, String msg) {
        if (showDlg == null) {
            showDlg = new AlertDialog.Builder(getActivity()).create();
        }
        // Not cancelable, so only the two buttons can close it.
        showDlg.setCancelable(false);
        showDlg.show();
        // The custom layout is set after show() because an AlertDialog installs its own layout
        // when first shown, which would replace content set earlier.
        Window window = showDlg.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDlg.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDlg.dismiss();
                // Stops every tracked download before the session ends; null entries in the map
                // are skipped.
                for (Callback.Cancelable value : MyApplication.downloadInfoMap.values()) {
                    if (value != null) {
                        value.cancel();
                    }
                }
                // The sign is read here, before User is reset on the next line, so the request
                // carries the current value in its header.
                LoginOut(ImeiUtils.getImei(), User.getInstance().getSign());
                // The user is reset at once rather than after the request returns, so
                // LoginActivity opens logged out whatever the server answers.
                User.getInstance().reset();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 退出登录
     */
    public void LoginOut(String imei, String sign) {
        String url = "https://training.example/api/mobile/LoginOut?";
        // The device IMEI is sent as the "Mac" parameter and the sign as the ASPXAUTH header.
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("Mac", imei);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ASPXAUTH", sign);
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().addHeads(map).addParams(stringMap).setUrl(url).setRequestType(1).build(),
                new com.jylib.callback.Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On failure the user is reset but not saved, unlike onSuccess, which also
                        // calls save.
                        User.getInstance().reset();
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // The response is parsed into HttpResult only for logging; a body that
                        // fails to parse throws here, before the reset and save below run.
                        LogUtils.e("LoginOut", JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class).toString());
                        User.getInstance().reset();
                        User.getInstance().save();
                    }
                });
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        // A null bean leaves the name and credits as they were.
        if (userInfoBean != null) {
            fg_name.setText(userInfoBean.getUsername());
            // Credit strings without a decimal point get ".0" appended, so "12" shows as 12.0
            // while "12.5" shows unchanged; a null credit string would throw here.
            if (userInfoBean.getNeedCredit().contains(".")) {
                fg_requireCreditsTv.setText("规定学分： " + userInfoBean.getNeedCredit());
            } else {
                fg_requireCreditsTv.setText("规定学分： " + userInfoBean.getNeedCredit() + ".0");
            }
            if (userInfoBean.getTotalCredit().contains(".")) {
                fg_getCreditsTv.setText("已修学分： " + userInfoBean.getTotalCredit());
            } else {
                fg_getCreditsTv.setText("已修学分： " + userInfoBean.getTotalCredit() + ".0");
            }
        }
    }
}
