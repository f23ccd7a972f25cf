/*
 * Hashes the app's own installed package file with MD5 and returns the digest as lowercase hex
 * text. It returns an empty string if any step fails.
 */
package net.solrator.www;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class Chksecu {

    public static String computeApkMd5(Activity activity) {
        try {
            String sourceDir = activity
                    .getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .applicationInfo.sourceDir;
            FileInputStream inputStream = new FileInputStream(sourceDir);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.reset();
            byte[] buffer = new byte[2048];

            int len;
            // Reads up to 2048 bytes at a time until read returns -1, and feeds in only the len
            // bytes actually read.
            while ((len = inputStream.read(buffer)) != -1) {
                digester.update(buffer, 0, len);
            }

            byte[] bytes = digester.digest();
            StringBuffer sb = new StringBuffer();

            for (byte aByte : bytes) {
                // Adding 0x100 forces three hex digits, and substring drops the leading 1, so each
                // byte gives exactly two. For example, 0x0A becomes 266, then "10a", then "0a".
                String hexString = Integer.toString((aByte & 0xff) + 0x100, 16).substring(1);
                sb.append(hexString);
            }

            return sb.toString();
        } catch (Exception ignored) {
        }
        // Reached only after an exception is caught.
        return "";
    }

}
