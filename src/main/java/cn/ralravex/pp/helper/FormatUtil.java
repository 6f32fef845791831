/*
 * Turns amounts into short decimal text.
 */
package cn.ralravex.pp.helper;

import java.math.BigDecimal;

public final class FormatUtil {
    private FormatUtil() {
    }

    /** The amount without trailing zeros: 1.5 gives "1.5", 2.0 gives "2". */
    public static String format(double value) {
        // valueOf goes through Double.toString, so 0.1 stays "0.1". toPlainString keeps 100.0 as
        // "100" rather than "1E+2".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
