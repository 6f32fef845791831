/*
 * Shows a first-run guide. Three inflated pages sit in a pager with a dot indicator, and the start
 * button on the last page opens MainActivity and closes the guide. The back key is swallowed, so
 * the user can leave the guide only through that button.
 */
package cn.ralravex.pp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import cn.ralravex.pp.R;
import cn.ralravex.pp.widget.CirclePageIndicator;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private ViewPager pager;
	CirclePageIndicator indicator;
	View[] pages = new View[0];
	private View startButton;
	private PagerAdapter pagerAdapter = new GuidePagerAdapter(this);

	private void initViews() {
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		pages = new View[] {
				View.inflate(context, R.layout.view_guide_page1, null),
				View.inflate(context, R.layout.view_guide_page2, null),
				View.inflate(context, R.layout.view_guide_page3, null) };
		// The indicator's count must match the length of the pages array, which is three here.
		indicator.setPageCount(pages.length);
		// The start button is looked up in the third page's layout, so pages[2] must stay the last
		// page.
		startButton = pages[2].findViewById(R.id.start);
		startButton.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is assigned before initViews because the page inflation there uses this context.
		context = this;
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so it never reaches BaseActivity's back
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
