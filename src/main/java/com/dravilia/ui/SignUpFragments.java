/*
 * Implements the steps of a sign-up and verification wizard as fragments hosted by an activity
 * that implements each step's callback interface. A step gets its callback by casting the activity
 * in onAttach. Pressing the Next menu item or the keyboard's Next action runs onNextPressed, which
 * calls the step's submit to store and check its input and, on success, asks the host to navigate
 * on from the current class. Each step saves its values to the host in onPause, and most read them
 * back in onResume, so the host owns the wizard's state. The code-entry screens share a six-field
 * digit input, the photo step turns a camera or gallery result into a square cached image, and
 * ConfirmationFragment shows a final summary.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravilia.R;
import com.dravilia.annotation.Keep;
import com.dravilia.ui.widget.ProfileImageView;
import com.dravilia.util.InputValidator;
import com.dravilia.util.PermissionUtils;
import com.dravilia.util.PhotoChooserUtils;
import com.dravilia.util.StorageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Holds the steps as static nested fragment classes, together with the callback interfaces their
 * host activity implements.
 */
@SuppressWarnings("WeakerAccess")
public class SignUpFragments {

    /**
     * Base of the wizard steps. T is the callback interface the host activity must implement.
     * Subclasses implement submit to save and check their input, and this class turns a Next press
     * into submit followed by callback.navigate.
     */
    abstract static class SignUpBaseFragment<T extends SignUpBaseFragment.BaseCallback> extends Fragment {

        /**
         * Supplied by each subclass constructor, for example NameCallback.class, and used only by
         * onAttach to cast the activity.
         */
        private final Class<T> callbackClass;
        protected T callback;
        /**
         * Set only in onCreateOptionsMenu; the code-entry screens toggle its enabled state to gate
         * Next.
         */
        protected MenuItem nextMenuItem;

        protected SignUpBaseFragment(Class<T> callbackClass) {
            this.callbackClass = callbackClass;

            // Set in the constructor, so every step asks for an options menu before any lifecycle
            // callback runs.
            setHasOptionsMenu(true);
        }

        /**
         * Shared by the menu item and the keyboard's Next action. It relies on onCreateOptionsMenu
         * having set nextMenuItem. A disabled item, as CodeBaseFragment sets while the last digit
         * is empty, makes a keyboard Next do nothing too.
         */
        protected void onNextPressed() {
            if (!nextMenuItem.isEnabled()) {
                return;
            }
            // submit stores the values before it validates. Only a true result advances, and it
            // passes the current class so the host can pick the following step. The boolean that
            // navigate returns is ignored.
            boolean validate = submit();
            if (validate) {
                callback.navigate(this.getClass());
            }
        }

