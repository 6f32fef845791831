/*
 * Entry screen for custom-scheme links. The URI host picks the target, either the offer wall tab
 * of MainActivity or TaskDetailActivity; this activity then finishes and brings the target
 * forward. An unknown host only produces a toast, and onNewIntent swaps in the new intent so that
 * a second link is routed the same way.
 */
package cn.ralravex.pp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.Toaster;
import cn.ralravex.pp.activity.wall.TaskDetailActivity;
import cn.ralravex.pp.model.TaskInfoList;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Locale;

/**
 * 过渡Activity，用于处理URL跳转
 */
public class RedirectActivity extends Activity {
	private Intent buildTaskDetailIntent(Uri uri) {
		Intent intent = new Intent(this, TaskDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try {
			String id = uri.getQueryParameter("id");
			// Only a non-empty id adds extra_url. Otherwise, or if reading the query throws,
			// TaskDetailActivity gets no URL extra.
			if (StringUtils.isNotEmpty(id)) {
				String url = "http://app.example/coupon3.7/view/android/fast/index.php/download/taskDetail?task_id="
						+ id;
				intent.putExtra("extra_url", url);
			}
		} catch (Exception e) {
		}
		Serializable oldTask = getIntent().getSerializableExtra(
				"extra_task");
		// A task object carried by the incoming intent is passed on only when it has the TaskInfo
		// type.
		if (oldTask instanceof TaskInfoList.TaskInfo)
			intent.putExtra("extra_task", (TaskInfoList.TaskInfo) oldTask);
		return intent;
	}

	private void handleUri() {
		Uri uri = getIntent().getData();
		// When the intent has no data, nothing is started and this activity does not finish here.
		if (uri != null) {
			CustomUrl name = CustomUrl.getUrlByName(uri.getHost());
			Intent i = null;
			if (name != null) {
				switch (name) {
				case OfferWall:
					i = buildOfferWallIntent();
					break;
				case TaskDetail:
					i = buildTaskDetailIntent(uri);
					break;
				default:
					break;
				}
			}

			// 执行intent, 如果没有intent，说明解析失败
			finish();
			if (i != null) {
				// REORDER_TO_FRONT is added on top of the CLEAR_TOP and SINGLE_TOP flags that both
				// builders set.
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			} else {
				Toaster.makeText(this, "您当前版本不支持此连接，请升级至最新版本")
						.show();
			}
		}
	}

	private Intent buildOfferWallIntent() {
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("extra_tab_index", 0);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleUri();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is required because handleUri reads getIntent(); without it the previous link
		// would be handled again.
		setIntent(intent);
		handleUri();
	}

	/**
	 * 处理自定义Url的host，以便于从网页跳转到应用内页面
	 */
	public enum CustomUrl {
		OfferWall, TaskDetail;

		/**
		 * 根据名字获取一个Url，不区分大小写
		 */
		public static CustomUrl getUrlByName(String page) {
			if (page != null) {
				// Lowercases the host and strips underscores before comparing, so "task_detail",
				// "TaskDetail" and "taskdetail" all map to TaskDetail. A null or unmatched host
				// gives null.
				page = page.toLowerCase(Locale.getDefault()).replace("_", "");
				for (CustomUrl url : EnumSet.allOf(CustomUrl.class)) {
					if (url.name().toLowerCase(Locale.getDefault()).equals(page))
						return url;
				}
			}
			return null;
		}
	}
}
