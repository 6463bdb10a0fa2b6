/*
 * Validates form input. Most methods return the string resource id of the first check that fails,
 * or -1 when the value is valid. The two Wi-Fi methods instead return the resolved message text,
 * or null when valid. Checks run in a fixed order, so the message always reflects the earliest
 * problem. The class cannot be instantiated.
 */
package com.dravilia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dravilia.R;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Punctuation allowed in passwords. The static block sorts it because `containsChar` uses a
     * binary search, which needs sorted input.
     */
    private static final char[] specialChars = {'!', '"', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',',
            '-', '.', '/', ':', ';', '<', '=', '>', '?', '@', '[', ']', '\\', '^', '_', '`', '{',
            '}', '|', '~'};

    static {
        Arrays.sort(specialChars);
    }

    private InputValidator() {
        throw new AssertionError("instantiation prohibited.");
    }

    @StringRes
    public static int validateNone(String value) {
        return -1;
    }

    @StringRes
    public static int validateRequired(String value) {
        return TextUtils.isEmpty(value)
                ? R.string.error_field_required
                : -1;
    }

    @StringRes
    public static int validateRequiredCode(String value) {
        return TextUtils.isEmpty(value)
                ? R.string.error_field_code_required
                : -1;
    }

    @StringRes
    public static int validateRequiredValue(String value) {
        return TextUtils.isEmpty(value)
                ? R.string.error_field_required
                : -1;
    }

    @StringRes
    public static int validateUuid(String value) {
        if (TextUtils.isEmpty(value)) {
            return R.string.error_uuid_required;
        }

        boolean isError;
        try {
            ParcelUuid.fromString(value);
            isError = false;
        } catch (IllegalArgumentException e) {
            isError = true;
        }

        return isError ? R.string.error_uuid_format : -1;
    }

    @StringRes
    public static int validateEmail(String value) {

        if (TextUtils.isEmpty(value)) {
            return R.string.error_email_is_empty;
        }

        if (!value.contains("@")) {
            return R.string.error_email_must_contain_at_mark;
        }

        if (value.substring(value.indexOf("@") + 1).contains("@")) {
            return R.string.error_email_contains_multiple_at_mark;
        }

        return -1;
    }

    @StringRes
    public static int validatePhoneNumber(String value) {

        if (TextUtils.isEmpty(value)) {
            return R.string.error_phone_number_is_empty;
        }

        if (value.startsWith("+")) {
            return R.string.error_phone_number_with_country_code;
        }

        if (!Character.isDigit(value.charAt(0))) {
            return R.string.error_phone_number_must_begin_with_number;
        }

        if (!Character.isDigit(value.charAt(value.length() - 1))) {
            return R.string.error_phone_number_must_end_with_number;
        }

        if (!value.matches("[- 0-9\\.()]+")) {
            return R.string.error_phone_number_contains_unexpected_character;
        }

        return -1;
    }

    @StringRes
    public static int validateProfilePhoto(Bitmap bitmap) {
        return bitmap.getWidth() >= 128
                && bitmap.getHeight() >= 128
                ? -1
                : R.string.error_profile_photo_too_small;
    }

    @StringRes
    public static int validateRoomPhoto(Bitmap bitmap) {
        return bitmap.getWidth() >= 128
                && bitmap.getHeight() >= 128
                ? -1
                : R.string.error_room_photo_too_small;
    }

    @StringRes
    public static int validatePassword(String value) {
        if (TextUtils.isEmpty(value)) {
            return R.string.error_password_is_empty;
        }

        if (value.codePointCount(0, value.length()) < 8) {
            return R.string.error_password_is_not_valid;
        }

        char[] chars = value.toCharArray();

        boolean hasUppercase = false, hasLowercase = false, hasNumber = false;
        for (char c : chars) {
            if ('A' <= c && c <= 'Z') {
                hasUppercase = true;
            } else if ('a' <= c && c <= 'z') {
                hasLowercase = true;
            } else if ('0' <= c && c <= '9') {
                hasNumber = true;
            } else {
                if (containsChar(specialChars, c)) {
                    continue;
                }
                return R.string.error_password_contains_unacceptable_character;
            }
        }

        if (hasNumber && hasUppercase && hasLowercase) {
            return -1;
        } else {
            return R.string.error_password_is_not_valid;
        }
    }

    @StringRes
    public static int validatePincode(String value) {
        if (TextUtils.isEmpty(value)) {
            return R.string.error_pincode_is_empty;
        }

        return -1;
    }

    @StringRes
    public static int validateCodeLength(String value, int length) {
        if (TextUtils.isEmpty(value)) {
            return R.string.error_code_required;
        }

        if (!(value.codePointCount(0, value.length()) == length)) {
            return R.string.error_code_format_invalid;
        }

        for (char c : value.toCharArray()) {
            if (c < '0' || '9' < c) {
                return R.string.error_code_format_invalid;
            }
        }

        return -1;
    }

    private static boolean containsChar(char[] array, char c) {
        return Arrays.binarySearch(array, c) >= 0;
    }

    /**
     * Accepts 1 to 32 chars counted as UTF-16 units, and only characters allowed by `isAsciiSafe`.
     */
    public static String validateWifiSsid(Context context, @Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return context.getString(R.string.dravilia2_settings_remote_wifi_edit_ssid_error);
        }
        if (value.length() > 32) {
            return context.getString(R.string.dravilia2_settings_remote_wifi_edit_ssid_error);
        }
        if (!isAsciiSafe(value)) {
            return context.getString(R.string.dravilia2_settings_remote_wifi_edit_ssid_error);
        }
        return null;
    }

    /**
     * Accepts 8 to 63 chars, and only characters allowed by `isAsciiSafe`.
     */
    public static String validateWifiPassword(Context context, @Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return context.getString(R.string.dravilia2_settings_remote_wifi_edit_password_error);
        }
        if (value.length() < 8 || value.length() > 63) {
            return context.getString(R.string.dravilia2_settings_remote_wifi_edit_password_error);
        }
        if (!isAsciiSafe(value)) {
            return context.getString(R.string.dravilia2_settings_remote_wifi_edit_password_error);
        }
        return null;
    }

    private static boolean isAsciiSafe(String value) {
        // The class ranges space-to-slash, colon-to-at, bracket-to-backtick and brace-to-tilde,
        // plus letters and digits. Together they cover printable ASCII, and the anchors make the
        // whole string match.
        Pattern alphaNumeric = Pattern.compile("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$");
        Matcher matcher = alphaNumeric.matcher(value);
        if (!matcher.find()) {
            return false;
        }

        // binary search
        char[] dangerousCharacters = {'"', '\''};
        // The two-element array is already in ascending order, which `binarySearch` requires.
        // Double and single quotes are rejected even though the pattern allowed them.
        char[] characters = value.toCharArray();
        for (char character : characters) {
            if (Arrays.binarySearch(dangerousCharacters, character) >= 0) {
                return false;
            }
        }

        return true;
    }

}
