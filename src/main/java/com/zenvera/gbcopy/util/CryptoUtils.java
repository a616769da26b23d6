/*
 * Static helpers for AES in CTR mode, RSA key pairs with RSA encryption and decryption, and
 * iterated hashing. Keys live in public static fields: generateRsaKeyPair fills publicKey and
 * privateKey, and generateAesKey replaces aesKey for every caller. Each method that can fail logs
 * the exception and returns null instead of throwing, so callers must check for null.
 */
package com.zenvera.gbcopy.util;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    public static PublicKey publicKey = null;
    public static PrivateKey privateKey = null;
    private static String algorithm = "RSA";
    private static int keySize = 2048;
    /**
     * Used until generateAesKey or a caller replaces it; getBytes uses the platform charset, and
     * AES accepts only 16-, 24- or 32-byte keys.
     */
    public static SecretKey aesKey = new SecretKeySpec("CHANGE_ME_16BYTE".getBytes(), "AES");

    public static Cipher createDecryptCipher(SecretKey key) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
            // Both cipher factories start the counter from the same fixed IV, so a decrypt cipher
            // undoes an encrypt cipher made with the same key; with NoPadding, output length
            // equals input length.
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
        } catch (Exception e) {
            SevenZip.archive.LzWindow.logError(e);
        }
        return cipher;
    }

    public static Cipher createEncryptCipher(SecretKey key) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
            IvParameterSpec iv = new IvParameterSpec(new byte[16]);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        } catch (Exception e) {
            SevenZip.archive.LzWindow.logError(e);
        }
        return cipher;
    }

    public static void generateAesKey() {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            // A 256-bit key; the new key replaces aesKey for every caller.
            kgen.init(256);
            aesKey = kgen.generateKey();
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        }
    }

    public static void generateRsaKeyPair() {
        try {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(algorithm);
            keyPairGen.initialize(keySize);
            KeyPair keyPair = keyPairGen.generateKeyPair();
            publicKey = keyPair.getPublic();
            privateKey = keyPair.getPrivate();
        } catch (Exception ex) {
            SevenZip.archive.LzWindow.logError(ex);
        }
    }

    public static SecretKey toAesKey(byte[] keyData) {
        // SecretKeySpec rejects only a null or empty array; a wrong key length fails later, at
        // cipher init.
        return new SecretKeySpec(keyData, "AES");
    }

    public static PublicKey parsePublicKey(byte[] publicKeyData) {
        PublicKey publicKey = null;
        try {
            // Expects the DER-encoded X.509 SubjectPublicKeyInfo form that PublicKey.getEncoded
            // produces for RSA.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyData);
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            SevenZip.archive.LzWindow.logError(e);
        }
        return publicKey;
    }

    public static byte[] encryptRsa(byte[] data, PublicKey publicKey) {
        byte[] encryptedData = null;
        try {
            Cipher encryptCipher = Cipher.getInstance(algorithm);
            encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // One doFinal takes one RSA block: with a 2048-bit key and PKCS#1 v1.5 padding that is
            // at most 256 − 11 = 245 bytes, and longer input fails and yields null.
            encryptedData = encryptCipher.doFinal(data);
        } catch (Exception e) {
            SevenZip.archive.LzWindow.logError(e);
        }
        return encryptedData;
    }

    public static byte[] decryptRsa(byte[] encryptedData, PrivateKey privateKey) {
        byte[] decryptedData = null;
        try {
            Cipher decryptCipher = Cipher.getInstance(algorithm);
            decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
            decryptedData = decryptCipher.doFinal(encryptedData);
        } catch (Exception e) {
            SevenZip.archive.LzWindow.logError(e);
        }

        return decryptedData;
    }

    /**
     * Returns null when the algorithm is unknown.
     */
    private static byte[] digest(byte[] b, String algor) {
        byte[] data = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algor);
            digest.update(b);
            data = digest.digest();
        } catch (Exception e) {
            SevenZip.archive.LzWindow.logError(e);
        }

        return data;
    }

    // Applies SHA-256 on odd rounds and MD5 on even rounds, then hex-encodes the result
    public static String hashIterated(byte[] b, int n) {
        // n = 0 returns the hex of the input itself; n = 1 gives 64 hex characters, since SHA-256
        // runs last, and n = 2 gives 32, since MD5 runs last.
        byte[] data = b;
        for (int i = 1; i <= n; i++) {
            if (i % 2 == 0) {
                data = digest(data, "MD5");
            } else {
                data = digest(data, "SHA-256");
            }
        }
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two with a leading zero:
            // 0x0a becomes "10a", then "0a".
            hexString.append(Integer.toString((data[i] & 0xff) + 0x100, 16).substring(1));
        }
        return hexString.toString();
    }

}
