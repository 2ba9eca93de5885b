/*
 * Shows weather for either a city or a scenic spot. Each request goes through
 * RequestData.getWeather, and showWeather draws the reply into the header views and the list. With
 * a resourceCode extra, the spot's weather is asked for once. Without one, the first cached city
 * (or the default) is shown and a connectivity receiver is registered. While currCity is empty,
 * that receiver locates the device: last known fix or listener updates, then TGeoDecode reverse
 * geocoding, then a match of the city against the city list before its weather is requested. The
 * user can also pick a city or spot through VenueOptionsActivity.
 */
package com.dravevel.android.emergentpro.weather;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.bumptech.glide.Glide;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.WeatherAdapter;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;
import com.tianditu.android.maps.TGeoAddress;
import com.tianditu.android.maps.TGeoDecode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 功能描述：天气
 */
public class WeatherActivity extends BaseActivity implements TGeoDecode.OnGeoResultListener{
	
	private ImageView ivWeatherIcon;//图标
	private TextView tvCurrentTemperature;//实时温度
	private TextView tvWeatherDesc;//天气描述
	private TextView tvTemperature;//温度
	private TextView tvLocation;// 当前位置
	private LocationManager lm;
	
	private MapView mMapView = null;
	/**
	 * Stays empty until reverse geocoding succeeds; once set, the listener, the receiver and
	 * onGeoDecodeResult stop locating, and it is passed to the picker.
	 */
	private String currCity;
	private String providerName;// 位置服务名称
	private MyLocationListener mLocationListener;
	/**
	 * Holds either the last known fix or one delivered to the listener; the 10-second check in
	 * getMyLocationCity reads it to decide whether locating failed.
	 */
	private Location mLocation;
	private Handler mHandler;
	
	private ListView mListView;// 天气显示列表
	/**
	 * Default city, replaced by the first entry of the cached city list when one exists.
	 */
	private String regionName = "重庆";
	
	/**
	 * Filled only by onCreate's parse of the cached list; parseCitysToSearch and showWeather use
	 * local lists of the same name.
	 */
	private ArrayList<HashMap<String, Object>> items=new ArrayList<HashMap<String,Object>>();
	private String strTitle;
	
