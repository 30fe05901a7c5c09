// Stand-in for the com.ipaynow pay SDK (not served): a billing stand-in. pay() answers "not paid" (respCode
// "02") to the registered receiver on the main thread; only tests may set testPaid, which answers "00".
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {
    /** Tests only: answer paid. */
    public static boolean testPaid;
    /** The last order string handed to pay(). */
    public static String lastOrder;

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        return this;
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String order) {
        lastOrder = order;
        Log.i("IpaynowPlugin", "pay " + order);
        final ReceivePayResult to = receiver;
        final ResponseParams result = new ResponseParams();
        result.respCode = testPaid ? "00" : "02";
        result.errorCode = testPaid ? "" : "PE002";
        result.respMsg = testPaid ? "paid" : "not paid (stand-in)";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (to != null) {
                    to.onIpaynowTransResult(result);
                }
            }
        });
    }
}
