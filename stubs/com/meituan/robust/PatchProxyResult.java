// Stand-in for the Robust hot-patch runtime: the answer of an installed patch.
package com.meituan.robust;

public class PatchProxyResult {
    /**
     * Robust's class also has an isSupported flag, which this stub omits.
     */
    public Object result;
}
