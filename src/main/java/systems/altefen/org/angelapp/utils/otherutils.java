package systems.altefen.org.angelapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

public class otherutils {
    public static String makeDigestion(String txt) {
        String result;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update(txt.getBytes());
            byte[] hash = digest.digest();
            String finalResult = "";

            for (int i = 0; i < hash.length; i++) {
                int value = hash[i] & 0xff;
                value += 0x100;
                finalResult += Integer.toString(value, 16).substring(1);
            }
            result = finalResult;
        } catch (Exception e) {
            result = Integer.toHexString(txt.hashCode());
        }
        return result;
    }


    public static boolean validate(String enteredText, String pass) {
        String result = makeDigestion(enteredText);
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
        alertbox.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertbox.create();
        alert.show();

    }
}
