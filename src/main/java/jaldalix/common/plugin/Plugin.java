/*
 * Marker interface with no methods; PluginRegistry stores its implementations.
 */
package jaldalix.common.plugin;

public interface Plugin {
}
