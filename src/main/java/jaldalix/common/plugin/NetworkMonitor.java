/*
 * Tracks network connectivity changes and reports each one to a list of plugin callbacks. The
 * constructor picks one event source based on API level: a ConnectivityManager network callback on
 * Lollipop and later, or a broadcast receiver for the connectivity action on older releases. Both
 * sources lead to notifyListeners. That method first sets a GameProtectDispatcher timeout, then
 * calls onSuccess or onFailure on each listener in list order.
 */
package jaldalix.common.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.volcengine.zeus.receiver.PluginBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {

    /**
     * Listeners are notified in insertion order on every change. With an empty list, a change only
     * updates the dispatcher timeout.
     */
    private List<PluginManager.Callback> listeners = new ArrayList<PluginManager.Callback>();

    /**
     * Set only on the Lollipop-and-later branch of the constructor; on older releases it stays
     * null.
     */
    private ConnectivityCallback networkCallback = null;

    /**
     * Set only on the pre-Lollipop branch; on newer releases it stays null.
     */
    private ConnectivityReceiver connectivityReceiver = null;

    public NetworkMonitor(Context context) {

        // The context is wrapped here and wrapped again inside whichever register method runs.
        context = (Context) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerNetworkCallback(context);
        } else {
            registerConnectivityReceiver(context);
        }
    }

    private void notifyListeners(boolean isConnectivity) {
        // A connected event gives timeout 2 and a lost connection gives 3. The timeout is set
        // before any listener runs, so listeners see the new value.
        long timeout = isConnectivity ? 2 : 3;
        GameProtectDispatcher.setTimeout(timeout);
        for (Object callback : listeners) {
            PluginManager.Callback cb = (PluginManager.Callback) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(callback, PluginManager.Callback.class, "jaldalix.plugin.common");
            if (isConnectivity) {
                cb.onSuccess();
            } else {
                cb.onFailure();
            }
        }
    }

    private void registerNetworkCallback(Context context) {
        context = (Context) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        networkCallback = new ConnectivityCallback();
        // The request is built without adding any constraints.
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager cm = (ConnectivityManager) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(context.getSystemService(Context.CONNECTIVITY_SERVICE), ConnectivityManager.class, "jaldalix.plugin.common");
        // If the service is null or registration throws, networkCallback stays assigned but
        // receives no events, and no error reaches the caller.
        if (cm != null) {
            try {
                cm.registerNetworkCallback(request, networkCallback);
            } catch (Exception ignore) {
            }
        }
    }

    private void registerConnectivityReceiver(Context context) {
        context = (Context) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        // Registration goes through ZeusTransformUtils with the plugin package name instead of
        // being called directly on the context.
        com.volcengine.zeus.transform.ZeusTransformUtils.registerReceiver(context, connectivityReceiver, filter, "jaldalix.plugin.common");
    }

    /**
     * onAvailable maps to a connected notification and onLost to a disconnected one. Its private
     * constructor means only the enclosing monitor creates it.
     */
    public class ConnectivityCallback extends ConnectivityManager.NetworkCallback {

        private ConnectivityCallback() {
        }

        @Override
        public void onAvailable(Network network) {
            notifyListeners(true);
        }

        @Override
        public void onLost(Network network) {
            notifyListeners(false);
        }
    }

    public class ConnectivityReceiver extends PluginBroadcastReceiver {

        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored. Connectivity is checked again through
            // NetworkUtils on every broadcast, so repeated broadcasts produce repeated
            // notifications with the same outcome.
            if (NetworkUtils.isNetworkConnected((Context) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.common"))) {
                notifyListeners(true);
            } else {
                notifyListeners(false);
            }
        }
    }

}
