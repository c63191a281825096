// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// The app's secrets handling seen from the server: AES password transport, request signature,
// salted password hashes and random tokens.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {

    /** The key (and IV) the app's Utils/ApiSingUtil uses. */
    static final String AES_KEY = "YOUR_AES_KEY_16B";
    /** The signing key the app's http/ApiClient.jsonSing uses. */
    static final String SIGN_KEY = "YOUR_API_SIGN_KEY";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Base64 (line breaks allowed) of AES/CBC/PKCS5 with key = IV -> plain text, or null. */
    static String aesDecrypt(String base64) {
        if (base64 == null || base64.isEmpty()) return null;
        try {
            byte[] key = AES_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            byte[] raw = Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
            return new String(c.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Lower-case hex SHA-1 of the UTF-8 bytes, as ApiSingUtil.encode. */
    static String sha1(String s) {
        return hex(digest("SHA-1", s));
    }

    /** The signature the app computes: cookie_id, data, t, key in that order, null parts left out. */
    static String signature(String cookieId, String data, String t) {
        String s = "t=" + t + "&key=" + SIGN_KEY;
        if (data != null) s = "data=" + data + "&" + s;
        if (cookieId != null) s = "cookie_id=" + cookieId + "&" + s;
        return sha1(s);
    }

    static String passwordHash(String salt, String password) {
        return hex(digest("SHA-256", salt + ":" + password));
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    private static byte[] digest(String algorithm, String s) {
        try {
            return MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        return sb.toString();
    }
}
