package com.dravevel.android.emergentpro.weather;

import android.app.Activity;

// PENDING: smallest compiling form, made to work by its issue
public class VenueOptionsActivity extends Activity {
}
