/*
 * Shows the outcome of an exam from two serialized extras: "EXAM_RESULT" supplies the score,
 * total, pass flag and time used, and "examinfo" supplies the exam title. onCreate reads both
 * extras and then calls initView and setData in that order, because setData writes into the views
 * that initView finds. The back area and the finish button both close the screen.
 */
package com.sytanix.qz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.qz.MyApplication;
import com.sytanix.qz.R;
import com.sytanix.qz.bean.ExamListInfo;
import com.sytanix.qz.bean.ExamResultInfo;

/**
 * 考试结果：得分、是否通过、用时
 */
public class ExamResultActivity extends BaseActivity {

    private RelativeLayout backRat;
    private TextView examTitleTv;
    private TextView scoreTv;
    private TextView totalScoreTv;
    private TextView passTv;
    private TextView userTimeTv;
    private Button finishBtn;
    private ExamResultInfo resultInfo;
    private ExamListInfo examListInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        MyApplication.activityList.add(this);
        // Both extras are read before setData runs; setData dereferences them with no null check.
        resultInfo = (ExamResultInfo) getIntent().getSerializableExtra("EXAM_RESULT");
        examListInfo = (ExamListInfo) getIntent().getSerializableExtra("examinfo");
        initView();
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initView() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        examTitleTv = (TextView) findViewById(R.id.result_examTitleTv);
        scoreTv = (TextView) findViewById(R.id.result_scoreTv);
        totalScoreTv = (TextView) findViewById(R.id.result_totalScoreTv);
        passTv = (TextView) findViewById(R.id.result_passTv);
        userTimeTv = (TextView) findViewById(R.id.result_userTimeTv);
        finishBtn = (Button) findViewById(R.id.result_finishBtn);
        // One listener is shared by the back area and the finish button, so both simply close this
        // screen.
        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamResultActivity.this.finish();
            }
        };
        backRat.setOnClickListener(finishListener);
        finishBtn.setOnClickListener(finishListener);
    }

    public void setData() {
        examTitleTv.setText(examListInfo.getExamTitle());
        // The score is shown with the points unit appended; a score of 85 shows as "85分".
        scoreTv.setText(resultInfo.getScore() + "分");
        totalScoreTv.setText("总分: " + resultInfo.getTotalScore() + "分");
        // The pass flag alone picks the message and its color: a pass gives the green
        // congratulation text and a fail gives the red text.
        if (resultInfo.isPassFlag()) {
            passTv.setText("恭喜您，考试通过");
            passTv.setTextColor(Color.parseColor("#4caf50"));
        } else {
            passTv.setText("很遗憾，考试未通过");
            passTv.setTextColor(Color.RED);
        }
        // The time used is shown exactly as the result object returns it, with no formatting.
        userTimeTv.setText("用时: " + resultInfo.getUserTime());
    }
}
