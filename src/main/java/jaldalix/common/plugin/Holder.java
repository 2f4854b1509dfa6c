/*
 * Empty final class whose name serves as CryptoHelper's static log tag.
 */
package jaldalix.common.plugin;

public final class Holder {
	Holder() {
	}
}
