/*
 * Builds, in code and without a layout file, a dialog that stacks a DatePicker over a 24-hour
 * TimePicker and starts them at initTime, or at the current time when initTime is null or
 * unparseable. Each change on either picker rebuilds the dateTime string from both pickers'
 * current values and puts it in the dialog title. The positive button copies the latest dateTime
 * into the TextView passed to dateTimePicKDialog, which has to be called before either listener
 * can run.
 */
package com.lantaren.ximi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选日期和时间的对话框 (代码里建, 无布局文件), 确定后把 yyyy-MM-dd HH:mm 写进 TextView
 */
public class DateTimePickDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private final Activity activity;
    /**
     * Also used as the dialog's first title, until the first rebuild replaces it.
     */
    private final String initTime;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Null until show() returns, which is why onDateChanged checks it before setting the title.
     */
    private AlertDialog ad;
    /**
     * The latest picked value, in FORMAT; the positive button writes this to the TextView.
     */
    private String dateTime;

    /** initTime: 初始时间, yyyy-MM-dd HH:mm, 解析不了就用当前时间 */
    public DateTimePickDialog(Activity activity, String initTime) {
        this.activity = activity;
        this.initTime = initTime;
    }

    /**
     * Returns a dialog that is already showing; the caller can keep the result to dismiss it.
     */
    public AlertDialog dateTimePicKDialog(final TextView inputDate) {
        Calendar calendar = Calendar.getInstance();
        // A null initTime skips parsing, and a ParseException leaves the calendar at the current
        // time.
        if (initTime != null) {
            try {
                calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initTime));
            } catch (ParseException e) {
                // 用当前时间
            }
        }
        datePicker = new DatePicker(activity);
        // Calendar.MONTH is zero-based, and so is DatePicker's month argument, so the value is
        // passed on unchanged. init also registers this object as the date listener.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker = new TimePicker(activity);
        // A 24-hour view keeps the hour in the same 0 to 23 range as the HH field.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // The listener is attached only after the hour and minute are set, so those two calls call
        // nothing back.
        timePicker.setOnTimeChangedListener(this);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        // The ScrollView lets the stacked pickers scroll when together they are taller than the
        // dialog.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(layout);

        ad = new AlertDialog.Builder(activity)
                .setTitle(initTime)
                .setView(scrollView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses dateTime as it stood at the last picker change, or the value
                        // computed right after show() if nothing changed.
                        inputDate.setText(dateTime);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        // Runs after show() so that ad is set and the title is updated; without it dateTime would
        // stay null until the first change, and confirming straight away would write null.
        onDateChanged(datePicker, 0, 0, 0);
        return ad;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        dateTime = new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
        if (ad != null) {
            ad.setTitle(dateTime);
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Time changes take the same path as date changes; the zeros are ignored by onDateChanged.
        onDateChanged(datePicker, 0, 0, 0);
    }
}
