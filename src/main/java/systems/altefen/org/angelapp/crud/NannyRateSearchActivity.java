/*
 * Lets the user pick a file through a FileChooser dialog, shows the chosen file's name, and on
 * Next opens NannyRateActivity with the full path passed in the "filepath" extra. The path is kept
 * in filepath2, which stays null until a file is chosen, and Next is refused with a dialog while
 * it is null. The activity also handles permission results for request code 201, showing a toast
 * when storage access is denied.
 */
package systems.altefen.org.angelapp.crud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import systems.altefen.org.angelapp.NannyRateActivity;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.filechooser.FileChooser;

public class NannyRateSearchActivity extends AppCompatActivity {

    EditText edtTextNanny;
    Button btnSearchNanny, btnNext;
    /**
     * Holds the full path of the last selected file; it is null until the first selection and is
     * replaced by each later one.
     */
    private String filepath2;
    private final int PERMISSION_CONTACTS = 201;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nanny_rate_search);

        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.header));

        btnNext=(Button) findViewById(R.id.buttonNext);
        edtTextNanny=(EditText) findViewById(R.id.editTextNanny);
        btnSearchNanny=(Button) findViewById(R.id.buttonSearchNanny);

        btnSearchNanny.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onclickSearch2();

            }

        });


        btnNext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // A null path means no file has been chosen yet, so Next shows an error dialog
                // instead of opening the rating screen.
                if(getFilepath2() == null){

                    messageDialog("Error", "Please select a file to proceed");

                }
                else{

                    Intent intent = new Intent(getApplicationContext(), NannyRateActivity.class);

                    // The receiving activity reads the path under the key "filepath", so the two
                    // activities must keep this key the same.
                    intent.putExtra("filepath", getFilepath2());
                    startActivity(intent);

                }


            }

        });


    }


    /**
     * The path is set only inside the callback, so selection happens when the user picks a file;
     * closing the dialog without picking leaves the earlier path or null in place.
     */
    public void onclickSearch2() {

        FileChooser fileChooser = new FileChooser(NannyRateSearchActivity.this);
        fileChooser.setFileListener(new FileChooser.FileSelectedListener() {
            @Override
            public void fileSelected(final File file) {
                setFilepath2(file.getPath());
                // Only the file name is shown in the text field; the full path comes from
                // filepath2 and not from the field, so editing the text has no effect on what Next
                // sends.
                edtTextNanny.setText(file.getName());


            }
        })
                .showDialog();

    }

    public String getFilepath2() {
        return filepath2;
    }

    public void setFilepath2(String filepath2) {
        this.filepath2 = filepath2;
    }


    @Override
    public void onRequestPermissionsResult( final int requestCode, final  String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CONTACTS:

                // an interrupted request delivers empty results
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "External storage access permission is required to access files.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Request codes other than 201 are passed to the superclass so that fragments and
                // other handlers still receive their results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * shows message dialogs
     *
     * @param title
     * @param message
     */
    private void messageDialog(String title, String message) {
        // Used for the missing-file error; the dialog cannot be cancelled, so the user must press
        // OK.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
