package systems.altefen.org.angelapp.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One POST to a serviceMissingKid endpoint, made on the calling (background) thread. It adds the
 * API account (prefs prefUsername, prefUserpass), dvid ("" unless given) and X-API-KEY to the
 * fields, and keeps the reply's status code and body.
 */
public class ServerCall {
    private int statusCode;
    private byte[] body;

    /** Posts to prefServer + "/index.php/api/serviceMissingKid/" + endpoint + "/format/json/". **/
    public static ServerCall post(Context context, String endpoint, RequestParams params) {
        return post(context, endpoint, params, 50000);
    }

    public static ServerCall post(Context context, String endpoint, RequestParams params, int connectTimeout) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uName", prefs.getString("prefUsername", "NULL"));
        params.put("pass", prefs.getString("prefUserpass", "NULL"));
        if (!params.has("dvid")) {
            params.put("dvid", "");
        }
        params.put("X-API-KEY", "YOUR_API_KEY");
        final ServerCall call = new ServerCall();
        SyncHttpClient client = new SyncHttpClient();
        client.setConnectTimeout(connectTimeout);
        client.post(prefs.getString("prefServer", "NULL") + "/index.php/api/serviceMissingKid/" + endpoint + "/format/json/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, byte[] response) {
                call.statusCode = code;
                call.body = response;
            }

            @Override
            public void onFailure(int code, Header[] headers, byte[] errorResponse, Throwable e) {
                call.statusCode = code;
                call.body = errorResponse;
            }
        });
        return call;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** True for a 2xx reply. **/
    public boolean succeeded() {
        return statusCode / 100 == 2;
    }

    public String getBody() {
        return body == null ? "" : new String(body);
    }

    /**
     * Joins the "message" of each element of a JSON array reply (a success, 404, 500 or 300);
     * a reply that is not such an array gives "Could not retrieve details. Please try again-<code>",
     * any other status "Network error occured.Please try again.".
     */
    public String messages() {
        if (!succeeded() && statusCode != 404 && statusCode != 500 && statusCode != 300) {
            return "Network error occured.Please try again.";
        }
        StringBuilder builder = new StringBuilder();
        try {
            JSONArray jsonArray = new JSONArray(getBody());
            for (int i = 0; i < jsonArray.length(); i++) {
                builder.append(jsonArray.getJSONObject(i).getString("message"));
            }
        } catch (JSONException e) {
            builder.append("Could not retrieve details. Please try again-" + statusCode);
        }
        return builder.toString();
    }
}
