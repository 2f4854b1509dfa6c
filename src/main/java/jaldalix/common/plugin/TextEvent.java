/*
 * Holds one publicly writable text string set by the constructor.
 */
package jaldalix.common.plugin;

public class TextEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
