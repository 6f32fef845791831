/*
 * Settings screen with three tappable shortcut slots, each opening ShotCutActivity with slot
 * number 1, 2 or 3. On every resume it reloads the saved shortcuts and labels each slot by
 * matching shortcut id, where id minus one equals the slot index. It then places icons in a
 * pattern chosen by how many shortcuts exist, handing them out in list order.
 */
package cn.ralravex.pp.activity.locker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.dao.AppShortcutLoader;
import cn.ralravex.pp.model.ShotCutAppInfo;

import java.util.Arrays;
import java.util.List;

public class ShotCutSetActivity extends BaseTitleActivity {
	private TextView textOne;
	private TextView textTwo;
	private TextView textThree;

	private TextView[] labels;
	private ImageView[] icons;

	private ImageView iconOne;
	private ImageView iconTwo;
	private ImageView iconThree;

	private View slotOne;
	private View slotTwo;
	private View slotThree;

	private AppShortcutLoader shotCutStore;
	private List<ShotCutAppInfo> shotCuts;

	/**
	 * 通过ID找到指定Shotcut
	 */
	private ShotCutAppInfo findInfoById(int id) {
		for (ShotCutAppInfo info : shotCuts) {
			// An mId of 1 matches index 0, so ids 1 to 3 map to labels 0 to 2 and other ids never
			// match.
			if (id == (int) (info.getmId() - 1L)) {
				return info;
			}
		}
		return null;
	}

	private int[] getSlotIndices(int numShotCuts) {
		// Any count other than 1, 2 or 3, including 0, leaves the array empty, so every icon is
		// hidden.
		int[] displayIndices = new int[] {};
		switch (numShotCuts) {
		case 3:
			displayIndices = new int[] { 0, 1, 2 };
			break;
		case 2:
			// Two shortcuts fill the outer slots and one fills the middle slot. Each array is
			// ascending, as binarySearch below requires.
			displayIndices = new int[] { 0, 2 };
			break;
		case 1:
			displayIndices = new int[] { 1 };
			break;
		}
		return displayIndices;
	}

	private void initContentView() {
		setTitle("快捷入口设置");
		slotOne = findViewById(R.id.ll_shotcut_one);
		slotTwo = findViewById(R.id.ll_shotcut_two);
		slotThree = findViewById(R.id.ll_shotcut_three);

		textOne = (TextView) findViewById(R.id.tv_shotcut_one);
		textTwo = (TextView) findViewById(R.id.tv_shotcut_two);
		textThree = (TextView) findViewById(R.id.tv_shotcut_three);

		iconOne = (ImageView) findViewById(R.id.iv_shotcut_one);
		iconTwo = (ImageView) findViewById(R.id.iv_shotcut_two);
		iconThree = (ImageView) findViewById(R.id.iv_shotcut_three);

		// The activity itself is the listener; onClick routes the three slots and passes any other
		// view to the superclass.
		slotOne.setOnClickListener(this);
		slotTwo.setOnClickListener(this);
		slotThree.setOnClickListener(this);

		shotCutStore = new AppShortcutLoader(this);

		labels = new TextView[] { textOne, textTwo, textThree };
		icons = new ImageView[] { iconOne, iconTwo, iconThree };
	}

	/**
	 * 刷新显示
	 */
	private void refreshSlots() {
		shotCuts = shotCutStore.loadShortcuts();
		int numShotCuts = shotCuts.size();
		// Labels match by id, while the icons below follow list order, so a slot's label and icon
		// can come from different shortcuts. For example, a single shortcut with id 1 labels slot
		// 0 but has its icon in slot 1.
		for (int i = 0; i < labels.length; i++) {
			ShotCutAppInfo info = findInfoById(i);
			if (info != null) {
				// 通过ID找到相对应的Label，将之显示出来
				labels[i].setText(info.getmAppName());
			} else {
				// 显示无快捷入口
				labels[i].setText("无");
			}
		}
		int[] displayIndices = getSlotIndices(numShotCuts);
		for (int i = 0; i < icons.length; i++) {
			if (Arrays.binarySearch(displayIndices, i) >= 0) {

				// 获得shotcut列表的第一个，将之显示在icon栏目
				ShotCutAppInfo shotCutAppInfo = shotCuts
						.remove(0);
				// 显示icon
				icons[i].setVisibility(View.VISIBLE);
				icons[i].setImageDrawable(shotCutAppInfo.getmNormalDrawable());
			} else {
				// 隐藏icon
				icons[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	public void openShotCut(int shotCutNum) {
		Intent intent = new Intent();
		intent.setClass(this, ShotCutActivity.class);
		intent.putExtra(ShotCutActivity.EXTRA_SHOTCUT_NUM, shotCutNum);
		startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shotcut_set;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shotcut_one:
			// Slot numbers passed on are 1-based, while label indices are 0-based.
			openShotCut(1);
			break;
		case R.id.ll_shotcut_two:
			openShotCut(2);
			break;
		case R.id.ll_shotcut_three:
			openShotCut(3);
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume shows changes made in ShotCutActivity once the user returns.
		refreshSlots();
	}
}
