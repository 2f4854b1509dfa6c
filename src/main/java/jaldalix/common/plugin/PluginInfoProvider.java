/*
 * Contract for plugin info objects: a numeric type and a JSON form.
 */
package jaldalix.common.plugin;

import com.bytedance.JProtect;

import org.json.JSONObject;

@JProtect
public interface PluginInfoProvider {

    public int getType();

    public JSONObject toJson();
}
