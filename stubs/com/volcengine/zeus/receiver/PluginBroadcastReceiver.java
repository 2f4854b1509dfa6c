// Stand-in for the Zeus plug-in framework: the base of the plug-in's broadcast receivers.
package com.volcengine.zeus.receiver;

import android.content.BroadcastReceiver;

public abstract class PluginBroadcastReceiver extends BroadcastReceiver {
}
