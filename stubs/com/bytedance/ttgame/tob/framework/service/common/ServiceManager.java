// Stand-in for the game SDK host that loads the plug-in: its service registry; the host's part registers its services here.
package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {
    private static final Map<Class<?>, IService> services = new ConcurrentHashMap<>();

    public static <T extends IService> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    /** The host's part: registers a service, or removes it when the service is null. */
    public static <T extends IService> void registerService(Class<T> type, T service) {
        if (service == null) {
            services.remove(type);
        } else {
            services.put(type, service);
        }
    }
}
