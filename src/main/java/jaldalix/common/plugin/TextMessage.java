/*
 * Holds one text string; DataPlugin listeners receive lists of these.
 */
package jaldalix.common.plugin;

public class TextMessage {
    public String text;

    public TextMessage(String text) {
        this.text = text;
    }
}
