// Stand-in for the hot-fix library's callback interface (com.meituan.robust): what PatchExecutor reports.
package com.meituan.robust;

import java.util.List;

public interface RobustCallBack {
    void onPatchListFetched(boolean result, List<Patch> patches);

    void onPatchFetched(boolean result, Patch patch);

    void onPatchApplied(boolean result, Patch patch);

    void exceptionNotify(Throwable throwable, String where);
}
