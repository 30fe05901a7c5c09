/*
 * On creation, the Application stores itself in INSTANCE, initializes the SydaNia SDK, and starts
 * a PatchExecutor with a HotfixPatchManipulate that wraps a PatchInfo named "patch" with a remote
 * jar URL.
 */
package com.garnevio.mzyw;

import android.app.Application;

import com.miderel.HotfixPatchManipulate;
import com.miderel.PatchCallback;
import com.miderel.PatchInfo;
import com.meituan.robust.PatchExecutor;
import cn.sydania.ads.gtch.google.com.playmadsdk.SydaNia;

public class MyApplication extends Application{
	
    private static MyApplication INSTANCE;  

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance(){  
        return INSTANCE;  
    }  
	
    @Override
    public void onCreate() {  
        super.onCreate();  
        INSTANCE = this;
        SydaNia.getInstance().init(this);
        
        PatchInfo patchInfo = new PatchInfo();
        patchInfo.setName("patch");
        patchInfo.setUrl("http://update.example/update/patch.jar");
        new PatchExecutor(getApplicationContext(), new HotfixPatchManipulate(patchInfo), new PatchCallback()).start();
    }  
}
