/*
 * Lists the child protection coordinators in a two-line list and dials one on tap. onCreate wires
 * the tap handler and starts RetrieveCoordinatorsTask. The task posts to coordinatordata off the
 * UI thread, keeps the HTTP status, and returns either the raw body or the server's error text.
 * onPostExecute parses the body into the shared coordinators list only on a 200 and builds the
 * adapter over it. The tap handler reads that same list by position.
 */
package systems.altefen.org.angelapp.crud;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.connection.ServerCall;

/**
 * Lists the child protection coordinators from coordinatordata (name and phone); a tap opens the
 * dialler on that coordinator's number.
 */
public class CoordinatorContactsList extends AppCompatActivity {
    ListView listCoordinators;
    View processStatus;
    /**
     * Each row holds "name" and "phone" keys, shown in text1 and text2, and a list position is the
     * same as an index here.
     */
    final List<Map<String, String>> coordinators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coordinator_contacts_list);

        listCoordinators = findViewById(R.id.listCoordinators);
        processStatus = findViewById(R.id.process_status);
        listCoordinators.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL only puts the number in the dialler; the user still places the call.
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + coordinators.get(position).get("phone")));
                startActivity(dial);
            }
        });
        new RetrieveCoordinatorsTask().execute();
    }

    /** Fetches the coordinators from the server **/
    class RetrieveCoordinatorsTask extends AsyncTask<Void, Void, String> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work is done.
         */
        private int statusCode;

        @Override
        protected void onPreExecute() {
            processStatus.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(Void... params) {
            try {
                ServerCall call = ServerCall.post(getApplicationContext(), "coordinatordata", new RequestParams());
                statusCode = call.getStatusCode();
                // On success the body goes to onPostExecute unparsed; otherwise messages() gives
                // text for the error dialog.
                return call.succeeded() ? call.getBody() : call.messages();
            } catch (Exception e) {
                e.printStackTrace();
                // The -99 suffix marks an exception here; statusCode stays 0, so the error branch
                // shows this text.
                return "Could not retrieve details. Please try again-99";
            }
        }

        protected void onPostExecute(String response) {
            processStatus.setVisibility(View.GONE);
            // Only exactly 200 is parsed; any other code, including 0 after an exception, goes to
            // the error dialog.
            if (statusCode == 200) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        row.put("name", jsonObj.getString("name"));
                        row.put("phone", jsonObj.getString("phone"));
                        coordinators.add(row);
                    }
                } catch (Exception e) {
                    // A bad element stops the loop, but the rows added before it stay and are
                    // still shown.
                    e.printStackTrace();
                }
                // The adapter wraps the same list the tap handler reads, so positions stay
                // matched.
                listCoordinators.setAdapter(new SimpleAdapter(CoordinatorContactsList.this, coordinators,
                        android.R.layout.simple_list_item_2, new String[]{"name", "phone"},
                        new int[]{android.R.id.text1, android.R.id.text2}));
            } else {
                // response here is messages() text or the exception text from doInBackground.
                new AlertDialog.Builder(CoordinatorContactsList.this).setTitle("Error")
                        .setMessage(response).setPositiveButton("OK", null).create().show();
            }
        }
    }
}
