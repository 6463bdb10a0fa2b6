package com.dravilia.util;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.dravilia.R;

/**
 * Phone numbers go to the server as the country code and the local number's digits without the
 * leading trunk 0, e.g. "+81" and "090-1234-5678" give "+819012345678".
 */
public class TelephonyUtils {

    private TelephonyUtils() {
        throw new AssertionError("instantiation prohibited.");
    }

    public static String formatPhoneNumber(String countryCode, String localPhoneNumber) {
        String local = localPhoneNumber.replaceAll("[^0-9]", "");
        if (local.startsWith("0")) {
            local = local.substring(1);
        }
        return countryCode + local;
    }

    /**
     * A full number with its spaces, hyphens and other marks removed.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        return phoneNumber.replaceAll("[^+0-9]", "");
    }

    public static String joinPhoneNumber(String countryCode, String localPhoneNumber) {
        return formatPhoneNumber(countryCode, localPhoneNumber);
    }

    public static String buildPhoneNumber(String countryCode, String localPhoneNumber) {
        return formatPhoneNumber(countryCode, localPhoneNumber);
    }

    /**
     * The SIM's mobile country code (440 in Japan), or -1 when there is none.
     */
    public static int getMobileCountryCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null || operator.length() < 3) {
            return -1;
        }
        try {
            return Integer.parseInt(operator.substring(0, 3));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The key CountryUtils.getCountryCode takes, which is the mobile country code.
     */
    public static int getCountryCodeIndex(Context context) {
        return getMobileCountryCode(context);
    }

    /**
     * {country code, local number}; the code is the longest of country_code_array the number
     * starts with, or null.
     */
    public static String[] splitPhoneNumber(Resources resources, String phoneNumber) {
        String number = formatPhoneNumber(phoneNumber);
        String countryCode = null;
        for (String code : resources.getStringArray(R.array.country_code_array)) {
            if (number.startsWith(code) && (countryCode == null || code.length() > countryCode.length())) {
                countryCode = code;
            }
        }
        if (countryCode == null) {
            return new String[]{null, phoneNumber};
        }
        return new String[]{countryCode, number.substring(countryCode.length())};
    }
}
