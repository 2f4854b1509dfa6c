/*
 * Holds eighteen string constants, each produced once during class initialization by passing a
 * character array through CryptoHelper.decodeConstant. Java runs static field initializers and
 * static blocks in textual order, so the calls run for keys 01 through 17, then the static block,
 * then key 18.
 */
package jaldalix.common.plugin;

public class ConfigKeys {
    /**
     * These are public static final but not compile-time constants, so callers read them at run
     * time, and touching any one of them initializes the whole class.
     */
    public static final String CONFIG_KEY_01 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_02 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_03 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));

    public static final String CONFIG_KEY_04 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_05 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_06 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_07 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_08 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_09 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_10 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_11 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_12 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));


    public static final String CONFIG_KEY_13 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_14 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_15 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_16 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_17 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));

    static {
        // The return value is discarded, so only the call's own effect counts; it runs after
        // CONFIG_KEY_17 and before CONFIG_KEY_18.
        CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    }

    /**
     * Declared after the static block, so it is assigned last; anything reading it earlier in this
     * class's initialization would see null.
     */
    public static final String CONFIG_KEY_18 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));

}
