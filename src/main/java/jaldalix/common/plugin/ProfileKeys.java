package jaldalix.common.plugin;

public class ProfileKeys {
    public static final String PROFILE_KEY_01 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_02 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_03 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_04 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_05 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_06 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_07 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_08 = StringHasher.hash(String.valueOf(new char[]{}));

    public static final String PROFILE_KEY_09 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_10 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_11 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_12 = StringHasher.hash(String.valueOf(new char[]{}));

    public static final String PROFILE_KEY_13 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_14 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_15 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_16 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_17 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_18 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_19 = StringHasher.hash(String.valueOf(new char[]{}));

    public static final String PROFILE_KEY_20 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_21 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String PROFILE_KEY_22 = StringHasher.hash(String.valueOf(new char[]{}));
}
