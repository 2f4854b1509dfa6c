/*
 * Implements ISyncService by forwarding each call to the SyncManager singleton, keeping no state
 * of its own. onInit gives SyncManager a context wrapped for the jaldalix.plugin.common plugin.
 * Listener arguments are wrapped the same way before they reach SyncManager. Each method first
 * offers its arguments to PatchProxy and returns without forwarding when that yields a result.
 */
package com.bytedance.ttgame.tob.common.plugin.base.impl.sync

import android.content.Context
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.common.plugin.api.sync.ISyncService
import com.bytedance.ttgame.tob.common.plugin.api.sync.ITokenExpiredListener
import com.bytedance.ttgame.tob.common.plugin.api.sync.SyncDataListener
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.volcengine.zeus.transform.ZeusTransformUtils
import jaldalix.common.plugin.SyncManager

class SyncService : AbsLifecycleService(), ISyncService {

    companion object {
        // Redirect slot consulted by PatchProxy for hot patches
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onInit(context: Context) {
        // The base class onInit is never called here; the wrapped context goes straight to
        // SyncManager.
        if (PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, "4df668545c9dd2555d29ffe6dddc369f") != null) {
            return
        }
        SyncManager.getInstance().init(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "jaldalix.plugin.common") as Context)
    }

    override fun login(accessToken: String?, sdkOpenId: String?, passportUid: String?) {
        // Any of the three ids may be null: they go to SyncManager unchanged, and the argument
        // array is typed Any? so it can hold nulls.
        if (PatchProxy.proxy(arrayOf<Any?>(accessToken, sdkOpenId, passportUid), this, changeQuickRedirect, false, "9a10d81df5931992deff93397fdddf3c") != null) {
            return
        }
        SyncManager.getInstance().login(accessToken, sdkOpenId, passportUid)
    }

    override fun logout() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, "0188c108353d8cfa25538b61c4564609") != null) {
            return
        }
        SyncManager.getInstance().logout()
    }

    override fun registerSyncDataListener(msgType: Int, syncDataListener: SyncDataListener?) {
        // msgType is boxed with Integer.valueOf so it fits the object array PatchProxy receives.
        if (PatchProxy.proxy(arrayOf<Any?>(
                Integer.valueOf(msgType),
                syncDataListener
            ), this, changeQuickRedirect, false, "dabdf2377ee217a8e9337367b0112350") != null) {
            return
        }
        // The listener is wrapped before registration, and the cast to SyncDataListener? keeps a
        // null result legal.
        SyncManager.getInstance().registerSyncDataListener(
            msgType,
            ZeusTransformUtils.wrapperContextForParams(syncDataListener, SyncDataListener::class.java, "jaldalix.plugin.common") as SyncDataListener?
        )
    }

    override fun unregisterSyncDataListener(msgType: Int, syncDataListener: SyncDataListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(
                Integer.valueOf(msgType),
                syncDataListener
            ), this, changeQuickRedirect, false, "f8e34d91880682088bfae899bef73768") != null) {
            return
        }
        // The listener is wrapped exactly as in registerSyncDataListener before it goes to
        // SyncManager with the same message type.
        SyncManager.getInstance().unregisterSyncDataListener(
            msgType,
            ZeusTransformUtils.wrapperContextForParams(syncDataListener, SyncDataListener::class.java, "jaldalix.plugin.common") as SyncDataListener?
        )
    }

    override fun setTokenExpiredListener(listener: ITokenExpiredListener?) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, "25cf58a720d9757e98fa479d52a4956b") != null) {
            return
        }
        // The token-expiry listener is wrapped for the plugin like the sync listeners, and the
        // nullable cast lets a null result through.
        SyncManager.getInstance().setTokenExpiredListener(ZeusTransformUtils.wrapperContextForParams(listener, ITokenExpiredListener::class.java, "jaldalix.plugin.common") as ITokenExpiredListener?)
    }
}
