/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, using the fixed key in pk, and
 * wraps Android Base64. getDecryptData chains the steps: it takes the UTF-8 bytes of a Base64
 * string, Base64-decodes them, AES-decrypts the result and reads the plaintext as a UTF-8 string.
 * Crypto failures are printed and turned into a null return rather than thrown.
 */
package xu.two.tv.app.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final Charset DEFAULT_CHARTSET = Charset.forName("UTF-8");
    /**
     * The key bytes come from pk.getBytes() in the platform default charset, and AES accepts only
     * 16, 24 or 32 bytes; any other length makes init throw InvalidKeyException, and encrypt and
     * decrypt then return null.
     */
    private static final String pk = "REPLACE_ME_KEY16";

    private AESUtil() {
    }

    public static AESUtil getInstance() {
        return AESUtilHolder.INSTANCE;
    }

    private static class AESUtilHolder {
        private static final AESUtil INSTANCE = new AESUtil();
    }

    /**
     *  加密
     */
    public byte[] encrypt(String content) {

        try {
            // 拿到固定的密钥
            SecretKey secretKey = new SecretKeySpec(pk.getBytes(), "AES");     // 生成密钥
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING"); // 定义算法名称、加密模式、填充方式
            cipher.init(Cipher.ENCRYPT_MODE, secretKey); // 用cipher聚合密钥和密码
            // PKCS5 padding always adds 1 to 16 bytes, so the output is the input rounded up to
            // the next multiple of 16: 20 UTF-8 bytes become 32, and exactly 16 bytes also become
            // 32.
            byte[] byteEncotrypt = cipher.doFinal(content.getBytes(DEFAULT_CHARTSET)); // 执行加密
            return byteEncotrypt;
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | BadPaddingException
                | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
            // Reached only after a caught crypto exception, so callers must handle null.
            return null;
    }

    /**
     * 解密
     */
    public byte[] decrypt(byte[] content) {
        try {
            SecretKey secretKey = new SecretKeySpec(pk.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");  // 同样的填充方式
            cipher.init(Cipher.DECRYPT_MODE, secretKey); // 选择密钥，传递参数
            // The input must be a non-zero multiple of 16 bytes and end in valid padding;
            // otherwise IllegalBlockSizeException or BadPaddingException is caught and null is
            // returned.
            byte[] decryptResult = cipher.doFinal(content); // 解密内容并返回
            return decryptResult;

        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | IllegalBlockSizeException
                | BadPaddingException
                e) {
            e.printStackTrace();

        }
        return null;

    }

    /**
     *  解密Base64编码的数据
     * @param pwd Base64编码的加密数据
     * @return 解密后的字符串
     */
    public String getDecryptData(String pwd){
        // If decrypt returns null, new String(null, charset) throws NullPointerException, so a
        // wrong key or corrupted data surfaces here as an unchecked exception.
        String password = new String(decrypt(base64Decode(pwd.getBytes(DEFAULT_CHARTSET))), DEFAULT_CHARTSET);
        return password;
    }

    /**
     * Base64解码
     * @param encryptOrDecryptData 需要被解码的Byte字节
     */
    public byte[] base64Decode(byte[] encryptOrDecryptData) {
        return Base64.decode(encryptOrDecryptData, Base64.DEFAULT);
    }

    /**
     * Base64编码
     * @param encryptOrDecryptData 需要被编码的字节数组
     */
    public byte[] base64Encode(byte[] encryptOrDecryptData) {
        // Base64.DEFAULT output wraps lines at 76 characters and ends with a newline.
        return Base64.encode(encryptOrDecryptData, Base64.DEFAULT);
    }
}
