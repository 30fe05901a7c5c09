package zty.sdk;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screens find their layouts and views by name (Helper): each layout holds every id they look up, of the type they cast to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenResourcesTest {
    private static final String CHROME = " txt_exit:TextView img_vip:ImageView lin_lb:LinearLayout img_lb:ImageView"
            + " txt_lb:TextView lin_xx:LinearLayout img_xx:ImageView txt_xx:TextView lin_smrz:LinearLayout"
            + " img_smrz:ImageView txt_smrz:TextView img_back:ImageView lin_back:LinearLayout"
            + " img_userimage:ImageView txt_news_num:TextView";

    /** layout name(s) -> id:CastType as the screens look them up. */
    private static final String[][] LAYOUTS = {
        {"f_newer", "img_mz_logo:ImageView lin_newer_agreement:LinearLayout f_newer_qregist:ImageView"
                + " f_newer_regist:ImageView f_newer_login:ImageView txt_ver:TextView txt_yhxy:TextView"},
        {"start_main", "txt_admin_welcome:TextView txt_username:TextView image_you_or_vip:ImageView"
                + " imageView2:ImageView txt_Tologin:TextView"},
        {"save_usn_psd", "img_mz_logo:ImageView txt_save_account:TextView txt_save_pwd:TextView"},
        {"save_usn_about", "bt_save_submit:Button"},
        {"welcome_login", "welcome_login_start:ViewGroup txt_admin:TextView imageView1:ImageView"},
        {"realname_land realname_port", "close:ImageView back:ImageView lin_sqs:LinearLayout TextView01:TextView"
                + " et_Name:EditText et_Card:EditText txt_real_agreement:TextView img_card_smt:ImageView"},
        {"agreement_text", "back:ImageView close:ImageView txt_agreement_name:TextView pb:ProgressBar webView1:WebView"},
        {"agreement2_text", "txt_agreement_name:TextView pb:ProgressBar webView1:WebView"},
        {"f_bind_2", "checkBox1:ImageView checkBox2:TextView txt_zcxy:TextView img_mz_logo:ImageView"
                + " bind_getcode_bt:Button bind_submit_bt:Button bind_phnum_et:EditText textView1:TextView"
                + " bind_code_et:EditText bind_phnum_layout:LinearLayout bind_unbind_notice_tv:TextView"
                + " regist_quick_tv:TextView regist_quick_tv2:TextView"},
        {"f_secret", "secre_spinner:Spinner back:ImageView close:View secert_name_et:EditText secret_bt:Button"
                + " secret_quick_tv:View"},
        {"spinner_stytle", ""},
        {"f_untiedphone", "back:ImageView close:View txt_untiedphone:TextView untiedphone_code_et:EditText"
                + " untiedphone_getcode_bt:Button untiedphone_submit_bt:Button"},
        {"appeal_text", "pb_appeal:ProgressBar web_appeal:WebView img_appeal:ImageView"},
        {"webwx_pay", "webwxpay:WebView"},
        {"showother_pay", "Lin_MZB:LinearLayout Lin_ALi:LinearLayout Lin_Wac:LinearLayout Lin_CFT:LinearLayout"
                + " Lin_YHK:LinearLayout Lin_CZK:LinearLayout Lin_DK:LinearLayout Lin_ONLY:LinearLayout"
                + " img_mzb:ImageView img_ali:ImageView img_wechat:ImageView img_cft:ImageView img_yhk:ImageView"
                + " img_czk:ImageView img_dk:ImageView img_only:ImageView text_only:TextView"},
        {"personal_center2 personal_center_port", "txt_usn:TextView txt_userid:TextView txt_MZBsel:TextView"
                + " img_bt_pay:ImageView txt_upgrade:TextView txt_changepsd:TextView txt_otherusn:TextView"
                + " txt_payrecord:TextView txt_ver:TextView lin_upgrade:RelativeLayout lin_changepsd:RelativeLayout"
                + " lin_otherusn:RelativeLayout lin_payrecord:RelativeLayout img_zxtw:View" + CHROME},
        {"buoy_bind buoy_bind_port", "et_input_phone:EditText et_input_code:EditText bt_sub:ImageView"
                + " get_buoy_getcode:Button txt_tg:TextView" + CHROME},
        {"buoy_upgrade buoy_upgrade_port", "login_delete_iv:ImageView login_showpsd_iv:ImageView"
                + " login_name_et:EditText login_psd_et:EditText bt_sub:ImageView txt_zcxy:TextView" + CHROME},
        {"buoychange_psd buoychange_psd_port", "et_oldpsd:EditText et_newpsd:EditText img_bt_sub:ImageView"
                + " img_oldshow:ImageView img_newshow:ImageView lin_oldshow:LinearLayout lin_newshow:LinearLayout" + CHROME},
        {"buoy_agreement buoy_agreement_port", "webView:WebView pb:ProgressBar" + CHROME},
        {"news_center news_center_port", "web_news:WebView pb:ProgressBar" + CHROME},
        {"float_popup_window_left float_popup_window_right", ""},
    };

    private final Context ctx = RuntimeEnvironment.getApplication();

    private int res(String name, String type) {
        int id = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
        assertNotEquals(type + " " + name, 0, id);
        return id;
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        String pkg = name.equals("WebView") ? "android.webkit." : name.startsWith("View") ? "android.view." : "android.widget.";
        return Class.forName(pkg + name);
    }

    @Test
    public void everyLayoutHoldsTheIdsOfTheTypesTheScreensCastTo() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        for (String[] row : LAYOUTS) {
            for (String layout : row[0].split(" ")) {
                View root = inflater.inflate(res(layout, "layout"), new FrameLayout(ctx), false);
                for (String entry : row[1].split(" ")) {
                    if (entry.isEmpty()) continue;
                    String[] idType = entry.split(":");
                    View v = root.findViewById(res(idType[0], "id"));
                    assertNotNull(layout + " has no " + idType[0], v);
                    assertTrue(layout + "/" + idType[0] + " is " + v.getClass().getSimpleName(),
                            type(idType[1]).isInstance(v));
                }
            }
        }
        // the spinner's rows go through an ArrayAdapter, which needs a TextView root
        assertTrue(inflater.inflate(res("spinner_stytle", "layout"), null) instanceof TextView);
    }
}
