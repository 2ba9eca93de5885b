/*
 * Shows a pull-to-refresh list of guides fetched page by page from Constant.GUIDEURL, with a
 * search box and a level-choice dialog. getData sends the current pageNo and keyword. Its callback
 * records the server's total, advances pageNo, appends the parsed rows to listItems, and either
 * creates the adapter or notifies it. Scrolling to the last row asks for the next page with the
 * last committed keyword. Enter commits the typed text as that keyword and restarts from page one,
 * and emptying the box can restart with no keyword. Both paths reset listItems, pageNo and adapter
 * together before fetching.
 */
package com.dravevel.android.emergentpro.guide;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;

/**
 * 导游列表界面<br/>
 *     布局：<br/>
 *         顶部搜索栏<br/>
 *         选择栏【地点 | 级别】<br/>
 *         下拉列表<br/>
 */
public class GuideListActivity extends BaseActivity implements View.OnKeyListener , AdapterView.OnItemClickListener{

    private PullToRefreshListView mListView;
    private AutoCompleteTextView actvSearch; // 搜索关键字段
    private Button tvCity;
    private Button tvLevel; // 选择地点或者等级
    private LinearLayout llNoData; // 没有数据提示视图
    private LinearLayout llNoNetwork; // 没有网络提示视图
    private ImageButton ibClearKey;

    /**
     * Follows the box on every edit. Only saveSearchKey copies it into strPreSearchKey, which
     * paging uses, so typing alone never changes which results are paged.
     */
    private String strSearchKey = ""; // 搜集的搜索关键字
    private String strPreSearchKey = ""; // 最后查找的关键字
    /**
     * The page the next getData call asks for. It is incremented in each success callback and set
     * back to 1 on every new search.
     */
    private int pageNo = 1 ; // 当前的页码
    /**
     * Static, so one value is shared by every instance of this activity. It holds the size
     * reported by the last response, which onLastItemVisible compares with the number of rows
     * loaded.
     */
    private static int GUIDE_SIZE ; // 总集合的大小

    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
    private GuideOrLeaderAdapter adapter; // 更新适配器

    private ArrayList<EType> list ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_guide);
        setBaseInfo(getString(R.string.main_guide), true, "", null);


        initView();

        // Replaced by whatever list the level dialog returns, and that list is passed to the
        // dialog the next time it opens.
        list = new ArrayList<EType>() ;

    }

    private void initView() {
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data); // 没有数据提示
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network); // 没网络视图提示

        tvCity = (Button) findViewById(R.id.choose_tv_city_name);
        tvLevel = (Button) findViewById(R.id.choose_tv_level_name);
        tvCity.setText("九寨沟");
        tvLevel.setText("选择导游级别");

        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);

        actvSearch.addTextChangedListener(mTextWatcher);
        // pullListView
        mListView = (PullToRefreshListView) findViewById(R.id.guide_pull_refresh_list);
        mListView.setOnItemClickListener(this);

        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // 加载更多
                int size = listItems.size() ;
                // 判断下集合size是否一样，网上没有返回数据，然后就会一致回调。
                if (size >= 20 && size!=GUIDE_SIZE && size%10 == 0){

                    // Pages continue with the last committed keyword, not whatever is currently
                    // typed.
                    if (!TextUtils.isEmpty(strPreSearchKey)){
                        getData(strPreSearchKey);
                    }else{
                        getData("");
                    }
                }else {
                    // 数据加载完毕
                    ShowToast.showText("数据加载完毕");
                }
            }
        });

        getData("");
    }

    /** 获取网络数据 */
    private void getData(final String search){

        RequestData.getUrlList(this, pageNo, search, Constant.GUIDEURL, new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String result , int size) {
                // The total and page number are updated before the rows are parsed, so pageNo
                // moves on even when a page adds no rows.
                GUIDE_SIZE = size ;
                pageNo++; // 页面自增
                ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(result);
                listItems.addAll(items);

                // listItems is a field created at construction, so only the size test decides
                // between the empty tip and the list.
                if (null == listItems || listItems.size() < 1){
                    llNoData.setVisibility(View.VISIBLE); // 数据刷新没有数据提示
                    mListView.setVisibility(View.GONE);
                }else {
                    llNoData.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // 导游数据适配器
                    if (null == adapter){
                        adapter = new GuideOrLeaderAdapter(GuideListActivity.this,listItems , (byte) 1);
                        mListView.setAdapter(adapter);
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void returnFailer(int code) {

            }
        });
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.choose_ll_level:// 选择导游级别
                // The dialog receives the field list and tvLevel, and its callback stores the list
                // it returns.
                ShowDialog.showRadioDialog(GuideListActivity.this, "导游等级选择", tvLevel, list, new ShowDialog.DialogInterface() {
                    @Override
                    public void returnData(ArrayList<EType> list, String str) {
                        GuideListActivity.this.list = list;
                    }
                });

                break;
            case R.id.include_ib_clear:
                actvSearch.setText("");
                // Emptying the box also fires afterTextChanged. The keyword is cleared here so
                // later pages are fetched with no keyword.
                strPreSearchKey = "";
                ibClearKey.setVisibility(View.GONE);
                break;
        }
    }

    // 搜索监听
    TextWatcher mTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Every edit offers the guide history as suggestions; Enter saves the key searched.
        public void afterTextChanged(Editable s) {
            strSearchKey = actvSearch.getText().toString().trim();
            // Only a non-empty trimmed key shows the clear button and refreshes the suggestions.
            if (strSearchKey.length() >= 1) {
                ibClearKey.setVisibility(View.VISIBLE);
                if(HelpUtils.isnotNull(strSearchKey)){
                    SpFile.dropTextView(GuideListActivity.this, actvSearch, Constant.SEARCH4GUIDE, strSearchKey);
                }
            } else {
                if (HelpUtils.isnotNull(strSearchKey)) {
                    strPreSearchKey = "";
                    ibClearKey.setVisibility(View.GONE);
                } else {
                    // Rows, adapter and page number are reset together, so the first callback
                    // builds a fresh adapter over page one with no keyword.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter acts, so one press runs one search.
        if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);

            // Enter starts a new search: clears rows, drops the adapter and restarts at page 1
            // with the keyword typed, which paging keeps and the history saves.
            saveSearchKey();
            listItems.clear();
            adapter = null;
            pageNo = 1;
            getData(strPreSearchKey);
        }

        // Returning false leaves the key event unconsumed.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs every key event that reaches the window, not only Enter.
        Log.e("enter   ---------");
        if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_DOWN) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);

            saveSearchKey();
            listItems.clear();
            adapter = null;
            pageNo = 1;
            getData(strPreSearchKey);
        }

        // Every key also goes on as usual, so Back and the search box still work.
        return super.dispatchKeyEvent(event);
    }

    /** 回车时的关键字用于翻页，并存入搜索历史 */
    private void saveSearchKey() {
        // Whatever strSearchKey holds becomes the paging keyword. Only a value that passes
        // isnotNull goes into the history and the suggestions.
        strPreSearchKey = strSearchKey;
        if (HelpUtils.isnotNull(strPreSearchKey)) {
            SpFile.saveHistory(strPreSearchKey, Constant.SEARCH4GUIDE);
            SpFile.dropTextView(this, actvSearch, Constant.SEARCH4GUIDE, strPreSearchKey);
        }
    }
}
