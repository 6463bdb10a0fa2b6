/*
 * Checks InputValidator's result codes: -1 for valid input, otherwise the string resource id of
 * the error to show.
 */
package com.dravilia.util;

import static org.junit.Assert.assertEquals;

import com.dravilia.R;

import org.junit.Test;

public class InputValidatorTest {

    @Test
    public void emailNeedsExactlyOneAtMark() {
        assertEquals(-1, InputValidator.validateEmail("a@b"));
        assertEquals(R.string.error_email_is_empty, InputValidator.validateEmail(""));
        assertEquals(R.string.error_email_must_contain_at_mark, InputValidator.validateEmail("ab"));
        assertEquals(R.string.error_email_contains_multiple_at_mark, InputValidator.validateEmail("a@b@c"));
    }

    @Test
    public void passwordNeedsUpperLowerAndDigit() {
        assertEquals(-1, InputValidator.validatePassword("Abcdefg1"));
        assertEquals(R.string.error_password_is_not_valid, InputValidator.validatePassword("abcdefg1"));
        // This one has an upper case letter, a lower case letter and a digit yet is refused; it is
        // four characters long against the eight of the passing one.
        assertEquals(R.string.error_password_is_not_valid, InputValidator.validatePassword("Abc1"));
        // A valid password plus one non-ASCII character gives a separate error.
        assertEquals(R.string.error_password_contains_unacceptable_character, InputValidator.validatePassword("Abcdefg1あ"));
    }

    @Test
    public void phoneNumberRefusesCountryCodeAndLetters() {
        assertEquals(-1, InputValidator.validatePhoneNumber("03-1234-5678"));
        // A number that starts with + and a country code is refused.
        assertEquals(R.string.error_phone_number_with_country_code, InputValidator.validatePhoneNumber("+81312345678"));
        assertEquals(R.string.error_phone_number_contains_unexpected_character, InputValidator.validatePhoneNumber("03a5678"));
    }
}
