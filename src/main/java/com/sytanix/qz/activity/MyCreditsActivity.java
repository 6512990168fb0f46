/*
 * Shows the signed-in user's credit summary: name, unit, post, each kind of credit, the required
 * credits, a score rank and a pass/fail result. onCreate builds the views and then asks a
 * UserInfoPresenter for the user's data. The answer comes back through responseUserInfo, which
 * stops the refresh spinner and fills the text views. Credit strings without a decimal point get
 * ".0" appended, so every credit shows at least one decimal place. The activity adds itself to the
 * application's shared activity list when created and removes itself when destroyed.
 */
package com.sytanix.qz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.qz.ChnnelCallBack;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.bean.UserInfoBean;
import com.sytanix.qz.present.UserInfoPresenter;

/**
 * Implements the user-info callback so that the presenter created in initData can deliver its
 * result to responseUserInfo.
 */
public class MyCreditsActivity extends BaseActivity implements ChnnelCallBack.UserInfoInterface {

    private RelativeLayout backRat;
    private TextView titie;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView Username_mycredits, Company_mycredits, post_mycredits, one_mycredits, two_mycredits,
            Examination_mycredits,  Train_mycredits, total_mycredits, RequirementOne_mycredits,
            Requirementtotal_mycredits, Assessment_mycredits, Your_mycredits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycredits);
        // Each add here is paired with the single remove in onDestroy, so the shared list only
        // holds activities that still exist.
        MyApplication.activityList.add(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.message_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // The spinner is switched on before any request is sent and stays on until
        // responseUserInfo turns it off.
        swipeRefreshLayout.setRefreshing(true);

        backRat = findViewById(R.id.icon_back);
        titie = findViewById(R.id.titie);

        Username_mycredits = findViewById(R.id.Username_mycredits);
        Company_mycredits = findViewById(R.id.Company_mycredits);
        post_mycredits = findViewById(R.id.post_mycredits);
        one_mycredits = findViewById(R.id.one_mycredits);
        two_mycredits = findViewById(R.id.two_mycredits);
        Examination_mycredits = findViewById(R.id.Examination_mycredits);
        Train_mycredits = findViewById(R.id.Train_mycredits);
        total_mycredits = findViewById(R.id.total_mycredits);
        RequirementOne_mycredits = findViewById(R.id.RequirementOne_mycredits);
        Requirementtotal_mycredits = findViewById(R.id.Requirementtotal_mycredits);
        Assessment_mycredits = findViewById(R.id.Assessment_mycredits);
        Your_mycredits = findViewById(R.id.Your_mycredits);

        titie.setText("我的学分");
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        // This activity is passed as both constructor arguments. The result of GetUserInfo arrives
        // later through responseUserInfo rather than as a return value.
        UserInfoPresenter userInfoPresenter = new UserInfoPresenter(this, this);
        userInfoPresenter.GetUserInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Swiping is allowed again on every start, and responseUserInfo disables it once data has
        // arrived.
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void responseUserInfo(UserInfoBean userInfoBean) {
        // The spinner is stopped before the null check, so it also ends when no bean is delivered;
        // the text views then keep their layout defaults.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
        if (userInfoBean != null) {
            Username_mycredits.setText(userInfoBean.getUsername());
            Company_mycredits.setText(userInfoBean.getGroupName());
            post_mycredits.setText(userInfoBean.getUserZW());
            // A string that is already fractional is shown as it is, for example "12.5". A whole
            // number gets a decimal place added, so "12" becomes "12.0".
            if (userInfoBean.getComPubCredit().contains(".")) {
                one_mycredits.setText(userInfoBean.getComPubCredit());
            } else {
                one_mycredits.setText(userInfoBean.getComPubCredit() + ".0");
            }

            if (userInfoBean.getProPubCredit().contains(".")) {
                two_mycredits.setText(userInfoBean.getProPubCredit());
            } else {
                two_mycredits.setText(userInfoBean.getProPubCredit() + ".0");
            }

            if (userInfoBean.getProCredit().contains(".")) {
                Examination_mycredits.setText(userInfoBean.getProCredit());
            } else {
                // Only this credit is trimmed before the suffix is added, so " 8" becomes "8.0"
                // rather than " 8.0".
                Examination_mycredits.setText(userInfoBean.getProCredit().trim() + ".0");
            }

            // Concatenating with an empty string turns the training credit into text, whatever its
            // type; it is shown without the ".0" rule.
            Train_mycredits.setText(userInfoBean.getTrainningCredit() + "");

            if (userInfoBean.getTotalCredit().contains(".")) {
                total_mycredits.setText(userInfoBean.getTotalCredit());
            } else {
                total_mycredits.setText(userInfoBean.getTotalCredit() + ".0");
            }

            if (userInfoBean.getNeedRequiredCredit().contains(".")) {
                RequirementOne_mycredits.setText(userInfoBean.getNeedRequiredCredit());
            } else {
                RequirementOne_mycredits.setText(userInfoBean.getNeedRequiredCredit() + ".0");
            }

            if (userInfoBean.getNeedCredit().contains(".")) {
                Requirementtotal_mycredits.setText(userInfoBean.getNeedCredit());
            } else {
                Requirementtotal_mycredits.setText(userInfoBean.getNeedCredit() + ".0");
            }

            Your_mycredits.setText(userInfoBean.getScoreRank());
            // The boolean pass flag is shown as one of two fixed labels, meaning passed or not
            // passed.
            if (userInfoBean.isPassFlag()) {
                Assessment_mycredits.setText("通过");
            } else {
                Assessment_mycredits.setText("未通过");
            }
        }


    }
}
