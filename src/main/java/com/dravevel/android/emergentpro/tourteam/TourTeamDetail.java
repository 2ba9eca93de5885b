package com.dravevel.android.emergentpro.tourteam;

import android.app.Activity;

// PENDING: smallest compiling form, made to work by its issue
public class TourTeamDetail extends Activity {
}
