/*
 * A popup that lets the user confirm a date, and optionally a time, starting from a given text.
 * The constructor clears the result preference, seeds both pickers and wires the two buttons:
 * Cancel only dismisses, and Confirm stores the formatted choice and then dismisses.
 */
package com.peltera.CaringStar.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.familytracker.vonino.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Picks a date and time ("yyyy-MM-dd HH:mm") and dismisses itself. The choice is left in the
 * "globalvariable" preference DatePickerTime, which is "" when the popup closes without Confirm.
 */
public class DatePicker_PopView extends PopupWindow {

    /**
     * Shows both date and time; TimePicker_PopView uses the protected constructor for date only.
     */
    public DatePicker_PopView(Activity activity, String initial) {
        this(activity, initial, true);
    }

    protected DatePicker_PopView(Activity activity, String initial, final boolean withTime) {
        super(activity.getLayoutInflater().inflate(R.layout.picker_popview, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final SharedPreferences globalVariablesp = activity.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // Cleared before anything is shown, so a value left by an earlier popup cannot be read as
        // this popup's choice.
        globalVariablesp.edit().putString("DatePickerTime", "").commit();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        // The same pattern parses the initial text and formats the result, so a confirmed value
        // can be passed back in as the next initial value.
        final String pattern = withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        Calendar calendar = Calendar.getInstance();
        try {
            // If initial does not parse, the calendar stays at the current time.
            // SimpleDateFormat.parse ignores trailing text, so input that also carries seconds
            // still reads in time mode.
            calendar.setTime(new SimpleDateFormat(pattern).parse(initial));
        } catch (ParseException e) {
        }
        View view = getContentView();
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.PopView_DatePicker);
        // Calendar.MONTH and DatePicker months are both zero-based, so no adjustment is needed.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.PopView_TimePicker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        // Hidden rather than removed: Confirm still reads it, but the date-only pattern drops the
        // hours and minutes.
        if (!withTime) {
            timePicker.setVisibility(View.GONE);
        }

        view.findViewById(R.id.PopView_Cancel_Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.PopView_Confirm_Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus commits any value still being typed into a picker's text field
                // before it is read.
                datePicker.clearFocus();
                timePicker.clearFocus();
                Calendar picked = Calendar.getInstance();
                picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                // commit() writes synchronously, so code run from the dismissal below already sees
                // the new value.
                globalVariablesp.edit().putString("DatePickerTime", new SimpleDateFormat(pattern).format(picked.getTime())).commit();
                dismiss();
            }
        });
    }
}
