/*
 * Builds an encrypted token from the app's signing certificate, package name and current time, and
 * checks the signing certificate. generateHash and generateTestHash both read the package's
 * signatures and take the SHA-1 of the first one in Base64. They append the package name and epoch
 * seconds, strip newlines, and pass the text to encryptData. encryptData RSA-encrypts it with the
 * embedded public key and returns Base64. On failure these methods show a toast or print a stack
 * trace, and return an empty string.
 */
package com.weldavan.m3u8downloader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import java.security.CryptoPrimitive;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.lang3.StringUtils;

public class HelperClass {
    /**
     * The status codes follow the exit-code convention: 0 means a match, and 1 means no match or
     * an error.
     */
    private static final int INVALID = 1;
    private static final int VALID = 0;
    Context act;
    long prem;
    private static final String ALGORITHM = "RSA";
    /**
     * Base64 of an X.509 SubjectPublicKeyInfo, the form X509EncodedKeySpec expects; it is public
     * and non-final, so any class can reassign it before encryptData runs.
     */
    public static String PUBLIC_KEY = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAsnKCLt4+khc/JxFKF3VzzE9JH9brTc8BgfnI34lm21L9yLnI2t+urGqCihcIEYwUMDsXN4bMvkaB99UA3KCU1KaNQD2yrJXcLu5Gz3iLQHtaVL0Xky/BPunzIXctPh3E1IPCpuXzI2JRgzKvmkrnY2UQj7a2luquCTTHXkfXETZC1sXEklDCjyf+kxRyx9rYELCAY3Mzuo9CWw/xP+10RH7lrFj2NfHE/zNd955YJnh5XdwzfAdK7YPSbL/1lF2r8YjYRcFPr8OdvZ3CisDZRtWUtA6VLA0Z6KLm047Qm/swqfJUoGzfnkFEahnXaxi2nxVinGH4CzZGmIhFYQB3w2KpTXKo8JHP9C/gz7FGQH1BVbe0K4LZ1BV1ffW9vzVzHdS7gY7ND8r/gKNZeaVU8YVcyflg0nb/UIkyWKM5Ap8HucAb8djXT08i/FBsfc0yo0v15X2mYIjtAo+3/Cmc1BY54VojOomWt/Xt35CfJXMyt5LU1T4eFVxdojF4K/wYcRXCxsAl7DWfPwGz8gCVmrnls3wzpiehmuP52W6iV7nBlh9eoDKWMOURmPRFkLpVkRHfc59zQACZdhdUzVntIgNFU2S0m3XnoxUM1FMJUMyEmGdDW7w/vSyub5v89XukrNHR87yNDXusCAOCersR7qcDCc1UbafL2/214NP1YyMCAwEAAQ==";

    /**
     * Returns VALID or INVALID. Any exception, such as a missing package, shows the exception text
     * in a toast and returns INVALID.
     */
    public static int checkAppSignature(Context context) {

        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : packageInfo.signatures) {
                byte[] signatureBytes = signature.toByteArray();
                // "SHA" selects SHA-1, which gives a 20-byte digest; Base64.DEFAULT turns that
                // into 28 characters plus a trailing newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                //compare signatures
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // This match is tried only on API level 24 and above; on older devices the
                    // loop finishes without returning VALID.
                    if (CryptoPrimitive.SIGNATURE.equals(currentSignature) == true) {
                        return VALID;
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            //return invalid in case something goes wrong
            return INVALID;
        }

        //no signature matched
        return INVALID;
    }

    /**
     * PKCS#1 v1.5 padding caps the plaintext at the modulus length in bytes minus 11. Input that
     * is too long, or a bad key, is caught and printed, and the method returns an empty string.
     */
    public String encryptData(String data) {

        String encryptedBase64 = "";

        try {

            byte[] public_bytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(public_bytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PublicKey pubKey = keyFactory.generatePublic(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] cipherText = cipher.doFinal(data.getBytes());
            // DEFAULT inserts a line break every 76 characters, so longer ciphertext comes back as
            // several lines.
            encryptedBase64 = Base64.encodeToString(cipherText, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedBase64;

    }

    /**
     * The plaintext is the SHA-1 of the first signing certificate, then the package name, then
     * Unix time in seconds. For example, 28 digest characters, "com.weldavan.m3u8downloader" and
     * a ten-digit seconds value give 66 characters. With no signatures this returns "". On an
     * exception it shows a toast and returns "".
     */
    public String generateHash(Context context) {

        String packageData = "";
        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signature = packageInfo.signatures;

            if (signature.length > 0) {

                for (Signature sig : packageInfo.signatures) {
                    byte[] signatureBytes = sig.toByteArray();
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(sig.toByteArray());

                    // Base64.DEFAULT ends this with a newline, which is stripped from the whole
                    // string after concatenation.
                    String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                    System.out.println(currentSignature);
                    // Dividing milliseconds by 1000 truncates to whole seconds, for example
                    // 1234567890123 becomes 1234567890.
                    packageData = currentSignature + context.getPackageName() + System.currentTimeMillis() / 1000L + "";
                    packageData = StringUtils.replace(packageData, "\n", "");
                    packageData = encryptData(packageData);

                    // Only the first signature is used, since the break leaves the loop after one
                    // pass.
                    break;
                }

            }

        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }


        return packageData;
    }

    /**
     * Works like generateHash but keeps only the first 20 of the 28 digest characters. The
     * plaintext is then 20 + 27 package-name characters + 10 seconds digits = 57 characters.
     */
    public String generateTestHash(Context context) {

        String packageData = "";
        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signature = packageInfo.signatures;

            if (signature.length > 0) {

                for (Signature sig : packageInfo.signatures) {
                    byte[] signatureBytes = sig.toByteArray();
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(sig.toByteArray());

                    String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                    // Cutting at 20 also drops the trailing newline that DEFAULT appends after the
                    // 28 characters.
                    String newSign = currentSignature.substring(0, 20);

                    packageData = newSign + context.getPackageName() + System.currentTimeMillis() / 1000L + "";
                    packageData = StringUtils.replace(packageData, "\n", "");
                    packageData = encryptData(packageData);

                    break;
                }

            }

        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }


        return packageData;
    }
}
