/*
 * Loads a single child record from SQLite by the id in the "filepath" extra and fills the editable
 * fields from it. The "operation" extra picks the mode. "2" also loads the nanny named by
 * "filepath2", hides Save and wires Report. The Save handler checks the name and birth date,
 * copies every field back into the same ChildInfo and updates SQLite. The ReportMissingTask builds
 * its parameters on the main thread, posts them to reportmissing, and shows the server's message
 * as a Message or an Error depending on statusCode.
 */
package systems.altefen.org.angelapp.crud;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.RequestParams;

import java.util.List;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.connection.ServerCall;
import systems.altefen.org.angelapp.db.DatabaseHandler;
import systems.altefen.org.angelapp.entity.ChildInfo;
import systems.altefen.org.angelapp.entity.NannyInfo;
import systems.altefen.org.angelapp.utils.otherutils;
import systems.altefen.org.angelapp.validator.DateValidator;

/**
 * Shows a saved child (record id in the "filepath" extra) in editable fields. With operation "1"
 * Save writes the changes back to SQLite; with operation "2" it also shows the nanny chosen
 * ("filepath2") and Report posts the child as missing to the server's reportmissing.
 */
public class UpdateStudentActivity extends AppCompatActivity {

    EditText edtName, edtGender, edtBirthDate, edtGuardianName, edtGuardianPhone, edtGuardianEmail,
            edtSchool, edtTagSerial, edtKinPhone, edtAllergy, edtInsurer, edtPolicyNumber, edtNHIFNumber;
    TextView txtStatus, txtNannyName, txtNannyIdNumber, txtNannyPhone;
    View childDetailsView, nannyDetailsView, progressView;
    Button btnSave, btnReport;

