package com.dravevel.android.emergentpro.map;

import android.app.Activity;

// PENDING: smallest compiling form, made to work by its issue
public class MapActivity extends Activity {
}
