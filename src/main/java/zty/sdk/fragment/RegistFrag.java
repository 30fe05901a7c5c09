package zty.sdk.fragment;

/** Register with a chosen name and password (LoginUitlFrag sends it); agreement link. */
public class RegistFrag extends UsnPsdFrag {
    public RegistFrag() {
        super("registfrag", "agreement", 0);
    }

    @Override
    String fault(String usn, String psd) {
        if (usn.matches("\\d+")) {
            return "不能使用纯数字";
        }
        return psd.length() < 6 ? "密码必须大于6位" : null;
    }

    @Override
    void onLink() {
        AgreementFrag agreementFrag = new AgreementFrag();
        agreementFrag.handler.sendEmptyMessage(2);
        startFragment(agreementFrag);
    }
}
