package zty.sdk.fragment;

/** Online questions to customer service (the service page); Back returns to the personal centre. */
public class OnlineQFrag extends BuoyPage {
    public OnlineQFrag() {
        super("onlineqfrag", 3, 11);
    }

    @Override
    String url() {
        return "http://game.example/htmlsupport/androidH5/online.html";
    }
}
