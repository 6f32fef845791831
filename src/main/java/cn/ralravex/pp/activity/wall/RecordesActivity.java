/*
 * Hosts four record pages in a ViewPager under a row of tab labels. Tapping a label calls
 * selectTab, which marks only the matching child of tabContainer as selected and moves the pager
 * to the same index. getFragment builds each page lazily and caches it in the fragments array, and
 * page swipes are reported to RecordesPageChangeListener. Each onResume requests the detail list
 * again through DetailListBeanTask and DetailLoadCallback.
 */
package cn.ralravex.pp.activity.wall;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.task.DetailListBeanTask;

public class RecordesActivity extends BaseTitleActivity {
    private ViewPager pager;
    private android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    private TextView tabAll, tabTask, tabDisciple, tabExchange;
    private ViewGroup tabContainer;

    /**
     * Gives a label a two-state text color: the parsed color while selected and the white resource
     * otherwise, so changing a label's selected flag is enough to recolor it.
     */
    private void applyTabTextColor(TextView v) {
        // Order matters here because ColorStateList uses the first state set that matches, so the
        // selected entry must come before the not-selected one.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{-android.R.attr.state_selected}, // not selected
        };

        int[] colors = new int[]{
                Color.parseColor("#e44438"),
                getResources().getColor(R.color.white)
        };
        ColorStateList colorList = new ColorStateList(states, colors);
        v.setTextColor(colorList);
    }

    Fragment[] fragments = new Fragment[4];

    /**
     * Returns null for indices outside 0 to 3; otherwise it creates the fragment for that slot on
     * first request and reuses it afterwards, so calling getFragment(2) twice gives the same
     * DiscipleIncomeFragment.
     */
    final Fragment getFragment(int index) {
        if (index < 0 || index >= fragments.length) {
            return null;
        }
        Fragment f = fragments[index];
        if (f == null) {
            switch (index) {
                case 0:
                    f = new AllIncomeFragment();
                    break;
                case 1:
                    f = new TaskIncomeFragment();
                    break;
                case 2:
                    f = new DiscipleIncomeFragment();
                    break;
                case 3:
                    f = new WithdrawRecordFragment();
                    break;
                default:
                    break;
            }
            fragments[index] = f;
        }
        return f;
    }

    /**
     * Selection follows child order in tabContainer, so the i-th child view must match the i-th
     * pager page for labels and pages to stay in step.
     */
    final void selectTab(int index) {
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = tabContainer.getChildAt(i);
            if (index == i) {
                if (v != null) {
                    v.setSelected(true);
                }
            } else {
                v.setSelected(false);
            }
        }
        pager.setCurrentItem(index);
    }

    private void initContentView() {
        applyTabTextColor(tabAll);
        applyTabTextColor(tabTask);
        applyTabTextColor(tabDisciple);
        applyTabTextColor(tabExchange);
    }

    private void requestRecords() {
        DetailListBeanTask dloader = new DetailListBeanTask(this, ApiRequests.getDetailListRequest(null));
        dloader.setCallback(new DetailLoadCallback(this, dloader));
        dloader.execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recordes;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                selectTab(0);
                break;
            case R.id.tv_task:
                selectTab(1);
                break;
            case R.id.tv_disciple:
                selectTab(2);
                break;
            case R.id.tv_exchange:
                selectTab(3);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopCenterLayout(R.layout.view_recordes_title);
        pager = (ViewPager) findViewById(R.id.pager);
        // Pages up to two positions away from the current one stay attached, so from page 0 the
        // pager keeps pages 1 and 2 but not 3.
        pager.setOffscreenPageLimit(2);
        pagerAdapter = new RecordesPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        tabAll = (TextView) findViewById(R.id.tv_all);
        tabTask = (TextView) findViewById(R.id.tv_task);
        tabDisciple = (TextView) findViewById(R.id.tv_disciple);
        tabExchange = (TextView) findViewById(R.id.tv_exchange);
        tabContainer = (ViewGroup) findViewById(R.id.ll_tab_container);
        initContentView();
        tabAll.setOnClickListener(this);
        tabTask.setOnClickListener(this);
        tabDisciple.setOnClickListener(this);
        tabExchange.setOnClickListener(this);

        // Marks the first label before the intent is read; selectTab below then resets every label
        // from the requested index.
        tabAll.setSelected(true);
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to page 0 when the extra is absent.
            int index = intent.getIntExtra("extra_page_index", 0);
            selectTab(index);
        }
        // The listener is registered after the initial selectTab, so that programmatic jump is not
        // reported to it.
        pager.setOnPageChangeListener(new RecordesPageChangeListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the detail list every time the screen returns to the foreground, not only on
        // creation.
        requestRecords();
    }
}
