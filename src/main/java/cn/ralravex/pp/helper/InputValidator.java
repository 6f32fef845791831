/*
 * Checks account and password text and stops at the first problem found: empty text, then a wrong
 * length, then characters outside the rule.
 */
package cn.ralravex.pp.helper;

import android.content.Context;

import java.util.regex.Pattern;

import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.Toaster;

/**
 * Account and password checks: 6 to 18 letters, digits, '_' or '.', the rule that
 * UpdatePasswordActivity applies. A failed check toasts why and returns false.
 */
public final class InputValidator {
    /**
     * In Java, \w already covers ASCII letters, digits and '_', so only '.' is added; any letter
     * outside ASCII fails.
     */
    private static final String RULE = "^[\\w\\d_\\.]{6,18}$";

    private InputValidator() {
    }

    public static boolean validateUsername(Context context, String username) {
        return validate(context, username, "账号");
    }

    public static boolean validatePassword(Context context, String password) {
        return validate(context, password, "密码");
    }

    private static boolean validate(Context context, String text, String name) {
        String error = null;
        if (StringUtils.isEmpty(text)) {
            error = "请输入" + name;
        } else if (text.length() < 6 || text.length() > 18) {
            error = name + "长度必须在 6-18 个字符之间";
        } else if (!Pattern.matches(RULE, text)) {
            error = name + "含有非法字符";
        }
        if (error != null) {
            Toaster.makeText(context, error).show();
            return false;
        }
        return true;
    }
}
