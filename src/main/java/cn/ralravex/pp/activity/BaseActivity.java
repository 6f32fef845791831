/*
 * Base class for the app's screens. onCreate inflates the subclass's layout, back navigation can
 * be sent to a fixed screen, and startActivity and finish apply optional transition animations.
 * Every screen also reports pause and resume to the analytics agent and releases its share
 * handlers when it is destroyed.
 */
package cn.ralravex.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.briletia.share.ShareManager;
import cn.ralravex.pp.R;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	@Override
	public void finish() {
		super.finish();
		if (isTransitionEnabled()) {
			// An enter animation of 0 leaves the incoming screen still while this one plays its
			// exit animation.
			overridePendingTransition(0, getExitAnimation());
		}
	}

	protected void initLayout() {
		// A subclass that returns 0 gets no content view from here and must set its own.
		if(getLayoutId() != 0)
			setContentView(getLayoutId());
	}

	protected abstract int getLayoutId();

	// 如果此函数的返回值不为null，当按back button时就会回到此函数返回的activity
	protected Class getBackTarget() {
		return null;
	}

	protected boolean isTransitionEnabled() {
		return false;
	}

	protected int getExitAnimation() {
		return 0;
	}

	protected int getEnterAnimation() {
		return 0;
	}

	@Override
	public void onBackPressed() {
		Class backTarget = getBackTarget();
		if (backTarget == null) {
			super.onBackPressed();
		} else {
			// CLEAR_TOP together with SINGLE_TOP reuses an instance of the target already in the
			// task and drops the screens above it, instead of stacking a new copy; this screen
			// then finishes.
			Intent i = new Intent(BaseActivity.this, backTarget);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs inside super.onCreate, so a subclass's findViewById calls after super.onCreate
		// already see the layout.
		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareManager.getInstance(this).release(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		/**
		 * 一个hack，用于绕过框架的bug 19917。
		 */
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void startActivity(Intent i) {
		super.startActivity(i);
		if (isTransitionEnabled()) {
			// The outgoing screen always uses the fixed fade_out animation, whatever
			// getExitAnimation returns.
			overridePendingTransition(getEnterAnimation(), R.anim.fade_out);
		}
	}

}
