/*
 * Builds a report object from a name or an Intent and delivers its type and JSON to the listener
 * stored in PluginManager, on an AsyncTask background thread. The static execute methods create
 * the request, skip when none can be built and start the task. doInBackground delegates to
 * runInBackground, which calls notifyCallback. Every method except the constructor first lets
 * PatchProxy supply a substitute result.
 */
package jaldalix.common.plugin;

import android.content.Intent;
import android.os.AsyncTask;

import com.bytedance.JProtect;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

@JProtect
public class ReportTask extends AsyncTask<Void, Void, Void> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by the constructor, after wrapping.
     */
    private PluginInfoProvider request;

    public static void executeByName(String statName, String cert) {
        if (PatchProxy.proxy(new Object[]{statName, cert}, null, changeQuickRedirect, true, "9a7b727edc8fd62c2907bdd06ff1b1be") != null) {
            return;
        }
        PluginLaunchInfo info = PluginLaunchInfo.create(statName, cert);
        // A null info means no report and no task.
        if (info != null) {
            new ReportTask(info).execute(new Void[0]);
        }
    }

    public static void executeFromIntent(Intent intent, String cert) {
        if (PatchProxy.proxy(new Object[]{intent, cert}, null, changeQuickRedirect, true, "19efd0f4383ddddcac1f24fc15605bda") != null) {
            return;
        }
        // Pay parameters take precedence: the launch-info parse runs only when PayParams.parse
        // returns null, and if both return null nothing is reported.
        PluginInfoProvider request = PayParams.parse(intent, cert);
        if (request == null) {
            request = PluginLaunchInfo.parseIntentWithState(intent, cert);
        }
        if (request != null) {
            new ReportTask(request).execute(new Void[0]);
        }
    }

    public ReportTask(PluginInfoProvider request) {
        // Wrapping happens before storing, so runInBackground calls getType and toJson on the
        // wrapped provider.
        request = (PluginInfoProvider) ZeusTransformUtils.wrapperContextForParams(request, PluginInfoProvider.class, "jaldalix.plugin.common");
        this.request = request;
    }

    public Void runInBackground(Void... params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, "7952c1589fcfc6762456a50a3f415970");
        if (result != null) {
            return (Void) result.result;
        }
        // Runs on the AsyncTask worker thread, so the listener is called off the main thread.
        notifyCallback(this.request.getType(), this.request.toJson());
        return null;
    }

    public void notifyCallback(int type, JSONObject extra) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), extra}, this, changeQuickRedirect, false, "b49da3f5ce645bae6ea2d505e62c6dc2") != null) {
            return;
        }
        // Read once into a local, so a change to the static field between the null check and the
        // call cannot lead to calling null.
        ResultCallback listener = PluginManager.listener;
        if (listener != null) {
            listener.onResult(type, extra);
        }
    }

    @Override // android.os.AsyncTask
    public Void doInBackground(Void[] params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, "b36a22a6faeb2bae54fceff7cf3e6b37");
        if (result != null) {
            return (Void) result.result;
        }
        // Delegating keeps the work in runInBackground, and the null it returns becomes the
        // AsyncTask result.
        return runInBackground(params);
    }
}
