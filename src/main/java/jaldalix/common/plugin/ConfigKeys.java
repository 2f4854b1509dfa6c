package jaldalix.common.plugin;

public class ConfigKeys {
    public static final String CONFIG_KEY_01 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_02 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_03 = StringHasher.hash(String.valueOf(new char[]{}));

    public static final String CONFIG_KEY_04 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_05 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_06 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_07 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_08 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_09 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_10 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_11 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_12 = StringHasher.hash(String.valueOf(new char[]{}));


    public static final String CONFIG_KEY_13 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_14 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_15 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_16 = StringHasher.hash(String.valueOf(new char[]{}));
    public static final String CONFIG_KEY_17 = StringHasher.hash(String.valueOf(new char[]{}));

    static {
        StringHasher.hash(String.valueOf(new char[]{}));
    }

    public static final String CONFIG_KEY_18 = StringHasher.hash(String.valueOf(new char[]{}));

}
