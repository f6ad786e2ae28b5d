/*
 * A ScrollView with the three standard constructors for use from code or XML layouts, plus a
 * nested OnTurnListener interface with one no-argument onTurn callback.
 */
package com.peltera.CaringStar.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullScrollView extends ScrollView {

    public interface OnTurnListener {
        void onTurn();
    }

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
