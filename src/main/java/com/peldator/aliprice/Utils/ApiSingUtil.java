/*
 * Provides encoding helpers for API work: AES-CBC encryption and decryption wrapped in Base64,
 * plus SHA-1 and MD5 digests written as lowercase hex. Each method is static and stateless. The
 * AES pair shares one key constant.
 */
package com.peldator.aliprice.Utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiSingUtil {

    /**
     * Lookup table that maps a nibble value 0 to 15 to its lowercase hex character.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    //  准备AES加密
    private static final String API_AES_KEY = "YOUR_AES_KEY_16B";


    /**
     * Encrypts with PKCS5 padding and returns Base64 text. Android's Base64.DEFAULT inserts line
     * breaks, including a trailing newline. Any failure returns null.
     */
    public static String AesEncrypt(String data){
        try{
            byte[] raw = ApiSingUtil.API_AES_KEY.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ApiSingUtil.API_AES_KEY.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // The plaintext bytes use the platform default charset, while the key bytes use
            // explicit UTF-8.
            byte[] encrypted = cipher.doFinal(data.getBytes());
            String base64Str = Base64.encodeToString(encrypted, Base64.DEFAULT);
            return base64Str;
        }catch (Exception e){
            return null;
        }
    }



    /**
     * Reverses AesEncrypt. It Base64-decodes, decrypts and reads the result as UTF-8. A wrong key,
     * corrupt input or bad padding makes it return null.
     */
    public static String AesDecrypt(String srcData){
        try{
            byte[] raw = ApiSingUtil.API_AES_KEY.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ApiSingUtil.API_AES_KEY.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = Base64.decode(srcData, Base64.DEFAULT);
            byte[] original = cipher.doFinal(encrypted1);
            String originalString = new String(original, "utf-8");
            return originalString;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns the SHA-1 digest as 40 lowercase hex characters. A null input returns null, and a
     * digest failure is rethrown unchecked.
     */
    public static String encode(String str) {
        if (str == null)
            return null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(str.getBytes());
            return getFormattedText(messageDigest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    //    将字节转换为十六进制码
    private static String getFormattedText(byte[] bytes) {
        int len = bytes.length;
        StringBuilder buf = new StringBuilder(len * 2);
        // 把密文转换成十六进制的字符串形式
        for (int j = 0; j < len; j++) {
            // The right shift keeps the sign of negative bytes, and the mask removes it. For the
            // byte 0xA3 (-93), (b>>4)&0x0f is 10, giving 'a', and b&0x0f is 3, giving '3'.
            buf.append(HEX_DIGITS[(bytes[j] >> 4) & 0x0f]);
            buf.append(HEX_DIGITS[bytes[j] & 0x0f]);
        }
        return buf.toString();
    }

    /**
     * Returns a 32-character lowercase hex MD5. Any exception, including a null input, is printed
     * and yields "".
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < messageDigest.length; i++) {
                int a = messageDigest[i];
                // Converts the signed byte to 0 to 255, so -16 becomes 240 and is written as "f0".
                if (a < 0) a = a + 256;
                // Pads single-digit values, so 10 becomes "0a" rather than "a" and every byte
                // takes exactly two characters.
                if (a < 16) hexString.append("0");
                hexString.append(Integer.toHexString(a));
            }
            return hexString.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
