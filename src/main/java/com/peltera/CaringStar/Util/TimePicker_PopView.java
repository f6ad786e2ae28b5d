package com.peltera.CaringStar.Util;

import android.app.Activity;

// Picks a date only ("yyyy-MM-dd"), the same way as DatePicker_PopView.
public class TimePicker_PopView extends DatePicker_PopView {

    public TimePicker_PopView(Activity activity, String initial) {
        super(activity, initial, false);
    }
}
