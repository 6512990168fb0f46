/*
 * Turns a TextView into a verification-code countdown button: onTick disables clicks and shows the
 * whole seconds left followed by "s", and onFinish restores the prompt text, clickability and
 * normal background. Callers pass the view, the total time and the tick interval in milliseconds,
 * then start it through CountDownTimer.
 */
package com.sytanix.qz.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.sytanix.qz.R;

/**
 * 获取验证码倒计时
 */

public class CountDownTimerUtilsphone extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtilsphone(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture,countDownInterval);
        this.mTextView=textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 59,800 ms left shows "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s");
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
        // The white span covers the first two characters only, so in "59s" just the digits turn
        // white, while in "9s" it reaches the "s" as well.
        spannableString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setClickable(true);
        mTextView.setBackgroundResource(R.drawable.bg_identify_code_normal);
    }
}
