package com.norretia.androidbase.common.des;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The request/response envelope cipher: the same DESede/CBC/PKCS5Padding with the same key and IV
 * ("01234567") as com.norretia.lcsa.evaluatetool.des.Des, Base64 text outside.
 */
public class Des {

    private static final String encoding = "utf-8";
    private static final String secretKey = "PLACEHOLDER_SECRET_KEY_0000";

    public static String encryptDES(String jsontext) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
        byte[] encryptData = cipher.doFinal(jsontext.getBytes(encoding));
        return Base64.encode(encryptData);
    }

    public static String decryptDES(String base64Str) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE);
        byte[] decryptBytes = cipher.doFinal(Base64.decode(base64Str));
        return new String(decryptBytes, encoding);
    }

    private static Cipher cipher(int mode) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyFactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec(getIv().getBytes()));
        return cipher;
    }

    //自定义向量
    static String getIv() {
        String result = "";
        for (int i = 0; i < 8; i++) {
            result = String.format("%s%d", result, i);
        }
        return result;
    }
}
