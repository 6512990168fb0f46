/*
 * Scales a dialog view in and out: showing grows it from 10% to full size on both axes at once,
 * and cancelling shrinks it to zero and then dismisses the dialog.
 */
package com.sytanix.qz.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 对话框动画类
 */
public class DlgAnimatorUtil {
    /**
     * 对话框显示动画   无
     */
    public static void showDialogAnimator(int mDuration, View view){
        AnimatorSet animatorSet=new AnimatorSet();//动画集合
        // Both axes share the same keyframes and duration, so the view keeps its proportions while
        // it grows.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 0.8f,1f).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 0.8f,1f).setDuration(mDuration)
        );
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }
    /**
     * 取消对话框动画   无
     */
    public static void cancelDialogAnimator(int mDuration, final View view, final AlertDialog alertDialog){
        AnimatorSet animatorSet=new AnimatorSet();//动画集合
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f,  0.5f, 0f).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 1f,  0.5f, 0f).setDuration(mDuration)
        );
        animatorSet.start();
        // Dismissal waits for the shrink to end, so the dialog closes only after the view reaches
        // scale 0. If the dialog is null, the shrunk view is simply left as it is.
        animatorSet.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                if (alertDialog!=null){
                    alertDialog.dismiss();
                }
            }
        });
    }

}
