// Stand-in for the hot-fix library's ChangeQuickRedirect (com.meituan.robust, not served by the registries here):
// the redirect a loaded patch sets on a patched class; PatchProxy asks it whether it takes over a method.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodName, Object[] args);

    Object accessDispatch(String methodName, Object[] args);
}
