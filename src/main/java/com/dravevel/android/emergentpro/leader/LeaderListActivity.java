/*
 * Shows a paged, searchable leader list in the same way as the hotel screen. initView loads page 1
 * unfiltered, each RequestData.getUrlList response appends to listItems, and a
 * GuideOrLeaderAdapter, created again after each reset, displays them. Pressing Enter, or the text
 * watcher's reset branch, clears listItems, nulls the adapter and sets pageNo back to 1 before
 * fetching again. Reaching the last row requests the next page with the key saved in
 * strPreSearchKey. Search history is kept under Constant.SEARCH4SCENERY, and the level dialog
 * works on an EType list that starts empty.
 */
package com.dravevel.android.emergentpro.leader;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.dao.GuideOrLeaderAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;

public class LeaderListActivity extends BaseActivity implements View.OnKeyListener, AdapterView.OnItemClickListener {

    private Button tvCity, tvLevel;
    /**
     * Choices passed to the level dialog; onCreate adds no entries, so the dialog's first opening
     * gets an empty list.
     */
    private ArrayList<EType> list;

    private LinearLayout llNoData, llNoNetwork;

    private PullToRefreshListView mListView;
    private ImageButton ibClearKey;
    private AutoCompleteTextView actvSearch;

    /**
     * strSearchKey mirrors the trimmed box text; strPreSearchKey is copied from it only on Enter
     * and is the key used for paging.
     */
    private String strSearchKey = "", strPreSearchKey = "";

    /**
     * Total reported by the last response. As a static field it is shared by all instances of this
     * activity and survives until the next response.
     */
    private static int LEADER_SIZE;
    /**
     * Advanced only after a successful response, so a failed fetch is retried with the same page
     * number.
     */
    private int pageNo = 1;
    private GuideOrLeaderAdapter adapter;
    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide layout is reused here, and its list is looked up as guide_pull_refresh_list in
        // initView.
        setContent(R.layout.activity_guide);
        setBaseInfo(getString(R.string.main_leader), true, "", null);
        initView();

        //获取分类
        list = new ArrayList<EType>();
    }


    private void initView() {
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
        tvCity = (Button) findViewById(R.id.choose_tv_city_name);
        tvLevel = (Button) findViewById(R.id.choose_tv_level_name);
        tvCity.setText("九寨沟");
        tvLevel.setText("选择领队级别");

        // 搜索的东西
        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
        actvSearch.addTextChangedListener(mTextWatcher);
        actvSearch.setOnKeyListener(this);

        //列表的设置
        mListView = (PullToRefreshListView) findViewById(R.id.guide_pull_refresh_list);
        mListView.setOnItemClickListener(this);// 点击事件
        // 滚动监听
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Example: with 30 rows loaded and a total of 42, 30 is at least 20, differs from
                // 42 and is a multiple of 10, so another page is fetched; at 40 rows it fetches
                // again; at 42 rows the modulo test fails and the toast shows.
                int tempSize = listItems.size();
                //如果listview里面的数据总数大于等于20，并且获取和不相同，并且多余10的整数倍,那么就请求网络获取
                if (tempSize >= 20 && tempSize != LEADER_SIZE && tempSize % 10 == 0) {
                    //如果用户搜索了文本
                    if (!TextUtils.isEmpty(strPreSearchKey)) {
                        getData(strPreSearchKey);
                    } else {//如果用户没有搜索文本，那么就不带参数
                        getData("");
                    }
                } else {
                    ShowToast.showText("数据加载完毕");
                }
            }
        });
        getData("");
    }


    //拿取领队列表的数据
    private void getData(String search) {
        RequestData.getUrlList(this, pageNo, search, Constant.LEADERURL, new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String returnList, int totalSize) {
                LEADER_SIZE = totalSize;
                pageNo++;//成功获取后加一页。
                // The parsed page is added to the end of listItems; resets depend on callers
                // clearing the list beforehand.
                ArrayList<HashMap<String, Object>> tempList = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(returnList);
                //listview的数据追加到原数据中
                listItems.addAll(tempList);
                if (listItems == null || listItems.size() < 1) {
                    llNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    llNoData.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A null adapter here marks a reset, so a new adapter is bound to listItems;
                    // otherwise the current one is notified of the appended rows.
                    if (adapter == null) {
                        // 2 表示领队列表
                        adapter = new GuideOrLeaderAdapter(LeaderListActivity.this, listItems, (byte) 2);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // No state is touched on failure, so pageNo and the list stay as they were.
            @Override
            public void returnFailer(int codeId) {

            }
        });
    }




    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_ll_level:
                // The callback replaces list with the dialog's result, which becomes the starting
                // state the next time the dialog opens.
                ShowDialog.showRadioDialog(this, "领队等级选择", tvLevel, list, new ShowDialog.DialogInterface() {
                    @Override
                    public void returnData(ArrayList<EType> returnList, String message) {
                        list = returnList;
                    }
                });
                break;
            case R.id.include_ib_clear:
                // Clearing the text triggers afterTextChanged with a blank key before
                // strPreSearchKey is reset here.
                actvSearch.setText("");
                strPreSearchKey = "";
                ibClearKey.setVisibility(View.GONE);
                break;
        }
    }

    //每次键入键盘后触发
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming makes whitespace-only input count as blank and go to the else branch.
            strSearchKey = actvSearch.getText().toString().trim();
            if (strSearchKey.length() >= 1) {
                ibClearKey.setVisibility(View.VISIBLE);
                // The history under the scenery search constant, shared with that history, is
                // offered back as suggestions.
                if (HelpUtils.isnotNull(strSearchKey)) {
                    SpFile.dropTextView(LeaderListActivity.this, actvSearch, Constant.SEARCH4SCENERY, strSearchKey);
                }
            } else {
                // With a blank key, the result of HelpUtils.isnotNull decides whether only the
                // clear button is hidden or the list is reset and reloaded unfiltered.
                if (HelpUtils.isnotNull(strSearchKey)) {
                    strPreSearchKey = "";//如果原来有文本，但是用户删除了，那么就为空。
                    ibClearKey.setVisibility(View.GONE);
                } else {//如果不是从内容中删除的，而是原来就没有删除
                    strPreSearchKey = "";
                    listItems.clear();
                    adapter = null;
                    pageNo = 1;
                    getData("");
                }
            }
        }
    };


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // 回车时的关键字用于翻页，并存入搜索历史
            strPreSearchKey = strSearchKey;//为了等下执行线程的时候用，防止前后文字更改
            if (HelpUtils.isnotNull(strPreSearchKey)) {
                // History is saved under the same constant that afterTextChanged reads suggestions
                // from, so keys entered here appear in later drop-downs.
                SpFile.saveHistory(strPreSearchKey, Constant.SEARCH4SCENERY);
                SpFile.dropTextView(this, actvSearch, Constant.SEARCH4SCENERY, strPreSearchKey);
            }
            // The reset runs even for a blank key, so Enter on an empty box reloads the unfiltered
            // first page; nulling the adapter makes the response create a new one.
            listItems.clear();
            adapter = null;
            pageNo = 1;
            getData(strPreSearchKey);
        }
        return false;// 事件继续向下传递
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
