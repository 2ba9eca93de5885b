/*
 * Shows the reports already sent as a paged list with pull-to-refresh. doInit registers a
 * broadcast receiver for the refresh action and loads page 1. Pulling down reloads from page 1,
 * and reaching the last item loads the next page. getData shares pageNo, isLoading, dataSource and
 * mAdapter across all requests: replies either replace or extend the rows, then the adapter is
 * built once or told to redraw. Failure codes switch between the no-network and no-data panels,
 * whose clicks retry or go to settings.
 */
package com.dravevel.android.emergentpro.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.ImageAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

public class CollectFragment4List extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The next page to ask for. A refresh sets it to 1 and each successful reply adds 1: the first
     * load asks for 1 and leaves 2, and the next scroll asks for 2 and leaves 3.
     */
    private int pageNo = 1;
    private LinearLayout llNoData;
    private LinearLayout llNoNet;
    private PullToRefreshListView mListView;
    /**
     * The adapter is built on this same list object, so later replies change it in place rather
     * than replacing it.
     */
    private ArrayList<HashMap<String, Object>> dataSource;
    private String htmls = "";
    //接受上报人员上报成功广播
    private MyReceiver receiver;
    /**
     * These three are overwritten on every row bind and only hold the objects of the last row
     * drawn.
     */
    private GridView gridView;
    private ImageAdapter adapter;
    private ArrayList<String> imgList = null;
    /**
     * Set only for next-page requests and cleared when their reply or failure comes back.
     */
    private boolean isLoading = false;// 正在加载下一页

    private CommonAdapter<HashMap<String, Object>> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listpage, null);
        doInit(view);
        setListener();
        return view;
    }

    private void setListener() {
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // 上一页还没回来时不再请求，同一页不取两次
                if (!isLoading) getData(false);
            }
        });
        // Only pull-down is handled; paging comes from the last-item listener above.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        // Both tip panels are clickable; onClick decides between retry and settings.
        llNoData.setOnClickListener(this);
        llNoNet.setOnClickListener(this);

        /*监听*/
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void doInit(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.collect_list);
        llNoData = (LinearLayout) view.findViewById(R.id.ll_tip_no_data);
        llNoNet = (LinearLayout) view.findViewById(R.id.ll_tip_no_network);
        /*注册广播*/
        if (receiver != null) getActivity().unregisterReceiver(receiver);// 视图重建时先注销上一个
        receiver = new MyReceiver();
        // Registered on the activity here and unregistered in onDestroy, or when the view is built
        // again. Any sender must use this exact action string.
        getActivity().registerReceiver(receiver, new IntentFilter("ACTION_REFREASH_COLLECTIONLIST"));
        /*刚进入界面时，请求数据*/
        getData(true);
    }


    private void getData(final boolean isRefresh) {
        // A refresh does not set isLoading, and the reply clears only the flag for its own kind of
        // request.
        if (isRefresh) pageNo = 1;
        else isLoading = true;
        RequestData.getMessageList(pageNo, getActivity(), new RequestData.RequestInterface() {
            @Override
            public void returnData(String result) {
                if (isRefresh) mListView.onRefreshComplete(); else isLoading = false;
                // Added on every successful reply, refreshes included, so after a refresh the next
                // scroll asks for page 2.
                pageNo++;
                // When the list is empty, the parsed result replaces it outright instead of being
                // appended, and a new adapter is built over it.
                if (dataSource == null || dataSource.size() < 1) {
                    //第一次加载数据或是  真的没数据
                    dataSource = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(result);
                    // A new list object was just assigned, so the old adapter is dropped and a new
                    // one is built over this list below.
                    mAdapter = null;
                } else {
                    //不是第一次加载
                    if (isRefresh) {
                        // A refresh clears and refills the same list object so the adapter already
                        // built stays bound to it.
                        dataSource.clear();
                        dataSource.addAll((ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(result));
                    } else {
                        dataSource.addAll((ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(result));
                    }
                }
                llNoData.setVisibility(View.GONE);
                llNoNet.setVisibility(View.GONE);
                // The adapter is built once per list. Later responses change dataSource in place and
                // only notify the adapter.
                if (mAdapter == null) {
                    mAdapter = new CommonAdapter<HashMap<String, Object>>(getActivity(), dataSource, R.layout.item_message) {
                        @Override
                        public void convert(ViewHolder holder, HashMap<String, Object> t) {
                            // A missing field shows a placeholder text, and any other value is
                            // turned into a string with + "".
                            holder.setText(R.id.item_message_tv_title, HelpUtils.isnotNull(t.get("title")) ? t.get("title") + "" : "无标题");
                            holder.setText(R.id.tv_scenicName, HelpUtils.isnotNull(t.get("sname")) ? t.get("sname") + "" : "未知景区");
                            holder.setText(R.id.item_message_tv_content, HelpUtils.isnotNull(t.get("content")) ? t.get("content") + "" : "无内容");
                            /*姓名*/
                            String name;
                            if (HelpUtils.isnotNull(t.get("contact"))) {
                                name = t.get("contact") + "";
                            } else {
                                name = "无名氏";
                            }
                            //时间
                            String time;
                            if (HelpUtils.isnotNull(t.get("time"))) {
                                time = t.get("time") + "";
                            } else {
                                time = "未知日期";
                            }
                            //手机号
                            String phone;
                            if (HelpUtils.isnotNull(t.get("phone"))) {
                                phone = t.get("phone") + "";
                            } else {
                                phone = "未知电话";
                            }
                            StringBuffer sbBuffer = new StringBuffer();
                            // Builds the line in the form name(phone)于time上传成功, using the
                            // placeholders above for missing parts.
                            sbBuffer.append(name).append("(").append(phone).append(")").append("于").append(time).append("上传成功");
                            holder.setText(R.id.item_message_tv_otherinfo, sbBuffer.toString());
                            // photo holds image names separated by commas; the value "无" counts as
                            // having no photos.
                            if (HelpUtils.isnotNull(t.get("photo")) && !(t.get("photo").toString().equals("无"))) {
                                gridView = (GridView) holder.getView(R.id.item_message_gridview);
                                gridView.setVisibility(View.VISIBLE);
                                String[] urls = t.get("photo").toString().split(",");
                                int length = urls.length;
                                imgList = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    // Each name gets Constant.IMAGEURL2 put in front of it to form
                                    // the address the ImageAdapter loads.
                                    imgList.add(Constant.IMAGEURL2 + urls[i]);
                                }
                                adapter = new ImageAdapter(getActivity(), imgList);
                                gridView.setAdapter(adapter);
                            } else {
                                // Rows with photos make the grid visible above and rows without
                                // hide it, so every bind sets its visibility one way or the other.
                                holder.setVisible(R.id.item_message_gridview, false);
                            }


                        }
                    };
                    mListView.setAdapter(mAdapter);
                } else {
                    // The rows were changed in place above, so a redraw is enough.
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void returnFailer(int codeId) {
                if (isRefresh) mListView.onRefreshComplete(); else isLoading = false;
                // Code 2 means no network. Code 3 means no data: an empty page on first load or
                // refresh, or the end of the list when paging.
                switch (codeId) {
                    case 2:
                        /*显示无网络提示*/
                        llNoData.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        /*第一次请求数据或刷新*/
                        if (isRefresh || dataSource == null || dataSource.size() < 1) {
                            if (mAdapter != null) {
                                dataSource.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            llNoData.setVisibility(View.VISIBLE);
                        } else {
                            /*第N次请求数据*/
                            llNoData.setVisibility(View.GONE);
                            // pageNo was not raised, so the next scroll to the end asks for the
                            // same page again and shows this toast again if it is still empty.
                            ShowToast.showText("数据加载完毕");
                        }
                        llNoNet.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Undoes the registration made in doInit.
            getActivity().unregisterReceiver(receiver);
        }
    }

    /*重新接受上报成功广播*/
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the receiver was registered only for it.
            if (intent.getAction().equals("ACTION_REFREASH_COLLECTIONLIST")) {
                getData(true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tip_no_data:
                getData(true);
                break;
            case R.id.ll_tip_no_network:
                // The no-network panel sends the user on through PhoneUtils.href2Setting instead
                // of retrying.
                PhoneUtils.href2Setting();
                break;
        }
    }
}
