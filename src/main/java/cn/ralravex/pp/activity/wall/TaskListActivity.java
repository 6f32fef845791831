/*
 * Shows two task list pages, download and sign, in a ViewPager with two tab labels. Label clicks
 * call selectTab, which records currentTab, moves the pager and marks exactly one label selected.
 * Swipes are reported to TaskPageChangeListener.
 */
package cn.ralravex.pp.activity.wall;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;

import java.util.ArrayList;

public class TaskListActivity extends BaseTitleActivity implements View.OnClickListener {

    private ViewPager pager;
    private TextView downloadTab, signTab;
    /**
     * Filled in initContentView with the download page at index 0 and the sign page at index 1.
     */
    ArrayList fragments;
    private int currentTab = 0;
    /**
     * Created during field initialization, so the adapter exists before onCreate runs.
     */
    private android.support.v4.app.FragmentPagerAdapter pagerAdapter = new TaskPagerAdapter(this, getSupportFragmentManager());

    /**
     * Any index other than 0 selects the sign label; for example, selectTab(1) deselects download
     * and selects sign.
     */
    final void selectTab(int index) {
        currentTab = index;
        pager.setCurrentItem(currentTab);
        if (currentTab == 0) {
            signTab.setSelected(false);
            downloadTab.setSelected(true);
        } else {
            downloadTab.setSelected(false);
            signTab.setSelected(true);
        }
    }

    private void initContentView() {
        setTitle("\u6781\u901f\u4efb\u52a1");
        pager = (ViewPager) findViewById(R.id.pager);
        downloadTab = (TextView) findViewById(R.id.tv_download_list);
        signTab = (TextView) findViewById(R.id.tv_sign_list);
        downloadTab.setOnClickListener(this);
        signTab.setOnClickListener(this);
        fragments = new ArrayList();
        fragments.add(new DownloadTaskListFragment());
        fragments.add(new SignTaskListFragment());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        // Marks the download label directly because no listener is registered yet to sync it from
        // the pager.
        downloadTab.setSelected(true);
        pager.setOnPageChangeListener(new TaskPageChangeListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download_list:
                selectTab(0);
                break;
            case R.id.tv_sign_list:
                selectTab(1);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
    }

    /**
     * The empty body skips the superclass's saving, so nothing is stored for recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is not saved
    }
}
