package com.tallavia.stationmaster.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * String helpers: emptiness, money formatting (two decimals), joining lists and input checks.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The amount with two decimals, e.g. 12.5 gives "12.50".
     */
    public static String formatMoney(double money) {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * For numbers (boxed) and numeric text: the amount with two decimals. null or text that is not
     * a number gives "0.00".
     */
    public static String formatMoney(Object money) {
        if (money instanceof Number) {
            return formatMoney(((Number) money).doubleValue());
        }
        if (money == null) {
            return "0.00";
        }
        try {
            return new BigDecimal(money.toString().trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /**
     * The value as an int: numbers are truncated, numeric text is parsed; anything else gives
     * defaultValue.
     */
    public static int getInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The items joined with ",", e.g. [3, 7] gives "3,7". null gives "".
     */
    public static String listToString(List<?> list) {
        return join(list, ",");
    }

    /**
     * Same as listToString, for lists of Integer (e.g. selected order line ids).
     */
    public static String listToString1(List<Integer> list) {
        return join(list, ",");
    }

    /**
     * The items on one line separated by spaces, e.g. ["红色", "500ml"] gives "红色 500ml".
     */
    public static String listToSpacedString(List<?> list) {
        return join(list, " ");
    }

    private static String join(List<?> list, String separator) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * A usable password: at least 6 characters.
     */
    public static boolean isPasswordCorrect(String password) {
        return password != null && password.length() >= 6;
    }
}
