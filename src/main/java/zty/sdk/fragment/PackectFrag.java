/*
 * Gift-pack page loaded from the SDK server for this game and account; the origin code sent by the
 * opening screen decides where Back goes.
 */
package zty.sdk.fragment;

import android.os.Message;

import zty.sdk.game.Constants;

/** The game's gift packs (a page of the SDK server); Back returns to the screen it came from. */
public class PackectFrag extends BuoyPage {
    private int comeFrom;

    public PackectFrag() {
        super("packectfrag", 2, 12);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes under 100 are kept as the origin; every message still reaches the base handler.
        if (msg.what < 100) {
            comeFrom = msg.what;
        }
        return super.handleMessage(msg);
    }

    @Override
    String url() {
        return Constants.SERVER_URL + "/sdk/gift?game_id=" + sdk.gameId + "&usn=" + sdk.account.getUsn();
    }

    @Override
    void back() {
        BaseFragment back;
        // For example, BuoyPayRecordFrag opens this with 9, so Back rebuilds it; 0, when no code
        // came, or any unlisted code gives the personal centre.
        switch (comeFrom) {
            case 4: back = new BuoyChangePsdFrag(); back.handler.sendEmptyMessage(4); break;
            case 6: back = new BuoyBindFrag(); break;
            case 7: back = new BuoyUpgradeFrag(); break;
            case 8: back = new BuoyAgreementFrag(); break;
            case 9: back = new BuoyPayRecordFrag(); break;
            case 10: back = new BuoyMZPayFrag(); break;
            case 11: back = new OnlineQFrag(); break;
            case 13: back = new BuoyRealNameFrag(); break;
            default: back = new BuoyFrag(); break;
        }
        startFragment(back);
    }
}
