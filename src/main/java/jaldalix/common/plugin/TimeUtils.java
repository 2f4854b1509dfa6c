/*
 * Wall-clock milliseconds turned into decimal text, and a check that text holds only digits.
 */
package jaldalix.common.plugin;

/**
 * Timestamps as text, in milliseconds.
 */
public final class TimeUtils {
    public static String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The text itself when it is a timestamp number, else "". */
    public static String parseTimestamp(String text) {
        // matches tests the whole string: "1700000000000" is kept, while "-5", "12a", "" and null
        // all give "".
        return text != null && text.matches("\\d+") ? text : "";
    }
}
