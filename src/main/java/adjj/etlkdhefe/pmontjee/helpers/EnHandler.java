package adjj.etlkdhefe.pmontjee.helpers;

import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper class used for encrypting and decrypting strings.
 * */
public class EnHandler
{
    /**
     * Encrypts the passed plain text string with AES, using the data access key defined in the global reference engine.
     * */
    public static String encr(String plain)
    {
        return enc(plain, GlobalReferenceEngine.dataAccessKey);
    }

    /**
     * Encrypts the passed plain text string with AES and returns it Base64 encoded.
     * */
    public static String enc(String plain, String key)
    {
        // Stays empty if any step below throws, so a bad key or input yields an empty string
        // instead of an exception.
        byte[] enc = new byte[0];
        try
        {
            // The key's bytes are used directly as the AES key, so they must be 16, 24 or 32 bytes
            // long.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            enc = cipher.doFinal(plain.getBytes());
        }
        catch (Exception ignored) {}

        return Base64.encodeToString(enc, Base64.NO_WRAP);
    }

    /**
     * Decrypts the passed Base64 encoded string with AES.
     * */
    public static String dec(String enc, String key)
    {
        byte[] dec = new byte[0];
        try
        {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            dec = cipher.doFinal(Base64.decode(enc, Base64.NO_WRAP));
        }
        catch (Exception ignored) {}

        // Empty when decryption fails; ResponseJuicer treats an empty result as a failure.
        return new String(dec);
    }
}
