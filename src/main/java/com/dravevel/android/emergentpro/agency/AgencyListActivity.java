/*
 * Shows a paged, searchable list of agencies fetched from Constant.AGENCYURL in a pull-to-refresh
 * list. getData requests the page in pageNo, appends the parsed rows to listItems and advances
 * pageNo. Reaching the last row asks for the next page under the key kept in strPreSearchKey. A
 * new search, either Enter in the field or clearing it, empties listItems, drops the adapter and
 * resets pageNo to 1 before requesting again, so the next response builds a fresh adapter. The
 * EType list built in onCreate feeds the level dialog opened from onClick.
 */
package com.dravevel.android.emergentpro.agency;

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
import com.dravevel.android.emergentpro.dao.AgencyAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;

public class AgencyListActivity  extends BaseActivity implements View.OnKeyListener,AdapterView.OnItemClickListener{
	private AutoCompleteTextView actvSearch;
	private ImageButton ibClearKey;
	/**
	 * strSearchKey follows the field text as typed, while strPreSearchKey holds the key of the
	 * list now shown and is reused when more pages load.
	 */
	private String strSearchKey = "",strPreSearchKey = "";
	private Button tvLevel,tvCity;
	
	private ArrayList<HashMap<String, Object>> listItems ;
	private AgencyAdapter adapter;
	private LinearLayout llNoData,llNoNetwork;
	/**
	 * Page requested next; starts at 1 and grows by one after each successful response.
	 */
	private int pageNo = 1;
	private static int AGENCY_SIZE;
	private PullToRefreshListView mListView;
	private ArrayList<EType> list;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initView, which sends the first request whose response appends into this
		// list.
		listItems = new ArrayList<HashMap<String, Object>>();
		setContent(R.layout.activity_agency);
		setBaseInfo(getString(R.string.main_agency), true, "", null);
		initView();


		// Options for the level dialog; the second of the two entries starts selected.
		list = new ArrayList<>();
		EType eType = new EType();
		eType.setKey("hello");
		eType.setSelect(false);
		eType.setValue("hello");

		list.add(eType);
		EType eType1 = new EType();
		eType1.setKey("哈喽哈");
		eType1.setSelect(true);
		eType1.setValue("hello");

		list.add(eType1);
	}

	/****
	 * 初始化
	 */
	private void initView() {
		llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);

		tvCity = (Button) findViewById(R.id.choose_tv_city_name);
		tvLevel = (Button) findViewById(R.id.choose_tv_level_name);

		tvCity.setText("四川省");
		tvLevel.setText("处境旅行社");
		
		actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
		ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
		
		actvSearch.addTextChangedListener(mTextWatcher);
		actvSearch.setOnKeyListener(this);
		
		mListView = (PullToRefreshListView) findViewById(R.id.hotel_pull_refresh_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				int size = listItems.size();
				// Load more only when at least 20 rows are shown, the count differs from the
				// server total in AGENCY_SIZE and is a whole multiple of 10. For example, 30 rows
				// with a total of 45 requests again, but 25 rows shows the "done" toast.
				if(size >= 20 && size != AGENCY_SIZE && size % 10 == 0){
					if(!TextUtils.isEmpty(strPreSearchKey)){
						getData(strPreSearchKey);
					}else{
						getData("");
					}
				}else{
					ShowToast.showText("数据加载完毕");
				}
			}
		});
		
		// The first load uses no search key.
		getData("");
	}
	/**
	 * 请求数据
	 * @param searchKey
	 */
	private void getData(String searchKey){
		RequestData.getUrlList(this, pageNo,searchKey, Constant.AGENCYURL, new RequestData.RequestTwoInterface() {
			
			@Override
			public void returnData(String result,int totalSize) {
				// AGENCY_SIZE is static, so every instance shares it, and each response overwrites
				// it with the latest total.
				AGENCY_SIZE = totalSize;
		
				// pageNo advances before the rows are parsed, so the next load-more asks for the
				// following page.
				pageNo++;
				ArrayList<HashMap<String, Object>> items = (ArrayList) JSONUtils.getListfromJsonStr(result);
				listItems.addAll(items);
				if(null != listItems && listItems.size() >=1){
					llNoData.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// A null adapter marks a fresh search, and the rows are then bound to a new
					// AgencyAdapter; otherwise the existing adapter is only refreshed over the
					// same listItems.
					if(adapter == null){
						adapter = new AgencyAdapter(AgencyListActivity.this, listItems);
						mListView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					llNoData.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void returnFailer(int codeId) {
			}
		});
		
		
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.include_ib_clear:
			// Setting the text empty also runs afterTextChanged below with an empty key.
			actvSearch.setText("");
			strPreSearchKey = "";
			ibClearKey.setVisibility(View.GONE);
			break;
		case R.id.choose_ll_level:
			ShowDialog.showRadioDialog(AgencyListActivity.this, "酒店等级选择", tvLevel, list, new ShowDialog.DialogInterface() {
				@Override
				public void returnData(ArrayList<EType> list, String strType) {
					// Keeps the list returned by the dialog so its selection is shown the next
					// time it opens.
					AgencyListActivity.this.list = list;
				}
			});
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Initialised with the field, before onCreate runs, so it exists when initView attaches it.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			strSearchKey = actvSearch.getText().toString().trim();
			// Non-empty text only shows the clear button and passes the key to
			// SpFile.dropTextView; the list itself is filtered only when Enter is pressed.
			if (strSearchKey.length() >= 1) {
				ibClearKey.setVisibility(View.VISIBLE);
				if (HelpUtils.isnotNull(strSearchKey)) {
					SpFile.dropTextView(AgencyListActivity.this, actvSearch,Constant.SEARCH4AGENCY, strSearchKey);
				}
			} else {
				if(HelpUtils.isnotNull(strSearchKey)){
					strPreSearchKey = "";
					ibClearKey.setVisibility(View.GONE);
				}else{
					// Resets paging and reloads the unfiltered list from page 1.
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
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only Enter on key-down starts a new search. Returning false lets the view handle every
		// key as well.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
			// The key searched is kept for paging and saved to the history.
			strPreSearchKey = strSearchKey;
			if (HelpUtils.isnotNull(strPreSearchKey)) {
				SpFile.saveHistory(strPreSearchKey, Constant.SEARCH4AGENCY);
				SpFile.dropTextView(this, actvSearch, Constant.SEARCH4AGENCY, strPreSearchKey);
			}
			// Clearing the rows and the adapter here makes the page 1 response replace, not
			// extend, the shown list.
			listItems.clear();
			adapter = null;
			pageNo = 1;
			getData(strPreSearchKey);
		}
		
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
