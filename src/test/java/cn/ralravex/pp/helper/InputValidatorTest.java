/*
 * Checks the input rules: each rejection returns false and shows a toast with the reason, which
 * ShadowToast reads back.
 */
package cn.ralravex.pp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void passwordRule() {
        // Seven characters including an underscore and a dot pass. Four are too short and nineteen
        // too long, while a space is refused as an illegal character even at a valid length.
        assertTrue(InputValidator.validatePassword(context, "ab_1.23"));
        assertFalse(InputValidator.validatePassword(context, "ab12"));
        assertEquals("密码长度必须在 6-18 个字符之间", ShadowToast.getTextOfLatestToast());
        assertFalse(InputValidator.validatePassword(context, "1234567890123456789"));
        assertFalse(InputValidator.validatePassword(context, "abc 12345"));
        assertEquals("密码含有非法字符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyUsernameIsRefused() {
        assertFalse(InputValidator.validateUsername(context, ""));
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
    }
}
