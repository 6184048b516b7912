/*
 * Encrypts and decrypts strings with AES in CBC mode and carries the ciphertext as lowercase hex
 * text. Encrypt builds a cipher from a 16-character key and the IV from getIv, encrypts the
 * plaintext bytes and hex-encodes them with bytesToHex. Decrypt repeats the same setup in reverse
 * and decodes the hex with hexToByteArray before doFinal. A round trip works only with the same
 * key and IV on both sides.
 */
package com.norretia.trtc.utils;

import android.util.Log;

import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * AES加密
     *
     * @param content  明文
     * @param aeskey
     * @return 密文
     * @throws Exception
     */
    public static String Encrypt(String content, String aeskey) throws Exception {

        //判断秘钥是否为16位
        if (aeskey != null) {
            // A 16-character ASCII key gives 16 bytes, the AES-128 key size; any other length, or
            // a null key, is logged and returns null rather than throwing.
            if (aeskey.length() != 16) {
                Log.e("\"Key长度不是16位\"", "Key长度不是16位");
                return null;
            }
        } else {
            Log.e("Key为空null", "Key为空null");
            return null;
        }
        byte[] raw = aeskey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        //CBC模式，填充模式为pkcs7
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(getIv().getBytes());
        //使用CBC模式，需要一个向量iv，可增加加密算法的强度

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);//加密

        // Cipher exceptions escape to the caller here, unlike in Decrypt. Padding rounds the
        // output up to a multiple of 16 bytes, so a 5-byte plaintext becomes 16 bytes and then 32
        // hex characters.
        byte[] encrypted = cipher.doFinal(content.getBytes());

        return bytesToHex(encrypted);         //此处转成16进制字符串。

    }

    /**
     * AES解密
     *
     * @param content 密文
     * @param aeskey
     * @return String 明文
     * @throws Exception
     */
    public static String Decrypt(String content, String aeskey) throws Exception {
        // No Exception escapes this body: a bad key, malformed hex or a failed padding check from
        // a wrong key each prints a message and returns null.
        try {

            //判断秘钥是否为16位
            if (aeskey != null) {
                if (aeskey.length() != 16) {
                    Log.e("\"Key长度不是16位\"", "Key长度不是16位");
                    return null;
                }
            } else {
                Log.e("Key为空null", "Key为空null");
                return null;
            }
            byte[] raw = (aeskey).getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            //CBC模式，填充模式为pkcs7
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(getIv().getBytes());

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] encrypted1 = hexToByteArray(content);//先把16进制密文转成byte数组

            try {
                byte[] original = cipher.doFinal(encrypted1);
                return new String(original);
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }

        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    //生成IV
    static String getIv() {
        // Joining the two entries must give exactly 16 bytes, the AES block size that
        // IvParameterSpec needs here.
        ArrayList<String> list = new ArrayList<String>();
        list.add("Tcare");
        list.add("Government");

        return list.get(0) + "_" + list.get(1);
    }

    /**
     * byte数组转16进制字符串
     *
     * @param bys
     * @return
     */
    public static String bytesToHex(byte[] bys) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < bys.length; i++) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and prints as "ff".
            // Byte 10 prints as "a" and gets a leading 0, so every byte takes two characters.
            String str = Integer.toHexString(bys[i] & 0xFF);
            if (str.length() < 2) {
                strBuf.append(0);
            }
            strBuf.append(str);
        }

        return strBuf.toString();

    }

    public static byte hexToByte(String b) {

        // "ff" parses to 255, which narrows to byte -1. Text that is not hex throws
        // NumberFormatException.
        return (byte) Integer.parseInt(b, 16);
    }

    public static byte[] hexToByteArray(String hex) {
        int hexLen = hex.length();
        byte[] ret;
        // Odd-length input gets one leading zero, so "abc" becomes "0abc" and decodes to 0x0a,
        // 0xbc.
        if (hexLen % 2 == 1) {
            // 奇数长度时在前面补0
            hexLen++;
            ret = new byte[hexLen / 2];
            hex = "0" + hex;
        } else {
            ret = new byte[hexLen / 2];
        }
        int j = 0;
        for (int i = 0; i < hexLen; i += 2) {
            ret[j] = hexToByte(hex.substring(i, i + 2)); // 每两个字符描述一个字节
            j++;
        }
        return ret;
    }
}
