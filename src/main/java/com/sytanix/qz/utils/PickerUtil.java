/*
 * Two dialog helpers. One is a list chooser that reports the tapped index. The other is a date
 * picker that starts from a date string and hands back the picked date in the same pattern.
 */
package com.sytanix.qz.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lvfq.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 选择器：列表选择、日期选择
 */
public class PickerUtil {

    public interface OnWheelViewClick {
        void onClick(View view, int postion);
    }

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }

    /**
     * 从列表中选一项
     */
    public static void alertBottomWheelOption(Context context, ArrayList<String> list, final OnWheelViewClick click) {
        new AlertDialog.Builder(context)
                .setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into list; the view passed on is the dialog's
                        // ListView, not the tapped row.
                        click.onClick(((AlertDialog) dialog).getListView(), which);
                    }
                })
                .show();
    }

    /**
     * 选择日期
     *
     * @param type    选择器类型
     * @param format  返回的日期格式
     * @param current 当前显示的日期(按 format)，作为初始选中；不是日期时从今天开始
     */
    public static void alertTimerPicker(Context context, TimePickerView.Type type, final String format, String current, final TimerPickerCallBack callBack) {
        // One formatter serves both directions, so the result comes back in the pattern used to
        // read current; with "yyyy-MM" the day is dropped from the answer.
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date;
        try {
            // parse(String) reads only the leading text that fits the pattern and throws
            // ParseException when nothing fits.
            date = sdf.parse(current);
        } catch (ParseException e) {
            date = new Date();
        }
        TimePickerView pvTime = new TimePickerView(context, type);
        pvTime.setTime(date);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                callBack.onTimeSelect(sdf.format(date));
            }
        });
        pvTime.show();
    }
}
