/*
 * Lets the user choose which app fills one numbered lock-screen shortcut slot, with the slot
 * number arriving as an intent extra. The app list is loaded by ShotCutAppsLoader on a single
 * background thread, while a ShotCutLoadChecker posted to the main-thread handler watches the
 * returned Future; the progress bar shows and the list stays hidden in the meantime. Tapping row 0
 * clears the slot, and any other row saves that app for the slot; both then close the screen.
 */
package cn.ralravex.pp.activity.locker;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.cache.ShortcutManager;
import cn.ralravex.pp.model.ShotCutAppInfo;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ShotCutActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener {
	public static String EXTRA_SHOTCUT_NUM = "extra_shotcut_num";
	String[] packageNames = new String[] {
			// 网易
			"com.netease.newsreader.activity",
			// 头条
			"com.ss.android.article.news",
			// 内涵段子
			"com.ss.android.essay.joke",
			"com.jiecao.news.jiecaonews",
			// 新浪微博
			"com.sina.weibo",
			// 微信
			"com.tencent.mm",
			// 陌陌
			"com.immomo.momo", };

	ShotCutAppInfo currentInfo;

	// 获取应用信息
	ShortcutManager shotCutManager;
	List<ShotCutAppInfo> shotCutList;
	List<ShotCutAppInfo> appList;

	ListView listView;
	ProgressBar progressBar;

	private int shotCutNum;

	Handler handler;
	private ExecutorService executor;

	private void initContentView() {
		shotCutManager = ShortcutManager.getInstance(this);
		shotCutList = shotCutManager.getSystemShortcuts();
		// A missing extra gives -1, which is then used for the lookup and the title.
		shotCutNum = this.getIntent().getIntExtra(EXTRA_SHOTCUT_NUM, -1);
		currentInfo = shotCutManager.findShortcut((long) shotCutNum);

		executor = Executors.newSingleThreadExecutor();
		listView = (ListView) findViewById(R.id.lv);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// Keeps the Future so the checker on the main thread can poll for completion.
		Future future = executor.submit(new ShotCutAppsLoader(this));
		// The load still runs; its thread ends after it instead of staying behind this activity.
		executor.shutdown();
		listView.setOnItemClickListener(this);
		handler = new Handler();
		// 检查应用列表的加载结果
		handler.post(new ShotCutLoadChecker(this, future));

		// For slot 2 this gives the title "快捷入口2".
		setTitle("快捷入口" + shotCutNum);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shot_cut;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 acts as the remove entry. Other rows subtract the header count before indexing
		// appList, e.g. with one header, position 3 reads appList index 2, so appList must be set
		// before rows can be clicked.
		if (position == 0) {
			shotCutManager.removeShortcut(shotCutNum);
			finish();

		} else {
			ShotCutAppInfo shotCutInfo = appList
					.get(position - listView.getHeaderViewsCount());
			shotCutManager.saveShortcut(shotCutInfo, shotCutNum);
			finish();
		}

	}

}
