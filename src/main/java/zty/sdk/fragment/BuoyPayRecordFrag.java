package zty.sdk.fragment;

import zty.sdk.game.Constants;

/** The account's pay records (a page of the SDK server); Back returns to the personal centre. */
public class BuoyPayRecordFrag extends BuoyPage {
    public BuoyPayRecordFrag() {
        super("buoypayrecordfrag", 3, 9);
    }

    @Override
    String url() {
        return Constants.SERVER_URL + "/sdk/pay/records?game_id=" + sdk.gameId + "&usn=" + sdk.account.getUsn();
    }
}