	private String resourceCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_weather);
		setBaseInfo("气象数据", true, "", null);
		
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);// 定位服务
		
		mHandler = new Handler();
		
		resourceCode = getIntent().getStringExtra("resourceCode");
		
		initView();
		
		mLocationListener = new MyLocationListener();
		
		
		// An empty resourceCode means city mode with automatic locating; otherwise the screen
		// shows one scenic spot.
		if(TextUtils.isEmpty(resourceCode)){
			String citys = SpFile.getString("cities");
			if (!TextUtils.isEmpty(citys)){
				items = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(citys);
				if (items != null && items.size() > 0) {
					regionName = (String) items.get(0).get("cityname");
				}
			}
			tvLocation.setText(regionName);
			mReceiver = new MyReceiver();
			// The receiver exists only in city mode, which is why onDestroy checks it for null
			// before unregistering.
			registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			
			// Uses regionName, so the cached or default city's weather appears before locating
			// finishes.
			RequestData.getWeather(this, regionName, Constant.SEARCHCITYWEATHERURL,  new RequestData.RequestOneInterface() {
				@Override
				public void returnData(String result) {
					showWeather(result);
				}
			});
			
		}else{
			strTitle = getIntent().getStringExtra("scenryName");
			// Replaces the title set above with the spot name passed by the caller.
			setBaseInfo(strTitle+"天气详情", true, "", null);
			
			tvLocation.setVisibility(View.GONE);
			//景区天气
			RequestData.getWeather(this, resourceCode,Constant.SEARCHSCENICWEATHERURL,  new RequestData.RequestOneInterface() {
				@Override
				public void returnData(String result) {
					showWeather(result);
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates requested by getMyLocationCity; onResume does not restart them, only a
		// later connectivity broadcast or provider-enabled event does.
		if (lm != null)
			lm.removeUpdates(mLocationListener);
	}
	
	/**
	 * 请求天气
	 * @param currCity 用户当前城市
	 */
	private void getMyLocationCityWeather(final String currCity){
		//缓存城市
		String citys=SpFile.getString("cities");
		// A cached list is reused; otherwise the list is fetched, stored under "cities", then
		// searched, so later calls skip the download.
		if(!TextUtils.isEmpty(citys)){
			parseCitysToSearch(citys, currCity);
		}else{
			//联网请求城市
			RequestData.getCitys(this,new RequestData.RequestOneInterface() {
				@Override
				public void returnData(String result) {
					//缓存城市
					SpFile.putString("cities", result);
					
					parseCitysToSearch(result, currCity);
				}
			});
		}
	}
	
	/**
	 * 解析城市并且向服务器请求天气数据
	 * @param result 后台返回的城市jsonStr
	 * @param currCity 用户当前城市
	 */
	private void parseCitysToSearch(final String result, final String currCity) {
		ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(result);
		if(items != null && items.size() > 0){
			for (HashMap<String,Object> map : items) {
				// Matching is by substring, so a geocoded "重庆市" matches an entry "重庆"; the first
				// match in list order wins and the return skips the no-data toast. A null or empty
				// list ends silently.
				if(currCity.contains(""+map.get("cityname"))){
					RequestData.getWeather(this,""+map.get("cityname"), Constant.SEARCHCITYWEATHERURL,new RequestData.RequestOneInterface() {
						@Override
						public void returnData(String result) {
							showWeather(result);
						}
					});
					return;
				}
			}
			//未查到用户城市的天气数据
			ShowToast.showText("对不起，没有当前城市的天气数据。");
			tvLocation.setText("选择地区");
		}
	}
		
	/** 天气具体显示
	 * @param result
	 */
	@SuppressLint("SimpleDateFormat") protected void showWeather(String result) {
		
		ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) JSONUtils.getListfromJsonStr(result);
		if(items != null && items.size() >= 1){
			// The list shows every entry, while the header uses only the first.
			mListView.setAdapter(new WeatherAdapter(this, items));
			SimpleDateFormat sdf=new SimpleDateFormat("HH");
			String hour=sdf.format(new Date());
			HashMap<String, Object> dataMap = items.get(0);
			// Hours 6 through 18 count as day and use pic1 and t1; for example 19 or 5 counts as
			// night and uses pic2 and t2. The range line below always shows both.
			if (Integer.parseInt(hour) >= 6 && Integer.parseInt(hour) <= 18) {
				Glide.with(this).load(dataMap.get("pic1")).error(R.drawable.loading_photo).placeholder(R.drawable.loading_photo).into(ivWeatherIcon);
				tvCurrentTemperature.setText(dataMap.get("t1") + "℃");
			} else {
				Glide.with(this).load(dataMap.get("pic2")).error(R.drawable.loading_photo).placeholder(R.drawable.loading_photo).into(ivWeatherIcon);
				tvCurrentTemperature.setText(dataMap.get("t2") + "℃");
			}
			tvWeatherDesc.setText(""+dataMap.get("wt"));
			tvTemperature.setText(dataMap.get("t1") + "℃~" + dataMap.get("t2") + "℃ " + dataMap.get("wind"));
			
		}else{
			// Reached when the parsed list is null or empty.
			tvLocation.setText("查询失败");
			ShowToast.showText("查询天气失败");
		}
		
	}
	
	/** 获取当前经纬度
	 * 
	 */
	private void getMyLocationCity() {
		boolean isGpsEnable = false;
		boolean isNetEnable = false;
		// Without network only a toast is shown, but the 10-second check below still runs.
		if(InitMainApplication.gethaveNet(this)){
			isGpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isNetEnable = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!isGpsEnable && !isNetEnable) {
				ShowToast.showText("请打开GPS或者网络定位开关。");
				tvLocation.setText("选择地区");
				return;
			}else {
				// The network provider is preferred when both are enabled.
				if (isNetEnable) {
					providerName = LocationManager.NETWORK_PROVIDER;
					mLocation = lm.getLastKnownLocation(providerName);
				}else if(isGpsEnable){
					providerName = LocationManager.GPS_PROVIDER;
					mLocation = lm.getLastKnownLocation(providerName);
				}
				
				if (mLocation != null) {
					searchGeoPointOfCity();
				} else {
					// With no cached fix, updates are requested at most every 1000 ms and 1 m;
					// onLocationChanged then carries on the lookup.
					if(!TextUtils.isEmpty(providerName))
						lm.requestLocationUpdates(providerName, 1000, 1,
								mLocationListener);
					else{
						ShowToast.showText("没有可用的定位服务，请打开GPS或者网络定位开关。");
						tvLocation.setText("选择地区");
					}
				}
			}
		}else{
			ShowToast.showText("网络连接失败，请检查网络连接。");
		}
		

		// Runs on every path except the disabled-provider return. It only changes the label after
		// 10 s; any requested updates stay active.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLocation == null) {
					tvLocation.setText("定位失败，选择地区");
				}

			}
		}, 10000);
	}
	
	/**
	 * 根据经纬度获取所在城市
	 */
	private void  searchGeoPointOfCity() {
			Log.i("WeatherLog", "成功定位");
			Double lat = mLocation.getLatitude();
			Double lon = mLocation.getLongitude();
			Log.i("WeatherLog", "经度：" + lon + ",纬度：" + lat);
			// GeoPoint takes microdegrees, and the int cast truncates, e.g. latitude 29.56 becomes
			// 29560000.
			GeoPoint gp = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
			TGeoDecode td = new TGeoDecode(this);
			// The activity is the listener, so the city arrives later in onGeoDecodeResult.
			td.search(gp);
	}
	
	/*
	 * 初始化页面控件
	 */
	private void initView() {
		mMapView = (MapView) findViewById(R.id.needed_mapview);
		
		tvLocation = (TextView) findViewById(R.id.protecting_tv_location);
		
		ivWeatherIcon = (ImageView) findViewById(R.id.protecting_iv_weather_icon);
		tvCurrentTemperature = (TextView) findViewById(R.id.protecting_tv_current_temperature);
		tvWeatherDesc = (TextView) findViewById(R.id.protecting_tv_weather);
		tvTemperature = (TextView) findViewById(R.id.protecting_tv_temperature);
		
		mListView = (ListView) findViewById(R.id.protecting_lv);
	}
	
	/**
	 * 定位改变事件
	 *
	 */
	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// Fixes are ignored once a city is known, so a stream of updates does not trigger
			// repeated geocoding.
			if (location != null && !HelpUtils.isnotNull(currCity)) {
				mLocation = location;
				searchGeoPointOfCity();
			}
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			// A provider switched on while the city is still unknown restarts the whole lookup.
			if (!HelpUtils.isnotNull(currCity)) {
				getMyLocationCity();
			}
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
	}
	
	/**
	 * 监听网络变化
	 *
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Connectivity changes retry locating only while no city has been resolved.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (TextUtils.isEmpty(currCity))
					getMyLocationCity();
			}
		}
	}
	private MyReceiver mReceiver;
	
	public void onClick(View v){
		switch (v.getId()) {
		// Request code 2 ties this picker launch to the handling in onActivityResult.
		case R.id.protecting_ll_location://重新获取城市
			Intent intent=new Intent(this,VenueOptionsActivity.class);
			intent.putExtra("currCity", currCity);
			startActivityForResult(intent, 2);
			PhoneUtils.setTexiao(this, 0);//音效
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//重选结果处理
		super.onActivityResult(requestCode, resultCode, data);
			// If both a city name and a resource code come back, two requests run; the label ends
			// as the spot name and whichever reply arrives last fills the views.
			if (requestCode == 2&&data!=null) {
				String cityName = data.getStringExtra("cityname");//城市名称
				String resourceCode = data.getStringExtra("resourcecode");// resourceCode
				String sname = data.getStringExtra("sname");//景区名称
				
				if (!TextUtils.isEmpty(cityName)) {
					tvLocation.setText(cityName);
					// 请求联网获取天气
					RequestData.getWeather(this, cityName ,Constant.SEARCHCITYWEATHERURL,new RequestData.RequestOneInterface() {
						@Override
						public void returnData(String result) {
							showWeather(result);
						}
					});
				}
				if(!TextUtils.isEmpty(resourceCode)){
					tvLocation.setText(sname);
					RequestData.getWeather(this, resourceCode ,Constant.SEARCHSCENICWEATHERURL,new RequestData.RequestOneInterface() {
						@Override
						public void returnData(String result) {
							showWeather(result);
						}
					});
				}
			}
	}
	
	/* (non-Javadoc)
	 * 查询结果
	 * @see com.tianditu.android.maps.TGeoDecode.OnGeoResultListener#onGeoDecodeResult(com.tianditu.android.maps.TGeoAddress, int)
	 */
	@Override
	public void onGeoDecodeResult(TGeoAddress address, int status) {
		// Results after the first success are ignored, so weather is requested for the located
		// city only once; status 0 is treated as success.
		if (!HelpUtils.isnotNull(currCity)) {
			if (status == 0) {
				Log.i("WeatherLog", "天地图查询成功");
				currCity = address.getCity();
				tvLocation.setText(currCity);
				getMyLocationCityWeather(currCity );//获取天气信息
			} else {
				ShowToast.showText("查询所在城市失败。");
				Log.i("WeatherLog", "天地图查询失败");
				tvLocation.setText("选择地区");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
	}
	
}
