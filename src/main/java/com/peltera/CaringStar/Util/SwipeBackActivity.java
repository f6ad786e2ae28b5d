package com.peltera.CaringStar.Util;

import android.support.v4.app.FragmentActivity;

// Base of the app's screens; its subclasses use only FragmentActivity's members.
public class SwipeBackActivity extends FragmentActivity {

}
