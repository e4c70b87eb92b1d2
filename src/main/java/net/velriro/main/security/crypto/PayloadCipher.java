package net.velriro.main.security.crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Cifrado de los blobs del reto y del informe con la clave de sesión: AES-GCM con un
 * nonce aleatorio de 12 bytes delante del texto cifrado ({@code nonce || cifrado+tag}).
 */
public final class PayloadCipher {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int SESSION_KEY_BITS = 256;
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    private PayloadCipher() {}

    static SecureRandom secureRandom() {
        return RANDOM;
    }

    /** Cliente: clave AES nueva para esta conexión. */
    public static SecretKey newSessionKey() throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(SESSION_KEY_BITS, RANDOM);
        return generator.generateKey();
    }

    /** Cifra y autentica {@code plain}; devuelve nonce + cifrado. */
    public static byte[] seal(byte[] plain, SecretKey key) throws GeneralSecurityException {
        checkSessionKey(key);
        byte[] nonce = randomBytes(NONCE_LENGTH);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, nonce));
        byte[] body = cipher.doFinal(plain);
        byte[] out = Arrays.copyOf(nonce, NONCE_LENGTH + body.length);
        System.arraycopy(body, 0, out, NONCE_LENGTH, body.length);
        return out;
    }

    /** Comprueba y descifra un blob de {@link #seal}; si fue alterado lanza la excepción. */
    public static byte[] open(byte[] sealed, SecretKey key) throws GeneralSecurityException {
        checkSessionKey(key);
        if (sealed == null || sealed.length < NONCE_LENGTH + TAG_BITS / 8) {
            throw new GeneralSecurityException("Blob cifrado demasiado corto");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, sealed, 0, NONCE_LENGTH));
        return cipher.doFinal(sealed, NONCE_LENGTH, sealed.length - NONCE_LENGTH);
    }

    /** Identificador aleatorio de reto; nunca 0 (0 significa "sin reto vigente"). */
    public static long randomLong() {
        long value;
        do {
            value = RANDOM.nextLong();
        } while (value == 0L);
        return value;
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static void checkSessionKey(SecretKey key) throws GeneralSecurityException {
        if (key == null || !"AES".equalsIgnoreCase(key.getAlgorithm())) {
            throw new GeneralSecurityException("Clave de sesión no válida");
        }
        byte[] raw = key.getEncoded();
        int length = raw == null ? 0 : raw.length;
        if (length != 16 && length != 24 && length != 32) {
            throw new GeneralSecurityException("Clave de sesión no válida");
        }
    }
}
