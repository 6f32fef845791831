/*
 * Shows the invite leaderboard as a list of top entries plus a marquee line built from recent
 * entries' titles. Any cached response is drawn at once, and then a CacheOnlyBeanTask runs with a
 * DiscipleRankCallback that holds both this activity and the task.
 */
package cn.ralravex.pp.activity.wall;

import android.os.Bundle;
import android.widget.ListView;

import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.model.DiscipleRank;
import cn.ralravex.pp.task.CacheOnlyBeanTask;
import cn.ralravex.pp.widget.AlwaysMarqueeTextView;

public class DiscipleRankActivity extends BaseTitleActivity {
    private ListView rankList;
    private AlwaysMarqueeTextView scrollTextView;
    private DiscipleRankAdapter rankAdapter;
    DiscipleRank rank;

    private void loadRank() {
        CacheOnlyBeanTask rankTask = new CacheOnlyBeanTask(this, ApiRequests.inviteTopRequest());
        // The cached response is read and drawn synchronously before the task runs, so an earlier
        // response fills the screen immediately. If getCached yields null, rank stays null and
        // nothing is drawn.
        rank = (DiscipleRank) HttpManager.getCached(ApiRequests.inviteTopRequest());
        initContentView();
        rankTask.setCallback(new DiscipleRankCallback(this, rankTask));
        rankTask.execute();
    }

    private void initViews() {
        rankList = (ListView) findViewById(R.id.lv_container);
        scrollTextView = (AlwaysMarqueeTextView) findViewById(R.id.tv_scroll);
        rankAdapter = new DiscipleRankAdapter(this);
        rankList.setAdapter(rankAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_disciple_rank;
    }

    /**
     * Depends on initViews having run, because it writes to scrollTextView and rankAdapter. A null
     * or empty last or top array leaves the matching view untouched.
     */
    protected void initContentView() {
        if (rank != null) {
            if (rank.last != null && rank.last.length > 0) {
                StringBuffer sb = new StringBuffer();
                for (DiscipleRank.NewModel model : rank.last) {
                    if (model != null && !StringUtils.isEmpty(model.title)) {
                        // Each non-empty title is followed by ten spaces so marquee items stay
                        // apart. For example, titles "A" and "B" give "A          B          ".
                        // Null entries and empty titles are skipped.
                        sb.append(model.title + "          ");
                    }
                }
                scrollTextView.setText(sb.toString());
            }
            if (rank.top != null && rank.top.length > 0) {
                rankAdapter.setItems(rank.top);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views and adapter must exist before loadRank, because loadRank renders cached data
        // right away.
        initViews();
        loadRank();
        setTitle(R.drawable.img_rank_title);
    }
}
