/*
 * Form fragment that sends one report made of a title, content, contact name, phone, a chosen
 * scenic spot, optional images and the device location. onCreate starts the location lookup before
 * any view exists, and onCreateView loads the cached scenic list and wires up the widgets and the
 * image picker. A click on the submit button checks the fields, uploads each picked image and
 * gathers the server's names for them into netImageUrls, then commit() sends the report with the
 * latest location. A "success" reply clears the form and tells the host CollectActivity to refresh
 * its list. MyLocationListener keeps mLocation current until onDestroy removes it.
 */
package com.dravevel.android.emergentpro.collect;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JsonParseUtil;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.MGridView;

public class CollectFragment4Commit extends Fragment implements View.OnClickListener {
    private EditText etTitle;
    private EditText etContent;
    private EditText etContact;
    private EditText etPhone;
    private Button btnCommit;
    private Button fragment_collect_tv_scenic;
    private MGridView mgvImages;
    private List<String> imageList = null;
    /**
     * imageUrls holds the picker's local paths joined by commas; netImageUrls holds the names the
     * server returns for them, joined the same way.
     */
    private String imageUrls = "";
    private String netImageUrls = "";
    /**
     * Set only by the scenic dialog's callback, so it stays null until the user picks an entry,
     * and an empty value blocks submit.
     */
    private String selectedScenic;
    private String scenicJson = "";
    private ScrollView mScrollView;
    private String strTitle;
    private String strContent;
    private String strContact;
    private String strPhone;
    /**
     * These stay 0 until commit() copies them from mLocation.
     */
    private double lat = 0;
    private double lng = 0;
    //定位
    private LocationManager lm;
    private MyLocationListener mLocationListener;
    private String providerName;
    /**
     * Starts as the provider's last known fix, which may be null, and is replaced on each listener
     * update; commit() sends nothing while it is null.
     */
    private Location mLocation;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_commit, null);
        doInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so location updates are already requested before the
        // form is built.
        lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new MyLocationListener();
        getMyLocationCity();
    }

    public void doInit(View view) {
        initDialogData();
        etTitle = (EditText) view.findViewById(R.id.fragment_collect_et_title);
        etContent = (EditText) view.findViewById(R.id.fragment_collect_et_content);
        etContact = (EditText) view.findViewById(R.id.fragment_collect_et_name);
        etPhone = (EditText) view.findViewById(R.id.fragment_collect_et_phone);
        btnCommit = (Button) view.findViewById(R.id.fragment_collect_btn_commit);
        btnCommit.setOnClickListener(this);
        mScrollView = (ScrollView) view.findViewById(R.id.collectFragment_scrollView);
        fragment_collect_tv_scenic = (Button) view.findViewById(R.id.fragment_collect_tv_scenic);
        fragment_collect_tv_scenic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScenicsDialog();
            }
        });
        mgvImages = (MGridView) view.findViewById(R.id.fragment_collect_mgv_images);
         /*多图片选择器*/
        PhoneUtils.doInitselectMulpicsInit(10);
        // The callback hands back the whole selection as one comma-separated string, which onClick
        // later splits.
        PhoneUtils.openOfselectMulpicsInit(getActivity(), mgvImages, 10, 65, true, true, imageList, 8, new CompleteFuncData() {
            @Override
            public void success(String result) {
                imageUrls = result;
                Log.e(result);
            }
        });
        setScrollView();

    }

    //  解决EditText获取焦点并弹出软键盘后  滑动界面的效果
    private void setScrollView() {
        etContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Fixed scroll offsets in pixels move the contact and phone fields up when they
                // gain focus.
                if (hasFocus) mScrollView.setScrollY(200);
            }
        });
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) mScrollView.setScrollY(300);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The trimmed values are kept in fields because commit() may run later, from an upload
        // callback, and must send the text as it was at click time.
        strTitle = etTitle.getText().toString().trim();
        strContent = etContent.getText().toString().trim();
        strContact = etContact.getText().toString().trim();
        strPhone = etPhone.getText().toString().trim();
        // The phone must be 11 digits that start with 1 and have 3, 4, 5, 7 or 8 second:
        // 13812345678 passes, 12812345678 fails on its second digit.
        if (HelpUtils.isnotNull(strTitle) && HelpUtils.isnotNull(selectedScenic) && strPhone.matches("^(1(([34578][0-9])))\\d{8}$") && HelpUtils.isnotNull(strContent) && HelpUtils.isnotNull(strContact) && HelpUtils.isnotNull(strPhone))
        {
            // Each submit starts a new set of server names, so none is left from an earlier round.
            netImageUrls = "";
            if (HelpUtils.isnotNull(imageUrls)) {
                String[] urls = imageUrls.split(",");
                // Kept final so each upload callback can compare the number of names gathered with
                // the number of images.
                final int length = urls.length;
                for (int i = 0; i < length; i++) {
                    File file = HelpUtils.getFileformpathandsave(urls[i]);
                    // Uploads run at the same time, and each reply adds one name, so the order in
                    // netImageUrls follows the order replies arrive, not i.
                    RequestData.upload(getActivity(), i, file, new RequestData.RequestInterface() {
                        @Override
                        public void returnData(String result) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                String msg = obj.getString("msg");
                                if (HelpUtils.isnotNull(msg)) {
                                    if (netImageUrls.length() == 0) {
                                        netImageUrls = obj.getString("msg");
                                    } else {
                                        netImageUrls = netImageUrls + "," + obj.getString("msg");
                                    }
                                    // 所有图片都上传完成后再提交
                                    if (netImageUrls.contains(",") && netImageUrls.split(",").length == length || length == 1) {
                                        Log.e(netImageUrls);
                                        commit();

                                    }
                                } else {
                                    ShowToast.showText(obj.getString("msg"));
                                }

                            } catch (Exception e) {
                                // A reply that cannot be parsed adds no name, so the count never
                                // reaches length and commit() is not called for this round.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void returnFailer(int codeId) {

                        }
                    });
                }
            } else {
                // With no images, commit() sends netImageUrls as the empty string it was just
                // reset to.
                commit();
            }
        } else {
            // Checked in a fixed order and only the first problem is shown; the phone format is
            // checked last and also empties the phone field.
            if (!HelpUtils.isnotNull(strTitle))
                ShowToast.showText("上报标题不能为空");
            else if (!HelpUtils.isnotNull(strContact))
                ShowToast.showText("上报人姓名不能为空");
            else if (!HelpUtils.isnotNull(strPhone))
                ShowToast.showText("上报联系方式不能为空");
            else if (!HelpUtils.isnotNull(strContent))
                ShowToast.showText("上报内容不能为空");
            else if (!HelpUtils.isnotNull(selectedScenic))
                ShowToast.showText("上报景区不能为空");
            else if (!strPhone.matches("^(1(([34578][0-9])))\\d{8}$")) {
                etPhone.setText("");
                ShowToast.showText("请输入正确的联系方式");
            }
        }


    }

    //提交
    private void commit() {
         /*请求提交上报*/
        if (HelpUtils.isnotNull(mLocation)) {
            // The location is read at send time, so it is the newest fix the listener has
            // delivered.
            lat = mLocation.getLatitude();
            lng = mLocation.getLongitude();
        RequestData.commitMsg(getActivity(), strTitle, selectedScenic, strContent, strContact, strPhone,netImageUrls, lat,lng, new CompleteFuncData() {
            @Override
            public void success(String result) {
                PhoneUtils.doInitselectMulpicsInit(10);
                // The picker is set up again with the same arguments as in doInit, before the
                // result is looked at, so this runs for any reply that reaches success.
                PhoneUtils.openOfselectMulpicsInit(getActivity(), mgvImages, 10, 65, true, true, imageList, 8, new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        imageUrls = result;
                        Log.e(result);
                    }
                });
                // Only the exact text "success" clears the form; resetting selectedScenic to ""
                // means the next report needs a new scenic choice.
                if ("success".equals(result)) {
                    etTitle.setText("");
                    fragment_collect_tv_scenic.setText("请选择");
                    selectedScenic = "";
                    etContact.setText("");
                    etPhone.setText("");
                    etContent.setText("");
                    imageUrls = "";
                    netImageUrls = "";
                    // 刷新  我的上报列表数据
                    ((CollectActivity) getActivity()).commitSuccessCallBack();
                }
            }
        });
        }else {
            // Nothing is sent, and images already uploaded in this round are uploaded again on the
            // next click.
            ShowToast.showText("无法定位，请检查");
        }

    }

    @Override
    public void onDestroy() {
        // 停止定位
        lm.removeUpdates(mLocationListener);
        super.onDestroy();
    }

    /**
     * Scenic options for the dialog; stays null when no cached scenic list is stored.
     */
    private ArrayList<EType> list;

    private void initDialogData() {
        // The cached JSON holds a "rows" array, and each row gives a display name and a
        // resourcecode.
        scenicJson = SpFile.getString("scenicList4Collection");
        ArrayList<EType> listAll = new ArrayList<>();
        if (HelpUtils.isnotNull(scenicJson)) {
            List<Map<String, String>> rows = (List<Map<String, String>>) JsonParseUtil.json2Map(scenicJson).get("rows");
            list = new ArrayList<>();
            EType one;
            for (int i = 0; i < rows.size(); i++) {
                one = new EType();
                one.setKey(rows.get(i).get("name"));
                // The first row is only marked selected inside the dialog list; selectedScenic is
                // still unset until the dialog returns a choice.
                if (i == 0) {
                    one.setSelect(true);
                } else {
                    one.setSelect(false);
                }
                // key is the name shown in the dialog and value is the code that goes with it.
                one.setValue(rows.get(i).get("resourcecode"));
                list.add(one);
            }
        }
    }

    private void showScenicsDialog() {
        // The dialog writes the chosen text onto the button and returns both that text and the
        // updated option list.
        ShowDialog.showRadioDialog(getActivity(), "选择景区", fragment_collect_tv_scenic, list, new ShowDialog.DialogInterface() {
            @Override
            public void returnData(ArrayList<EType> list, String text) {
                selectedScenic = text;
                // Keeping the returned list makes the dialog open with the last choice still
                // marked.
                CollectFragment4Commit.this.list = list;
            }
        });
    }

    /*如果网络定位与GPS定位都可用，则优先使用网络定位*/
    private void getMyLocationCity() {
        /*要先判断网络连接是否可用*/
        if (InitMainApplication.gethaveNet(getActivity())) {
            /*得先判断定位服务是否可用*/
            boolean isGpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // When there is no network, none of this runs, mLocation stays null and commit() will
            // refuse to send.
            boolean isNetEnable = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!(isGpsEnable || isNetEnable)) {
                ShowToast.showText("请打开GPS或者网络定位开关。");
            } else {
                // The network provider wins when both are on; its last known fix may be null until
                // the listener receives the first update.
                if (isNetEnable) {
                    providerName = LocationManager.NETWORK_PROVIDER;
                    mLocation = lm.getLastKnownLocation(providerName);
                } else if (isGpsEnable) {
                    providerName = LocationManager.GPS_PROVIDER;
                    mLocation = lm.getLastKnownLocation(providerName);
                }

                if (!TextUtils.isEmpty(providerName)) {
                    // Asks for updates at most once a second and only after a move of at least 1
                    // metre.
                    lm.requestLocationUpdates(providerName, 1000, 1, mLocationListener);
                } else {
                    ShowToast.showText("没有可用的定位服务，请打开GPS或者网络定位开关。");
                }
            }
        } else {
            ShowToast.showText("网络连接失败，请检查网络连接。");
        }
    }

    /**
     * 定制自己的位置服务
     */
    public class MyLocationListener implements LocationListener {

        /*当位置发生改变*/
        @Override
        public void onLocationChanged(Location location) {
            // A null fix is ignored, so the last good location is kept.
            if (location != null) {
                mLocation = location;
            }
        }

        /*当状态改变*/
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        /*当位置服务可用*/
        @Override
        public void onProviderEnabled(String provider) {

        }

        /*当位置服务不可用时*/
        @Override
        public void onProviderDisabled(String provider) {

        }
    }

}
