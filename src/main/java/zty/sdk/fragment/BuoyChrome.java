package zty.sdk.fragment;

import android.view.View;
import android.widget.ImageView;

import zty.sdk.utils.Helper;
import zty.sdk.utils.ShowVipUtil;

/**
 * The buoy chrome (layout buoy_chrome) of the float menu's plain pages: back, home, gift packs,
 * messages, real-name, exit and the VIP badge, as the other buoy screens wire theirs.
 */
final class BuoyChrome {
    private static final String[] IDS = {"img_back", "lin_back", "txt_exit", "img_userimage", "lin_lb", "img_lb",
            "txt_lb", "lin_xx", "img_xx", "txt_xx", "lin_smrz", "img_smrz", "txt_smrz"};

    private BuoyChrome() {
    }

    static void wire(BaseFragment page, View.OnClickListener listener) {
        for (String id : IDS) {
            page.findViewById(Helper.getResId(page.activity, id)).setOnClickListener(listener);
        }
        ImageView vip = page.findViewById(Helper.getResId(page.activity, "img_vip"));
        if (page.sdk.account.getIsauto() == 0) {
            ShowVipUtil.zsvip_level(page.sdk.account.getVip_level(), page.activity, vip);
        } else {
            ShowVipUtil.fzsvip_level(page.sdk.account.getVip_level(), page.activity, vip);
        }
    }

    /**
     * Handles a tap on the chrome (false for any other view). The message centre is opened with
     * newsFrom, the gift and real-name pages with from: the origin codes that bring their Back here.
     */
    static boolean onClick(BaseFragment page, View v, int newsFrom, int from, Runnable back) {
        BaseFragment next;
        if (is(page, v, "img_back", "lin_back")) {
            back.run();
            return true;
        } else if (is(page, v, "txt_exit")) {
            page.activity.finish();
            return true;
        } else if (is(page, v, "img_userimage")) {
            next = new BuoyFrag();
        } else if (is(page, v, "lin_lb", "img_lb", "txt_lb")) {
            next = new PackectFrag();
            next.handler.sendEmptyMessage(from);
        } else if (is(page, v, "lin_xx", "img_xx", "txt_xx")) {
            next = new NewsCenterFrag();
            next.handler.sendEmptyMessage(newsFrom);
        } else if (is(page, v, "lin_smrz", "img_smrz", "txt_smrz")) {
            next = new BuoyRealNameFrag();
            next.handler.sendEmptyMessage(from);
        } else {
            return false;
        }
        page.startFragment(next);
        return true;
    }

    /** Whether v is one of the views named ids. */
    private static boolean is(BaseFragment page, View v, String... ids) {
        for (String id : ids) {
            if (v.getId() == Helper.getResId(page.activity, id)) {
                return true;
            }
        }
        return false;
    }
}
