/*
 * Lists tour buses page by page from Constant.BUSURL with search by plate, shows the running-bus
 * count from a separate request, and ticks a clock and a seek bar once per second. getData appends
 * each page to listItems, stores the server total and advances pageNo, and the last-row listener
 * uses these to decide whether to ask for another page. emptySearch resets the paging state and
 * reloads; the text watcher calls it when the field becomes empty, and Enter calls it with a
 * non-empty key. The ticker is posted in onResume and removed in onPause or onDestroy.
 */
package com.dravevel.android.emergentpro.bus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.BusAdapter;
import com.dravevel.android.emergentpro.map.BusLocusMapActivity;
import com.dravevel.android.emergentpro.map.MapActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.DateUtil;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

public class BusListActivity extends BaseActivity implements View.OnKeyListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private AutoCompleteTextView actvSearch;
	private ImageButton ibClearKey;
	private SeekBar sbProgress;
	private TextView tvTime, tvTotal;

	private LinearLayout llNoData, llNoNetwork;
	private PullToRefreshListView mListView;
	/**
	 * pageNo is the next page to request; total is the server total from the latest list response.
	 */
	private int pageNo = 1, total;
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

	private BusAdapter adapter = null;// 定义适配器
	private String strSearch = "",// 搜索条件
			strPreSearchKey = "",// 当前列表的搜索条件，翻页用
			strTime = "";
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_bus);
		setBaseInfo("旅游大巴", true, "地图", this);
		initView();
		// 请求旅游大巴的数量
		getBusCountData();
		// The count request and the first page are sent one after the other, without waiting for
		// either.
		getData("");
	}

	/**
	 * 请求数据
	 * 
	 * @param searchKey
	 *            搜索条件
	 */
	private void getData(String searchKey) {
		RequestData.getUrlList(this, pageNo, searchKey, Constant.BUSURL,
				new RequestData.RequestTwoInterface() {
					@Override
					public void returnFailer(int codeId) {
						switch (codeId) {
						case 2:// 无网络
							// With no rows yet, the failure replaces the list with a placeholder
							// panel; once rows exist they stay and only a toast is shown. Other
							// codes are ignored.
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.GONE);
								llNoNetwork.setVisibility(View.VISIBLE);
							} else {
								ShowToast
										.showText("暂无网络，无法加载更多信息，请检查网络！");
							}
							break;
						case 3:// 加载更多，无数据
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.VISIBLE);
								llNoNetwork.setVisibility(View.GONE);
							} else {
								ShowToast.showText("数据加载完毕！");
							}
							break;
						}
					}

					@Override
					public void returnData(String msg, int totalSize) {
						total = totalSize;
						pageNo++;
						ArrayList<HashMap<String, Object>> listItem = (ArrayList) JSONUtils
								.getListfromJsonStr(msg);
						listItems.addAll(listItem);
						// An empty response leaves the panels as they were, since there is no else
						// branch.
						if (null != listItems && listItems.size() >= 1) {
							llNoData.setVisibility(View.GONE);
							llNoNetwork.setVisibility(View.GONE);
							if (adapter == null) {
								adapter = new BusAdapter(BusListActivity.this,
										listItems);
								mListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/****
	 * 请求旅游大巴数量
	 */
	private void getBusCountData() {
		// Asks for page 1 with no key; the count is read from the runbuscount field of the first
		// returned row, and an empty result leaves the text unchanged.
		RequestData.getUrlList(this, 1, "", Constant.BUSCOUNTURL,
				new RequestData.RequestTwoInterface() {
					@Override
					public void returnFailer(int codeId) {
						tvTotal.setText("未知");
					}

					@Override
					public void returnData(String msg, int totalSize) {
						ArrayList<HashMap<String, Object>> listItem = (ArrayList) JSONUtils
								.getListfromJsonStr(msg);
						if (null != listItem && listItem.size() >= 1) {
							tvTotal.setText(listItem.get(0).get("runbuscount")+ "");
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The ticker is removed here, also when the activity is finishing.
		if (null != handler && runnable != null) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// A finishing activity is left to onDestroy, which removes the callbacks in that case too.
		if (!BusListActivity.this.isFinishing()) {
			if (null != handler && runnable != null) {
				handler.removeCallbacks(runnable);
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!BusListActivity.this.isFinishing()) {
			if (null != handler && runnable != null) {
				// Resuming starts the clock one second later; onPause stops it.
				handler.postDelayed(runnable, 1000);
			}
		}

		super.onResume();
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each run shows the time and reposts itself one second later; an exception from
			// showTime skips the repost, so ticking stops until the next onResume.
			try {
				if (null != sbProgress) {
					showTime();
					handler.postDelayed(this, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 显示时间
	 */
	private void showTime() {
		strTime = DateUtil.getNowDateTime();
		tvTime.setText(strTime);

		int currentProgress = sbProgress.getProgress();// 当前进度
		// The bar steps once per second from 0 to 15 and wraps: 14 goes to 15 and 15 goes back to
		// 0, so one cycle lasts 16 seconds.
		if (currentProgress >= 15) {
			sbProgress.setProgress(0);
		} else {
			sbProgress.setProgress(currentProgress + 1);
		}
	}

	private void initView() {
		llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);

		actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
		actvSearch.setHint("请输入大巴车牌号搜索");
		actvSearch.addTextChangedListener(new TextWatcher() {
			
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
				strSearch = actvSearch.getText().toString().trim();
				// Typing only passes the text to SpFile.dropTextView and the list is filtered on
				// Enter, but emptying the field reloads all buses at once.
				if (strSearch.length() >= 1) {
					SpFile.dropTextView(BusListActivity.this, actvSearch, Constant.SEARCH4BUS, strSearch);
				}else {
					emptySearch("");
				}
			}
		});
		ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
		actvSearch.setOnKeyListener(this);

		tvTime = (TextView) findViewById(R.id.include_tv_time);
		sbProgress = (SeekBar) findViewById(R.id.include_sb_progress);
		tvTotal = (TextView) findViewById(R.id.bus_tv_total);

		mListView = (PullToRefreshListView) findViewById(R.id.bus_pull_refresh_list);
		mListView.setOnItemClickListener(this);
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						int size = listItems.size();
						// Another page is asked for only when at least 20 rows are shown, the
						// count differs from total and is a whole multiple of 20. For example, 40
						// rows of 55 request the next page, while 45 rows show the done toast.
						if (size >= 20 && size != total && size % 20 == 0) {
							// The filter of the list now shown, not text typed since, is kept for
							// paging.
							if (HelpUtils.isnotNull(strPreSearchKey)) {
								getData(strPreSearchKey);
							} else {
								getData("");
							}
						} else {
							ShowToast.showText("数据加载完毕");
						}
					}
				});
		llNoData.setOnClickListener(this);

		// 显示并记录时间，onResume 起每隔1秒更新一次
		showTime();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转到地图
		case R.id.z_main_btn_top_menu:
			Bundle bundle = new Bundle();
			bundle.putString("map_data_type", "map_data_type_bus");
			PhoneUtils.hrefActivity(this, new MapActivity(), bundle, 1);
			break;
		case R.id.ll_tip_no_data:
			// Reloads once, through the text watcher, when the field is cleared below.
			break;
		}
		// Runs after every case, the map button included, so each click here also empties the
		// search field.
		actvSearch.setText("");
		strSearch = "";
		ibClearKey.setVisibility(View.GONE);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The field is read on every key event, so strSearch holds the current trimmed text even
		// when the key is not Enter.
		strSearch = actvSearch.getText().toString().trim();
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& HelpUtils.isnotNull(strSearch)) {
			// 隐藏键盘
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			// 保存搜索历史
			SpFile.saveHistory(strSearch, Constant.SEARCH4BUS);
			SpFile.dropTextView(this, actvSearch, Constant.SEARCH4BUS, strSearch);
			emptySearch(strSearch);
		}
		return false;
	}
	
	/**
	 * 空搜索，显示全部数据
	 * @param keyWord
	 */
	private void emptySearch(String keyWord){
		// Clearing listItems and nulling the adapter means the page 1 response builds a new
		// BusAdapter over the same list.
		strPreSearchKey = keyWord;
		listItems.clear();
		adapter = null;
		pageNo = 1;
		getData(keyWord);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listItems != null) {
			// Positions are read one lower, treating position 0 as the list's header row; the
			// row's busnum is passed on to BusLocusMapActivity.
			HashMap<String, Object> map = listItems.get(position - 1);
			if (map != null) {
				Bundle bundle = new Bundle();
				bundle.putString("busnum", map.get("busnum") + "");
				PhoneUtils.hrefActivity(this, new BusLocusMapActivity(), bundle, 0);
			}
		}
	}
}
