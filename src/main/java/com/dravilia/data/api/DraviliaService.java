/*
 * Declares the app's HTTP contract with its backend as a Retrofit service interface. It also holds
 * the classes that Gson reads each JSON reply into and the exceptions used to report failed calls.
 * Every endpoint method returns an rx Observable that emits one of the nested response classes.
 * Most of those classes extend Status and add only the keys their endpoint returns; a few stand
 * alone with their own success flag. Replies that carry credentials implement Tokens, so callers
 * can read tokens and user through one type. Both /v1 and /v2 paths appear, often in
 * near-identical pairs whose request fields or reply model types differ.
 */
package com.dravilia.data.api;

import android.net.Uri;
import android.os.ParcelUuid;

import androidx.annotation.Nullable;

import com.dravilia.data.model.DraviliaUser;
import com.dravilia.data.model.Access;
import com.dravilia.data.model.Dravilia;
import com.dravilia.data.model.EncryptedDravilia2Setting;
import com.dravilia.data.model.Key2;
import com.dravilia.data.model.Key4;
import com.dravilia.data.model.Key4V2;
import com.dravilia.data.model.ProfileImage;
import com.dravilia.data.model.Property;
import com.dravilia.data.model.PropertyImage;
import com.dravilia.data.model.AutoLockType;
import com.dravilia.data.model.DeviceOrientation;
import com.dravilia.data.model.DfuImageUrls;
import com.dravilia.data.model.DoorOpenNotificationTimeOut;
import com.dravilia.data.model.EncryptedDravilia;
import com.dravilia.data.model.EncryptedDravilia2Status;
import com.dravilia.data.model.EncryptedDraviliaSetting;
import com.dravilia.data.model.EncryptedDraviliaStatus;
import com.dravilia.data.model.EncryptedData;
import com.dravilia.data.model.History;
import com.dravilia.data.model.HistoryV2;
import com.dravilia.data.model.Key2V2;
import com.dravilia.data.model.Key3;
import com.dravilia.data.model.Key3V2;
import com.dravilia.data.model.KeyShareRequest;
import com.dravilia.data.model.KeyType;
import com.dravilia.data.model.LockStatus;
import com.dravilia.data.model.LockedDegree;
import com.dravilia.data.model.LoginAuthType;
import com.dravilia.data.model.Notification;
import com.dravilia.data.model.Organization;
import com.dravilia.data.model.OrganizationDravilia;
import com.dravilia.data.model.OrganizationUser;
import com.dravilia.data.model.RotationDirection;
import com.dravilia.data.model.Tsunagun;
import com.dravilia.data.model.UnlockDirection;
import com.dravilia.data.model.UnlockDirection2;
import com.dravilia.data.model.UnlockedDegree;
import com.dravilia.data.model.User;
import com.dravilia.data.model.UserRole;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit builds the implementation of this interface at runtime, so every method needs an HTTP
 * verb annotation and annotated parameters. Each path starts with a slash, which makes Retrofit
 * resolve it against the host root of the base URL and drop any path segment the base URL has.
 * With the RxJava call adapter, each subscription to a returned Observable issues a fresh request,
 * and nothing is sent until something subscribes.
 */
public interface DraviliaService {

    /**
     * Being an IOException, this can be thrown from code declared to throw only IOException, such
     * as an OkHttp interceptor, and it then reaches the subscriber's onError like any network
     * failure. Catch blocks that handle it also catch LogoutException, which extends it.
     */
    class RequestFailedException extends IOException {
        /**
         * Stores the message as given; getMessage returns it unchanged, including null.
         */
        public RequestFailedException(String message) {
            super(message);
        }

        /**
         * Collapses several error strings into one message before delegating to the String
         * constructor. An empty list gives the message "", and a null list throws
         * NullPointerException from the loop in joinLines before any exception object exists.
         */
        public RequestFailedException(List<String> errors) {
            this(joinLines(errors));
        }

        /**
         * Protected and static so that LogoutException can call it from its own list constructor,
         * which has to compute the message before the superclass constructor runs. For the list
         * ["a", "b", "c"] it returns "a\nb\nc", with no leading or trailing newline.
         */
        protected static String joinLines(List<String> errors) {
            StringBuilder sb = new StringBuilder();
            for(String line : errors) {
                // A separator goes in only once the builder holds text. A leading empty string
                // therefore adds nothing: ["", "x"] yields "x" rather than "\nx". An empty string
                // in the middle still counts, so ["a", "", "b"] yields "a\n\nb".
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                // StringBuilder.append writes the four characters null for a null element, so a
                // list holding null produces that text in the message instead of failing.
                sb.append(line);
            }
            return sb.toString();
        }

        /**
         * Keeps the underlying throwable as the cause, so getCause returns it and stack traces
         * show both exceptions.
         */
        public RequestFailedException(String message, Throwable throwable) {
            super(message, throwable);
        }
    }

    /**
     * A subclass of RequestFailedException. When a try block catches both types, the catch for
     * LogoutException must come first, or the broader catch takes it and the Java compiler rejects
     * the later, unreachable clause.
     */
    class LogoutException extends RequestFailedException {
        public LogoutException(String message) {
            super(message);
        }

        /**
         * Uses the same newline joining as its parent, so a list of errors gives the same message
         * text under either exception type.
         */
        public LogoutException(List<String> errors) {
            this(joinLines(errors));
        }
    }

    /**
     * Extends IOException directly, not RequestFailedException, so a catch of
     * RequestFailedException lets it pass. Code that has to react to it needs its own catch clause
     * or an instanceof test.
     */
    class AccessTokenExpiredException extends IOException {
        public AccessTokenExpiredException(String message) {
            super(message);
        }
    }

    /**
     * Also a direct IOException subclass, separate from AccessTokenExpiredException, so handlers
     * can tell which of the two tokens was reported without parsing the message.
     */
    class RefreshTokenExpiredException extends IOException {
        public RefreshTokenExpiredException(String message) {
            super(message);
        }
    }

    /**
     * Carries a Status object instead of a message. The no-argument IOException constructor runs,
     * so getMessage returns null and callers must read the details through getStatus.
     */
    class OrganizationFailedException extends IOException {
        /**
         * Package-private and not final. It is set once in the constructor, but other code in this
         * package could still reassign it.
         */
        Status status;

