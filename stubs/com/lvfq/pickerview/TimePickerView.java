// Stand-in for com.lvfq.pickerview.TimePickerView (lvfq's wheel picker library): a date picker
// (here a dialog holding the platform DatePicker); 确定 hands the chosen date to the
// OnTimeSelectListener, 取消 closes it.
package com.lvfq.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /** which fields are picked */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Type type;
    private final DatePicker datePicker;
    private final AlertDialog dialog;
    private OnTimeSelectListener timeSelectListener;
    private boolean cyclic;

    public TimePickerView(Context context, Type type) {
        this.type = type;
        datePicker = new DatePicker(context);
        dialog = new AlertDialog.Builder(context)
                .setView(datePicker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (timeSelectListener != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.clear();
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                            timeSelectListener.onTimeSelect(calendar.getTime());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    /** the date shown first */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** recorded: whether the wheels wrap round (the platform picker's don't) */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void show() {
        dialog.show();
    }
}
