/*
 * Starts the GameProtect SDK during lifecycle initialisation, unless a union service is already
 * registered or the secure config turns game protection off. onInit wraps the context for the
 * jaldalix.plugin.common plugin and hands it to the base class. It then checks isInjected and the
 * config flag, reads CommonConfig from the core data service, and passes both to initGameProtect.
 * initGameProtect builds a UserConfig and calls GameProtect.init before it adds extra info and
 * device ids. Every method first asks PatchProxy and returns early when it gets a result.
 */
package com.bytedance.ttgame.tob.common.plugin.base.impl.secure

import android.content.Context
import com.bytedance.gameprotect.GameProtect
import com.bytedance.gameprotect.UserConfig
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.plugin.api.secure.ISecureService
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.volcengine.zeus.transform.ZeusTransformUtils
import jaldalix.common.plugin.SecureConfigManager

class SecureService : AbsLifecycleService(), ISecureService {

    companion object {
        private const val SECURE_UNION = "union_sdk"
        /**
         * Class name that isInjected resolves at runtime; the class may be absent, and isInjected
         * handles that.
         */
        private const val UNION_API = "com.bytedance.ttgame.tob.optional.union.api.IUnionService"
        private const val TAG = "【CH】SecureService"

        // Redirect slot consulted by PatchProxy for hot patches
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onInit(context: Context) {
        // A non-null PatchProxy result means the call was redirected, so the whole body is
        // skipped, base-class init included.
        if (PatchProxy.proxy(
                arrayOf<Any>(context),
                this,
                changeQuickRedirect,
                false,
                "699a864dd21c1da99ce291166343f85c"
            ) != null
        ) {
            return
        }
        // The context is wrapped for the "jaldalix.plugin.common" plugin before anything else sees
        // it, including the base class.
        val newContext: Context =
            ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "jaldalix.plugin.common") as Context
        super.onInit(newContext)
        ALogger.i(TAG, "onInit")
        // isInjected runs first, so the config flag is read only when no union service is found.
        // The base class is already initialised on both skip paths.
        if (isInjected() || !SecureConfigManager.getInstance().isGameProtectEnabled()) {
            ALogger.i(TAG, "skip init gp")
            return
        }
        val commonDataService: ICoreDataService =
            ZeusTransformUtils.preCheckCast(
                ServiceManager.getService(ICoreDataService::class.java),
                ICoreDataService::class.java,
                "jaldalix.plugin.common"
            ) as ICoreDataService
        // CommonConfig supplies the appId that initGameProtect puts into UserConfig.
        val commonConfig: CommonConfig = commonDataService.config
        initGameProtect(newContext, commonConfig)
        ALogger.i(TAG, "init gp")
    }

    private fun isInjected(): Boolean {
        // Unlike the Unit methods, this one returns the redirected result, cast to Boolean, when
        // PatchProxy supplies one.
        val redirect: PatchProxyResult? = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            "0ee19692416c5b86e5579f34ff689ffc"
        )
        if (redirect != null) {
            return (redirect.result as Boolean)
        }
        // True only when the union interface class loads and ServiceManager returns a service for
        // it. Any Throwable, such as a missing class, is logged and counted as not injected, so
        // GameProtect then starts.
        return try {
            val serviceInterface =
                ZeusTransformUtils.forName(UNION_API, "jaldalix.plugin.common") as Class<IService>
            ServiceManager.getService(serviceInterface) != null
        } catch (e: Throwable) {
            ALogger.e(TAG, "not found union", e)
            false
        }
    }

    private fun initGameProtect(context: Context, commonConfig: CommonConfig) {
        if (PatchProxy.proxy(
                arrayOf<Any>(context, commonConfig),
                this,
                changeQuickRedirect,
                false,
                "ab651bc7cf0a92d46c766278cee7f207"
            ) != null
        ) {
            return
        }
        // The context is wrapped again for the plugin before it goes into UserConfig and the
        // package name and version lookups below.
        val newContext: Context =
            ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "jaldalix.plugin.common") as Context
        //build user config
        val userConfig: UserConfig = UserConfig.Builder(newContext, commonConfig.appId)
            .setProductFlavor(SECURE_UNION)
            .setRegion(1)
            .setSandbox(false)
            .setUsePacketChannel(false)
            .build()
        //init gp
        GameProtect.init(userConfig)
        // The map is filled completely before addExtraInfo. It holds the package name and the app
        // version name read from the wrapped context.
        val extraInfo = HashMap<String, Any>()
        (ZeusTransformUtils.preCheckCast(extraInfo, MutableMap::class.java, "jaldalix.plugin.common") as MutableMap<String, Any>)["app_id"] = "YOUR_APP_ID"
        (ZeusTransformUtils.preCheckCast(extraInfo, MutableMap::class.java, "jaldalix.plugin.common") as MutableMap<String, Any>)["official_package"] = newContext.getPackageName()
        (ZeusTransformUtils.preCheckCast(extraInfo, MutableMap::class.java, "jaldalix.plugin.common") as MutableMap<String, Any>)["version"] = AppInfoUtil.getAppVersionName(newContext)
        // Extra info is added only after GameProtect.init. The ids from getDid and getIid are
        // passed on only when IAppLogService is registered, because the cast allows null.
        GameProtect.addExtraInfo(ZeusTransformUtils.preCheckCast(extraInfo, MutableMap::class.java, "jaldalix.plugin.common") as Map<String, Any>)
        (ZeusTransformUtils.preCheckCast(
            ServiceManager.getService(IAppLogService::class.java),
            IAppLogService::class.java,
            "jaldalix.plugin.common"
        ) as IAppLogService?)?.let { appLogService: IAppLogService ->
            GameProtect.setDeviceInfo(
                appLogService.getDid(),
                appLogService.getIid()
            )
        }
    }
}
