package com.dravevel.android.emergentpro.collect;

import android.support.v4.app.FragmentActivity;

// PENDING: smallest compiling form, made to work by its issue
public class CollectActivity extends FragmentActivity {
    public void commitSuccessCallBack() {
    }
}
