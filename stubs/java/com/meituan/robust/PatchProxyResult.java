// Stand-in for the hot-fix library's PatchProxyResult (com.meituan.robust): whether a redirect ran a method, and its result.
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
