/*
 * Formats milliseconds as whole seconds, e.g. 90000 gives 1分30秒 and 59999 gives 59秒.
 */
package app.common.core.util;

public class TimeFormatter {

    public static String format(int ms) {
        int seconds = ms / 1000;
        return seconds >= 60 ? seconds / 60 + "分" + seconds % 60 + "秒" : seconds + "秒";
    }
}
