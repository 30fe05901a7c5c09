/*
 * Runs two Robolectric checks. IDCardValidate.validate_effective returns the number unchanged when
 * it is valid; otherwise it returns a Chinese message for the failed rule, tested across length,
 * digits, birth date, date range and check digit. NativeAccountDao keeps accounts in device
 * storage and readLastAccount returns the one saved last. Field updates to that account persist
 * for a new DAO instance and also show in GameSDK's account field.
 */
package zty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zty.sdk.db.NativeAccountDao;
import zty.sdk.game.GameSDK;
import zty.sdk.model.NativeAccountInfor;
import zty.sdk.utils.IDCardValidate;

/** ID number check (real-name screens) and the account kept on the device (login, float menu). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRulesTest {
    @Test
    public void idNumberIsCheckedForLengthDigitsBirthDateAndCheckDigit() {
        // A valid number is returned as given, with the check digit X accepted in either case.
        assertEquals("11010519491231002X", IDCardValidate.validate_effective("11010519491231002X"));
        assertEquals("11010519491231002x", IDCardValidate.validate_effective("11010519491231002x"));
        // Sixteen characters fail the length rule before any other check.
        assertEquals("身份证号码长度应该为18位", IDCardValidate.validate_effective("1101051949123100"));
        // A letter anywhere but the last place fails the digit rule.
        assertEquals("身份证号码除最后一位外，都应为数字", IDCardValidate.validate_effective("11010519491231A02X"));
        // The birth date 19490231 is 31 February, which does not exist.
        assertEquals("身份证生日无效", IDCardValidate.validate_effective("110105194902310021"));
        // A birth year of 2999 is a real date but outside the accepted range.
        assertEquals("身份证生日不在有效范围", IDCardValidate.validate_effective("110105299901010021"));
        // Differs from the valid number only in the final character, so only the check digit rule
        // fails.
        assertEquals("身份证无效，不是合法的身份证号码", IDCardValidate.validate_effective("110105194912310021"));
    }

    /**
     * Builds an unbound, auto-login account with user id 7; only the name and password vary.
     */
    private static NativeAccountInfor account(String usn, String psd) {
        NativeAccountInfor a = new NativeAccountInfor();
        a.setUsn(usn);
        a.setPsd(psd);
        a.setBstatus("false");
        a.setIsauto(1);
        a.setVip_level("0");
        a.setUserid("7");
        return a;
    }

    @Test
    public void lastSavedAccountIsReadBackAndUpdatesReachTheSdk() {
        NativeAccountDao dao = new NativeAccountDao(RuntimeEnvironment.getApplication());
        // Robolectric gives each test fresh storage, so nothing is kept yet.
        assertNull(dao.readLastAccount());
        dao.saveAccount(account("first", "p1"));
        GameSDK.getOkInstance().context = RuntimeEnvironment.getApplication();
        // Saved through the SDK after "first", so "second" becomes the last account.
        GameSDK.getOkInstance().saveLoginAccount(account("second", "p2"));
        assertEquals("second", dao.readLastAccount().getUsn());

        dao.upBindstate("second", "true");
        dao.upUserPnum("second", "13800000000");
        dao.updateVIP("second", "3");
        dao.upneedUpgrade("second", 0);
        dao.updateUpdateName("second", "newname");
        dao.upPassword("second", "p3");
        // A new DAO reads from storage, so the values below must have persisted, not just stayed
        // on the first instance.
        NativeAccountInfor kept = new NativeAccountDao(RuntimeEnvironment.getApplication()).readLastAccount();
        // Each of the six updates is checked in one string; the user id 7 from account() must
        // survive all of them.
        assertEquals("true 13800000000 3 0 newname p3 7", kept.getBstatus() + " " + kept.getPnum() + " "
                + kept.getVip_level() + " " + kept.getIsauto() + " " + kept.getUpdate_username() + " " + kept.getPsd()
                + " " + kept.getUserid());
        NativeAccountInfor shown = GameSDK.getOkInstance().account;
        // The SDK's in-memory account sees the bind state, VIP level and auto flag updates to the
        // last account.
        assertEquals("true 3 0", shown.getBstatus() + " " + shown.getVip_level() + " " + shown.getIsauto());

        // Updating an older account changes neither which account is last nor the SDK's account.
        dao.upBindstate("first", "true");
        assertEquals("second", dao.readLastAccount().getUsn());
        assertNotEquals("first", GameSDK.getOkInstance().account.getUsn());
    }
}
