/*
 * Checked exception that carries the message for bad hex input in HexUtils.
 */
package jaldalix.common.plugin;

public class HexFormatException extends Exception {
    public HexFormatException(String message) {
        super(message);
    }
}
