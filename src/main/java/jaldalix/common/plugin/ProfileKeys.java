/*
 * Holds twenty-two string constants, each assigned once during class initialization from
 * CryptoHelper.decodeConstant, in declaration order from PROFILE_KEY_01 to PROFILE_KEY_22. The
 * class has no methods and no other state, so its only behaviour is those calls, which all run
 * together the first time any field is read. Because the values are computed rather than
 * compile-time constants, they are not inlined into callers, and a change in what decodeConstant
 * returns reaches every reader without recompiling them.
 */
package jaldalix.common.plugin;

public class ProfileKeys {
    /**
     * If decodeConstant throws, class initialization fails with ExceptionInInitializerError and
     * later accesses get NoClassDefFoundError, so no key in this class can be read.
     */
    public static final String PROFILE_KEY_01 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_02 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_03 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_04 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_05 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_06 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_07 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_08 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));

    /**
     * The blank-line groups all initialize in the same single pass; an initializer here that
     * referred to a field declared below it would read null.
     */
    public static final String PROFILE_KEY_09 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_10 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_11 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_12 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));

    public static final String PROFILE_KEY_13 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_14 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_15 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_16 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_17 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_18 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_19 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));

    public static final String PROFILE_KEY_20 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_21 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_22 = CryptoHelper.decodeConstant(String.valueOf(new char[]{}));
}
