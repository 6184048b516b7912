/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, carrying the
 * ciphertext as Base64 text. Both methods rebuild the same key from the class constant and the
 * same IV from getIv on every call. Text from encryptDES can therefore be read back only by
 * decryptDES using the same constant.
 */
package com.norretia.lcsa.evaluatetool.des;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des {

    private static final String encoding = "utf-8";
    private static final String secretKey = "PLACEHOLDER_SECRET_KEY_0000";

    public static String encryptDES(String jsontext) throws Exception
    {
        // DESedeKeySpec uses the first 24 bytes of the key string, encoded with the platform
        // default charset, and throws InvalidKeyException if there are fewer.
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyFactory =SecretKeyFactory.getInstance("desede");
        SecretKey key = keyFactory.generateSecret(spec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(getIv().getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, key, ips);

        // The plaintext is encoded with the UTF-8 constant, which matches the new String(...,
        // encoding) call in decryptDES.
        byte[] encryptData = cipher.doFinal(jsontext.getBytes(encoding));
        return Base64.encode(encryptData);
    }
    //自定义向量
    static String getIv() {
        // Appends the digits 0 through 7 to give "01234567", which is eight ASCII bytes, the
        // single-block IV length that CBC mode requires.
        String result = "";
        for (int i = 0; i < 8; i++) {
            result = String.format("%s%d", result, i);
        }
        return result;
    }

    public static String decryptDES(String base64Str) throws Exception
    {
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyFactory =SecretKeyFactory.getInstance("desede");
        SecretKey key = keyFactory.generateSecret(spec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(getIv().getBytes());
        cipher.init(Cipher.DECRYPT_MODE, key, ips);

        // The Base64 input is decoded before decryption, and a wrong key or damaged input normally
        // fails the padding check here with an exception.
        byte[] decryptBytes =cipher.doFinal(Base64.decode(base64Str));
        return new String(decryptBytes,encoding);
    }


}
