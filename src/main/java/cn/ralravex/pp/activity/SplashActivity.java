/*
 * Splash screen with an optional advert. On create it posts itself to run after 3000 ms, which
 * moves on, and posts another runnable to run after 900 ms. Tapping skip moves on at once, and
 * tapping the advert acts on the advert's screen type. Moving on opens the guide on the first
 * launch of each app version and MainActivity otherwise, and finish and onDestroy remove both
 * posted tasks.
 */
package cn.ralravex.pp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briletia.common.util.ApkInstaller;
import cn.briletia.common.util.PackageUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.cache.AdvertManager;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.Advert;

public class SplashActivity extends BaseActivity implements Runnable {
	View advertView;
	private TextView jumpOutView;
	ImageView adImage;
	AdvertManager advertManager;
	Handler handler = new Handler();
	/**
	 * Read in onCreate from a version-scoped preference; false means the guide has not yet been
	 * started for this version.
	 */
	boolean hasBeenUsed;
	private Runnable timeoutRunnable = new SplashImageRunnable(this);

	private void handleAdvertClick() {
		Advert advert = advertManager.getValidAdvert();
		// With no valid advert, a tap on the image behaves like skip.
		if (advert == null) {
			jumpToNext();
			return;
		}
		try {
			int diplayType = advert.screen_type;
			String url = advert.screen_url;
			Intent i;
			switch (diplayType) {
			// Type 0 opens the URL in WebViewActivity with sharing and back-to-main enabled, type
			// 1 installs from the URL, and type 3 starts a VIEW intent only for URLs that begin
			// with "qm-pp". Other types, and type 3 with any other prefix, do nothing and leave
			// the 3000 ms timer to move on.
			case 0:
				i = new Intent();
				i.putExtra("extra_url", url);
				i.putExtra(
						"extra_back_to_main_enabled",
						true);
				i.putExtra("extra_show_share", true);
				i.setClass(this, WebViewActivity.class);
				startActivity(i);
				finish();
				break;
			case 1:
				ApkInstaller.install(this, url);
				finish();
				break;
			case 3:
				if (url.startsWith("qm-pp")) {
					Intent internalIntent = new Intent();
					internalIntent.setAction(Intent.ACTION_VIEW);
					internalIntent.addCategory(Intent.CATEGORY_DEFAULT);
					internalIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					internalIntent.setData(Uri.parse(url));
					startActivity(internalIntent);
					finish();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Failures are only logged at debug level, and the splash stays until the timer fires.
			if (e != null)
				Log.d("ralravex", String.valueOf(e.getMessage()));
		}
	}

	private void jumpToNext() {
		// The key carries the version name; for example, version "1.2" gives the key
		// "1.2key_been_used", so a new version shows the guide again.
		String version = "" + PackageUtils.getVersionName(this);
		if (!hasBeenUsed) {
			// The flag is stored before the guide starts, so later launches of the same version go
			// straight to MainActivity.
			PrefUtil.putBoolean(this, version
					+ "key_been_used", true);
			startActivity(new Intent(this, GuideActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	private void cancelCallbacks() {
		handler.removeCallbacks(this);
		handler.removeCallbacks(timeoutRunnable);
	}

	@Override
	public void finish() {
		// Removing both posted tasks first stops a delayed jumpToNext from starting a second
		// screen after an advert tap or skip has already left.
		cancelCallbacks();
		super.finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	protected void initViews() {
		advertView = findViewById(R.id.advert);
		advertManager = AdvertManager.getInstance(this);
		adImage = (ImageView) findViewById(R.id.ad_image);
		jumpOutView = (TextView) findViewById(R.id.jump_out);
		adImage.setOnClickListener(this);
		jumpOutView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_image:
			handleAdvertClick();
			break;
		case R.id.jump_out:
			jumpToNext();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		String version = "" + PackageUtils.getVersionName(this);
		hasBeenUsed = PrefUtil.getBoolean(this, version
				+ "key_been_used");
		advertManager.preloadAdvert();
		// Fallback: after 3000 ms, run() moves on even if the user taps nothing.
		handler.postDelayed(this, 3000);
		handler.postDelayed(timeoutRunnable, 900);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(this);
		handler.removeCallbacks(timeoutRunnable);
	}

	@Override
	public void run() {
		jumpToNext();
	}

}
