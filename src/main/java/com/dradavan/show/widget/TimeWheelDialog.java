package com.dradavan.show.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dradavan.show.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date dialog with year, month and day wheels; 确定 writes the date into the target TextView as
 * "yyyy-MM-dd". Years run downwards from the later of 2021 and this year, wheel position 0 being
 * that year.
 */
public class TimeWheelDialog extends Dialog implements View.OnClickListener {

    private static final int BASE_YEAR = 2021;
    private static final int FIRST_YEAR = 1900;

    private final TextView mTargetView;
    /**
     * Top year of the wheel: 2021, or the current year when later; such later years sit at the
     * negative positions setCurrentPosition may be given.
     */
    private final int mTopYear;
    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;

    /**
     * @param cancelOutside whether a touch outside the dialog closes it
     */
    public TimeWheelDialog(Context context, TextView targetView, boolean cancelOutside) {
        super(context);
        this.mTargetView = targetView;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_time_wheel);
        setCanceledOnTouchOutside(cancelOutside);
        mTopYear = Math.max(BASE_YEAR, Calendar.getInstance().get(Calendar.YEAR));
        String[] years = new String[mTopYear - FIRST_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(mTopYear - i);
        }
        mYearPicker = findViewById(R.id.np_year);
        mYearPicker.setMinValue(0);
        mYearPicker.setMaxValue(years.length - 1);
        mYearPicker.setDisplayedValues(years);
        mYearPicker.setWrapSelectorWheel(false);
        mMonthPicker = findViewById(R.id.np_month);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mDayPicker = findViewById(R.id.np_day);
        mDayPicker.setMinValue(1);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
        updateDayRange();
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    /**
     * @param yearIndex  0 = 2021, 1 = 2020, ...
     * @param monthIndex 0-based month
     * @param dayIndex   0-based day of the month
     */
    public void setCurrentPosition(int yearIndex, int monthIndex, int dayIndex) {
        mYearPicker.setValue(yearIndex + mTopYear - BASE_YEAR);
        mMonthPicker.setValue(monthIndex + 1);
        updateDayRange();
        mDayPicker.setValue(dayIndex + 1);
    }

    private int getYear() {
        return mTopYear - mYearPicker.getValue();
    }

    /**
     * Limits the day wheel to the length of the chosen month.
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getYear(), mMonthPicker.getValue() - 1, 1);
        mDayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            mTargetView.setText(String.format(Locale.CHINA, "%d-%02d-%02d", getYear(), mMonthPicker.getValue(), mDayPicker.getValue()));
        }
        dismiss();
    }
}
