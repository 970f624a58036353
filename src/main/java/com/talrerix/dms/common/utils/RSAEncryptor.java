package com.talrerix.dms.common.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (RSA/ECB/PKCS1Padding) with keys and cipher text in Base64. The server sends a public key
 * (X.509) to encrypt passwords with, and a private key (PKCS#8) to decrypt the chat password.
 */
public class RSAEncryptor {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RSAPublicKey publicKey;
    private RSAPrivateKey privateKey;

    public void loadPublicKey(String publicKeyStr) throws Exception {
        byte[] buffer = Base64.decode(stripPem(publicKeyStr));
        publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
    }

    public void loadPrivateKey(String privateKeyStr) throws Exception {
        byte[] buffer = Base64.decode(stripPem(privateKeyStr));
        privateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(buffer));
    }

    /**
     * Encrypts the UTF-8 bytes of the text with the public key. Text longer than one RSA block is
     * encrypted block by block and the blocks joined.
     */
    public String encryptWithBase64(String plainText) throws Exception {
        if (publicKey == null) {
            throw new IllegalStateException("no public key loaded");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int blockSize = publicKey.getModulus().bitLength() / 8 - 11;
        return Base64.encode(doFinalInBlocks(cipher, plainText.getBytes(StandardCharsets.UTF_8), blockSize));
    }

    /**
     * Decrypts Base64 cipher text with the private key and returns it as UTF-8 text.
     */
    public String decryptWithBase64(String base64CipherText) throws Exception {
        if (privateKey == null) {
            throw new IllegalStateException("no private key loaded");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int blockSize = privateKey.getModulus().bitLength() / 8;
        byte[] plain = doFinalInBlocks(cipher, Base64.decode(base64CipherText), blockSize);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] doFinalInBlocks(Cipher cipher, byte[] data, int blockSize) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }

    /**
     * Drops PEM header and footer lines and all white space, leaving the Base64 body.
     */
    private static String stripPem(String key) {
        return key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
    }
}
