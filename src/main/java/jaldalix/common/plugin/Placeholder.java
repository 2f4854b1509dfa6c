/*
 * An empty class; it declares no fields, constructors or methods.
 */
package jaldalix.common.plugin;

public class Placeholder {
}