        protected abstract boolean submit();

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Class.cast throws ClassCastException if the activity does not implement T, so a
            // wrong host fails when the fragment attaches rather than on first use.
            callback = callbackClass.cast(activity);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_sign_up_next, menu);
            // The item is looked up right after inflating, so onNextPressed and the subclasses can
            // read and change its enabled state.
            nextMenuItem = menu.findItem(R.id.action_sign_up_next);
        }

        @Override
        public final boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_sign_up_next:
                    onNextPressed();
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        interface BaseCallback {
            /**
             * Called after a successful submit with the class of the step that just finished.
             */
            boolean navigate(Class<? extends SignUpBaseFragment> current);
        }
    }

    public static class NameFragment extends SignUpBaseFragment<NameCallback> {

        @BindView(R.id.name) EditText nameView;
        private Unbinder unbinder;

        public NameFragment() {
            super(NameCallback.class);
        }

        @Keep
        public static NameFragment newInstance() {
            NameFragment fragment = new NameFragment();
            return fragment;
        }

        @Override
        protected boolean submit() {
            // The name is stored before it is validated, so the host holds the text even when it
            // is rejected and the step does not advance.
            callback.saveName(nameView.getText().toString());
            return validateName();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_signup_name, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // The keyboard's Next action takes the same submit-and-navigate path as the menu item;
            // other actions return false, so the default handling applies.
            nameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clears the bound field; nameView stays null until the next onCreateView.
            unbinder.unbind();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Saving on pause keeps the host's copy current when the user leaves the step without
            // pressing Next.
            callback.saveName(nameView.getText().toString());
        }

        private boolean validateName() {
            // focusView stays null only when the check passes; otherwise the failing field gets
            // focus and the method returns false.
            View focusView = null;

            // -1 means the input is valid, otherwise it is an error message resource
            int nameRes = InputValidator.validateRequired(nameView.getText().toString());
            // A valid result clears any error left from an earlier attempt; otherwise the returned
            // resource id becomes the field's error text.
            if (nameRes == -1) {
                nameView.setError(null);
            } else {
                nameView.setError(getString(nameRes));
                focusView = nameView;
            }
            if (focusView != null) {
                focusView.requestFocus();
                return false;
            }
            return true;
        }
    }

    public interface NameCallback extends SignUpBaseFragment.BaseCallback {
        void saveName(String name);
    }

    public static class EmailFragment extends SignUpBaseFragment<EmailCallback> {

        @BindView(R.id.email) AutoCompleteTextView emailView;
        private Unbinder unbinder;

        public EmailFragment() {
            super(EmailCallback.class);
            new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    return new CursorLoader(
                            getActivity(),
                            Uri.withAppendedPath(
                                    ContactsContract.Profile.CONTENT_URI,
                                    ContactsContract.Contacts.Data.CONTENT_DIRECTORY),
                            ProfileQuery.columns,
                            ContactsContract.CommonDataKinds.Email.MIMETYPE + " = ?",
                            new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE},
                            ContactsContract.CommonDataKinds.Email.IS_PRIMARY + " DESC");
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
                    List<String> emails = new ArrayList<>();
                    c.moveToFirst();
                    while(!c.isAfterLast()) {
                        emails.add(c.getString(ProfileQuery.ADDRESS));
                        c.moveToNext();
                    }
                    setEmailSuggestions(emails);
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                }
            };
        }

        @Keep
        public static EmailFragment newInstance() {
            EmailFragment fragment = new EmailFragment();
            return fragment;
        }

        @Override
        protected boolean submit() {
            // Stored before validation, like the name step, so an invalid address is still kept by
            // the host.
            callback.saveEmail(emailView.getText().toString());
            return validateEmail();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_signup_email, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // Keyboard Next submits; other editor actions return false and get their default
            // handling.
            emailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Saving on pause keeps the host's copy in step with the field whenever the user
            // leaves the screen.
            callback.saveEmail(emailView.getText().toString());
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloads the host's stored email each time the step becomes visible, overwriting
            // whatever the view held; together with onPause this keeps the host as the owner of
            // the value.
            emailView.setText(callback.getEmail());
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setUpEmailSuggestions();
        }

        private void setUpEmailSuggestions() {
        }

        private void setEmailSuggestions(List<String> emails) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, emails);
            emailView.setAdapter(adapter);
        }

        private boolean validateEmail() {
            View focusView = null;

            // -1 means the input is valid, otherwise it is an error message resource
            int emailRes = InputValidator.validateEmail(emailView.getText().toString());
            // -1 clears any earlier error; any other value is a string resource shown on the
            // field, which then takes focus.
            if (emailRes == -1) {
                emailView.setError(null);
            } else {
                emailView.setError(getString(emailRes));
                focusView = emailView;
            }
            if (focusView != null) {
                focusView.requestFocus();
                return false;
            }
            return true;
        }

        private interface ProfileQuery {
            String[] columns = {
                    ContactsContract.CommonDataKinds.Email.ADDRESS,
                    ContactsContract.CommonDataKinds.Email.IS_PRIMARY
            };
            int ADDRESS = 0;
        }
    }

    public interface EmailCallback extends SignUpBaseFragment.BaseCallback {
        void saveEmail(String email);
        String getEmail();
    }

    public static class PasswordFragment extends SignUpBaseFragment<PasswordCallback> {

        @BindView(R.id.password) EditText passwordView;
        @BindView(R.id.password_confirm) EditText passwordConfirmView;
        private Unbinder unbinder;

        public PasswordFragment() {
            super(PasswordCallback.class);
        }

        @Keep
        public static PasswordFragment newInstance() {
            PasswordFragment fragment = new PasswordFragment();
            return fragment;
        }

        @Override
        protected boolean submit() {
            // Both texts are stored before validation, so a rejected or mismatched pair is still
            // kept by the host.
            callback.savePasswords(passwordView.getText().toString(),
                    passwordConfirmView.getText().toString());
            return validatePasswords();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_signup_password, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // Only the confirm field, the last input, submits from the keyboard.
            passwordConfirmView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Both fields are saved on pause, so onResume can restore them from the host.
            callback.savePasswords(passwordView.getText().toString(),
                    passwordConfirmView.getText().toString());
        }

        @Override
        public void onResume() {
            super.onResume();
            // Restores both fields from the host each time the step is shown, overwriting the
            // current text.
            passwordView.setText(callback.getPassword());
            passwordConfirmView.setText(callback.getPasswordConfirm());
        }

        private boolean validatePasswords() {
            // Both checks run, so both errors can show at once. Example: a password that
            // validatePassword rejects plus a different confirm text sets errors on both fields,
            // and focus goes to the password field because it was set first; a valid password with
            // a different confirm puts focus on the confirm field.
            View focusView = null;

            // -1 means the input is valid, otherwise it is an error message resource
            int correctRes = InputValidator.validatePassword(passwordView.getText().toString());
            if (correctRes == -1) {
                passwordView.setError(null);
            } else {
                passwordView.setError(getString(correctRes));
                focusView = passwordView;
            }
            String password = this.passwordView.getText().toString();
            String confirm = this.passwordConfirmView.getText().toString();
            // Exact, case-sensitive comparison; two empty strings pass this check.
            if (password.equals(confirm)) {
                passwordConfirmView.setError(null);
            } else {
                passwordConfirmView.setError(getString(R.string.error_password_differs));
                if (focusView == null) {
                    focusView = this.passwordConfirmView;
                }
            }
            if (focusView != null) {
                focusView.requestFocus();
                return false;
            }
            return true;
        }

        @OnCheckedChanged(R.id.show_password)
        void onShowPasswordChecked(boolean checked) {
            // Cursor positions are read before the input type changes and put back after, so
            // toggling visibility leaves each caret where it was.
            int position1 = passwordView.getSelectionStart();
            int position2 = passwordConfirmView.getSelectionStart();
            // TYPE_CLASS_TEXT combined with VISIBLE_PASSWORD shows the characters and combined
            // with PASSWORD masks them; both fields always get the same mode.
            int inputType = InputType.TYPE_CLASS_TEXT;
            if (checked) {
                inputType = inputType | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            } else {
                inputType = inputType | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
            passwordView.setInputType(inputType);
            passwordConfirmView.setInputType(inputType);
            passwordView.setSelection(position1);
            passwordConfirmView.setSelection(position2);
        }
    }

    public interface PasswordCallback extends SignUpBaseFragment.BaseCallback {
        String getPasswordConfirm();
        void savePasswords(String password, String passwordConfirm);
        String getPassword();
    }

    public static class PhoneNumberFragment extends SignUpBaseFragment<PhoneNumberCallback> {

        /**
         * Request code for the country picker, checked only in this fragment's onActivityResult.
         */
        private static final int REQUEST_COUNTRY_CODE = 1;
        @BindView(R.id.country_code) TextView countryCodeView;
        @BindView(R.id.local_phone_number) EditText localPhoneNumberView;

        private Unbinder unbinder;

        public PhoneNumberFragment() {
            super(PhoneNumberCallback.class);
        }

        @Keep
        public static PhoneNumberFragment newInstance() {
            PhoneNumberFragment fragment = new PhoneNumberFragment();
            return fragment;
        }

        @Override
        protected boolean submit() {
            // Country code and number are stored before validation, so the host keeps them even
            // when the step does not advance.
            callback.savePhoneNumber(countryCodeView.getText().toString(),
                    localPhoneNumberView.getText().toString());
            return validateInputs();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the country picker's result is handled here; other codes go on to Fragment.
            switch (requestCode) {
                case REQUEST_COUNTRY_CODE:
                    handleCountryCodeResult(resultCode, data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }

        @OnClick(R.id.country_code)
        void onCountryCodeClicked() {
            // The picker's answer comes back through onActivityResult under REQUEST_COUNTRY_CODE.
            startActivityForResult(new Intent(getActivity(), CountryCodeListActivity.class),
                    REQUEST_COUNTRY_CODE);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_signup_phone_number, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            localPhoneNumberView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });
            // callback is already set because onAttach runs before onCreateView. The host chooses
            // the explanatory text, and the description view is looked up directly rather than
            // bound.
            int descriptionResId = callback.getDescriptionResId();
            TextView descriptionView = (TextView) rootView.findViewById(R.id.description);
            descriptionView.setText(descriptionResId);
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Saving on pause keeps the host's copy current for the next onResume.
            callback.savePhoneNumber(countryCodeView.getText().toString(),
                    localPhoneNumberView.getText().toString());
        }

        @Override
        public void onResume() {
            super.onResume();
            // Both values come from the host. After a picker result this shows the code saved in
            // handleCountryCodeResult, because onResume follows onActivityResult.
            countryCodeView.setText(callback.getCountryCode());
            localPhoneNumberView.setText(callback.getPhoneNumber());
        }

        /**
         * A picked code is passed only to the host, never written to the view here. An empty or
         * missing extra leaves the stored code unchanged, and a cancel changes nothing.
         */
        private void handleCountryCodeResult(int resultCode, Intent data) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String countryCode = data.getStringExtra("country_code");
                    if (!TextUtils.isEmpty(countryCode)) {
                        callback.saveCountryCode(countryCode);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    break;
            }
        }

        private boolean validateInputs() {
            // Both fields are checked. An empty country code shows a toast and marks the country
            // view for focus; a phone-number error then takes focus over it. Example: with both
            // empty, the toast appears, the number field gets an error, and focus lands on the
            // number field.
            View focusView = null;

            String countryCode = countryCodeView.getText().toString();
            if (TextUtils.isEmpty(countryCode)) {
                focusView = countryCodeView;
                Toast.makeText(getActivity(), R.string.error_country_code_required, Toast.LENGTH_SHORT).show();
            }
            // -1 means the input is valid, otherwise it is an error message resource
            int phoneRes = InputValidator.validatePhoneNumber(localPhoneNumberView.getText().toString());
            if (phoneRes == -1) {
                localPhoneNumberView.setError(null);
            } else {
                localPhoneNumberView.setError(getString(phoneRes));
                focusView = localPhoneNumberView;
            }
            if (focusView != null) {
                focusView.requestFocus();
                return false;
            }
            return true;
        }
    }

    public interface PhoneNumberCallback extends SignUpBaseFragment.BaseCallback {
        void savePhoneNumber(String countryCode, String phoneNumber);
        void saveCountryCode(String countryCode);
        int getDescriptionResId();
        String getCountryCode();
        String getPhoneNumber();
    }

    /**
     * Base of the six-digit code screens. It inflates a shared layout and links the six
     * single-character fields with TextWatcherCode, so focus moves forward on a digit and back on
     * deletion. It enables Next only while the last field has text. Subclasses set the
     * description, hide the links they don't use, and move the code to and from the host with
     * getCode and setCode.
     */
    public abstract static class CodeBaseFragment<T extends SignUpBaseFragment.BaseCallback> extends SignUpBaseFragment<T> {

        /**
         * Ordered left to right with six entries. It is set in onCreateView, so getCode, setCode
         * and getLastCodeView need the view to exist.
         */
        protected EditText[] codeViews;
        @BindView(R.id.description) TextView descriptionView;
        @BindView(R.id.phone_call_verifications) TextView phoneCallView;
        @BindView(R.id.resend_sms_code) TextView resendSmsView;
        @BindView(R.id.use_recovery_code) TextView useRecoveryCodeView;

        private Unbinder unbinder;

        public CodeBaseFragment(Class<T> clazz) {
            super(clazz);
        }

        /**
         * Writes one character per field and clears the rest; a null code clears all fields.
         * Example: "123" fills fields 1 to 3, empties fields 4 to 6 and focuses field 3;
         * characters past the sixth are dropped. Each setText also fires the field watchers, which
         * move focus, so the final requestFocus decides where the cursor ends.
         */
        protected void setCode(String code) {
            EditText focusView = codeViews[0];
            if (code == null) {
                code = "";
            }
            for (int i = 0; i < codeViews.length; ++i) {
                if (i < code.length()) {
                    String c = Character.toString(code.charAt(i));
                    codeViews[i].setText(c);
                    focusView = codeViews[i];
                } else {
                    codeViews[i].setText("");
                }
            }
            if (focusView != null) {
                focusView.requestFocus();
            }
        }

        /**
         * Joins the first character of each field from the left and stops at the first empty
         * field. Example: fields 1, 2, empty, 4 give "12"; with every field empty the result is an
         * empty string.
         */
        protected String getCode() {
            StringBuilder sb = new StringBuilder(codeViews.length);
            for (EditText codeView : codeViews) {
                String text = codeView.getText().toString();
                if (text.isEmpty()) {
                    break;
                }
                sb.append(text.substring(0, 1));
            }
            return sb.toString();
        }

        protected final EditText getLastCodeView() {
            return codeViews[codeViews.length - 1];
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // Matches the Next item to the last field when the menu is created, for example after
            // a restored code has already filled it.
            nextMenuItem.setEnabled(!TextUtils.isEmpty(getLastCodeView().getText()));
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_signup_code, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // Looked up directly rather than bound; the array order decides which field is
            // previous and which is next.
            codeViews = new EditText[] {
                    (EditText) rootView.findViewById(R.id.code1),
                    (EditText) rootView.findViewById(R.id.code2),
                    (EditText) rootView.findViewById(R.id.code3),
                    (EditText) rootView.findViewById(R.id.code4),
                    (EditText) rootView.findViewById(R.id.code5),
                    (EditText) rootView.findViewById(R.id.code6)
            };
            // previousIndex and nextIndex stay at i minus one and i plus one, so field 1 gets no
            // previous field and field 6 gets no next field.
            for (int i = 0, previousIndex = -1, nextIndex = 1; i < codeViews.length; ++i, ++previousIndex, ++nextIndex) {
                EditText current = codeViews[i];
                if (previousIndex >= 0) {
                    // Each field except the first carries its left neighbour as its tag.
                    current.setTag(codeViews[previousIndex]);
                }
                EditText previous = previousIndex >= 0 ? codeViews[previousIndex] : null;
                EditText next = nextIndex < codeViews.length ? codeViews[nextIndex] : null;
                TextWatcher textWatcher = new TextWatcherCode(this, current, previous, next);
                current.addTextChangedListener(textWatcher);
            }
            EditText lastCodeView = getLastCodeView();
            lastCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });
            // Keeps Next enabled only while the last field has text. nextMenuItem may still be
            // null if the menu has not been created yet, hence the check.
            lastCodeView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    if (nextMenuItem != null) {
                        nextMenuItem.setEnabled(!TextUtils.isEmpty(s));
                    }
                }
            });
            // Entry starts at the first field.
            codeViews[0].requestFocus();
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        // Accepts a single digit per field and moves the focus to the next or previous field.
        protected class TextWatcherCode implements TextWatcher {

            /**
             * A neighbour is null at the ends, which stops forward movement from the last field
             * and backward movement from the first.
             */
            private EditText nextView;
            private EditText previousView;
            private EditText currentView;
            /**
             * Set when a non-digit is erased, so the nested afterTextChanged caused by that
             * erasing does not jump to the previous field; that nested call resets it.
             */
            private boolean skipFocusMove = false;

            TextWatcherCode(CodeBaseFragment fragment, EditText current, EditText previous, EditText next) {
                currentView = current;
                previousView = previous;
                nextView = next;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Three cases on the trimmed text. A leading non-digit is erased and focus stays.
                // Any other text moves focus to the next field and selects its content, so the
                // next key replaces it. Empty text moves focus back to the previous field.
                // Example: typing "a" in field 3 clears it; the nested call sees empty text with
                // the flag set, keeps focus on field 3 and resets the flag.
                String text = currentView.getText().toString().trim();
                if (text.length() > 0 && (text.charAt(0) < '0' || text.charAt(0) > '9')) {
                    skipFocusMove = true;
                    currentView.setText("");
                } else if (text.length() > 0 && nextView != null) {
                    nextView.requestFocus();
                    nextView.selectAll();
                } else if (text.length() == 0 && previousView != null) {
                    if (!skipFocusMove) {
                        previousView.requestFocus();
                        previousView.selectAll();
                    }
                    skipFocusMove = false;
                }
            }
        }
    }

    public static class PhoneNumberCodeFragment extends CodeBaseFragment<PhoneNumberCodeCallback> {

        public PhoneNumberCodeFragment() {
            super(PhoneNumberCodeCallback.class);
        }

        @Keep
        public static PhoneNumberCodeFragment newInstance() {
            PhoneNumberCodeFragment fragment = new PhoneNumberCodeFragment();
            return fragment;
        }

        @Override
        protected boolean submit() {
            // The code is stored and the step always advances, because isValid returns true.
            callback.savePhoneCode(getCode());
            return isValid();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = super.onCreateView(inflater, container, savedInstanceState);
            descriptionView.setText(R.string.signup_phone_number_code_description);
            // The phone-call link is hidden only when the host is ResetPasswordActivity; the
            // resend and recovery links are always hidden on this screen.
            if (callback instanceof ResetPasswordActivity) {
                phoneCallView.setVisibility(View.INVISIBLE);
            }
            resendSmsView.setVisibility(View.INVISIBLE);
            useRecoveryCodeView.setVisibility(View.INVISIBLE);
            return rootView;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Saved on pause and restored through setCode in onResume, so a partly typed code
            // survives leaving the screen.
            callback.savePhoneCode(getCode());
        }

        @Override
        public void onResume() {
            super.onResume();
            setCode(callback.getPhoneCode());
        }

        @OnClick(R.id.phone_call_verifications)
        void onPhoneCallVerifications() {
            // The host decides what a phone-call request does.
            callback.requestPhoneCall();
        }

        private boolean isValid() {
            return true;
        }
    }

    public interface PhoneNumberCodeCallback extends SignUpBaseFragment.BaseCallback {
        void requestPhoneCall();
        String getPhoneCode();
        void savePhoneCode(String phoneCode);
    }

    public static class EmailCodeFragment extends CodeBaseFragment<EmailCodeCallback> {

        public EmailCodeFragment() {
            super(EmailCodeCallback.class);
        }

        /**
         * Hides the soft keyboard using the last code field's window token and always reports
         * success, so submit always advances.
         */
        private boolean hideKeyboardAndValidate() {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getLastCodeView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }

        @Keep
        public static EmailCodeFragment newInstance() {
            EmailCodeFragment fragment = new EmailCodeFragment();
            return fragment;
        }

        @Override
        protected boolean submit() {
            callback.saveEmailCode(getCode());
            // The code is stored first; the step then advances unconditionally.
            return hideKeyboardAndValidate();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View rootView = super.onCreateView(inflater, container, savedInstanceState);
            descriptionView.setText(R.string.signup_email_code_description);
            // All three links are hidden on the email code screen.
            phoneCallView.setVisibility(View.INVISIBLE);
            resendSmsView.setVisibility(View.INVISIBLE);
            useRecoveryCodeView.setVisibility(View.INVISIBLE);
            return rootView;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Paired with onResume, which puts the host's stored code back into the fields.
            callback.saveEmailCode(getCode());
        }

        @Override
        public void onResume() {
            super.onResume();
            setCode(callback.getEmailCode());
        }
    }

    public interface EmailCodeCallback extends SignUpBaseFragment.BaseCallback {
        String getEmailCode();
        void saveEmailCode(String emailCode);
    }

    public static class PhotoFragment extends SignUpBaseFragment<PhotoCallback> {

        /**
         * One request code covers both the camera and the gallery choosers, so handleResult works
         * out the source from pictureUri and the result intent.
         */
        private static final int REQUEST_PHOTO_CHOOSER = 1;

        @BindView(R.id.photo) ProfileImageView photoView;

        /**
         * Where the camera is asked to write. It is set before a chooser is launched, kept across
         * recreation through the saved state, and cleared once a result is handled.
         */
        private Uri pictureUri;
        /**
         * The Uri currently shown; it follows the last value passed to callback.savePhotoUri or
         * read back from the host.
         */
        private Uri pickedPhotoUri;
        private Unbinder unbinder;

        public PhotoFragment() {
            super(PhotoCallback.class);
        }

        @Keep
        public static PhotoFragment newInstance() {
            PhotoFragment fragment = new PhotoFragment();
            return fragment;
        }

        /**
         * Kept in a field, so the same Target is passed to into and to cancelRequest; a failed
         * load clears the image.
         */
        private Target photoTarget = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                photoView.setProfileImage(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                photoView.setProfileImage(null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };

        @Override
        protected boolean submit() {
            // The photo step always advances, so it can be left without choosing a photo.
            return true;
        }

        @Override
        public void onActivityResult(
                int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case REQUEST_PHOTO_CHOOSER:
                    handleResult(resultCode, data);
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }

        @OnClick(R.id.gallery)
        void onChooseFromGalleryClicked() {
            // The gallery result arrives under the same request code as the camera one.
            startActivityForResult(PhotoChooserUtils.createGalleryIntent(), REQUEST_PHOTO_CHOOSER);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // Restores the camera output Uri, so a result delivered after the fragment was
                // recreated can still find the captured file.
                pictureUri = savedInstanceState.getParcelable("picture_uri");
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_signup_photo, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // A load that lands after the view is gone would find photoView unbound.
            Picasso.with(photoView.getContext()).cancelRequest(photoTarget);
            unbinder.unbind();
        }

        @OnClick(R.id.photo)
        void onPhotoClicked() {
            // Without storage permission the click does nothing.
            if (!PermissionUtils.checkStoragePermission(getActivity())){
                return;
            }
            // The timestamp gives each capture its own temp file name.
            final String filename = "dravilia_profile_image_" + System.currentTimeMillis() + ".jpg";
            final String chooserTitle = getString(R.string.signup_profile_image_chooser_title);
            pictureUri = PhotoChooserUtils.createTempImageUri(getActivity(), filename);
            // The chooser is launched whether or not camera permission is granted; isGranted goes
            // to createImageChooserIntent instead.
            PermissionUtils.checkCameraPermissionWithListener(getActivity(), new PermissionUtils.OnCheckPermissionCameraListener() {
                @Override
                public void onPermissionResult(boolean isGranted) {
                    final Intent intent = PhotoChooserUtils.createImageChooserIntent(getContext(), pictureUri, chooserTitle, isGranted, false);
                    startActivityForResult(intent, REQUEST_PHOTO_CHOOSER);
                }
            });
        }


        @Override
        public void onResume() {
            super.onResume();
            // Reloads the host's stored photo each time the step is shown, so an image picked
            // earlier reappears after navigating back.
            pickedPhotoUri = callback.getPhotoUri();
            Picasso.with(photoView.getContext())
                    .load(pickedPhotoUri)
                    .into(photoTarget);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saves the pending camera Uri; onCreate restores it.
            outState.putParcelable("picture_uri", pictureUri);
        }

        @OnClick(R.id.camera)
        void onTakeAPictureClicked() {
            // A new temp Uri is made even when permission is refused; in that case a settings
            // dialog is shown instead of the camera.
            PermissionUtils.checkCameraPermissionWithListener(getActivity(), isGranted -> {
                final String filename = "dravilia_profile_image_" + System.currentTimeMillis() + ".jpg";
                pictureUri = PhotoChooserUtils.createTempImageUri(getActivity(), filename);
                if (isGranted) {
                    final Intent intent = PhotoChooserUtils.createCameraChooser(getActivity(), pictureUri, getString(R.string.setup_dravilia2_choose_room_image));
                    startActivityForResult(intent, REQUEST_PHOTO_CHOOSER);
                } else {
                    PermissionUtils.showSettingsDialog(getActivity(), R.string.request_permission_camera);
                }
            });

        }

        /**
         * Turns a chooser result into the stored profile photo. On success it loads a Bitmap,
         * checks it with validateProfilePhoto, rotates it by the EXIF angle, crops and scales it
         * to at most 1024 by 1024, writes it to a cache file and shows it through showPhoto. Any
         * other result deletes the camera's temp entry. Both paths leave pictureUri null.
         */
        private void handleResult(int resultCode, Intent data) {
            Activity activity = getActivity();
            // The result can arrive while the fragment is detached; then nothing happens and
            // pictureUri is left as it is.
            if (activity == null) {
                return;
            }
            switch (resultCode) {
                case Activity.RESULT_OK:
                    try {
                        Bitmap avatar;
                        File file = null;
                        // A camera capture is recognised by an image file at pictureUri. Otherwise
                        // the result intent's data Uri is used, and failing that its "data" extra
                        // bitmap.
                        boolean isFromCamera = PhotoChooserUtils.hasImageFile(pictureUri);
                        if (isFromCamera || (data != null && data.getData() != null)) {
                            Uri selectedImage = isFromCamera ? pictureUri : data.getData();
                            file = PhotoChooserUtils.getFileFromUri(activity, isFromCamera, selectedImage);
                            avatar = MediaStore.Images.Media.getBitmap(
                                    activity.getContentResolver(), selectedImage);
                        } else {
                            avatar = (Bitmap) data.getExtras().get("data");
                        }
                        // The previous photo is forgotten before the new one is checked, so a
                        // rejected image, or one that fails to save, leaves the host with no
                        // photo.
                        callback.savePhotoUri(null);
                        if (pickedPhotoUri != null) {
                            pickedPhotoUri = null;
                        }
                        if (avatar == null) {
                            // break leaves the switch; the finally block still clears pictureUri.
                            break;
                        }
                        // -1 means the image is valid, otherwise it is an error message resource
                        final int errorId = InputValidator.validateProfilePhoto(avatar);
                        if (errorId == -1) {
                            // An angle other than 0, 90, 180 or 270 makes rotateAndScaleBitmap
                            // throw, and the outer catch logs it.
                            final int rotation = PhotoChooserUtils.getExifRotation(file);
                            avatar = rotateAndScaleBitmap(
                                    activity.getResources(),
                                    avatar,
                                    rotation,
                                    1024);
                            // A new cache file name is used each time, based on the current time.
                            final File bitmapfile = new File(
                                    getActivity().getCacheDir(),
                                    "profile_" + System.currentTimeMillis() + ".jpg");
                            try {
                                StorageUtils.saveBitmap(avatar, bitmapfile.getAbsolutePath());
                            } catch (IOException e) {
                                Toast.makeText(activity,
                                        R.string.failed_to_save_profile_image, Toast.LENGTH_SHORT).show();
                                // return skips showPhoto; the finally block still clears
                                // pictureUri.
                                return;
                            }
                            showPhoto(Uri.fromFile(bitmapfile));
                        } else {
                            Toast.makeText(activity, errorId, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any failure while loading or processing is only logged; the user gets no
                        // message.
                        Timber.tag("Dravilia").e(e, "failed to load profile photo.");
                    } finally {
                        pictureUri = null;
                    }
                    break;
                default:
                    // Cancel or any other result code: the camera's temp entry is deleted through
                    // the content resolver, and a failed delete is printed and otherwise ignored.
                    if (pictureUri != null) {
                        try {
                            activity.getContentResolver().delete(pictureUri, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pictureUri = null;
                    }
                    break;
            }
        }


        // Rotates the bitmap and crops/scales it to a centered square of at most the given size.
        public static Bitmap rotateAndScaleBitmap(Resources res, Bitmap src, int degree, int size) {
            // Only right angles are accepted. Example: a 3000x4000 source with size 1024 gives
            // shorterSide 3000 and scale 1026/3000, about 0.342. The matrix rotates about the
            // source centre (1500, 2000), shifts by -988 and -1488 so that centre lands on (512,
            // 512), then scales about that point. The 3000 px side becomes about 1026 px and
            // overfills the 1024 square by about a pixel at each edge.
            if (degree != 0 && degree != 90 && degree != 180 && degree != 270) {
                throw new RuntimeException("unsupported angle: " + degree);
            }
            final int shorterSide = Math.min(src.getWidth(), src.getHeight());
            final float scale;
            // A source whose shorter side is at most size is never enlarged: size shrinks to that
            // side and scale stays 1. Example: an 800x600 source gives a 600x600 centre crop.
            if (shorterSide > size) {
                scale = (float) (size + 2) / shorterSide;
            } else {
                size = shorterSide;
                scale = 1.0f;
            }
            // An unrotated square source already at the final size is returned as is and not
            // recycled. In every other case src is recycled, so callers must use only the returned
            // bitmap.
            if (degree == 0 && src.getWidth() == size && src.getHeight() == size) {
                return src;
            }
            final Bitmap bitmap = Bitmap.createBitmap(res.getDisplayMetrics(),
                    size, size, src.getConfig());
            final Canvas canvas = new Canvas(bitmap);
            final Matrix matrix = new Matrix();
            matrix.setRotate(degree, src.getWidth() / 2, src.getHeight() / 2);
            matrix.postTranslate(
                    -(src.getWidth() - size) / 2,
                    -(src.getHeight() - size) / 2);
            matrix.postScale(scale, scale, size / 2, size / 2);
            final Paint paint = new Paint();
            canvas.drawBitmap(src, matrix, paint);
            // The source's pixels are freed here; it must not be drawn again afterwards.
            src.recycle();
            return bitmap;
        }

        /**
         * Stores the processed file's Uri with the host first, then shows it; onResume later
         * reloads the same Uri from the host.
         */
        private void showPhoto(Uri uri) {
            callback.savePhotoUri(uri);
            pickedPhotoUri = uri;
            Picasso.with(photoView.getContext())
                    .load(pickedPhotoUri)
                    .into(photoTarget);
        }
    }

    public interface PhotoCallback extends SignUpBaseFragment.BaseCallback {
        void savePhotoUri(Uri uri);
        Uri getPhotoUri();
    }

    public static class OneTimePasswordSmsFragment extends CodeBaseFragment<OneTimePasswordSmsCallback> {

        public OneTimePasswordSmsFragment() {
            super(OneTimePasswordSmsCallback.class);
        }

        @Keep
        public static OneTimePasswordSmsFragment newInstance() {
            OneTimePasswordSmsFragment fragment = new OneTimePasswordSmsFragment();
            return fragment;
        }

        @Override
        protected boolean submit() {
            // Stores the code and always advances, because isValid returns true.
            callback.saveSmsCode(getCode());
            return isValid();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = super.onCreateView(inflater, container, savedInstanceState);
            descriptionView.setText(R.string.two_factor_auth_otp_sms_description);
            // Only the phone-call link is hidden here. The resend and use-recovery-code links stay
            // visible, and their clicks arrive through onResendSmsCode and onUseRecoveryCode.
            phoneCallView.setVisibility(View.INVISIBLE);
            return rootView;
        }

        @Override
        public void onPause() {
            super.onPause();
            callback.saveSmsCode(getCode());
        }

        @OnClick(R.id.resend_sms_code)
        void onResendSmsCode() {
            // The host decides how a new SMS code is requested.
            callback.resendSmsCode();
        }

        @Override
        public void onResume() {
            super.onResume();
            setCode(callback.getSmsCode());
        }

        @OnClick(R.id.use_recovery_code)
        void onUseRecoveryCode() {
            // Passes this fragment's own class; the callback decides what to show in response.
            callback.showFragment(OneTimePasswordSmsFragment.class);
        }

        private boolean isValid() {
            return true;
        }
    }

    public interface OneTimePasswordSmsCallback extends SignUpBaseFragment.BaseCallback {
        String getSmsCode();
        void showFragment(Class<? extends SignUpBaseFragment> fragmentClass);
        void saveSmsCode(String smsCode);
        void resendSmsCode();
    }

    public static class OneTimePasswordAppFragment extends CodeBaseFragment<OneTimePasswordAppCallback> {

        public OneTimePasswordAppFragment() {
            super(OneTimePasswordAppCallback.class);
        }

        @Keep
        public static OneTimePasswordAppFragment newInstance() {
            OneTimePasswordAppFragment fragment = new OneTimePasswordAppFragment();
            return fragment;
        }

        @Override
        protected boolean submit() {
            // Stores the code and always advances, because isValid returns true.
            callback.saveAppCode(getCode());
            return isValid();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = super.onCreateView(inflater, container, savedInstanceState);
            descriptionView.setText(R.string.two_factor_auth_otp_app_description);
            // The phone-call and resend links are hidden; only use-recovery-code stays visible.
            phoneCallView.setVisibility(View.INVISIBLE);
            resendSmsView.setVisibility(View.INVISIBLE);
            return rootView;
        }

        @Override
        public void onPause() {
            super.onPause();
            callback.saveAppCode(getCode());
        }

        @Override
        public void onResume() {
            super.onResume();
            setCode(callback.getAppCode());
        }

        @OnClick(R.id.use_recovery_code)
        void onUseRecoveryCode() {
            // Passes this fragment's own class, leaving the choice of screen to the host.
            callback.showFragment(OneTimePasswordAppFragment.class);
        }

        private boolean isValid() {
            return true;
        }
    }

    public interface OneTimePasswordAppCallback extends SignUpBaseFragment.BaseCallback {
        String getAppCode();
        void showFragment(Class<? extends SignUpBaseFragment> fragmentClass);
        void saveAppCode(String appCode);
    }

    public static class RecoveryCodeFragment extends SignUpBaseFragment<RecoveryCodeCallback> {

        @BindView(R.id.recovery_code) EditText recoveryCodeView;
        private Unbinder unbinder;

        public RecoveryCodeFragment() {
            super(RecoveryCodeCallback.class);
        }

        @Keep
        public static RecoveryCodeFragment newInstance() {
            RecoveryCodeFragment fragment = new RecoveryCodeFragment();
            return fragment;
        }

        @Override
        protected boolean submit() {
            // Stored before validation, so the host keeps the text even when it is rejected.
            callback.saveRecoveryCode(recoveryCodeView.getText().toString());
            return validateRecoveryCode();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_recovery_code, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // The keyboard's Next action submits like the menu item; other actions return false.
            recoveryCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        onNextPressed();
                        return true;
                    }
                    return false;
                }
            });
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            unbinder.unbind();
        }

        @Override
        public void onPause() {
            super.onPause();
            // Saved on pause; there is no onResume that restores it.
            callback.saveRecoveryCode(recoveryCodeView.getText().toString());
        }

        private boolean validateRecoveryCode() {
            // A non -1 result from validateRequiredCode becomes the field's error text, and the
            // field takes focus.
            View focusView = null;

            // -1 means the input is valid, otherwise it is an error message resource
            int recoveryCodeRes = InputValidator.validateRequiredCode(recoveryCodeView.getText().toString());
            if (recoveryCodeRes == -1) {
                recoveryCodeView.setError(null);
            } else {
                recoveryCodeView.setError(getString(recoveryCodeRes));
                focusView = recoveryCodeView;
            }
            if (focusView != null) {
                focusView.requestFocus();
                return false;
            }
            return true;
        }
    }

    public interface RecoveryCodeCallback extends SignUpBaseFragment.BaseCallback {
        void saveRecoveryCode(String recoveryCode);
    }

    /**
     * Final summary screen. Unlike the steps above, it has no Next item and no submit. It reads
     * name, email and photo from its arguments and reports only guest or buyer completion to a
     * ConfirmationCallback.
     */
    public static class ConfirmationFragment extends Fragment {

        @BindView(R.id.photo) ProfileImageView photoView;
        @BindView(R.id.name) TextView nameView;
        @BindView(R.id.email) TextView emailView;

        private Unbinder unbinder;
        protected ConfirmationCallback callback;


        public ConfirmationFragment() {}

        /**
         * The values travel in the argument Bundle, which Fragment keeps when the fragment is
         * recreated.
         */
        @Keep
        public static ConfirmationFragment newInstance(String name, String email, Uri photoUri) {
            Bundle args = new Bundle();
            args.putString("name", name);
            args.putString("email", email);
            args.putParcelable("photoUri", photoUri);
            ConfirmationFragment fragment = new ConfirmationFragment();
            fragment.setArguments(args);
            return fragment;
        }

        private Target photoTarget = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                photoView.setProfileImage(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                photoView.setProfileImage(null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Fails with ClassCastException if the host activity does not implement
            // ConfirmationCallback.
            callback = ConfirmationCallback.class.cast(activity);
        }

        @OnClick(R.id.buyer_user_done_button)
        void onBuyerDoneButtonClicked() {
            callback.buyerDone();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_signup_confirmation, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // Expects the Bundle built by newInstance; the name and email strings go straight into
            // the text views.
            Bundle args = getArguments();
            Uri photoUri = args.getParcelable("photoUri");
            // The photo loads asynchronously into photoTarget; onDestroyView cancels the load.
            Picasso.with(photoView.getContext())
                    .load(photoUri)
                    .into(photoTarget);
            nameView.setText(args.getString("name"));
            emailView.setText(args.getString("email"));
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // A load that lands after the view is gone would find photoView unbound.
            Picasso.with(photoView.getContext()).cancelRequest(photoTarget);
            unbinder.unbind();
        }

        @OnClick(R.id.guest_user_done_button)
        void onGuestDoneButtonClicked() {
            callback.guestDone();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return super.onOptionsItemSelected(item);
        }

    }

    public interface ConfirmationCallback {
        /**
         * guestDone and buyerDone are called from the two done buttons of the summary screen.
         */
        void guestDone();
        void buyerDone();
    }
}
