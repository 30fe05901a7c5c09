/*
 * Hashes strings or bytes with MessageDigest and renders the first 16 digest bytes as 32 lowercase
 * hex characters. The String overload digests the default-charset bytes of its input. The (String,
 * encode) overload encodes with a named charset and delegates to the byte[] overload. getMD5_16
 * trims the String result to its middle part. In the two methods that build hex, an exception is
 * printed and null is returned.
 */
package mzyw.crypto.datas;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Rsa {

    public static String getMD5(String md5Str) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mDigest = MessageDigest.getInstance("");
            // getBytes() uses the platform default charset, so the same text can hash differently
            // under different defaults; a null input throws inside the try and ends in a null
            // return.
            mDigest.update(md5Str.getBytes());
            byte[] temp = mDigest.digest(); // 摘要结果
            // 对其进行进制转换
            char str[] = new char[16 * 2];
            int k = 0; // 表示转换结果中对应的字符位置
            // Only the first 16 digest bytes are read, giving exactly 32 characters.
            for (int i = 0; i < 16; i++) { // 从第一个字节开始，对每一个字节 转换成 16 进制字符的转换
                byte byte0 = temp[i]; // 取第 i 个字节
                // The byte is sign-extended to int before the shift, so the mask matters: for 0xA5
                // (-91), >>> 4 gives 0x0FFFFFFA and & 0xf leaves 10, which is 'a'; the low nibble
                // gives '5', so the byte becomes "a5".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }

            return new String(str); // 换后的结果转换为字符串
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMD5(String md5Str, String encode) {
        byte[] bytes = new byte[1];
        try {
            // The named charset decides the bytes, so UTF-8 and GBK give different hex for the
            // same Chinese text.
            bytes = md5Str.getBytes(encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getMD5(bytes);
    }

    public static String getMD5(byte[] data) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mDigest = MessageDigest.getInstance("");
            mDigest.update(data);
            byte[] temp = mDigest.digest(); // 摘要结果
            // 对其进行进制转换
            char str[] = new char[16 * 2];
            int k = 0; // 表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) { // 从第一个字节开始，对每一个字节 转换成 16 进制字符的转换
                byte byte0 = temp[i]; // 取第 i 个字节
                str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }

            return new String(str); // 换后的结果转换为字符串
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 取32位十六进制结果的中间16位，转为大写
     *
     * @param md5Str
     * @return
     */
    public static String getMD5_16(String md5Str) {
        // Characters 8 to 23 are the hex of digest bytes 4 through 11.
        return getMD5(md5Str).substring(8, 24).toUpperCase();
    }
}
