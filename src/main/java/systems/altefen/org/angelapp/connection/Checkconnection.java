package systems.altefen.org.angelapp.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**This class checks whether internet connection is available or not
 *
 */
public class Checkconnection {


    /** Check whether internet connection is available or not
     * @param context
     */
    public static final boolean checkConnection(Context context) {

        // Returns true when any network reports itself connected. It does not prove the internet
        // can be reached.
        ConnectivityManager conMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Check whether server is available or not
     * @param strUrl
     *
     * @return boolean
     */

    public static final boolean checkServerURL(String strUrl,Context context) {

        // Any failure, including a malformed URL or a timeout, shows a toast and returns false.
        // The check blocks, so it runs on a worker thread and the toast is posted to the main thread.
        try {
            URL url = new URL(strUrl);
            executeReq(url);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, "oops! connection is not available!", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    }

    /**
     * Blocking network call, so it must not run on the main thread.
     */
    private static void executeReq(URL url) throws IOException {

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setReadTimeout(30000 /* milliseconds */);
        // Connecting may take up to 3.5 seconds and reading up to 30 seconds before the attempt
        // fails.
        conn.setConnectTimeout(3500 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.connect();

        // Opening the response stream fails if the server is unreachable
        try {
            Log.e("Response:", conn.getInputStream().toString());
        } finally {
            conn.disconnect();
        }
    }
}
