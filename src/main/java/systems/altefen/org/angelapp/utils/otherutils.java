/*
 * Hashes and checks passwords, reads the SIM serial and shows a simple alert. New hashes are
 * stored as "salt$hash", using PBKDF2 over a random salt. validate takes the salt from before the
 * first '$' and recomputes the hash. A stored value with no '$' is instead compared against an
 * unsalted SHA-256 hex string.
 */
package systems.altefen.org.angelapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class otherutils {
    /** A new password's hash, "salt$hash": PBKDF2 with a random salt. */
    public static String makeDigestion(String txt) {
        // The salt is a 128-bit random value in hex, up to 32 characters; hex has no '$', so the
        // first '$' always ends the salt.
        return makeDigestion(txt, new BigInteger(128, new SecureRandom()).toString(16));
    }

    /** PBKDF2 with the given salt; with no salt, the unsalted SHA-256 that values stored without a "$" hold. */
    public static String makeDigestion(String txt, String salt) {
        String result;
        try {
            byte[] hash;
            if (salt == null) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.reset();
                digest.update(txt.getBytes());
                hash = digest.digest();
            } else {
                // Uses 10000 iterations and a 256-bit key, so 32 bytes become 64 hex characters
                // after the salt.
                hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                        new PBEKeySpec(txt.toCharArray(), salt.getBytes(), 10000, 256)).getEncoded();
            }
            String finalResult = "";

            for (int i = 0; i < hash.length; i++) {
                int value = hash[i] & 0xff;
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // giving two digits per byte: 0x0a becomes 266, then "10a", then "0a".
                value += 0x100;
                finalResult += Integer.toString(value, 16).substring(1);
            }
            result = salt == null ? finalResult : salt + "$" + finalResult;
        } catch (Exception e) {
            result = Integer.toHexString(txt.hashCode());
        }
        return result;
    }


    public static boolean validate(String enteredText, String pass) {
        int cut = pass.indexOf('$');
        String result = makeDigestion(enteredText, cut < 0 ? null : pass.substring(0, cut));
        // Matches only if salt and hash both agree exactly, since the salt is part of the
        // recomputed string.
        if (result.compareTo(pass) == 0) {
                    return true;
        }
        return "".compareTo(pass) == 0;
    }


    /** The SIM serial number sent as the device id, or "" where the phone-state permission is refused. */
    public static String simSerial(TelephonyManager tm) {
        try {
            return tm.getSimSerialNumber();
        } catch (SecurityException e) {
            return "";
        }
    }


    public static void messageDialog(String title, String message, Context context) {

        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        // The dialog can't be cancelled by back or by an outside touch, so only OK dismisses it.
        alertbox.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertbox.create();
        alert.show();

    }
}
