/*
 * Lets the user pick one or two files through FileChooser dialogs and then opens
 * UpdateAdultActivity with their paths. The intent that starts this screen must carry an
 * "operation" extra. When that extra is "2", choosing the first file reveals a second picker
 * section, and the second path is forwarded too. Picked paths live in fields set by the chooser
 * callbacks and read by the Next button, so Next only proceeds once the first chooser has reported
 * a file. Read access to external storage is requested on creation, and a denial only produces a
 * toast.
 */
package systems.altefen.org.angelapp.crud;

import android.Manifest;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.filechooser.FileChooser;

public class AdultSearchActivity extends AppCompatActivity {
    EditText edtSearch,edtTextNanny;
    Button btnSearch,btnSearchNanny,btnNext;
    View linearNanny;

    private String filepath;
    private String filepath2;
    private String fileoperation;

    /**
     * Request code tying the storage permission request in onCreate to its result in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_CONTACTS = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adult_search);

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header));

        edtSearch = findViewById(R.id.editTextSearch);
        btnSearch = findViewById(R.id.buttonSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickSearch();
            }
        });

        edtTextNanny = findViewById(R.id.editTextNanny);
        btnSearchNanny = findViewById(R.id.buttonSearchNanny);
        btnSearchNanny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickSearch2();
            }
        });

        btnNext= findViewById(R.id.buttonNext);

        linearNanny=(View)findViewById(R.id.linearNanny);

        Bundle bundle = getIntent().getExtras();
        // Read once here and compared with "2" in the chooser callback and the Next handler to
        // decide whether a second file is involved.
        setFileoperation(bundle.getString("operation"));

        btnNext.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The first path stays null until the first chooser reports a file, so this blocks
                // moving on without one.
                if(getFilepath()==null){
                    messageDialog("Error","Please select a file to proceed");
                }else {

                    Intent dataupdateIntent = new Intent(getApplicationContext(), UpdateAdultActivity.class);

                    // Only operation "2" forwards the second path; other operations send just the
                    // first path and the operation code.
                    if (getFileoperation().equals("2")) {
                        dataupdateIntent.putExtra("filepath2", getFilepath2());
                    }
                    dataupdateIntent.putExtra("filepath", getFilepath());
                    dataupdateIntent.putExtra("operation", getFileoperation());
                    startActivity(dataupdateIntent);
                }

            }

        });


        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CONTACTS);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CONTACTS:
                // An empty result array, as when the request is interrupted, shows nothing; only
                // an explicit denial shows the toast.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "External storage access permission is required to access files.", Toast.LENGTH_SHORT).show();
                }
                // Returning here keeps the handled code from falling through to the superclass
                // call.
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    public String getFileoperation() {
        return fileoperation;
    }

    public void setFileoperation(String fileoperation) {
        this.fileoperation = fileoperation;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath2() {
        return filepath2;
    }

    public void setFilepath2(String filepath2) {
        this.filepath2 = filepath2;
    }


    /**
     * Each click builds a new chooser; its callback stores the full path for Next and shows only
     * the file name in the text field.
     */
    public void onclickSearch(){
        FileChooser fileChooser = new FileChooser(this).setFileListener(new FileChooser.FileSelectedListener() {
            @Override
            public void fileSelected(File file) {
                setFilepath(file.getPath());
                edtSearch.setText(file.getName());

                // Revealing the second section here means the second picker becomes visible only
                // after a first file is chosen.
                if(getFileoperation().equals("2")){
                    linearNanny.setVisibility(View.VISIBLE);
                }
            }
        });
        fileChooser.showDialog();
    }

    public void onclickSearch2(){
        FileChooser fileChooser = new FileChooser(this).setFileListener(new FileChooser.FileSelectedListener() {
            @Override
            public void fileSelected(File file) {
                setFilepath2(file.getPath());
                edtTextNanny.setText(file.getName());
            }
        });
        fileChooser.showDialog();
    }

    private void messageDialog(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through its OK button.
        builder.setMessage(message).setTitle(title).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

//Creating dialog box
        AlertDialog alert = builder.create();

        alert.show();
    }

}
