// Stand-in for the hot-fix library's PatchExecutor (com.meituan.robust): on its own thread it asks the manipulate for
// the patch list, makes sure each patch is there, verifies it and loads the verified copy, reporting each step.
// Loading opens the copy as a jar and reads every entry (checked against its CRC); patch classes are not run.
package com.meituan.robust;

import android.content.Context;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PatchExecutor extends Thread {
    private final Context context;
    private final PatchManipulate patchManipulate;
    private final RobustCallBack callBack;

    public PatchExecutor(Context context, PatchManipulate patchManipulate, RobustCallBack callBack) {
        this.context = context.getApplicationContext();
        this.patchManipulate = patchManipulate;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            List<Patch> patches = patchManipulate.fetchPatchList(context);
            callBack.onPatchListFetched(patches != null, patches);
            if (patches == null) {
                return;
            }
            for (Patch patch : patches) {
                boolean exists = patchManipulate.ensurePatchExist(patch);
                callBack.onPatchFetched(exists, patch);
                if (exists) {
                    callBack.onPatchApplied(patchManipulate.verifyPatch(context, patch) && load(patch), patch);
                }
            }
        } catch (Throwable t) {
            callBack.exceptionNotify(t, "PatchExecutor.run");
        }
    }

    private boolean load(Patch patch) throws Exception {
        int entries = 0;
        try (JarFile jar = new JarFile(patch.getTempPath(), true)) {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); entries++) {
                try (InputStream in = jar.getInputStream(e.nextElement())) {
                    while (in.read(buffer) != -1) {
                    }
                }
            }
        }
        return entries > 0;
    }
}
