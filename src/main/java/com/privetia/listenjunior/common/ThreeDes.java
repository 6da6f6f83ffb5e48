/*
 * Encrypts and decrypts byte arrays with Triple DES through javax.crypto, using the provider's
 * default mode and padding for the bare "DESede" name. It also formats bytes as colon-separated
 * uppercase hex. Both cipher methods catch every exception, print it and return null, so callers
 * must check for null. main runs a console round trip: it encrypts a string, prints it through
 * CryptHelper.HEX_2_DSP and decrypts it again.
 */
package com.privetia.listenjunior.common;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class ThreeDes {

    private static final String Algorithm = "DESede";

    /**
     * 3DES 加密.
     *
     * @param keybyte    key
     * @param plainarray 明文
     * @return 密文，失败时为 null
     */
    public static byte[] encryptMode(byte[] keybyte, byte[] plainarray) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(keybyte, Algorithm);
            Cipher cipher = Cipher.getInstance(Algorithm);
            // A key the cipher rejects fails here and leads to a null result.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            // doFinal encrypts the whole input in one call, padding included.
            return cipher.doFinal(plainarray);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 3DES 解密.
     *
     * @param key       key
     * @param cipherara 密文
     * @return 明文，失败时为 null
     */
    public static byte[] decryptMode(byte[] key, byte[] cipherara) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, Algorithm);
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Fails and returns null when the input length or padding doesn't match what
            // encryptMode produced with the same key.
            return cipher.doFinal(cipherara);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转换成十六进制字符串
     *
     * @param b byte[] .
     * @return String
     */
    public static String byte2Hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF maps negative bytes into 0..255, and single digits get a leading
            // zero; e.g. {10, -1} becomes "0A:FF". An empty array gives "".
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
            if (n < b.length - 1) {
                hs = hs + ":";
            }
        }
        return hs.toUpperCase();
    }

    public static void main(String[] args) {
        String key = "000000000000000000000000";
        byte[] keyBytes = key.getBytes();

        String szSrc = "This is a 3DES test. 测试";
        System.out.println("加密前的字符串:" + szSrc);

        byte[] encoded = encryptMode(keyBytes, szSrc.getBytes());
        String encodeStr = new String(CryptHelper.HEX_2_DSP(encoded, encoded.length));
        System.out.println("加密后的字符串:" + encodeStr);
        byte[] srcBytes = decryptMode(keyBytes, encoded);
        System.out.println("解密后的字符串:" + (new String(srcBytes)));
    }
}
