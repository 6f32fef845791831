/*
 * Shows one of two level tables, member levels or invite levels, chosen by the extra_is_user_page
 * intent flag. Levels stored by LevelManager are displayed first. An InviteConfigBeanTask for the
 * same type then runs with a LevelLoadCallback that holds the activity, the task and the type.
 */
package cn.ralravex.pp.activity.wall;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.dao.LevelManager;
import cn.ralravex.pp.model.LevelList;
import cn.ralravex.pp.task.InviteConfigBeanTask;

public class LevelActivity extends BaseTitleActivity {
    Context context;
    LevelManager levelManager;
    private ListView levelList;
    private TextView tipsText;
    private LevelAdapter levelAdapter;
    boolean isUserPage;
    LevelList levels;

    private void initContentView() {
        context = this;
        levelManager = new LevelManager(this);
        levelList = (ListView) findViewById(R.id.lv_container);

        tipsText = (TextView) findViewById(R.id.tv_tips);

        levelAdapter = new LevelAdapter(this);
        levelList.setAdapter(levelAdapter);
        // The flag picks both the title and the tips text. The member-level tips are HTML with a
        // red-highlighted span, while the invite-level tips are plain text.
        if (isUserPage) {
            setTitle("会员等级");
            tipsText.setText(Html.fromHtml("会员等级是按照<font color='#e44438'>2014年12月25日0点</font>起的任务收入来计算的。系统赠送的徒弟将在一周内赠送到您的账号中。此会员等级仅适用于2015年。"));
        } else {
            setTitle("收徒等级");
            tipsText.setText("注意：系统赠送的徒弟不参与此升级规则。此会员规则仅适用于2015年。");
        }
    }

    private void loadLevels() {
        // 0: user level, 1: invite level
        int type = isUserPage ? 0 : 1;
        // Type 0 requests member levels and type 1 invite levels. The same value keys the local
        // lookup and is passed to the callback.
        InviteConfigBeanTask task = new InviteConfigBeanTask(this, ApiRequests.getInviteConfigRequest(type));
        levels = levelManager.getLevelList(type);
        refreshList();
        // The first cache option is true only when nothing usable is stored locally, meaning the
        // stored list is null or empty.
        task.setCacheOptions(levels == null || levels.isEmpty(), false);
        task.setCallback(new LevelLoadCallback(this, task, type));
        task.execute();
    }

    /**
     * A null list leaves the adapter unchanged, so nothing is cleared from the screen.
     */
    final void refreshList() {
        if (levels != null)
            levelAdapter.setLevels(levels);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initContentView, which needs the flag for the title and tips. A missing
        // extra selects the invite-level page.
        isUserPage = getIntent().getBooleanExtra("extra_is_user_page", false);
        initContentView();
        loadLevels();
    }
}
