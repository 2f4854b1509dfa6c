/*
 * isGameProtectEnabled reads the flag on every call from whatever CommonConfig the registered
 * ICoreDataService returns. A change to that config is therefore seen by the next call; the tests
 * switch it off and on between onInit calls.
 */
package jaldalix.common.plugin;

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

/**
 * Reads the GameProtect switch from the host's config.
 */
public final class SecureConfigManager {
    private static final SecureConfigManager INSTANCE = new SecureConfigManager();

    public static SecureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isGameProtectEnabled() {
        return ServiceManager.getService(ICoreDataService.class).getConfig().gameProtectEnabled;
    }
}
