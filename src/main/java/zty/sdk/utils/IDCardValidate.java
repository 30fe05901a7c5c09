/*
 * validate_effective runs its checks in a fixed order and returns the message of the first one
 * that fails. The order is length, then digit pattern, then a real calendar date, then the date
 * range, then the weighted check digit.
 */
package zty.sdk.utils;

import java.util.Calendar;

/** Checks an 18-digit resident ID number: format, birth date, check digit. */
public class IDCardValidate {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";

    /** Returns the id itself when it is valid, else a message that says what is wrong. */
    public static String validate_effective(String id) {
        if (id == null || id.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return "身份证号码除最后一位外，都应为数字";
        }
        // The pattern above ensures these positions are digits, so parseInt cannot throw here.
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        // A non-lenient calendar rejects dates such as month 13 or February 30. The error only
        // surfaces when getTimeInMillis computes the fields, so that call must stay.
        birth.setLenient(false);
        birth.clear();
        try {
            birth.set(year, month - 1, day);
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return "身份证生日无效";
        }
        // A year before 1900, or a date later than now, is rejected even when it is a real date.
        if (year < 1900 || birth.after(Calendar.getInstance())) {
            return "身份证生日不在有效范围";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Weighted sum of the first 17 digits. Its remainder mod 11 indexes CHECK_DIGITS:
            // remainder 0 expects '1' and remainder 2 expects 'X'.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // toUpperCase lets a lowercase x pass as X.
        if (Character.toUpperCase(id.charAt(17)) != CHECK_DIGITS.charAt(sum % 11)) {
            return "身份证无效，不是合法的身份证号码";
        }
        return id;
    }
}
