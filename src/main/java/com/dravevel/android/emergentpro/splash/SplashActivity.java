/*
 * Shows a bundled welcome web page while starting the app's shared data requests, then replaces
 * itself with TabMainActivity after a fixed delay. onCreate sets the running context and the image
 * loader first, then doInit loads the page and skipPage fires the requests and schedules the
 * switch.
 */
package com.dravevel.android.emergentpro.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import z.com.basic.PageHelper;
import z.com.systemutils.InitMainApplication;

/**
 * 欢迎页面，预加载数据后跳转到 TabMainActivity
 *
 */
public class SplashActivity extends Activity {
	private String strMacAddress = "";
	private WebView wvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		InitMainApplication.RUNNINGContext = SplashActivity.this;

		// The image loader gets its one global setup here, with an unbounded disc cache in the
		// "DaQi/Img" folder, before any screen shows images through it.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "DaQi/Img");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(SplashActivity.this)
				.discCache(new UnlimitedDiscCache(cacheDir)).build();
		ImageLoader.getInstance().init(config);

		doInit();
		skipPage();
	}

	/**
	 * 初始化控件，加载欢迎页网页
	 */
	private void doInit() {
		wvContent = (WebView) findViewById(R.id.wv_splash);
		wvContent.getSettings().setJavaScriptEnabled(true);
		wvContent.requestFocus();
		wvContent.loadUrl("file:///android_asset/web/well.html");
	}

	protected void skipPage() {
		// None of these calls gets a callback from this screen, so it acts on none of their
		// results; types are asked for codes 1 to 5 in turn.
		RequestData.getIndexInfo(null, Constant.INDEXINFOURL);

		RequestData.getVedioCity(null);
		RequestData.getCitys(SplashActivity.this, null);
		RequestData.getTypes(SplashActivity.this, 1, null);
		RequestData.getTypes(SplashActivity.this, 2, null);
		RequestData.getTypes(SplashActivity.this, 3, null);
		RequestData.getTypes(SplashActivity.this, 4, null);
		RequestData.getTypes(SplashActivity.this, 5, null);
		RequestData.getAllScenic(SplashActivity.this);

		// The Handler is made on the main thread, so the switch runs there after 3000 ms whatever
		// the requests have done by then; finish() removes the splash so Back does not return to
		// it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PageHelper.startActivity(SplashActivity.this, new TabMainActivity());
				SplashActivity.this.finish();
			}
		}, 3000);
	}
}
