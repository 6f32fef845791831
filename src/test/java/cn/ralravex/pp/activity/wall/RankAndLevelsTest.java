/*
 * Checks the disciple ranking screen and both modes of LevelActivity against backend data. listOf
 * finds the list and waits until its adapter holds at least the given number of rows, because rows
 * arrive asynchronously. text reads a TextView by id from any view. Rows are built directly
 * through the adapter's getView rather than read from a laid-out list, so they can be inspected
 * whether or not they are on screen.
 */
package cn.ralravex.pp.activity.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralravex.pp.R;
import cn.ralravex.pp.dao.LevelManager;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RankAndLevelsTest {
    @Rule
    public TestSupport app = new TestSupport();

    private static ListView listOf(View screen, int rows) {
        ListView list = (ListView) screen.findViewById(R.id.lv_container);
        TestSupport.await(() -> list.getAdapter().getCount() >= rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void marqueeShowsTheLastInvitesAndTheTopThreeGetMedals() throws Exception {
        // Each pass signs in a new account and registers a disciple with that account's invite
        // code. This gives the ranking at least four entries.
        for (int i = 0; i < 4; i++) {
            Backend.signIn();
            Backend.newDisciple(Backend.inviteCode());
        }
        DiscipleRankActivity activity = Robolectric.buildActivity(DiscipleRankActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        ListView list = listOf(screen, 4);
        // The scrolling line reports recent invites, so after the setup above it must mention
        // taking a disciple.
        assertTrue(text(screen, R.id.tv_scroll).contains("收了徒弟"));
        int[] medals = {R.drawable.ic_ranking_1, R.drawable.ic_ranking_2, R.drawable.ic_ranking_3};
        for (int row = 0; row < 4; row++) {
            View item = list.getAdapter().getView(row, null, list);
            ImageView medal = (ImageView) item.findViewById(R.id.iv_image);
            // Only the first three rows carry a medal, checked by the drawable resource it was
            // created from. From the fourth row on, the medal is GONE and the rank is shown as
            // text, so row index 3 shows "4".
            if (row < 3) {
                assertEquals(View.VISIBLE, medal.getVisibility());
                assertEquals(medals[row], shadowOf(medal.getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(View.GONE, medal.getVisibility());
                assertEquals("4", text(item, R.id.tv_rank));
            }
        }
    }

    @Test
    public void memberLevelsFromThePersonalCentreApprenticeLevelsOtherwiseBothKept() {
        // With extra_is_user_page set to true the screen lists member levels; the second build,
        // with no extra, lists apprentice levels.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class)
                .putExtra("extra_is_user_page", true);
        View member = Robolectric.buildActivity(LevelActivity.class, intent).setup().get().getWindow().getDecorView();
        // Row 1 is the second level. For members, Lv2 asks for 10元 of task income and grants one
        // disciple. For apprentices, it asks for five disciples and pays a 15% reward.
        View row = listOf(member, 3).getAdapter().getView(1, null, null);
        assertEquals("会员等级", text(member, R.id.title));
        assertEquals("Lv2", text(row, R.id.tv_level));
        assertEquals("累计任务收入10元", text(row, R.id.tv_request));
        assertEquals("赠送1名徒弟", text(row, R.id.tv_reward));

        View apprentice = Robolectric.buildActivity(LevelActivity.class).setup().get().getWindow().getDecorView();
        row = listOf(apprentice, 3).getAdapter().getView(1, null, null);
        assertEquals("收徒等级", text(apprentice, R.id.title));
        assertEquals("徒弟5名", text(row, R.id.tv_request));
        assertEquals("学徒奖励15%", text(row, R.id.tv_reward));

        // A fresh LevelManager still returns three levels for each of types 0 and 1. So loading
        // one screen's levels did not replace the other's.
        LevelManager kept = new LevelManager(RuntimeEnvironment.getApplication());
        assertEquals(3, kept.getLevelList(0).size());
        assertEquals(3, kept.getLevelList(1).size());
    }
}