    ChildInfo childInfo;
    NannyInfo nannyInfo;
    /**
     * HTTP status of the last report, written by the background task through setStatusCode and
     * read in onPostExecute.
     */
    int statusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_student);

        txtStatus = findViewById(R.id.textChildStatus);
        childDetailsView = findViewById(R.id.linearChildDetails);
        nannyDetailsView = findViewById(R.id.linearNannyDetails);
        progressView = findViewById(R.id.progressReport);
        edtName = findViewById(R.id.editTextChildName);
        edtGender = findViewById(R.id.editTextChildGender);
        edtBirthDate = findViewById(R.id.editTextChildBirthDate);
        edtGuardianName = findViewById(R.id.editTextChildGuardianName);
        edtGuardianPhone = findViewById(R.id.editTextChildGuardianPhone);
        edtGuardianEmail = findViewById(R.id.editTextChildGuardianEmail);
        edtSchool = findViewById(R.id.editTextChildSchool);
        edtTagSerial = findViewById(R.id.editTextChildTagSerial);
        edtKinPhone = findViewById(R.id.editTextChildKinPhone);
        edtAllergy = findViewById(R.id.editTextChildAllergy);
        edtInsurer = findViewById(R.id.editTextChildInsurer);
        edtPolicyNumber = findViewById(R.id.editTextChildPolicyNumber);
        edtNHIFNumber = findViewById(R.id.editTextChildNHIFNumber);
        txtNannyName = findViewById(R.id.textNannyName);
        txtNannyIdNumber = findViewById(R.id.textNannyIdNumber);
        txtNannyPhone = findViewById(R.id.textNannyPhone);
        btnSave = findViewById(R.id.buttonSaveChild);
        btnReport = findViewById(R.id.buttonReportMissing);

        Bundle bundle = getIntent().getExtras();
        DatabaseHandler db = new DatabaseHandler(this);
        // A missing extras bundle or a missing "filepath" gives null here instead of a database
        // query, and both lead to the "none chosen" state below.
        List<ChildInfo> children = bundle == null || bundle.getString("filepath") == null ? null
                : db.getChildInfoForUpdate(bundle.getString("filepath"));
        if (children == null || children.isEmpty()) {
            txtStatus.setText(R.string.child_none_chosen);
            childDetailsView.setVisibility(View.GONE);
            // Returning early leaves both buttons without click listeners, so nothing can be saved
            // or reported without a loaded child.
            return;
        }
        // Only the first matching record is edited, and onClickSave writes back to its record id.
        childInfo = children.get(0);
        showChild();

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickSave();
            }
        });

        // Without operation "2" the nanny section keeps its layout visibility and the Report
        // button is never given a listener.
        if ("2".equals(bundle.getString("operation"))) {
            // An absent "filepath2" is passed as an empty string instead of null.
            List<NannyInfo> nannies = db.getNannyInfoForUpdate(bundle.getString("filepath2", ""));
            // An empty result gives a blank NannyInfo, so nannyInfo is never null when
            // ReportMissingTask reads it.
            nannyInfo = nannies.isEmpty() ? new NannyInfo() : nannies.get(0);
            txtNannyName.setText(nannyInfo.get_names());
            txtNannyIdNumber.setText(nannyInfo.get_id_number());
            txtNannyPhone.setText(nannyInfo.get_phone());
            nannyDetailsView.setVisibility(View.VISIBLE);
            // In report mode only Report acts, and edits to the fields are sent with the report
            // but not saved locally.
            btnSave.setVisibility(View.GONE);
            btnReport.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    new ReportMissingTask().execute();
                }
            });
        }
    }

    private void showChild() {
        txtStatus.setText(R.string.child_details);
        edtName.setText(childInfo.get_name());
        edtGender.setText(childInfo.get_gender());
        edtBirthDate.setText(childInfo.get_birthdate());
        edtGuardianName.setText(childInfo.get_guardian_name());
        edtGuardianPhone.setText(childInfo.get_guardian_phone());
        edtGuardianEmail.setText(childInfo.get_guardian_email());
        edtSchool.setText(childInfo.get_school());
        edtTagSerial.setText(childInfo.get_tag_serial());
        edtKinPhone.setText(childInfo.get_kin_phone());
        edtAllergy.setText(childInfo.get_allergy());
        edtInsurer.setText(childInfo.get_insurer());
        edtPolicyNumber.setText(childInfo.get_policy_number());
        edtNHIFNumber.setText(childInfo.get_nhif_number());
        // The photo is stored as Base64 text. It is decoded only when present, so a null photo
        // leaves the layout's default image.
        if (childInfo.get_photo() != null) {
            byte[] photo = Base64.decode(childInfo.get_photo(), Base64.DEFAULT);
            ((ImageView) findViewById(R.id.imageChildPhoto)).setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
        }
    }

    public void onClickSave() {
        edtName.setError(null);
        edtBirthDate.setError(null);
        // The name is checked after trimming, so a name of only spaces is rejected. Gender and the
        // other fields may be empty.
        if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
            edtName.setError(getString(R.string.error_field_required));
            return;
        }
        // The birth date must pass DateValidator before anything is written, and the first failing
        // field stops the save.
        if (!DateValidator.validate(edtBirthDate.getText().toString())) {
            edtBirthDate.setError(getString(R.string.error_invalid_date));
            return;
        }
        // Fields are copied into the loaded ChildInfo, so its record id and photo stay as loaded.
        // Only the name is stored trimmed.
        childInfo.set_name(edtName.getText().toString().trim());
        childInfo.set_gender(edtGender.getText().toString());
        childInfo.set_birthdate(edtBirthDate.getText().toString());
        childInfo.set_guardian_name(edtGuardianName.getText().toString());
        childInfo.set_guardian_phone(edtGuardianPhone.getText().toString());
        childInfo.set_guardian_email(edtGuardianEmail.getText().toString());
        childInfo.set_school(edtSchool.getText().toString());
        childInfo.set_tag_serial(edtTagSerial.getText().toString());
        childInfo.set_kin_phone(edtKinPhone.getText().toString());
        childInfo.set_allergy(edtAllergy.getText().toString());
        childInfo.set_insurer(edtInsurer.getText().toString());
        childInfo.set_policy_number(edtPolicyNumber.getText().toString());
        childInfo.set_nhif_number(edtNHIFNumber.getText().toString());
        // Writes the whole record back under the record id it was loaded with.
        new DatabaseHandler(this).updateChildInfoOnUpdate(childInfo, childInfo.get_recordid(), this);
        // The confirmation is shown right after the update call, and its result is not checked.
        otherutils.messageDialog("Message", getString(R.string.child_saved), this);
    }

    /**
     * The report task reads and writes statusCode through these accessors.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Runs a single report. Parameters are gathered on the main thread and the upload runs in the
     * background.
     */
    class ReportMissingTask extends AsyncTask<Void, Void, String> {

        /**
         * Filled in onPreExecute and only read by doInBackground, so the views are never touched
         * off the main thread.
         */
        private final RequestParams params = new RequestParams();

        @Override
        protected void onPreExecute() {
            progressView.setVisibility(View.VISIBLE);
            // Disabled so that repeated taps cannot send duplicate reports while one is in flight.
            // It is enabled again in onPostExecute.
            btnReport.setEnabled(false);

            // The name and birth date come from the fields as they are now, while the id and photo
            // come from the stored record.
            params.put("childname", edtName.getText().toString().trim());
            params.put("childid", childInfo.get_recordid());
            params.put("birthdate", edtBirthDate.getText().toString());
            params.put("photo", childInfo.get_photo());
            params.put("guardianphone", edtGuardianPhone.getText().toString());
            params.put("nannyname", nannyInfo.get_names());
            params.put("nannyid", nannyInfo.get_id_number());
            params.put("nannyphone", nannyInfo.get_phone());
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                ServerCall call = ServerCall.post(getApplicationContext(), "reportmissing", params);
                // An exception before this line leaves the earlier statusCode, which is 0 on a
                // first attempt, so the dialog title becomes "Error".
                setStatusCode(call.getStatusCode());
                // The server's messages are shown whatever the status, and only the title depends
                // on whether it was 200.
                return call.messages();
            } catch (Exception e) {
                e.printStackTrace();
                return "Could not report the child. Please try again-991";
            }
        }

        @Override
        protected void onPostExecute(String msg) {
            progressView.setVisibility(View.GONE);
            btnReport.setEnabled(true);
            otherutils.messageDialog(getStatusCode() == 200 ? "Message" : "Error", msg, UpdateStudentActivity.this);
        }
    }
}
