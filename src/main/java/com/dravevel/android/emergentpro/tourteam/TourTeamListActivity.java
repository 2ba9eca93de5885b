/*
 * Lists tour teams from the server page by page in a pull-to-refresh list, with a search box, a
 * total count and a ticking clock. getData is the single path to the server: the first load,
 * scrolling to the end, search edits and Enter all call it, and its callback appends rows to
 * listItems, advances pageNo and picks between the list and the no-data or no-network tips. A
 * search change first clears listItems, drops the adapter and sets pageNo back to 1 so a fresh
 * list is built. A runnable posted in onResume and removed in onPause refreshes the clock each
 * second.
 */
package com.dravevel.android.emergentpro.tourteam;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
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
import com.dravevel.android.emergentpro.dao.TourTeamAdapter;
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

/**
 * 旅行团列表activity
 */
public class TourTeamListActivity extends BaseActivity implements
		View.OnKeyListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView mListView;
	private LinearLayout llNoData, llNoNetwork;
	private TourTeamAdapter adapter;
	private TextView tvTotalTeam;
	/**
	 * Compared with the loaded row count to decide whether more pages remain.
	 */
	private static int TEAM_SIZE;//旅行团总个数
	private boolean isFirstSize = true;//是否为第一次请求获取总个数

	private AutoCompleteTextView actvSearch;// 搜索框
	private ImageButton ibClearKey;// 删除搜索关键字
	private TextView tvTime;
	private SeekBar sbProgress;// 时间拖动条图标
	private String strSearchKey = "";//搜索关键字
	private String strPreSearchKey = "";//保存的搜索关键字
	/**
	 * Next page to ask for; it rises only when an answer is accepted and goes back to 1 whenever
	 * the search changes.
	 */
	private int pageNo = 1;//记录页码
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();//全部旅行团信息集合
	private String strTime = "";
	private Handler handler = new Handler();
	/**
	 * Re-posts itself one second later for as long as sbProgress exists, so a single post keeps
	 * the clock ticking until removeCallbacks.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_tour_team);
		setBaseInfo(getString(R.string.main_team), true, "", null);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Also when finishing, so the clock stops with the screen.
		if (null != handler && null != runnable) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Removing here and posting again in onResume keeps resumes from stacking a second copy of
		// the runnable; the first resume after onCreate is what starts the clock.
		if (!isFinishing() && null != handler && null != runnable) {
			handler.removeCallbacks(runnable);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!isFinishing() && null != handler && null != runnable) {
			handler.postDelayed(runnable, 1000);
		}
		super.onResume();
	}

	private void showTime() {
		strTime = DateUtil.getNowDateTime();
		tvTime.setText(strTime);
		int currentProgress = sbProgress.getProgress();
		// The bar steps 0, 1, ..., 15 and then wraps to 0, one step per call, so it goes round
		// every 16 seconds.
		if(currentProgress>=15){
			sbProgress.setProgress(0);
		}else{
			sbProgress.setProgress(currentProgress+1);
		}
	}

	private void initView() {
		tvTime = (TextView) findViewById(R.id.include_tv_time);
		sbProgress = (SeekBar) findViewById(R.id.include_sb_progress);

		llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
		tvTotalTeam = (TextView) findViewById(R.id.tour_team_tv_total);
		// 搜索框相关
		actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
		ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
		actvSearch.addTextChangedListener(mTextWatcher);
		actvSearch.setOnKeyListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.tour_team_pull_refresh_list);
		mListView.setOnItemClickListener(this);
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Paging goes on only with at least 20 rows, fewer than the total, and a
						// multiple of 10: with TEAM_SIZE 57, 20, 30, 40 and 50 rows load the next
						// page, while at 57 rows, or 15 after a short search, the toast says
						// loading is done.
						int size = listItems.size();
						if (size >= 20 && size != TEAM_SIZE && (size % 10 == 0)) {
							//划到列表最后一条记录自动加载更多旅行团信息
							if (!TextUtils.isEmpty(strPreSearchKey)) {
								getData(strPreSearchKey, true);
							} else {
								getData("", true);
							}
						} else {
							ShowToast.showText("数据加载完毕");
						}
					}
		});

		getData("", true);
	}

	/**
	 * 从服务器获取数据
	 */
	private void getData(String search, boolean isShow) {
		// The requested page is kept so the callback can tell whether pageNo moved meanwhile: with
		// page 3 pending, Enter resets pageNo to 1 and asks again, and the late page-3 answer
		// fails 3 != 1.
		final int page = pageNo;
		RequestData.getUrlList1(this, pageNo, search, isShow, Constant.TOURTEAMURL,
				new RequestData.RequestTwoInterface() {
					public void returnData(String result, int totalSize) {
						// An answer to a search or page that a later edit, Enter or load has
						// replaced is dropped.
						if (!search.equals(strPreSearchKey) || page != pageNo) {
							return;
						}
						// The total is taken from each accepted answer until one brings rows;
						// after that, later searches leave the label unchanged.
						if(isFirstSize){
							TEAM_SIZE = totalSize;
							tvTotalTeam.setText(TEAM_SIZE+"个");
						}

						pageNo++;
						ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) JSONUtils
								.getListfromJsonStr(result);
						listItems.addAll(items);
						if (null != listItems && listItems.size() >= 1) {
							isFirstSize = false;
							llNoData.setVisibility(View.GONE);
							llNoNetwork.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							// A null adapter means the list was just reset, so a new adapter is
							// bound to the same listItems; otherwise the rows added above only
							// need a refresh.
							if (null == adapter) {
								adapter = new TourTeamAdapter(
										TourTeamListActivity.this,
										listItems);
								mListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							tvTotalTeam.setText("未知");
							llNoData.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					}

					public void returnFailer(int codeId) {
						// Code 2 is handled as no network and 3 as nothing more to load; each
						// shows its full-screen tip only while the list is empty and a toast
						// otherwise, and other codes change nothing.
						switch (codeId) {
						case 2:
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.GONE);
								llNoNetwork.setVisibility(View.VISIBLE);
							} else {
								ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
							}
							break;
						case 3:
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.VISIBLE);
								llNoNetwork.setVisibility(View.GONE);
							} else {
								ShowToast.showText("数据加载完毕！");
							}
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * setText("") fires afterTextChanged first, which handles the now empty box before the key is
	 * cleared here.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_ib_clear://清除搜索框信息
			actvSearch.setText("");
			strPreSearchKey = "";
			ibClearKey.setVisibility(View.GONE);
			break;
		}
	}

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
			// Every edit with text in the box saves history and lists page 1 for that text alone.
			if (strSearchKey.length() >= 1) {
				ibClearKey.setVisibility(View.VISIBLE);
				if (HelpUtils.isnotNull(strSearchKey)) {
					SpFile.saveHistory(strSearchKey, Constant.SEARCH4TOURTEAM);
					SpFile.dropTextView(TourTeamListActivity.this, actvSearch, Constant.SEARCH4TOURTEAM, strSearchKey);
					strPreSearchKey = strSearchKey;
					// Clearing rows and adapter before getData makes the answer build a new
					// adapter instead of appending to the old results.
					listItems.clear();
					adapter = null;
					pageNo = 1;
					getData(strPreSearchKey, false);
				}
			} else if(HelpUtils.isnotNull(strSearchKey)){
				strPreSearchKey = "";
				ibClearKey.setVisibility(View.GONE);
			} else {
				strPreSearchKey = "";
				listItems.clear();
				adapter = null;
				pageNo = 1;
				getData("", false);
			}
		}
	};

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter on key down hides the keyboard and reloads page 1 for the saved key, which may be
		// empty; returning false leaves the event unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			listItems.clear();
			adapter = null;
			pageNo = 1;
			getData(strPreSearchKey, false);
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position - 1 maps the clicked row to listItems, as the pull-to-refresh list counts a
		// header row ahead of the data.
		bundle.putString("teamId", listItems.get(position - 1).get("id") + "");
		bundle.putString("teamTitle", listItems.get(position - 1).get("tname") + "");
		bundle.putString("teamGuide", listItems.get(position - 1).get("name") + "");
		bundle.putString("teamPeopleNum", listItems.get(position - 1).get("amount") + "人");
		String startTime = listItems.get(position - 1).get("arrivetime") + "";
		String endTime = listItems.get(position - 1).get("leavetime") + "";
		// Dashes inside each time become dots, and a single dash then joins start and end.
		bundle.putString("teamTime", startTime.replaceAll("-", ".") + "-" + endTime.replaceAll("-", "."));
		PhoneUtils.hrefActivity(TourTeamListActivity.this,
				new TourTeamDetail(), bundle, 0);
	}
}
