/*
 * Registers an account with GameSDK.register and waits on the main looper for success. It then
 * copies the returned user's status, phone, VIP level and id into a NativeAccountInfor kept with
 * saveLoginAccount.
 */
package testing;

import android.app.Activity;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.RegisterListener;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.model.UserInfo;

/** An account registered on the stand-in server and kept on the device, as a login leaves it. */
public final class KeptAccount {
    private KeptAccount() {
    }

    public static NativeAccountInfor keep(GameSDK sdk, Activity game, String usn, String psd, int isAuto) {
        // A one-slot array lets the anonymous listener hand back the user, since it can capture
        // only effectively final locals.
        UserInfo[] user = new UserInfo[1];
        sdk.register(usn, psd, new RegisterListener() {
            // Failure is ignored, so a refused registration surfaces only as the 30-second timeout
            // in await.
            public void onFailure(int code, String msg) {
            }

            public void onRegisterSuccess(UserInfo info) {
                user[0] = info;
            }
        }, game, isAuto == 1);
        MainLooper.await(() -> user[0] != null);
        NativeAccountInfor a = new NativeAccountInfor();
        a.setUsn(usn);
        a.setPsd(psd);
        a.setIsauto(isAuto);
        a.setBstatus(user[0].getB_status());
        a.setPnum(user[0].getPnum());
        a.setVip_level(String.valueOf(user[0].getVip_level()));
        a.setUserid(String.valueOf(user[0].getUserId()));
        sdk.saveLoginAccount(a);
        return a;
    }
}
