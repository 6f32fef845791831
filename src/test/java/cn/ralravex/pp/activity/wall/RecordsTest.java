/*
 * Creates one account's records (a task income, a disciple reward and a withdrawal), then opens
 * RecordesActivity at page index 2. It checks that the pager and the tab highlight follow that
 * index and that each tab's fragment holds the records of its kind. rows returns the adapter count
 * of a tab's fragment, whichever of the two fragment classes it is.
 */
package cn.ralravex.pp.activity.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralravex.pp.R;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    @Rule
    public TestSupport app = new TestSupport();

    private static int rows(RecordesActivity activity, int tab) {
        Object page = activity.getFragment(tab);
        return page instanceof IncomeRecordFragment ? ((IncomeRecordFragment) page).adapter.getCount()
                : ((WithdrawRecordFragment) page).adapter.getCount();
    }

    @Test
    public void tabsShowTheRecordsByKindFromTheIndexGiven() throws Exception {
        Backend.signIn();
        // Task 201 paying gives an income record, the new disciple adds a disciple reward, and the
        // 1元 request adds a withdrawal.
        Backend.call(ApiRequests.submitTaskRequest("201", "5", 2));
        Backend.newDisciple(Backend.inviteCode());
        Backend.call(ApiRequests.submitWithdrawRequest("1", "13800000000", "张三"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordesActivity.class)
                .putExtra("extra_page_index", 2);
        RecordesActivity activity = Robolectric.buildActivity(RecordesActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.tv_disciple).isSelected());

        // Tab 0 holds both income records, tabs 1 and 2 hold one each, and tab 3 holds the single
        // withdrawal. Waiting on tabs 0 and 3 covers both fragment kinds having loaded.
        TestSupport.await(() -> rows(activity, 0) == 2 && rows(activity, 3) == 1);
        assertEquals(1, rows(activity, 1));
        assertEquals(1, rows(activity, 2));
        IncomeRecordFragment disciples = (IncomeRecordFragment) activity.getFragment(2);
        TextView info = disciples.adapter.getView(0, null, null).findViewById(R.id.tv_income_abstract);
        assertTrue(info.getText().toString().startsWith("收徒奖励"));
    }
}