        public OrganizationFailedException(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    /**
     * Implemented by every reply class here that maps access_token, refresh_token and user, so one
     * code path can read credentials from any of them. No implementing class declares
     * isAuthenticated, so each one inherits it from Status; changing Status can change what that
     * method reports for all of them at once.
     */
    interface Tokens {
        String getAccessToken();
        String getRefreshToken();
        User getUser();
        boolean isAuthenticated();
    }

    /**
     * Reply of createUser. It fills the three Tokens keys and nothing more, and a key absent from
     * the JSON leaves its getter returning null.
     */
    class PostUsersResponse extends Status implements  Tokens {
        /**
         * The SerializedName string, not the Java field name, decides which JSON key Gson reads.
         * Renaming the field is harmless, but editing the annotation changes what is parsed.
         */
        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("user")
        private User user;

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public User getUser() {
            return user;
        }

        /**
         * Gson sets the private fields directly by reflection and never calls these setters, so
         * any logic added to a setter would not run while a reply is parsed.
         */
        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /**
     * Reply of verifyMobilePhone. It declares no keys, so everything read from that reply is what
     * Status maps.
     */
    class PostMobilePhoneVerificationResponse extends Status {
    }

    /**
     * Reply of requestPhoneCallVerification; it adds no keys to Status.
     */
    class PostPhoneCallVerificationResponse extends Status {
    }

    /**
     * Reply of verifyMail; it adds no keys to Status.
     */
    class PostMailVerificationResponse extends Status {
    }

    /**
     * Reply of uploadProfileImage, the v1 upload; the ProfileImage model is read from the
     * profile_image key.
     */
    class PostProfileImageResponse extends Status {
        @SerializedName("profile_image")
        private ProfileImage profileImage;

        public ProfileImage getProfileImage() {
            return profileImage;
        }

        public void setProfileImage(ProfileImage profileImage) {
            this.profileImage = profileImage;
        }
    }


    class DeleteProfileImageResponse extends Status {
    }

    /**
     * Reply of updateUser; it adds no keys, so only Status tells the caller how the partial update
     * went.
     */
    class PutUsersResponse extends Status {
    }

    /**
     * Reply of changeMobilePhone, with no keys beyond Status.
     */
    class PostChangeMobilePhoneResponse extends Status {
    }

    /**
     * Reply of changeMail, with no keys beyond Status.
     */
    class PostChangeMailResponse extends Status {
    }

    class DeleteUsersResponse extends Status {
    }

    /**
     * Reply of login. Besides the three Tokens keys it maps mfa_token, auth_types and
     * mobile_phone. Any key missing from the JSON leaves its getter returning null, so a caller
     * has to check which values are present before using them.
     */
    class PostLoginResponse extends Status implements Tokens {
        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("user")
        private User user;

        /**
         * Read from the mfa_token key. loginWithOtp, loginWithSms and loginWithRecoveryCode each
         * take a String sent under that same form name.
         */
        @SerializedName("mfa_token")
        private String mfaToken;

        /**
         * Kept as raw Integer codes, not LoginAuthType values. enableTwoFactorAuth and
         * loginWithOtp take LoginAuthType, so comparing the two needs an explicit conversion
         * between the kinds.
         */
        @SerializedName("auth_types")
        private List<Integer> authTypes;

        /**
         * Same key name as the mobile_phone form field that loginWithSms sends.
         */
        @SerializedName("mobile_phone")
        private String mobilePhone;

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public User getUser() {
            return user;
        }

        public List<Integer> getAuthTypes() {
            return authTypes;
        }

        public String getMfaToken() {
            return mfaToken;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setAuthTypes(List<Integer> authTypes) {
            this.authTypes = authTypes;
        }

        public void setMfaToken(String mfaToken) {
            this.mfaToken = mfaToken;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /**
     * Reply of loginWithGoogle, with the same six keys and getters as PostLoginResponse. The two
     * classes share no type beyond Status and Tokens, so code reading mfaToken, authTypes or
     * mobilePhone must handle each class on its own.
     */
    class PostGoogleLoginResponse extends Status implements Tokens {
        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("user")
        private User user;

        @SerializedName("mfa_token")
        private String mfaToken;

        @SerializedName("auth_types")
        private List<Integer> authTypes;

        @SerializedName("mobile_phone")
        private String mobilePhone;

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public User getUser() {
            return user;
        }

        public List<Integer> getAuthTypes() {
            return authTypes;
        }

        public String getMfaToken() {
            return mfaToken;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setAuthTypes(List<Integer> authTypes) {
            this.authTypes = authTypes;
        }

        public void setMfaToken(String mfaToken) {
            this.mfaToken = mfaToken;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /**
     * Reply of enableGoogleLogin, with no keys beyond Status.
     */
    class EnableGoogleLoginResponse extends Status {
    }

    /**
     * Reply of disableGoogleLogin, with no keys beyond Status.
     */
    class DisableGoogleLoginResponse extends Status {
    }

    /**
     * Reply of getSocialLoginConfig.
     */
    class GetSocialLoginConfigResponse extends Status {

        /**
         * A primitive boolean, so a reply without google_login_enabled reads as false instead of
         * null; a missing key cannot be told apart from a disabled setting.
         */
        @SerializedName("google_login_enabled")
        private boolean googleLoginEnabled;

        public boolean getGoogleLoginEnabled() {
            return googleLoginEnabled;
        }

        public void setGoogleLoginEnabled(boolean googleLoginEnabled) {
            this.googleLoginEnabled = googleLoginEnabled;
        }
    }

    /**
     * Reply of createAppAuth. Both values are kept as plain Strings, so unlike the Uri fields
     * elsewhere in this interface, parsing them needs no Uri type adapter.
     */
    class PostAuthAppResponse extends Status {
        @SerializedName("uri")
        private String uri;

        @SerializedName("secret_key")
        private String secretKey;

        public String getSecretKey() {
            return secretKey;
        }

        public String getUri() {
            return uri;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    /**
     * Reply of createSmsAuth, with no keys beyond Status.
     */
    class PostAuthSmsResponse extends Status {
    }

    /**
     * Reply of enableTwoFactorAuth, with no keys beyond Status.
     */
    class PostAuthIntroResponse extends Status {
    }

    /**
     * Reply of getAuthConfig. A reply without auth_types leaves the list null rather than empty,
     * so callers iterating it must check for null first.
     */
    class GetAuthConfigResponse extends Status {
        @SerializedName("auth_types")
        private List<Integer> authTypes;


        public List<Integer> getAuthTypes() {
            return authTypes;
        }

        public void setAuthTypes(List<Integer> authTypes) {
            this.authTypes = authTypes;
        }
    }

    /**
     * Reply of getRecoveryCodes, the GET on the recovery_codes path; PostRecoveryCodesResponse
     * below maps the same key for the POST on that path.
     */
    class GetRecoveryCodesResponse extends Status {
        @SerializedName("recovery_codes")
        private List<String> recoveryCodes;

        public List<String> getRecoveryCodes() {
            return recoveryCodes;
        }

        public void setRecoveryCodes(List<String> recoveryCodes) {
            this.recoveryCodes = recoveryCodes;
        }
    }

    /**
     * Reply of createRecoveryCodes. It has the same single key as GetRecoveryCodesResponse but is
     * a separate type with no common parent beyond Status.
     */
    class PostRecoveryCodesResponse extends Status {
        @SerializedName("recovery_codes")
        private List<String> recoveryCodes;

        public List<String> getRecoveryCodes() {
            return recoveryCodes;
        }

        public void setRecoveryCodes(List<String> recoveryCodes) {
            this.recoveryCodes = recoveryCodes;
        }
    }

    /**
     * Reply of disableAppAuth, with no keys beyond Status.
     */
    class PostDisableAuthAppResponse extends Status {
    }

    /**
     * Reply of disableSmsAuth, with no keys beyond Status.
     */
    class PostDisableAuthSmsResponse extends Status {
    }

    /**
     * Reply of loginWithSms. It carries no tokens, so the session values have to come from a later
     * reply that implements Tokens.
     */
    class PostLoginSmsResponse extends Status {
    }

    /**
     * Reply of loginWithOtp. It holds only the Tokens keys, with no mfa_token or auth_types.
     */
    class PostLoginOtpResponse extends Status implements Tokens {
        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("user")
        private User user;

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public User getUser() {
            return user;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /**
     * Reply of loginWithRecoveryCode, with the same three Tokens keys as PostLoginOtpResponse.
     */
    class PostLoginRecoveryCodeResponse extends Status implements Tokens {
        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("user")
        private User user;

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public User getUser() {
            return user;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /**
     * Reply of validateAccessToken on the v1 path. It returns the full Tokens set, so the caller
     * may receive token values that differ from the ones it sent.
     */
    class PostValidateAccessTokenResponse extends Status implements Tokens {
        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("user")
        private User user;

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public User getUser() {
            return user;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /**
     * Reply of refreshAccessToken. Both tokens come back in the JSON, so code storing them should
     * replace the refresh token too, not only the access token.
     */
    class PostAccessTokenResponse extends Status implements Tokens {
        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("user")
        private User user;

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public User getUser() {
            return user;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /**
     * Reply of createProperty. id is a primitive long, so a reply missing the key reads as 0, not
     * null.
     */
    class PostPropertiesResponse extends Status {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Reply of uploadPropertyImage; the PropertyImage model is read from the property_image key.
     */
    class PostPropertyImageResponse extends Status {
        @SerializedName("property_image")
        private PropertyImage propertyImage;

        public PropertyImage getPropertyImage() {
            return propertyImage;
        }

        public void setPropertyImage(PropertyImage propertyImage) {
            this.propertyImage = propertyImage;
        }
    }

    class GetPropertiesResponse extends Status {
        @SerializedName("properties")
        private List<Property> properties;

        public List<Property> getProperties() {
            return properties;
        }

        public void setProperties(List<Property> properties) {
            this.properties = properties;
        }
    }

    /**
     * Reply of both v1 PUT methods on /v1/properties/{id}, updatePropertyDetails and
     * updatePropertyTouchUuid. id reads as 0 when the key is absent.
     */
    class PutPropertiesResponse extends Status {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    class PostAkerunsResponse extends Status {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    class PutAkerunsResponse extends Status {
    }

    class GetAkerunsResponse extends Status {
        @SerializedName("dravilia")
        private Dravilia dravilia;

        public Dravilia getDravilia() {
            return dravilia;
        }

        public void setDravilia(Dravilia dravilia) {
            this.dravilia = dravilia;
        }
    }

    /**
     * Reply of deleteDravilia. It does not extend Status, so Status-based checks do not apply to
     * it; success is its only value.
     */
    class DeleteAkerunsResponse {
        /**
         * Starts true. Gson builds the object through the implicit no-argument constructor, so the
         * initializer runs and stays when the JSON has no success key. Only an explicit false
         * makes getSuccess return false.
         */
        @SerializedName("success")
        private boolean success = true;

        /**
         * Final, so a subclass cannot change how success is reported.
         */
        public final boolean getSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    /**
     * Reply of getDraviliaUsers: a list of DraviliaUser, null when the users key is absent.
     */
    class GetUsersResponse extends Status {

        @SerializedName("users")
        private List<DraviliaUser> users;

        public List<DraviliaUser> getUsers() {
            return users;
        }

        public void setUsers(List<DraviliaUser> users) {
            this.users = users;
        }
    }

    class GetUserResponse extends Status {
        @SerializedName("user")
        private DraviliaUser user;

        public DraviliaUser getUser() {
            return user;
        }

        public void setUser(DraviliaUser user) {
            this.user = user;
        }
    }

    class GetKeysResponse extends Status {
        @SerializedName("keys")
        private List<Key2> keys;

        public List<Key2> getKeys() {
            return keys;
        }

        public void setKeys(List<Key2> keys) {
            this.keys = keys;
        }
    }

    class PostKeysResponse extends Status {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Reply of updateKey, with no keys beyond Status.
     */
    class PutKeysResponse extends Status {
    }

    /**
     * Reply of deleteKey, with no keys beyond Status.
     */
    class DeleteKeysResponse extends Status {
    }

    /**
     * Reply of getKey on the v1 path, read as Key3; the v2 counterpart returns Key3V2.
     */
    class GetKeyResponse extends Status {

        @SerializedName("key")
        private Key3 key;

        public Key3 getKey() {
            return key;
        }

        public void setKey(Key3 key) {
            this.key = key;
        }
    }

    class GetAccessesResponse extends Status {
        @SerializedName("accesses")
        private List<Access> accesses;

        public List<Access> getAccesses() {
            return accesses;
        }

        public void setAccesses(List<Access> accesses) {
            this.accesses = accesses;
        }
    }

    /**
     * Reply of createAccess. It gives back only the new id, 0 when absent.
     */
    class PostAccessesResponse extends Status {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Reply of getHistories, read as History; getHistoriesV2 uses HistoryV2 instead.
     */
    class GetHistoriesResponse extends Status {

        @SerializedName("histories")
        private List<History> histories;

        public List<History> getHistories() {
            return histories;
        }

        public void setHistories(List<History> histories) {
            this.histories = histories;
        }
    }

    /**
     * Reply of registerDeviceToken, with no keys beyond Status.
     */
    class PostDeviceTokensResponse extends Status {
    }

    /**
     * Reply of getAppVersion. versionCode is a primitive int and reads as 0 when missing.
     */
    class GetAppVersionResponse extends Status {
        @SerializedName("version_code")
        private int versionCode;
        /**
         * android.net.Uri is abstract, so Gson can fill this field only if the converter has a
         * type adapter for Uri. Without one, parsing a reply that contains update_url fails.
         */
        @SerializedName("update_url")
        private Uri updateUrl;
        @SerializedName("version_name")
        private String versionName;

        public Uri getUpdateUrl() {
            return updateUrl;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setUpdateUrl(Uri updateUrl) {
            this.updateUrl = updateUrl;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    /**
     * Reply of resetPassword, with no keys beyond Status.
     */
    class PostResetPasswordResponse extends Status {
    }

    /**
     * Reply of resetPasswordByMobilePhone, with no keys beyond Status.
     */
    class PostMobilePhoneResetPasswordResponse extends Status {
    }

    /**
     * Reply of uploadEncryptedDravilia, read as the EncryptedDravilia model from the dravilia key.
     */
    class PostEncryptedDraviliaResponse extends Status {
        @SerializedName("dravilia")
        private EncryptedDravilia dravilia;

        public EncryptedDravilia getDravilia() {
            return dravilia;
        }

        public void setDravilia(EncryptedDravilia dravilia) {
            this.dravilia = dravilia;
        }
    }

    /**
     * Reply of uploadEncryptedKey. The reply carries EncryptedData, the same type the request
     * sends, so a caller can feed the result into a later call that takes that type.
     */
    class PostEncryptedKeyResponse extends Status {
        @SerializedName("data")
        private EncryptedData data;

        public EncryptedData getData() {
            return data;
        }

        public void setData(EncryptedData data) {
            this.data = data;
        }
    }

    /**
     * Reply of prepareDraviliaSetting, holding EncryptedData under the data key.
     */
    class PostEncryptedPrepareDraviliaSettingResponse extends Status {
        @SerializedName("data")
        private EncryptedData data;

        public EncryptedData getData() {
            return data;
        }

        public void setData(EncryptedData data) {
            this.data = data;
        }
    }

    /**
     * Reply of uploadEncryptedDraviliaSetting, read as EncryptedDraviliaSetting.
     */
    class PostEncryptedDraviliaSettingResponse extends Status {
        @SerializedName("dravilia")
        private EncryptedDraviliaSetting dravilia;

        public EncryptedDraviliaSetting getDravilia() {
            return dravilia;
        }

        public void setDravilia(EncryptedDraviliaSetting dravilia) {
            this.dravilia = dravilia;
        }
    }

    /**
     * Reply of uploadEncryptedDraviliaStatus, read as EncryptedDraviliaStatus.
     */
    class PostEncryptedDraviliaStatusResponse extends Status {
        @SerializedName("dravilia")
        private EncryptedDraviliaStatus dravilia;

        public EncryptedDraviliaStatus getDravilia() {
            return dravilia;
        }

        public void setDravilia(EncryptedDraviliaStatus dravilia) {
            this.dravilia = dravilia;
        }
    }

    /**
     * Reply of createKeyRequest. The KeyShareRequest comes from key_request; confirmKeyRequest,
     * sendKeyRequest and deleteKeyRequest all take a long key_request_id in their path.
     */
    class PostRequestKeysResponse extends Status {
        @SerializedName("key_request")
        private KeyShareRequest keyRequest;

        public KeyShareRequest getKeyRequest() {
            return keyRequest;
        }

        public void setKeyRequest(KeyShareRequest keyRequest) {
            this.keyRequest = keyRequest;
        }
    }

    /**
     * Reply of sendKeyRequest, with no keys beyond Status.
     */
    class PutRequestKeyResponse extends Status {
    }

    /**
     * Reply of verifyPincode. It does not extend Status and has its own success flag, which
     * defaults to false when the key is missing. Its getter is getSuccess, while the v2 class uses
     * isSuccess, so code moving between the two must switch getter names.
     */
    class PostPincodeResponse {
        /**
         * Kept as a String, unlike the Uri-typed webview_url in the check-in and check-out
         * replies, so no Uri adapter is needed here.
         */
        @SerializedName("webview_url")
        private String webviewUrl;
        @SerializedName("success")
        private boolean success;

        public String getWebviewUrl() {
            return webviewUrl;
        }

        public boolean getSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setWebviewUrl(String webviewUrl) {
            this.webviewUrl = webviewUrl;
        }
    }

    /**
     * Reply of checkIn. It stands apart from Status, and because webviewUrl is a Uri, the Gson Uri
     * adapter requirement from GetAppVersionResponse applies here as well.
     */
    class PostCheckInResponse {
        @SerializedName("webview_url")
        private Uri webviewUrl;
        @SerializedName("success")
        private boolean success;

        public Uri getWebviewUrl() {
            return webviewUrl;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setWebviewUrl(Uri webviewUrl) {
            this.webviewUrl = webviewUrl;
        }
    }

    /**
     * Reply of checkOut, with the same two keys and types as PostCheckInResponse.
     */
    class PostCheckOutResponse {
        @SerializedName("webview_url")
        private Uri webviewUrl;
        @SerializedName("success")
        private boolean success;

        public Uri getWebviewUrl() {
            return webviewUrl;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setWebviewUrl(Uri webviewUrl) {
            this.webviewUrl = webviewUrl;
        }
    }

    /**
     * Reply of confirmKeyRequest, with no keys beyond Status.
     */
    class PutConfirmRequestKeyResponse extends Status {
    }

    /**
     * Reply of deleteKeyRequest, with no keys beyond Status.
     */
    class DeleteRequestKeyResponse extends Status {
    }

    /**
     * Stands apart from Status, like the other success-flag replies. success defaults to false and
     * key to null when absent.
     */
    class GetKeyInfoResponse {
        @SerializedName("success")
        private boolean success;
        @SerializedName("key")
        private Key4 key;

        public Key4 getKey() {
            return key;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setKey(Key4 key) {
            this.key = key;
        }
    }

    /**
     * Reply of getNotifications; the list is null, not empty, when the notifications key is
     * absent.
     */
    class GetNotificationsResponse extends Status {
        @SerializedName("notifications")
        private List<Notification> notifications;

        public List<Notification> getNotifications() {
            return notifications;
        }

        public void setNotifications(List<Notification> notifications) {
            this.notifications = notifications;
        }
    }

    /**
     * Reply of updateNotificationStatus, with no keys beyond Status.
     */
    class PutNotificationsResponse extends Status {
    }

    class PostV2UsersResponse extends Status implements Tokens {
        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("user")
        private User user;

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public User getUser() {
            return user;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    class PostV2MobilePhoneVerificationResponse extends Status {
    }

    class PostV2PhoneCallVerificationResponse extends Status {
    }

    class PostV2MailVerificationResponse extends Status {
    }

    /**
     * Reply of uploadProfileImageV2, with the same shape as the v1 PostProfileImageResponse.
     */
    class PostV2ProfileImageResponse extends Status {
        @SerializedName("profile_image")
        private ProfileImage profileImage;

        public ProfileImage getProfileImage() {
            return profileImage;
        }

        public void setProfileImage(ProfileImage profileImage) {
            this.profileImage = profileImage;
        }
    }

    /**
     * Reply of deleteProfileImageV2, with no keys beyond Status.
     */
    class DeleteV2ProfileImageResponse extends Status {
    }

    class PutV2UsersResponse extends Status {
    }

    class PostV2ChangeMobilePhoneResponse extends Status {
    }

    class PostV2ChangeMailResponse extends Status {
    }

    /**
     * Reply of deleteUsersV2, with no keys beyond Status.
     */
    class DeleteV2UsersResponse extends Status {
    }

    class PostV2ValidateAccessTokenResponse extends Status implements Tokens {
        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("user")
        private User user;

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public User getUser() {
            return user;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    class PostV2AccessTokenResponse extends Status implements Tokens {
        @SerializedName("access_token")
        private String accessToken;

        @SerializedName("refresh_token")
        private String refreshToken;

        @SerializedName("user")
        private User user;

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public String getRefreshToken() {
            return refreshToken;
        }

        @Override
        public User getUser() {
            return user;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    class GetV2PropertiesResponse extends Status {
        @SerializedName("properties")
        private List<Property> properties;

        public List<Property> getProperties() {
            return properties;
        }

        public void setProperties(List<Property> properties) {
            this.properties = properties;
        }
    }

    /**
     * Reply of createPropertyV2. id reads as 0 when the key is absent.
     */
    class PostV2PropertiesResponse extends Status {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Reply of uploadPropertyImageV2, using the same PropertyImage model as v1.
     */
    class PostV2PropertyImageResponse extends Status {
        @SerializedName("property_image")
        private PropertyImage propertyImage;

        public PropertyImage getPropertyImage() {
            return propertyImage;
        }

        public void setPropertyImage(PropertyImage propertyImage) {
            this.propertyImage = propertyImage;
        }
    }

    /**
     * Shared reply type for all three methods that PUT /v2/properties/{id}:
     * updatePropertyDetailsV2, updatePropertyName and updatePropertyDraviliaId.
     */
    class PutV2PropertiesResponse extends Status {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    class PostV2AkerunsResponse extends Status {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    class PutV2AkerunsResponse extends Status {
    }

    class GetV2AkerunsResponse extends Status {
        @SerializedName("dravilia")
        private Dravilia dravilia;

        public Dravilia getDravilia() {
            return dravilia;
        }

        public void setDravilia(Dravilia dravilia) {
            this.dravilia = dravilia;
        }
    }

    /**
     * Reply of deleteDraviliaV2. Like its v1 twin it skips Status, and success stays true unless
     * the JSON sends false.
     */
    class DeleteV2AkerunsResponse {
        @SerializedName("success")
        private boolean success = true;

        public final boolean getSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    class GetV2UsersResponse extends Status {
        @SerializedName("users")
        private List<DraviliaUser> users;

        public List<DraviliaUser> getUsers() {
            return users;
        }

        public void setUsers(List<DraviliaUser> users) {
            this.users = users;
        }
    }

    class GetV2UserResponse extends Status {
        @SerializedName("user")
        private DraviliaUser user;

        public DraviliaUser getUser() {
            return user;
        }

        public void setUser(DraviliaUser user) {
            this.user = user;
        }
    }

    /**
     * Reply of getKeysV2, a list of Key2V2.
     */
    class GetV2KeysResponse extends Status {
        @SerializedName("keys")
        private List<Key2V2> keys;

        public List<Key2V2> getKeys() {
            return keys;
        }

        public void setKeys(List<Key2V2> keys) {
            this.keys = keys;
        }
    }

    /**
     * Reply of getKeyV2, read as Key3V2.
     */
    class GetV2KeyResponse extends Status {
        @SerializedName("key")
        private Key3V2 key;

        public Key3V2 getKey() {
            return key;
        }

        public void setKey(Key3V2 key) {
            this.key = key;
        }
    }

    class PostV2KeysResponse extends Status {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    class PutV2KeysResponse extends Status {
    }

    /**
     * Reply of deleteKeyV2, with no keys beyond Status.
     */
    class DeleteV2KeysResponse extends Status {
    }

    class GetV2AccessesResponse extends Status {
        @SerializedName("accesses")
        private List<Access> accesses;

        public List<Access> getAccesses() {
            return accesses;
        }

        public void setAccesses(List<Access> accesses) {
            this.accesses = accesses;
        }
    }

    class PostV2AccessesResponse extends Status {
        @SerializedName("id")
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Same histories key as GetHistoriesResponse, but the elements are parsed as HistoryV2, so the
     * two lists are not interchangeable.
     */
    class GetV2HistoriesResponse extends Status {
        @SerializedName("histories")
        private List<HistoryV2> histories;

        public List<HistoryV2> getHistories() {
            return histories;
        }

        public void setHistories(List<HistoryV2> histories) {
            this.histories = histories;
        }
    }

    class PostV2DeviceTokensResponse extends Status {
    }

    class GetV2AppVersionResponse extends Status {
        @SerializedName("version_code")
        private int versionCode;
        @SerializedName("version_name")
        private String versionName;
        @SerializedName("update_url")
        private Uri updateUrl;

        public Uri getUpdateUrl() {
            return updateUrl;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setUpdateUrl(Uri updateUrl) {
            this.updateUrl = updateUrl;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    class PostV2ResetPasswordResponse extends Status {
    }

    class PostV2MobilePhoneResetPasswordResponse extends Status {
    }

    /**
     * Reply of uploadEncryptedDraviliaV2. It reuses the v1 EncryptedDravilia model.
     */
    class PostV2EncryptedDraviliaResponse extends Status {
        @SerializedName("dravilia")
        private EncryptedDravilia dravilia;

        public EncryptedDravilia getDravilia() {
            return dravilia;
        }

        public void setDravilia(EncryptedDravilia dravilia) {
            this.dravilia = dravilia;
        }
    }

    /**
     * Reply of uploadEncryptedKeyV2.
     */
    class PostV2EncryptedKeyResponse extends Status {
        @SerializedName("data")
        private EncryptedData data;

        public EncryptedData getData() {
            return data;
        }

        public void setData(EncryptedData data) {
            this.data = data;
        }
    }

    /**
     * Reply of prepareDraviliaSettingV2.
     */
    class PostV2EncryptedPrepareDraviliaSettingResponse extends Status {
        @SerializedName("data")
        private EncryptedData data;

        public EncryptedData getData() {
            return data;
        }

        public void setData(EncryptedData data) {
            this.data = data;
        }
    }

    /**
     * Unlike the v1 response, this reads no dravilia field, only what Status parses.
     */
    class PostV2EncryptedDraviliaSettingResponse extends Status {
        /**
         * Gson fills this from the reply's dravilia key, typed as EncryptedDravilia2Setting where
         * the v1 reply uses EncryptedDraviliaSetting. This is the reply of
         * uploadEncryptedDraviliaSettingV2.
         */
        @SerializedName("dravilia")
        private EncryptedDravilia2Setting dravilia;

        public EncryptedDravilia2Setting getDravilia() {
            return dravilia;
        }

        public void setDravilia(EncryptedDravilia2Setting dravilia) {
            this.dravilia = dravilia;
        }
    }

    /**
     * Reply of uploadCurrentDraviliaSettingV2, holding EncryptedData under data.
     */
    class PostV2EncryptedCurrentDraviliaSettingResponse extends Status {
        @SerializedName("data")
        private EncryptedData data;

        public EncryptedData getData() {
            return data;
        }

        public void setData(EncryptedData data) {
            this.data = data;
        }
    }

    /**
     * Reply of forceRotationV2, holding EncryptedData under data.
     */
    class PostV2EncryptedForceRotationResponse extends Status {
        @SerializedName("data")
        private EncryptedData data;

        public EncryptedData getData() {
            return data;
        }

        public void setData(EncryptedData data) {
            this.data = data;
        }
    }

    /**
     * Reply of uploadEncryptedDraviliaStatusV2, read as EncryptedDravilia2Status rather than the
     * v1 status type.
     */
    class PostV2EncryptedDraviliaStatusResponse extends Status {
        @SerializedName("dravilia")
        private EncryptedDravilia2Status dravilia;

        public EncryptedDravilia2Status getDravilia() {
            return dravilia;
        }

        public void setDravilia(EncryptedDravilia2Status dravilia) {
            this.dravilia = dravilia;
        }
    }

    class PostV2RequestKeysResponse extends Status {
        @SerializedName("key_request")
        private KeyShareRequest keyRequest;

        public KeyShareRequest getKeyRequest() {
            return keyRequest;
        }

        public void setKeyRequest(KeyShareRequest keyRequest) {
            this.keyRequest = keyRequest;
        }
    }

    class PutV2RequestKeyResponse extends Status {
    }

    /**
     * The v2 twin of PostPincodeResponse, but its getter is isSuccess instead of getSuccess.
     */
    class PostV2PincodeResponse {
        @SerializedName("success")
        private boolean success;
        @SerializedName("webview_url")
        private String webviewUrl;

        public String getWebviewUrl() {
            return webviewUrl;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setWebviewUrl(String webviewUrl) {
            this.webviewUrl = webviewUrl;
        }
    }

    class PostV2CheckInResponse {
        @SerializedName("success")
        private boolean success;
        @SerializedName("webview_url")
        private Uri webviewUrl;

        public Uri getWebviewUrl() {
            return webviewUrl;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setWebviewUrl(Uri webviewUrl) {
            this.webviewUrl = webviewUrl;
        }
    }

    class PostV2CheckOutResponse {
        @SerializedName("success")
        private boolean success;
        @SerializedName("webview_url")
        private Uri webviewUrl;

        public Uri getWebviewUrl() {
            return webviewUrl;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setWebviewUrl(Uri webviewUrl) {
            this.webviewUrl = webviewUrl;
        }
    }

    class PutV2ConfirmRequestKeyResponse extends Status {
    }

    class DeleteV2RequestKeyResponse extends Status {
    }

    class GetV2KeyInfoResponse {
        @SerializedName("success")
        private boolean success;
        @SerializedName("key")
        private Key4V2 key;

        public Key4V2 getKey() {
            return key;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setKey(Key4V2 key) {
            this.key = key;
        }
    }

    class GetV2NotificationsResponse extends Status {
        @SerializedName("notifications")
        private List<Notification> notifications;

        public List<Notification> getNotifications() {
            return notifications;
        }

        public void setNotifications(List<Notification> notifications) {
            this.notifications = notifications;
        }
    }

    class PutV2NotificationsResponse extends Status {
    }

    /**
     * revision_id is a primitive long, so a missing key reads as 0.
     */
    class GetV2AkerunsRevisionsLatestResponse extends Status {
        @SerializedName("revision_id")
        private long revisionId;

        public long getRevisionId() {
            return revisionId;
        }

        public void setRevisionId(long revisionId) {
            this.revisionId = revisionId;
        }
    }

    /**
     * Reply of getRevisionsDiff. It holds only the last revision id and a count, both 0 when
     * missing.
     */
    class GetV2AkerunsRevisionsDiffResponse extends Status {
        @SerializedName("last_revision_id")
        private long lastRevisionId;
        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }

        public long getLastRevisionId() {
            return lastRevisionId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLastRevisionId(long lastRevisionId) {
            this.lastRevisionId = lastRevisionId;
        }
    }

    /**
     * Reply of getRevisionsDiffCommands, which GETs the same path as getRevisionsDiff but with
     * extra query parameters.
     */
    class GetV2AkerunsRevisionsDiffCommandsResponse extends Status {
        @SerializedName("last_revision_id")
        private long lastRevisionId;
        @SerializedName("count")
        private int count;

        /**
         * Initialized to an empty ArrayList, so a reply without commands gives an empty list
         * instead of null. A reply that does carry the key has its list replace this one.
         */
        @SerializedName("commands")
        private List<String> commands = new ArrayList<String>();

        public List<String> getCommands() {
            return commands;
        }

        public long getLastRevisionId() {
            return lastRevisionId;
        }

        public int getCount() {
            return count;
        }

        public void setCommands(List<String> commands) {
            this.commands = commands;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLastRevisionId(long lastRevisionId) {
            this.lastRevisionId = lastRevisionId;
        }
    }

    /**
     * Adds no keys to Status.
     */
    class PostV2AkerunsEncryptedCompleteNfcSyncResponse extends Status {
    }

    /**
     * Reply of createHistoryV2. The request sends plain Strings, while the reply returns
     * EncryptedData under data.
     */
    class PostV2HistoriesResponse extends Status {
        @SerializedName("data")
        private EncryptedData data;

        public EncryptedData getData() {
            return data;
        }

        public void setData(EncryptedData data) {
            this.data = data;
        }
    }

    /**
     * Reply of getUserV2. It reads the user as User, the Tokens user type, not DraviliaUser as the
     * users-list replies do.
     */
    class GetV2UsersWithIdResponse extends Status {
        @SerializedName("user")
        private User user;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /**
     * Reply of createUserNfc. The returned nfcId is the long that deleteUserNfc expects in its
     * nfc_id path segment; it reads as 0 when absent.
     */
    class PostV2UsersNfcsResponse extends Status {
        @SerializedName("nfc_id")
        private long nfcId;

        public long getNfcId() {
            return nfcId;
        }

        public void setNfcId(long nfcId) {
            this.nfcId = nfcId;
        }
    }

    /**
     * Reply of deleteUserNfc, with no keys beyond Status.
     */
    class DeleteV2UsersNfcsResponse extends Status {
    }

    /**
     * Reply of getOrganizations.
     */
    class GetV2OrganizationsResponse extends Status {
        @SerializedName("organizations")
        private List<Organization> organizations;

        public List<Organization> getOrganizations() {
            return organizations;
        }

        public void setOrganizations(List<Organization> organizations) {
            this.organizations = organizations;
        }
    }

    /**
     * Reply of getOrganizationAkeruns. The JSON key is akeruns and the elements are
     * OrganizationDravilia.
     */
    class GetV2OrganizationAkerunsResponse extends Status {
        @SerializedName("akeruns")
        private List<OrganizationDravilia> akeruns;

        public List<OrganizationDravilia> getAkeruns() {
            return akeruns;
        }

        public void setAkeruns(List<OrganizationDravilia> akeruns) {
            this.akeruns = akeruns;
        }
    }

    /**
     * Reply of getOrganizationUsers, with elements parsed as OrganizationUser.
     */
    class GetV2OrganizationUsersResponse extends Status {
        @SerializedName("users")
        private List<OrganizationUser> users;

        public List<OrganizationUser> getUsers() {
            return users;
        }

        public void setUsers(List<OrganizationUser> users) {
            this.users = users;
        }
    }

    /**
     * Reply of createOrganizationUserNfc, with no keys beyond Status.
     */
    class PostOrganizationUserNfcResponse extends Status {
    }

    /**
     * Reply of postErrorLog, with no keys beyond Status.
     */
    class PostV2ErrorLogResponse extends Status {
    }

    /**
     * Reply of postDiagnosisDraviliaSetting, with no keys beyond Status.
     */
    class PostV2DiagnosisDraviliaSettingsResponse extends Status {
    }

    /**
     * Reply of postDiagnosisDraviliaStatus, with no keys beyond Status.
     */
    class PostV2DiagnosisDraviliaStatusResponse extends Status {
    }

    /**
     * Reply of rebootDraviliaV2, with no keys beyond Status.
     */
    class PostV2AkerunsRebootResponse extends Status {
    }

    /**
     * Reply of createDraviliaDfu. dfuVersion is a String, the same type updateDraviliaDfu sends as
     * its version field.
     */
    class PostV2DraviliaDfuResponse extends Status {
        @SerializedName("dfu_version")
        private String dfuVersion;
        /**
         * Starts as a new DfuImageUrls, so getDfuImageUrls is non-null when the key is absent. An
         * explicit value in the JSON replaces this object.
         */
        @SerializedName("dfu_image_urls")
        private DfuImageUrls dfuImageUrls = new DfuImageUrls();

        public DfuImageUrls getDfuImageUrls() {
            return dfuImageUrls;
        }

        public String getDfuVersion() {
            return dfuVersion;
        }

        public void setDfuImageUrls(DfuImageUrls dfuImageUrls) {
            this.dfuImageUrls = dfuImageUrls;
        }

        public void setDfuVersion(String dfuVersion) {
            this.dfuVersion = dfuVersion;
        }
    }

    /**
     * Reply of updateDraviliaDfu, with no keys beyond Status.
     */
    class PutV2DraviliaDfuResponse extends Status {
    }

    /**
     * Reply of createDraviliaJob. It adds one String read from the key named on the field below,
     * and that String is null when the key is absent.
     */
    class PostV2CreateDraviliaJobResponse extends Status  {
        @SerializedName("pubnub_auth_key")
        private String pubnubAuthKey;

        public String getPubnubAuthKey() {
            return pubnubAuthKey;
        }

        public void setPubnubAuthKey(String pubnubAuthKey) {
            this.pubnubAuthKey = pubnubAuthKey;
        }
    }


    /**
     * Reply of getDraviliaTsunagun, holding a Tsunagun model.
     */
    class GetV2AkerunsTsunagunResponse extends Status {
        @SerializedName("tsunagun")
        private Tsunagun tsunagun;

        public Tsunagun getTsunagun() {
            return tsunagun;
        }

        public void setTsunagun(Tsunagun tsunagun) {
            this.tsunagun = tsunagun;
        }
    }

    /**
     * Reply of encryptTsunagunData, holding EncryptedData under data.
     */
    class PostV2TsunagunsEncryptResponse extends Status {
        @SerializedName("data")
        private EncryptedData data;

        public EncryptedData getData() {
            return data;
        }

        public void setData(EncryptedData data) {
            this.data = data;
        }
    }

    @GET("/v2/organizations")
    Observable<GetV2OrganizationsResponse> getOrganizations();

    /**
     * The long id is written into the path, so getOrganizationUsers(12) requests
     * /v2/organizations/12/users.
     */
    @GET("/v2/organizations/{organization_id}/users")
    Observable<GetV2OrganizationUsersResponse> getOrganizationUsers(@Path("organization_id") long organizationId);

    /**
     * Same path pattern as getOrganizationUsers, ending in akeruns; the reply lists
     * OrganizationDravilia.
     */
    @GET("/v2/organizations/{organization_id}/akeruns")
    Observable<GetV2OrganizationAkerunsResponse> getOrganizationAkeruns(@Path("organization_id") long organizationId);

    @GET("/v2/social")
    Observable<GetSocialLoginConfigResponse> getSocialLoginConfig();

    /**
     * Shares the /v2/social/google path with enableGoogleLogin; only the HTTP verb tells the
     * server which action to take.
     */
    @DELETE("/v2/social/google")
    Observable<DisableGoogleLoginResponse> disableGoogleLogin();

    @FormUrlEncoded
    @POST("/v2/social/google")
    Observable<EnableGoogleLoginResponse> enableGoogleLogin(@Field("id_token") String idToken,
                                                            @Field("client_type") String clientType);

    /**
     * A POST with no parameters. Retrofit sends an empty request body for it, because POST
     * requires one.
     */
    @POST("/v2/two_factor_authentication/app")
    Observable<PostAuthAppResponse> createAppAuth();

    /**
     * authType is turned into form text by the Retrofit string converter in use, which by default
     * calls toString(). Changing how LoginAuthType prints changes what is sent.
     */
    @FormUrlEncoded
    @POST("/v2/two_factor_authentication/enable")
    Observable<PostAuthIntroResponse> enableTwoFactorAuth(@Field("otp") String otp,
                                                          @Field("auth_type") LoginAuthType authType);

    @GET("/v2/two_factor_authentication/configuration")
    Observable<GetAuthConfigResponse> getAuthConfig();

    /**
     * createRecoveryCodes and getRecoveryCodes hit the same path and differ only by POST versus
     * GET.
     */
    @POST("/v2/two_factor_authentication/recovery_codes")
    Observable<PostRecoveryCodesResponse> createRecoveryCodes();

    @GET("/v2/two_factor_authentication/recovery_codes")
    Observable<GetRecoveryCodesResponse> getRecoveryCodes();

    /**
     * Takes no arguments and sends an empty POST body.
     */
    @POST("/v2/two_factor_authentication/sms")
    Observable<PostAuthSmsResponse> createSmsAuth();

    /**
     * Takes no arguments and sends an empty POST body, like disableSmsAuth.
     */
    @POST("/v2/two_factor_authentication/disable_app")
    Observable<PostDisableAuthAppResponse> disableAppAuth();

    @POST("/v2/two_factor_authentication/disable_sms")
    Observable<PostDisableAuthSmsResponse> disableSmsAuth();

    /**
     * Form values are URL-encoded before sending, so a password containing & is sent as %26 and
     * cannot split into a second field. A null argument is dropped from the body.
     */
    @FormUrlEncoded
    @POST("/v2/login")
    Observable<PostLoginResponse> login(@Field("mail_or_mobile_phone") String mailOrPhone,
                                        @Field("password") String password);

    @FormUrlEncoded
    @POST("/v2/login/google")
    Observable<PostGoogleLoginResponse> loginWithGoogle(@Field("id_token") String idToken,
                                                        @Field("client_type") String clientType);

    /**
     * The three values travel as form fields, and authType goes through the same string conversion
     * as in enableTwoFactorAuth.
     */
    @FormUrlEncoded
    @POST("/v2/login/otp")
    Observable<PostLoginOtpResponse> loginWithOtp(@Field("mfa_token") String mfaToken,
                                                  @Field("otp") String otp,
                                                  @Field("auth_type") LoginAuthType authType);

    /**
     * Its reply is not a Tokens type, so this call alone does not yield credentials.
     */
    @FormUrlEncoded
    @POST("/v2/login/sms")
    Observable<PostLoginSmsResponse> loginWithSms(@Field("mfa_token") String mfaToken,
                                                  @Field("mobile_phone") String mobilePhone);

    /**
     * Sends the recovery code with the same mfa_token field used by the other second-step logins.
     */
    @FormUrlEncoded
    @POST("/v2/login/recovery")
    Observable<PostLoginRecoveryCodeResponse> loginWithRecoveryCode(@Field("mfa_token") String mfaToken,
                                                  @Field("recovery_code") String recoveryCode);

    /**
     * ParcelUuid.toString gives the wrapped UUID text, and that is what the default string
     * converter sends for uuid. EncryptedData is sent as its converted string form.
     */
    @FormUrlEncoded
    @POST("/v1/encrypted/key")
    Observable<PostEncryptedKeyResponse> uploadEncryptedKey(@Field("uuid") ParcelUuid uuid,
                                                            @Field("data") EncryptedData data);

    /**
     * Same as the v1 upload plus an int command field, which is always sent because int cannot be
     * null.
     */
    @FormUrlEncoded
    @POST("/v2/encrypted/key")
    Observable<PostV2EncryptedKeyResponse> uploadEncryptedKeyV2(@Field("uuid") ParcelUuid uuid,
                                                                @Field("data") EncryptedData data,
                                                                @Field("command") int command);

    @FormUrlEncoded
    @POST("/v1/encrypted/dravilia")
    Observable<PostEncryptedDraviliaResponse> uploadEncryptedDravilia(@Field("uuid") ParcelUuid uuid,
                                                                  @Field("data") EncryptedData data);

    @FormUrlEncoded
    @POST("/v2/encrypted/dravilia")
    Observable<PostV2EncryptedDraviliaResponse> uploadEncryptedDraviliaV2(@Field("uuid") ParcelUuid uuid,
                                                                      @Field("data") EncryptedData data);

    /**
     * The degree, direction, autolock and orientation values are model types turned into text by
     * the string converter; added_rotation is a plain int.
     */
    @FormUrlEncoded
    @POST("/v1/encrypted/prepare_dravilia_setting")
    Observable<PostEncryptedPrepareDraviliaSettingResponse> prepareDraviliaSetting(@Field("uuid") ParcelUuid uuid,
                                                                               @Field("data") EncryptedData data,
                                                                               @Field("locked_degree") LockedDegree lockedDegree,
                                                                               @Field("unlocked_degree") UnlockedDegree unlockedDegree,
                                                                               @Field("unlock_direction") UnlockDirection unlockDirection,
                                                                               @Field("autolock_type") AutoLockType autoLockType,
                                                                               @Field("device_orientation") DeviceOrientation deviceOrientation,
                                                                               @Field("added_rotation") int addedRotation);

    /**
     * Takes eighteen positional arguments, many of them int. Retrofit matches them only by
     * position, so the compiler cannot catch two int arguments given in the wrong order. The two
     * nullable ISO8601Date values are omitted from the body when null; every primitive is always
     * sent.
     */
    @FormUrlEncoded
    @POST("/v2/encrypted/prepare_dravilia_setting")
    Observable<PostV2EncryptedPrepareDraviliaSettingResponse> prepareDraviliaSettingV2(@Field("uuid") ParcelUuid uuid,
                                                                               @Field("data") EncryptedData data,
                                                                               @Field("locked_degree2") int lockedDegree2,
                                                                               @Field("unlocked_degree2") int unlockedDegree2,
                                                                               @Field("unlock_direction") UnlockDirection2 unlockDirection,
                                                                               @Field("autolock_type") AutoLockType autoLockType,
                                                                               @Field("autolock_disable_start_date") @Nullable ISO8601Date autoLockDisableStartDate,
                                                                               @Field("autolock_disable_end_date") @Nullable ISO8601Date autoLockDisableEndDate,
                                                                               @Field("autolock_disable_days_of_week") String autoLockDisableDaysOfWeek,
                                                                               @Field("normal_sound_volume") int normalSoundVolume,
                                                                               @Field("warning_sound_volume") int warningSoundVolume,
                                                                               @Field("push_open_enabled") int pushOpenEnabled,
                                                                               @Field("open_alert_enabled") int openAlertEnabled,
                                                                               @Field("door_open_notification_timeout") DoorOpenNotificationTimeOut openNotificationTimeOut,
                                                                               @Field("np_inside_open_enabled") int npInsideOpenEnabled,
                                                                               @Field("np_inside_close_enabled") int npInsideCloseEnabled,
                                                                               @Field("np_outside_open_enabled") int npOutsideOpenEnabled,
                                                                               @Field("np_outside_close_enabled") int npOutsideCloseEnabled);

    @FormUrlEncoded
    @POST("/v1/encrypted/dravilia_setting")
    Observable<PostEncryptedDraviliaSettingResponse> uploadEncryptedDraviliaSetting(@Field("uuid") ParcelUuid uuid,
                                                              @Field("data") EncryptedData data);

    @FormUrlEncoded
    @POST("/v2/encrypted/dravilia_setting")
    Observable<PostV2EncryptedDraviliaSettingResponse> uploadEncryptedDraviliaSettingV2(@Field("uuid") ParcelUuid uuid,
                                                                                  @Field("data") EncryptedData data);

    @FormUrlEncoded
    @POST("/v1/encrypted/dravilia_status")
    Observable<PostEncryptedDraviliaStatusResponse> uploadEncryptedDraviliaStatus(@Field("uuid") ParcelUuid uuid,
                                                                              @Field("data") EncryptedData data);

    @FormUrlEncoded
    @POST("/v2/encrypted/dravilia_status")
    Observable<PostV2EncryptedDraviliaStatusResponse> uploadEncryptedDraviliaStatusV2(@Field("uuid") ParcelUuid uuid,
                                                                                @Field("data") EncryptedData data);

    /**
     * current_position is always sent as an int, and direction is converted to text like the other
     * enum-like fields.
     */
    @FormUrlEncoded
    @POST("/v2/encrypted/force_rotation")
    Observable<PostV2EncryptedForceRotationResponse> forceRotationV2(@Field("uuid") ParcelUuid uuid,
                                                                                  @Field("data") EncryptedData data,
                                                                                  @Field("current_position") int currentPosition,
                                                                                  @Field("rotate_direction") RotationDirection direction);

    @FormUrlEncoded
    @POST("/v2/encrypted/current_dravilia_setting")
    Observable<PostV2EncryptedCurrentDraviliaSettingResponse> uploadCurrentDraviliaSettingV2(@Field("uuid") ParcelUuid uuid,
                                                                                  @Field("data") EncryptedData data);


    /**
     * Annotation order does not matter to Retrofit. The refresh token goes in the form body, not
     * in a header.
     */
    @POST("/v1/access_token")
    @FormUrlEncoded
    Observable<PostAccessTokenResponse> refreshAccessToken(@Field("refresh_token") String refreshToken);

    @POST("/v1/validate_access_token")
    Observable<PostValidateAccessTokenResponse> validateAccessToken();

    @FormUrlEncoded
    @POST("/v1/reset_password")
    Observable<PostResetPasswordResponse> resetPassword(@Field("mail_or_mobile_phone") String mailOrMobilePhone);

    /**
     * The Java parameter named newPassword is sent under the form name password, not new_password.
     */
    @FormUrlEncoded
    @POST("/v1/reset_password/mobile_phone")
    Observable<PostMobilePhoneResetPasswordResponse> resetPasswordByMobilePhone(@Field("mobile_phone") String mobilePhone,
                                                            @Field("code") String code,
                                                            @Field("password") String newPassword,
                                                            @Field("password_confirm") String newPasswordConfirm);

    @GET("/v1/app_version")
    Observable<GetAppVersionResponse> getAppVersion();

    /**
     * platform is a raw int, so every call sends it, zero included.
     */
    @FormUrlEncoded
    @POST("/v1/device_tokens")
    Observable<PostDeviceTokensResponse> registerDeviceToken(@Field("platform") int platform,
                                                             @Field("token") String deviceToken);

    /**
     * For getHistories(7, 0, 20) Retrofit builds /v1/histories?dravilia_id=7&offset=0&limit=20, in
     * parameter order. offset and limit are primitive longs, so both are sent on every call.
     */
    @GET("/v1/histories")
    Observable<GetHistoriesResponse> getHistories(@Query("dravilia_id") long draviliaId,
                                                  @Nullable @Query("offset") long offset,
                                                  @Nullable @Query("limit") long limit);

    /**
     * Same query building as getHistories; only the path and the HistoryV2 element type differ.
     */
    @GET("/v2/histories")
    Observable<GetV2HistoriesResponse> getHistoriesV2(@Query("dravilia_id") long draviliaId,
                                                      @Nullable @Query("offset") long offset,
                                                      @Nullable @Query("limit") long limit);

    /**
     * dravilia_id is a primitive long, so it is sent on every call. is_unlock is LockStatus
     * converted to text.
     */
    @FormUrlEncoded
    @POST("/v1/accesses")
    Observable<PostAccessesResponse> createAccess(@Nullable @Field("dravilia_id") long draviliaId,
                                                  @Field("is_unlock") LockStatus isUnlock);

    /**
     * mobile_phone and user_id are the only parameters that can be absent: a null is dropped from
     * the form, and user_id is a boxed Long for that reason. Passing a phone number with a null
     * userId sends mobile_phone but no user_id field.
     */
    @FormUrlEncoded
    @POST("/v1/keys")
    Observable<PostKeysResponse> createKey(@Nullable @Field("mobile_phone") String mobilePhone,
                                           @Nullable @Field("user_id") Long userId,
                                           @Field("dravilia_id") long draviliaId,
                                           @Field("key_type") KeyType keyType,
                                           @Field("role") UserRole role,
                                           @Field("start_date") ISO8601Date startDate,
                                           @Field("end_date") ISO8601Date endDate,
                                           @Field("days_of_week") String daysOfWeek);

    /**
     * The key id goes in the path. Unlike createKey, no dravilia_id or recipient fields are sent.
     */
    @FormUrlEncoded
    @PUT("/v1/keys/{id}")
    Observable<PutKeysResponse> updateKey(@Path("id") long id,
                                          @Field("role") UserRole role,
                                          @Field("key_type") KeyType keyType,
                                          @Field("start_date") ISO8601Date startDate,
                                          @Field("end_date") ISO8601Date endDate,
                                          @Field("days_of_week") String daysOfWeek);

    /**
     * Same /v1/keys/{id} path as getKey; DELETE versus GET picks the action.
     */
    @DELETE("/v1/keys/{id}")
    Observable<DeleteKeysResponse> deleteKey(@Path("id") long id);

    @GET("/v1/keys/{id}")
    Observable<GetKeyResponse> getKey(@Path("id") long id);

    /**
     * The long id fills the dravilia_id path segment.
     */
    @GET("/v1/akeruns/{dravilia_id}/users")
    Observable<GetUsersResponse> getDraviliaUsers(@Path("dravilia_id") long draviliaId);

    /**
     * The reply is DeleteAkerunsResponse, which carries only success and no Status fields.
     */
    @DELETE("/v1/akeruns/{id}")
    Observable<DeleteAkerunsResponse> deleteDravilia(@Path("id") long draviliaId);

    /**
     * latitude and longitude are primitive doubles, turned into text by the converter; by default
     * Double.toString makes 35.0 into "35.0". Every field is sent, including null Strings, which
     * Retrofit drops.
     */
    @FormUrlEncoded
    @PUT("/v1/properties/{id}")
    Observable<PutPropertiesResponse> updatePropertyDetails(@Path("id") long id,
                                                            @Field("name") String name,
                                                            @Field("postal_code") String postalCode,
                                                            @Field("dravilia_id") long draviliaId,
                                                            @Field("address") String address,
                                                            @Field("latitude") double latitude,
                                                            @Field("longitude") double longitude);

    /**
     * Identical field list on the v2 path. The v2 reply type is PutV2PropertiesResponse.
     */
    @FormUrlEncoded
    @PUT("/v2/properties/{id}")
    Observable<PutV2PropertiesResponse> updatePropertyDetailsV2(@Path("id") long id,
                                                            @Field("name") String name,
                                                            @Field("postal_code") String postalCode,
                                                            @Field("dravilia_id") long draviliaId,
                                                            @Field("address") String address,
                                                            @Field("latitude") double latitude,
                                                            @Field("longitude") double longitude);

    /**
     * Same PUT path as updatePropertyDetailsV2, but it sends only name and dravilia_id. The other
     * property fields are not in this body.
     */
    @FormUrlEncoded
    @PUT("/v2/properties/{id}")
    Observable<PutV2PropertiesResponse> updatePropertyName(@Path("id") long id,
                                                           @Field("name") String name,
                                                           @Field("dravilia_id") long draviliaId);

    /**
     * Same path again, this time sending only dravilia_id and touch_uuid.
     */
    @FormUrlEncoded
    @PUT("/v2/properties/{id}")
    Observable<PutV2PropertiesResponse> updatePropertyDraviliaId(@Path("id") long id,
                                                               @Field("dravilia_id") long draviliaId,
                                                               @Field("touch_uuid") String touchUuid);

    /**
     * v1 counterpart that also sends only dravilia_id and touch_uuid.
     */
    @FormUrlEncoded
    @PUT("/v1/properties/{id}")
    Observable<PutPropertiesResponse> updatePropertyTouchUuid(@Path("id") long id,
                                                              @Field("dravilia_id") long draviliaId,
                                                              @Field("touch_uuid") String touchUuid);

    /**
     * postal_code and address are dropped from the body when null; name and dravilia_id are always
     * sent.
     */
    @FormUrlEncoded
    @POST("/v1/properties")
    Observable<PostPropertiesResponse> createProperty(@Field("name") String name,
                                                        @Field("postal_code") @Nullable String postalCode,
                                                        @Field("dravilia_id") long draviliaId,
                                                        @Field("address") @Nullable String address);

    @FormUrlEncoded
    @POST("/v2/properties")
    Observable<PostV2PropertiesResponse> createPropertyV2(@Field("name") String name,
                                                          @Field("postal_code") @Nullable String postalCode,
                                                          @Field("dravilia_id") long draviliaId,
                                                          @Field("address") @Nullable String address);

    @Multipart
    @POST("/v1/property_image")
    Observable<PostPropertyImageResponse> uploadPropertyImage(@Part MultipartBody.Part filePart,
                                                          @Part MultipartBody.Part thumbnailFilePart);

    @Multipart
    @POST("/v2/property_image")
    Observable<PostV2PropertyImageResponse> uploadPropertyImageV2(@Part MultipartBody.Part filePart,
                                                              @Part MultipartBody.Part thumbnailFilePart);

    @DELETE("/v2/akeruns/{id}")
    Observable<DeleteV2AkerunsResponse> deleteDraviliaV2(@Path("id") long draviliaId);

    /**
     * The reply maps user as User, not DraviliaUser.
     */
    @GET("/v2/users/{user_id}")
    Observable<GetV2UsersWithIdResponse> getUserV2(@Path("user_id") long userId);

    /**
     * A DELETE with no path id or parameters.
     */
    @DELETE("/v2/users")
    Observable<DeleteV2UsersResponse> deleteUsersV2();

    /**
     * All three fields may be null, and each null is dropped. If all three are null, the request
     * goes out as an empty form.
     */
    @FormUrlEncoded
    @POST("/v2/users/{user_id}/nfcs")
    Observable<PostV2UsersNfcsResponse> createUserNfc(@Path("user_id") long userId,
                                                      @Field("code") @Nullable String code,
                                                      @Field("idm") @Nullable String idm,
                                                      @Field("name") @Nullable String name);

    /**
     * Both ids fill path segments; nfc_id is the nfcId returned by createUserNfc.
     */
    @DELETE("/v2/users/{user_id}/nfcs/{nfc_id}")
    Observable<DeleteV2UsersNfcsResponse> deleteUserNfc(@Path("user_id") long userId,
                                                        @Path("nfc_id") long nfcId);

    /**
     * dravilia_id goes in the form body, not the path.
     */
    @FormUrlEncoded
    @POST("/v2/organizations/{organization_id}/users/{user_id}/nfcs/latest")
    Observable<PostOrganizationUserNfcResponse> createOrganizationUserNfc(@Path("organization_id") long organizationId,
                                                                          @Path("user_id") long userId,
                                                                          @Field("dravilia_id") long draviliaId);

    @GET("/v2/keys")
    Observable<GetV2KeysResponse> getKeysV2();

    /**
     * Same path as deleteKeyV2, using GET.
     */
    @GET("/v2/keys/{id}")
    Observable<GetV2KeyResponse> getKeyV2(@Path("id") long keyId);

    @DELETE("/v2/keys/{id}")
    Observable<DeleteV2KeysResponse> deleteKeyV2(@Path("id") long keyId);

    /**
     * Takes uuid and data as plain Strings, unlike the encrypted upload methods that take
     * ParcelUuid and EncryptedData, so callers must pass the text form themselves.
     */
    @FormUrlEncoded
    @POST("/v2/histories")
    Observable<PostV2HistoriesResponse> createHistoryV2(@Field("uuid") String uuid, @Field("data") String data);

    @DELETE("/v2/profile_image")
    Observable<DeleteV2ProfileImageResponse> deleteProfileImageV2();

    /**
     * Same un-named MultipartBody.Part rule as uploadPropertyImage: the part must carry its own
     * form name.
     */
    @Multipart
    @POST("/v2/profile_image")
    Observable<PostV2ProfileImageResponse> uploadProfileImageV2(@Part MultipartBody.Part profileImage);

    @Multipart
    @POST("/v1/profile_image")
    Observable<PostProfileImageResponse> uploadProfileImage(@Part MultipartBody.Part profileImage);

    /**
     * Sends only full name and the two password fields.
     */
    @FormUrlEncoded
    @POST("/v1/users")
    Observable<PostUsersResponse> createUser(@Field("full_name") String fullName,
                                             @Field("password") String password,
                                             @Field("password_confirm") String passwordConfirm);

    /**
     * Every field is nullable and a null is dropped. updateUser(null, name, null, null, null)
     * therefore sends only full_name, leaving mail and password untouched in the request.
     */
    @FormUrlEncoded
    @PUT("/v1/users")
    Observable<PutUsersResponse> updateUser(@Field("mail") @Nullable String mail,
                                            @Field("full_name") @Nullable String fullName,
                                            @Field("old_password") @Nullable String oldPassword,
                                            @Field("new_password") @Nullable String newPassword,
                                            @Field("new_password_confirm") @Nullable String newPasswordConfirm);

    @FormUrlEncoded
    @POST("/v1/change_mobile_phone")
    Observable<PostChangeMobilePhoneResponse> changeMobilePhone(@Field("mobile_phone") String number);

    @FormUrlEncoded
    @POST("/v1/change_mail")
    Observable<PostChangeMailResponse> changeMail(@Field("mail") String mail);

    /**
     * The first argument fills the path and the second fills the dravilia_id form field. Both are
     * sent.
     */
    @FormUrlEncoded
    @POST("/v2/akeruns/{dravilia_id}/dfu")
    Observable<PostV2DraviliaDfuResponse> createDraviliaDfu(@Path("dravilia_id") long uuid, @Field("dravilia_id") long draviliaId);

    /**
     * As with createDraviliaDfu, the path value and the body dravilia_id come from separate arguments.
     * status is sent as a long.
     */
    @FormUrlEncoded
    @PUT("/v2/akeruns/{dravilia_id}/dfu")
    Observable<PutV2DraviliaDfuResponse> updateDraviliaDfu(@Path("dravilia_id") long uuid,
                                                       @Field("dravilia_id") long draviliaId,
                                                       @Field("status") long status,
                                                       @Field("version") String version);

    /**
     * Sends just revision_id as a query. getRevisionsDiffCommands GETs this same path with more
     * queries.
     */
    @GET("/v2/akeruns/{dravilia_id}/revisions/diff")
    Observable<GetV2AkerunsRevisionsDiffResponse> getRevisionsDiff(
            @Path("dravilia_id") long draviliaId, @Query("revision_id") long revisionId);

    /**
     * Adds data, offset and limit to the query string after revision_id. EncryptedData goes
     * through the string converter, and Retrofit URL-encodes the result.
     */
    @GET("/v2/akeruns/{dravilia_id}/revisions/diff")
    Observable<GetV2AkerunsRevisionsDiffCommandsResponse> getRevisionsDiffCommands(
            @Path("dravilia_id") long draviliaId, @Query("revision_id") long revisionId,
            @Query("data") EncryptedData data, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * job_type is a primitive int and is always sent.
     */
    @FormUrlEncoded
    @POST("/v2/akeruns/{dravilia_id}/job")
    Observable<PostV2CreateDraviliaJobResponse> createDraviliaJob(@Path("dravilia_id") long draviliaId, @Field("job_type") int job_type);

    /**
     * The uuid is sent as ParcelUuid text; the reply is a standalone class with a Uri.
     */
    @FormUrlEncoded
    @POST("/v1/checkin")
    Observable<PostCheckInResponse> checkIn(@Field("uuid") ParcelUuid uuid);

    @FormUrlEncoded
    @POST("/v1/checkout")
    Observable<PostCheckOutResponse> checkOut(@Field("uuid") ParcelUuid uuid);

    @FormUrlEncoded
    @POST("/v1/verifications/mail")
    Observable<PostMailVerificationResponse> verifyMail(@Field("code") String code);

    /**
     * Takes no arguments and sends an empty POST body.
     */
    @POST("/v1/verifications/phone_call")
    Observable<PostPhoneCallVerificationResponse> requestPhoneCallVerification();

    @FormUrlEncoded
    @POST("/v1/verifications/mobile_phone")
    Observable<PostMobilePhoneVerificationResponse> verifyMobilePhone(@Field("code") String code);

    /**
     * The reply is PostPincodeResponse, which does not extend Status.
     */
    @FormUrlEncoded
    @POST("/v1/verifications/pincode")
    Observable<PostPincodeResponse> verifyPincode(@Field("code") String code);

    /**
     * A PUT with no form fields; Retrofit sends an empty body, and the id travels only in the
     * path.
     */
    @PUT("/v1/key_requests/{key_request_id}/confirm")
    Observable<PutConfirmRequestKeyResponse> confirmKeyRequest(@Path("key_request_id") long id);

    @DELETE("/v1/key_requests/{key_request_id}")
    Observable<DeleteRequestKeyResponse> deleteKeyRequest(@Path("key_request_id") long id);

    /**
     * The Java parameter named uuid is sent under the form name code.
     */
    @FormUrlEncoded
    @PUT("/v1/key_requests/{key_request_id}/send")
    Observable<PutRequestKeyResponse> sendKeyRequest(@Path("key_request_id") long id, @Field("code") String uuid);

    /**
     * Has the same scheduling fields as createKey but no mobile_phone or user_id, so it names no
     * recipient.
     */
    @FormUrlEncoded
    @POST("/v1/key_requests")
    Observable<PostRequestKeysResponse> createKeyRequest(@Field("dravilia_id") long draviliaId,
                                                         @Field("key_type") KeyType keyType,
                                                         @Field("role") UserRole role,
                                                         @Field("start_date") ISO8601Date startDate,
                                                         @Field("end_date") ISO8601Date endDate,
                                                         @Field("days_of_week") String daysOfWeek);

    @GET("/v1/notifications")
    Observable<GetNotificationsResponse> getNotifications();

    /**
     * status is a primitive int and is always sent.
     */
    @FormUrlEncoded
    @PUT("/v1/notifications/{notification_id}")
    Observable<PutNotificationsResponse> updateNotificationStatus(@Path("notification_id") long id, @Field("status") int status);

    /**
     * Only code, an Integer, can be dropped when null; boolean is_24_hour_time is sent as true or
     * false. occurred_at is a java.util.Date converted by the string converter, by default
     * Date.toString. The access token travels as a form field here.
     */
    @FormUrlEncoded
    @POST("/v2/error_logs")
    Observable<PostV2ErrorLogResponse> postErrorLog( @Field("dravilia_uuid") String draviliaIuid,
                                                        @Field("device_time") String device_time,
                                                        @Field("app_version") String app_version,
                                                        @Field("timezone") String timezone,
                                                        @Field("access_token") String access_token,
                                                        @Field("occurred_at") Date occurred_at,
                                                        @Field("os_type") String os_type,
                                                        @Field("device_name") String device_name,
                                                        @Field("occurred_by") String occurred_by,
                                                        @Field("user_agent") String user_agent,
                                                        @Field("is_24_hour_time") boolean is_24_hour_time,
                                                        @Field("code") Integer code,
                                                        @Field("dravilia_id") String dravilia_id,
                                                        @Field("os_version") String os_version,
                                                        @Field("dump") String dump,
                                                        @Field("calendar_type") String calendar_type,
                                                        @Field("message") String message);

    /**
     * Shares most fields with postErrorLog but adds uuid as ParcelUuid and data as EncryptedData,
     * and it has no code, dump or message fields.
     */
    @FormUrlEncoded
    @POST("/v2/diagnosis/dravilia_setting")
    Observable<PostV2DiagnosisDraviliaSettingsResponse> postDiagnosisDraviliaSetting(@Field("access_token") String access_token,
                                                                                 @Field("uuid") ParcelUuid uuid,
                                                                                 @Field("dravilia_id") String dravilia_id,
                                                                                 @Field("data") EncryptedData data,
                                                                                 @Field("os_type") String os_type,
                                                                                 @Field("os_version") String os_version,
                                                                                 @Field("device_name") String device_name,
                                                                                 @Field("app_version") String app_version,
                                                                                 @Field("device_time") String device_time,
                                                                                 @Field("timezone") String timezone,
                                                                                 @Field("is_24_hour_time") boolean is_24_hour_time,
                                                                                 @Field("calendar_type") String calendar_type,
                                                                                 @Field("occurred_by") String occurred_by,
                                                                                 @Field("occurred_at") Date occurred_at);

    /**
     * Same field list as postDiagnosisDraviliaSetting, posted to the dravilia_status path.
     */
    @FormUrlEncoded
    @POST("/v2/diagnosis/dravilia_status")
    Observable<PostV2DiagnosisDraviliaStatusResponse> postDiagnosisDraviliaStatus(@Field("access_token") String access_token,
                                                                              @Field("uuid") ParcelUuid uuid,
                                                                              @Field("dravilia_id") String dravilia_id,
                                                                              @Field("data") EncryptedData data,
                                                                              @Field("os_type") String os_type,
                                                                              @Field("os_version") String os_version,
                                                                              @Field("device_name") String device_name,
                                                                              @Field("app_version") String app_version,
                                                                              @Field("device_time") String device_time,
                                                                              @Field("timezone") String timezone,
                                                                              @Field("is_24_hour_time") boolean is_24_hour_time,
                                                                              @Field("calendar_type") String calendar_type,
                                                                              @Field("occurred_by") String occurred_by,
                                                                              @Field("occurred_at") Date occurred_at);

    /**
     * Takes uuid as a String, not a ParcelUuid, so the caller supplies the text form.
     */
    @FormUrlEncoded
    @POST("/v2/akeruns/reboot")
    Observable<PostV2AkerunsRebootResponse> rebootDraviliaV2(@Field("uuid") String uuid);

    @GET("/v2/akeruns/{dravilia_id}/tsunagun")
    Observable<GetV2AkerunsTsunagunResponse> getDraviliaTsunagun(@Path("dravilia_id") long id);

    /**
     * The id fills the tsunagun_id path segment. data is converted EncryptedData, and format is
     * sent as given.
     */
    @FormUrlEncoded
    @POST("/v2/tsunaguns/{tsunagun_id}/encrypt")
    Observable<PostV2TsunagunsEncryptResponse> encryptTsunagunData(@Path("tsunagun_id") long id, @Field("data") EncryptedData data, @Field("format") String format);
}
