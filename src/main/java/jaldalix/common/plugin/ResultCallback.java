/*
 * Receives one report: ReportTask passes the request's type as code and its JSON as extra, on a
 * background thread.
 */
package jaldalix.common.plugin;

import org.json.JSONObject;

public interface ResultCallback {
    void onResult(int code, JSONObject extra);
}
