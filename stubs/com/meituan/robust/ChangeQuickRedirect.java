// Stand-in for the Robust hot-patch runtime: a patch installed on a class answers its methods.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    Object accessDispatch(String methodId, Object[] args);
}
