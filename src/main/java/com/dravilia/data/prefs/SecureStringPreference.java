/*
 * Stores a string in SharedPreferences in encrypted form. It encrypts the string with
 * RSA/ECB/PKCS1Padding using a key pair held in the AndroidKeyStore under the app's package name.
 * The Base64 ciphertext goes through the StringPreference parent, and the last plaintext is cached
 * in memory. On decryption failure the stored entry is wiped and null returned. On an encryption
 * failure not caused by the value itself, the key pair is regenerated and encryption retried once.
 * Public methods are synchronized, so the cache and the stored ciphertext change together per
 * instance.
 */
package com.dravilia.data.prefs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class SecureStringPreference extends StringPreference {

    private final Context context;
    /**
     * Plaintext from the last setValue or successful decrypt; it is trusted only while the parent
     * still holds a stored value, and cleared by remove or an unencryptable value.
     */
    private String cachedValue;

    // Ignores the default value
    public SecureStringPreference(Context context, SharedPreferences preferences, String key) {
        // Passing null as the default lets getValue read "nothing stored" as null.
        super(preferences, key, null);
        this.context = context;
    }

    @Override
    public synchronized void setValue(String value) {
        // With a null value the parent stores null, which SharedPreferences treats as removing the
        // key.
        cachedValue = value;
        if (value == null) {
            super.setValue(null);
            return;
        }

        // The alias is the package name, so every instance in the app shares one key pair; errors
        // loading or creating it here propagate uncaught.
        KeyStore.PrivateKeyEntry privateKeyEntry = getOrCreatePrivateKeyEntry(context, context.getPackageName());

        String encrypted;
        try {
            encrypted = encrypt(privateKeyEntry, value);
        } catch (IllegalStateException e) {
            // With a 2048-bit RSA key, PKCS1 padding fits at most 245 plaintext bytes. A 300-byte
            // UTF-8 string fails here, the old ciphertext stays stored, and the cache is cleared
            // so the next read decrypts that old value.
            if (e.getCause() instanceof IllegalBlockSizeException
                    || e.getCause() instanceof BadPaddingException) {
                // the value itself cannot be encrypted; the key is fine, keep it
                cachedValue = null;
                throw e;
            }
            // seem to be cases where the key was removed, try to fixup
            super.remove();
            // The old ciphertext was made with the unusable key, so it is removed before a fresh
            // pair is generated under the same alias.
            privateKeyEntry = createPrivateKeyEntry(context, context.getPackageName());

            // this time don't catch to report exception
            encrypted = encrypt(privateKeyEntry, value);
        }

        if (encrypted != null) {
            super.setValue(encrypted);
        }
    }

    @Override
    public synchronized String getValue() {
        // Checks storage first, so a wiped or cleared entry yields null even if a stale cache
        // remains.
        final String value = super.getValue();
        if (value == null) {
            return null;
        }

        if (cachedValue != null) {
            return cachedValue;
        }

        try {
            final KeyStore.PrivateKeyEntry privateKeyEntry = getOrCreatePrivateKeyEntry(context, context.getPackageName());
            // Caching the result lets later reads skip the keystore and RSA work.
            cachedValue = decrypt(privateKeyEntry, value);
            return cachedValue;
        } catch (BadPaddingException | IllegalBlockSizeException ignored) {
            // ignore these
        } catch (IllegalStateException e) {
            // IllegalStateException here covers keystore loading, key creation or cipher setup
            // failing; bad padding or block size means the stored text does not decrypt with the
            // current key.
            e.printStackTrace();
        }
        // error occurred, possibly the key was nuked... wipe the preference then
        remove();
        // After the wipe, callers see the same null as for an absent value.
        return null;
    }

    @Override
    public synchronized boolean hasValue() {
        // Overrides the parent's contains check, so an undecryptable entry counts as absent, and
        // calling this may wipe it.
        return getValue() != null;
    }

    private static KeyStore.PrivateKeyEntry loadPrivateKeyEntry(String alias) {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore must be loaded, with a null parameter, before entries can be
            // read.
            ks.load(null);

            // Returns null when the alias is missing or holds a non-private-key entry, letting
            // getOrCreatePrivateKeyEntry generate a pair instead.
            final KeyStore.Entry entry = ks.getEntry(alias, null);
            if (entry == null) {
                return null;
            }

            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            }
            return (KeyStore.PrivateKeyEntry) entry;
        } catch (NoSuchAlgorithmException
                | CertificateException
                | UnrecoverableEntryException
                | KeyStoreException
                | IOException e) {
            // Every checked keystore error becomes IllegalStateException, the type setValue and
            // getValue handle.
            throw new IllegalStateException(e);
        }
    }

    private static String encodeBase64(byte[] bytes) {
        // NO_WRAP keeps the ciphertext on one line; decodeBase64 must use the same flag to read it
        // back.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    @Override
    public synchronized void remove() {
        cachedValue = null;
        super.remove();
    }

    private KeyStore.PrivateKeyEntry getOrCreatePrivateKeyEntry(Context context, String alias) {
        final KeyStore.PrivateKeyEntry entry = loadPrivateKeyEntry(alias);
        if (entry != null) {
            return entry;
        }

        return createPrivateKeyEntry(context, alias);
    }

    private static String encrypt(KeyStore.PrivateKeyEntry privateKeyEntry, String plaintext) {
        final Cipher cipher;
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new IllegalStateException(e);
        }

        try {
            // Encrypts with the certificate's public key; decrypt later needs the matching private
            // key.
            cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
        } catch (InvalidKeyException e) {
            throw new IllegalStateException(e);
        }

        final byte[] ciphertext;
        try {
            // The size limit counts UTF-8 bytes, so non-ASCII characters, at two to four bytes
            // each, shrink how many characters fit.
            ciphertext = cipher.doFinal(plaintext.getBytes("UTF-8"));
        } catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }

        return encodeBase64(ciphertext);
    }

    /**
     * Padding and block-size errors stay checked so getValue can tell unreadable ciphertext from
     * setup failures.
     */
    private static String decrypt(KeyStore.PrivateKeyEntry privateKeyEntry, String encrypted) throws BadPaddingException, IllegalBlockSizeException {
        final Cipher cipher;
        try {
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new IllegalStateException(e);
        }

        try {
            cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
        } catch (InvalidKeyException e) {
            throw new IllegalStateException(e);
        }

        final byte[] plainBytes = cipher.doFinal(decodeBase64(encrypted));
        final String plaintext;
        try {
            plaintext = new String(plainBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }

        return plaintext;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean tryCreateKeyGenParameterKey(Context context, String alias, int keySize) {
        final Calendar now = Calendar.getInstance();
        final Calendar later = Calendar.getInstance();
        // The generated certificate is valid from now until ten years ahead.
        later.add(Calendar.YEAR, 10);

        // Limits the key to encryption and decryption with PKCS1 padding, matching the cipher
        // transformation; F4 is public exponent 65537.
        final AlgorithmParameterSpec spec = new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .setCertificateSubject(new X500Principal("CN=" + alias))
                .setCertificateSerialNumber(BigInteger.valueOf(1337))
                .setCertificateNotBefore(now.getTime())
                .setCertificateNotAfter(later.getTime())
                .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(keySize, RSAKeyGenParameterSpec.F4))
                .build();

        final KeyPairGenerator kpGenerator;
        try {
            kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        } catch (NoSuchAlgorithmException
                | NoSuchProviderException e) {
            throw new IllegalStateException(e);
        }
        try {
            kpGenerator.initialize(spec);
        } catch (InvalidAlgorithmParameterException e) {
            throw new IllegalStateException(e);
        }
        try {
            // A failed generation returns false, while provider or parameter problems throw at
            // once.
            kpGenerator.generateKeyPair();
        } catch (IllegalStateException e) {
            return false;
        }

        return true;
    }

    /**
     * API 23 (M) and later use KeyGenParameterSpec, earlier versions KeyPairGeneratorSpec, both
     * with 2048-bit keys. The entry is then reloaded from the keystore rather than taken from the
     * generator.
     */
    static KeyStore.PrivateKeyEntry createPrivateKeyEntry(Context context, String alias) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!tryCreateKeyPairGeneratorKey(context, alias, 2048)) {
                // Throws with no cause; in setValue's retry path this reaches the caller.
                throw new IllegalStateException();
            }
        } else {
            if (!tryCreateKeyGenParameterKey(context, alias, 2048)) {
                throw new IllegalStateException();
            }
        }

        return loadPrivateKeyEntry(alias);
    }

    /**
     * The pre-M builder needs a Context and names the key type and size directly rather than
     * through an RSA parameter spec.
     */
    private static boolean tryCreateKeyPairGeneratorKey(Context context, String alias, int keySize) {
        final Calendar now = Calendar.getInstance();
        final Calendar later = Calendar.getInstance();
        later.add(Calendar.YEAR, 10);

        final KeyPairGeneratorSpec spec;
        try {
            spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(new X500Principal("CN=" + alias))
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .setStartDate(now.getTime())
                    .setEndDate(later.getTime())
                    .setKeyType("RSA")
                    .setKeySize(keySize)
                    .build();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }

        final KeyPairGenerator kpGenerator;
        try {
            kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        } catch (NoSuchAlgorithmException
                | NoSuchProviderException e) {
            throw new IllegalStateException(e);
        }
        try {
            kpGenerator.initialize(spec);
        } catch (InvalidAlgorithmParameterException e) {
            throw new IllegalStateException(e);
        }
        try {
            kpGenerator.generateKeyPair();
        } catch (IllegalStateException e) {
            return false;
        }

        return true;
    }

}
