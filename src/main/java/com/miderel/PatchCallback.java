/*
 * Receives the Robust hot-fix callbacks and logs each one under the tag robust. The last outcome
 * is kept in static volatile fields, so a read from any thread sees the latest write.
 */
package com.miderel;

import android.util.Log;

import com.meituan.robust.Patch;
import com.meituan.robust.RobustCallBack;

import java.util.List;

public class PatchCallback implements RobustCallBack {
    /** Outcome of the latest hot-fix check: null while it runs, then whether a patch was applied. */
    public static volatile Boolean applied;
    public static volatile Patch patch;

    public PatchCallback() {
        // Each new callback resets the outcome to unknown before a check starts.
        applied = null;
        patch = null;
    }

    @Override
    public void onPatchListFetched(boolean result, List<Patch> patches) {
        Log.i("robust", "onPatchListFetched result: " + result);
    }

    @Override
    public void onPatchFetched(boolean result, Patch p) {
        Log.i("robust", "onPatchFetched result: " + result + ", patch: " + p.getName());
        // A successful fetch leaves applied null, because the outcome is only known once
        // onPatchApplied runs.
        if (!result) {
            applied = false;
        }
    }

    @Override
    public void onPatchApplied(boolean result, Patch p) {
        Log.i("robust", "onPatchApplied result: " + result + ", path: " + p.getTempPath());
        patch = p;
        applied = result;
    }

    @Override
    public void exceptionNotify(Throwable throwable, String where) {
        Log.e("robust", "exceptionNotify where: " + where, throwable);
        // Any reported exception counts as no patch applied.
        applied = false;
    }
}
