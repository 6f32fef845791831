/*
 * Checks the Task framework's contract that every request of the app relies on. A successful
 * request reaches onSuccess with its bean kept on the task. A server error reaches onFailure with
 * the server's code and a toast of its message. A request that throws ends as -1 with the network
 * message. The tests also check that a LoadingDialog is shown only when the task has an Activity,
 * and that SerializeUtil round-trips a bean. The recorder callback writes the outcome into a
 * shared array, which run and the tests poll with TestSupport.await.
 */
package cn.ralravex.pp.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.briletia.common.api.ApiParam;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.briletia.common.util.EncryptUtil;
import cn.briletia.common.util.SerializeUtil;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.testing.TestSupport;
import cn.ralravex.pp.widget.LoadingDialog;

/** The task framework's rules that every request of the app rests on. */
@RunWith(RobolectricTestRunner.class)
public class TaskFrameworkTest {
    @Rule
    public TestSupport app = new TestSupport();

    /**
     * Slot 0 holds "success" or "failure" and slot 1 holds the result. Slot 0 stays null until a
     * callback runs, which is what the waits test for.
     */
    private final Object[] outcome = new Object[2];

    private TaskCallback recorder() {
        return new TaskCallback() {
            @Override
            public void onSuccess(Task task, Object result) {
                outcome[0] = "success";
                outcome[1] = result;
            }

            @Override
            public void onFailure(Task task, Object result) {
                outcome[0] = "failure";
                outcome[1] = result;
            }
        };
    }

    private void run(Task task) {
        task.setCallback(recorder());
        task.execute();
        TestSupport.await(() -> outcome[0] != null);
    }

    @Test
    public void successReachesOnSuccessWithTheBeanOnTheTaskAndShowsTheDialogOnAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built on an Activity, the task shows its LoadingDialog as soon as execute is called,
        // before the request finishes, and the dialog is closed by the time the outcome is
        // recorded.
        SigninBeanTask task = new SigninBeanTask(activity, ApiRequests.signinRequest());
        task.setCallback(recorder());
        task.execute();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        TestSupport.await(() -> outcome[0] != null);
        assertEquals("success", outcome[0]);
        assertEquals(1, outcome[1]);
        assertTrue(((SigninResp) task.getBean()).username.length() > 0);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverErrorReachesOnFailureWithItsCodeAndToastsItsText() {
        Context context = RuntimeEnvironment.getApplication();
        // The stub server refuses an unknown account with error code 100. The application context
        // gives the task no Activity, so no dialog is shown.
        run(new LoginTask(context, ApiRequests.login("nobody-here", EncryptUtil.encrypt("secret1"))));
        assertEquals("failure", outcome[0]);
        assertEquals(100, outcome[1]);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull("no dialog without an activity", ShadowDialog.getLatestDialog());
    }

    @Test
    public void requestThatThrowsEndsAsMinusOneWithTheNetworkText() {
        ApiParam broken = new ApiParam() {
            @Override
            public String getName() {
                // An exception raised while the request is being made is reported as result -1,
                // with the generic network message.
                throw new IllegalStateException("broken request");
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }

            @Override
            public Class<? extends JSONBean> getBeanClass() {
                return null;
            }
        };
        run(new SigninBeanTask(RuntimeEnvironment.getApplication(), broken));
        assertEquals("failure", outcome[0]);
        assertEquals(-1, outcome[1]);
        assertEquals("哎呀，网络好像不太好，检查一下吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serializeUtilRoundTripsABeanAndMapsNullToNull() {
        SigninResp resp = new SigninResp();
        resp.username = "u1";
        SigninResp back = (SigninResp) SerializeUtil.deserialize(SerializeUtil.serialize(resp));
        assertEquals("u1", back.username);
        // Null in either direction gives null, and so does an empty string on deserialize.
        assertNull(SerializeUtil.serialize(null));
        assertNull(SerializeUtil.deserialize(null));
        assertNull(SerializeUtil.deserialize(""));
    }
}
