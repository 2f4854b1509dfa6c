// Stand-in for the Robust hot-patch runtime: null when no patch is installed, else the patch's answer.
package com.meituan.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object receiver, ChangeQuickRedirect redirect, boolean isStatic, String methodId) {
        // With no patch this stub returns null; Robust returns a result whose isSupported is
        // false.
        if (redirect == null) {
            return null;
        }
        PatchProxyResult result = new PatchProxyResult();
        result.result = redirect.accessDispatch(methodId, args);
        return result;
    }
}
