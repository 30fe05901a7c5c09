// Stand-in for the hot-fix library's PatchProxy (com.meituan.robust): the check at the top of every patchable method.
// With no redirect set the result is not supported and the method runs its own body.
package com.meituan.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null) {
            String methodName = (current == null ? "" : current.getClass().getName()) + ":" + isStatic + ":" + methodNumber;
            if (redirect.isSupport(methodName, args)) {
                result.isSupported = true;
                result.result = redirect.accessDispatch(methodName, args);
            }
        }
        return result;
    }
}
