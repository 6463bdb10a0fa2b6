/*
 * Generates an RSA key pair, encrypts bytes with RSA and PKCS#1 v1.5 padding, and computes message
 * digests, using SHA-256 by default. Each instance holds its own key pair and a cached
 * MessageDigest that is reused across hash calls. The keys exist only after generateKeyPair, and
 * until then both getters return null.
 */
package com.dravilia.util;

import android.content.Context;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;

/**
 * RSA鍵の生成・暗号化とハッシュ計算を行う
 */
public class SecurityUtils {
    private String transformation = "RSA/ECB/PKCS1Padding";
    private String digestAlgorithm = "SHA-256";
    private int keySize = 2048;
    private KeyPairGenerator keyPairGenerator = null;
    private KeyPair keyPair = null;
    private PrivateKey privateKey = null;
    private PublicKey publicKey = null;
    private MessageDigest digest;

    /**
     * The Context argument is not used.
     */
    public SecurityUtils(Context context) {
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Returns this, so calls can chain as new SecurityUtils(ctx).generateKeyPair().getPublicKey().
     * Each call replaces the previous pair.
     */
    public SecurityUtils generateKeyPair() throws NoSuchAlgorithmException {
        keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(keySize, new SecureRandom());
        keyPair = keyPairGenerator.generateKeyPair();
        privateKey = keyPair.getPrivate();
        publicKey = keyPair.getPublic();
        return this;
    }

    public byte[] encrypt(byte[] inputData, Key key) {
        // A null key falls back to this instance's public key. With 2048-bit keys and PKCS#1
        // padding, input is limited to 245 bytes and output is always 256 bytes.
        Key useKey = (key != null) ? key : publicKey;
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, useKey);
            return cipher.doFinal(inputData);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown unchecked, so callers get no checked exception.
            throw new RuntimeException(e);
        }
    }

    public byte[] hash(String raw) {
        return hashWith(raw, digestAlgorithm);
    }

    public byte[] hashWith(String raw, String lgrh) {
        // A new digest is created only when the requested algorithm differs from the cached one.
        // MessageDigest is not thread-safe, so one instance must not hash from several threads.
        if (digest == null || !digest.getAlgorithm().equals(lgrh)) {
            try {
                digest = MessageDigest.getInstance(lgrh);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        // getBytes uses the platform default charset. digest() resets the instance for the next
        // call, and SHA-256 yields 32 bytes.
        digest.update(raw.getBytes());
        return digest.digest();
    }
}
