/*
 * Seals bytes with AES-GCM under a key derived from the password that setSecretBootStrapKey sets,
 * which must be called before encrypt or decrypt. Each encrypt draws a fresh random salt and nonce
 * and prepends them, so decrypt reads them back from the first 28 bytes and derives the same key
 * again. The label is fed in as additional authenticated data, so a different label on decrypt
 * fails just like a wrong password.
 */
package com.brinonix.services.common.security;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts bootstrap files with a key derived from the bootstrap password
 * (PBKDF2 with HMAC-SHA256, AES-GCM; the label is authenticated with the data).
 * The encrypted form is salt, nonce and cipher text.
 */
public class BFBootStrap {

    private static final int SALT_LENGTH = 16, NONCE_LENGTH = 12, TAG_BITS = 128,
                             ITERATIONS = 65536, KEY_BITS = 256;

    private char[] password;

    public void setSecretBootStrapKey(String password) {
        // A null password becomes an empty char array, so a key is still derived instead of cipher
        // refusing.
        this.password = password == null ? new char[0] : password.toCharArray();
    }

    public EncryptedInfo encrypt(byte[] data, String label) throws GeneralSecurityException {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[SALT_LENGTH];
        byte[] nonce = new byte[NONCE_LENGTH];
        random.nextBytes(salt);
        random.nextBytes(nonce);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, salt, nonce, label).doFinal(data);
        // Layout is 16 salt bytes, 12 nonce bytes, then the cipher text with GCM's 16-byte tag
        // appended; 100 data bytes give 144.
        return new EncryptedInfo(ByteBuffer.allocate(salt.length + nonce.length + sealed.length)
            .put(salt).put(nonce).put(sealed).array(), label);
    }

    /**
     * @throws PasswordDecryptException if the password is wrong or the data was altered
     */
    public byte[] decrypt(EncryptedInfo info) throws PasswordDecryptException {
        byte[] data = info.getData();
        // Checks only that salt and nonce fit; a cipher text part shorter than the tag fails in
        // doFinal and is reported as a wrong password.
        if (data.length < SALT_LENGTH + NONCE_LENGTH)
            throw new PasswordDecryptException("Encrypted data too short", null);
        ByteBuffer in = ByteBuffer.wrap(data);
        byte[] salt = new byte[SALT_LENGTH];
        byte[] nonce = new byte[NONCE_LENGTH];
        in.get(salt).get(nonce);
        try {
            return cipher(Cipher.DECRYPT_MODE, salt, nonce, info.getLabel()).doFinal(data, in.position(), in.remaining());
        } catch (GeneralSecurityException gse) {
            throw new PasswordDecryptException("Wrong bootstrap password", gse);
        }
    }

    private Cipher cipher(int mode, byte[] salt, byte[] nonce, String label) throws GeneralSecurityException {
        if (password == null) throw new GeneralSecurityException("No bootstrap key set");
        // The derivation runs 65536 iterations on every call, so each encrypt and decrypt pays
        // that cost.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(new PBEKeySpec(password, salt, ITERATIONS, KEY_BITS)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, nonce));
        if (label != null) cipher.updateAAD(label.getBytes(StandardCharsets.UTF_8));
        return cipher;
    }
}
