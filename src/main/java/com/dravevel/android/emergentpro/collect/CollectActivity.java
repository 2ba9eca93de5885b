/*
 * Report screen with two fragments, a report form and a list of submitted reports, switched by a
 * radio group. Both fragments are added in onCreate and afterwards only hidden or shown, so each
 * keeps its own state. commitSuccessCallBack broadcasts a refresh action and checks the list
 * button. Checking that button runs onCheckedChanged, which brings the list to the front.
 */
package com.dravevel.android.emergentpro.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.daqsoft.emergent.R;

/**
 * 上报：两个标签切换上报表单和我的上报列表，先显示表单
 */
public class CollectActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private Fragment commitFragment;
    private Fragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        commitFragment = new CollectFragment4Commit();
        listFragment = new CollectFragment4List();
        // 两个页面都先加上，切换时只显示或隐藏，表单里填的内容不丢
        getSupportFragmentManager().beginTransaction()
                .add(R.id.collect_fl_content, commitFragment)
                .add(R.id.collect_fl_content, listFragment)
                .hide(listFragment).commit();
        ((RadioGroup) findViewById(R.id.collect_rg_tabs)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the list button, including the form button, shows the form.
        boolean showList = checkedId == R.id.collect_rb_list;
        getSupportFragmentManager().beginTransaction()
                .hide(showList ? commitFragment : listFragment)
                .show(showList ? listFragment : commitFragment).commit();
    }

    /** 上报成功：通知列表刷新，并切到列表 */
    public void commitSuccessCallBack() {
        // The broadcast goes out first; the setChecked that follows fires onCheckedChanged, which
        // shows the list.
        sendBroadcast(new Intent("ACTION_REFREASH_COLLECTIONLIST"));
        ((RadioButton) findViewById(R.id.collect_rb_list)).setChecked(true);
    }
}
