/*
 * Computes MD5 digests of strings and files and returns them as lowercase hexadecimal. stringMd5
 * hashes the platform default encoding and returns all 32 hex digits. shortMd5 hashes UTF-8 and
 * returns the middle 16 digits. fileMd5 hashes a file through a read-only memory map. On failure
 * the stack trace is printed and stringMd5 returns "" while the other two return null.
 */
package app.netutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Util {
    public static String stringMd5(final String str) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5Bytes = md.digest(str.getBytes());
            result = toHex(md5Bytes);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private static String toHex(byte[] bs) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bs.length; i++) {
            // Masking gives a value from 0 to 255, and the padding keeps two digits per byte, so
            // 16 bytes give 32 characters. Example: 0x0A becomes "0a" and -1 becomes "ff".
            int c = bs[i] & 0xFF;
            if (c < 16) sb.append("0");
            sb.append(Integer.toHexString(c));
        }
        return sb.toString();
    }

    public static String shortMd5(final String text) {
       MessageDigest messageDigest;
       try {
          messageDigest = MessageDigest.getInstance("MD5");
       } catch (NoSuchAlgorithmException ex) {
           ex.printStackTrace();
           return null;
       }

        byte[] bytes = null;
        try {
            bytes = messageDigest.digest(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        }

        StringBuilder string = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int u = b & 0xFF;
            if (u < 16) string.append("0");
            string.append(Integer.toHexString(u));
        }
        // Keeps characters 8 to 23 of the 32-digit hash, which are digest bytes 4 to 11.
        return string.substring(8, 24).toString();
    }

    public static String fileMd5(File file) {
        String result = null;
        MappedByteBuffer byteBuffer;
        MessageDigest messageDigest;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            // Maps the whole file in one call, from offset 0 to file.length(), before hashing.
            byteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            result = toHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
