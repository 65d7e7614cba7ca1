/*
 * Lets the user choose a child record from a spinner filled from DatabaseHandler, then opens
 * UpdateStudentActivity with the chosen record id. For operation "2" the user also chooses a nanny
 * record. The ids travel under the "filepath" and "filepath2" extras alongside the "operation"
 * code read from the starting intent. Spinner listeners write the selected ids into fields that
 * the Next button reads, and in operation "2" the nanny section becomes visible only after a real
 * child is selected. File choosers and a storage permission request are also wired up, as in the
 * adult screen, and a denial only produces a toast.
 */
package systems.altefen.org.angelapp.crud;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.db.DatabaseHandler;
import systems.altefen.org.angelapp.entity.ChildInfo;
import systems.altefen.org.angelapp.entity.NannyInfo;
import systems.altefen.org.angelapp.filechooser.FileChooser;
import systems.altefen.org.angelapp.listsdb.ChildInfoAdapter;
import systems.altefen.org.angelapp.listsdb.ChildListInfo;
import systems.altefen.org.angelapp.listsdb.NannyInfoAdapter;
import systems.altefen.org.angelapp.listsdb.NannyListInfo;

public class ChildSearchActivity extends AppCompatActivity {
    EditText edtSearch, edtTextNanny;
    Button btnSearch, btnSearchNanny, btnNext;
    View linearNanny;
    Spinner spinnerBloodGroup, spinnerChildList, spinnerNannyList;
    /**
     * Static, so every instance shares these lists. onCreate clears and refills them, and the
     * adapters and listeners index them by spinner position, so list order must match what the
     * spinner shows.
     */
    static ArrayList<ChildListInfo> childListInfoList = new ArrayList<>();
    static ArrayList<NannyListInfo> nannyListInfoList = new ArrayList<>();

    private String filepath;
    private String filepath2;
    private String fileoperation;
    /**
     * Record ids chosen in the spinners, kept as strings and null until a listener first runs.
     */
    String selectedChildInfo;
    String selectedNannyInfo;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    private final int PERMISSION_CONTACTS = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_search);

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

        btnNext = findViewById(R.id.buttonNext);


        linearNanny = (View) findViewById(R.id.linearNanny);


        spinnerChildList = (Spinner) findViewById(R.id.spinnerChildList);
        spinnerNannyList = (Spinner) findViewById(R.id.spinnerNannyList);

        Bundle bundle = getIntent().getExtras();
        // Read once; compared with "2" by the spinner listener, the chooser callback and the Next
        // handler.
        setFileoperation(bundle.getString("operation"));

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The placeholder entry stores an empty id
                if (getSelectedChildInfo()==null || getSelectedChildInfo().equals("")) {
                    messageDialog("Error", "Please select a child to proceed");
                } else {

                    Intent dataupdateIntent = new Intent(getApplicationContext(), UpdateStudentActivity.class);

                    if (getFileoperation().equals("2")) {
                        // In operation "2" the nanny id is forwarded as well; if the nanny spinner
                        // is still on its placeholder, that id is the empty string.
                        dataupdateIntent.putExtra("filepath2", getSelectedNannyInfo());
                    }
                    dataupdateIntent.putExtra("filepath", getSelectedChildInfo());
                    dataupdateIntent.putExtra("operation", getFileoperation());
                    startActivity(dataupdateIntent);
                }

            }

        });


        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CONTACTS);

        }

        // Clearing first drops entries from an earlier onCreate. The placeholder then sits at
        // index 0 and database row i at index i+1. With two children stored the list has three
        // entries, and position 2 picks the second record.
        childListInfoList.clear();
        childListInfoList.add(new ChildListInfo("", "Select Child"));
        // One handler serves both the child and the nanny queries below.
        DatabaseHandler databaseHandler = new DatabaseHandler(ChildSearchActivity.this);
        List<ChildInfo> list;
        list = databaseHandler.getAllChildInfoForUpdate();

        for (int i = 0; i < list.size(); i++) {
            childListInfoList.add(new ChildListInfo(list.get(i).get_recordid(), list.get(i).get_name()));
        }

        ChildInfoAdapter childInfoAdapter;
        childInfoAdapter = new ChildInfoAdapter(this, android.R.layout.simple_spinner_item, childListInfoList);
        spinnerChildList.setAdapter(childInfoAdapter);

        spinnerChildList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner position maps straight to the list index because the adapter is built
                // over the same list.
                ChildListInfo childInfo = childListInfoList.get(position);
                // Concatenating with the empty string turns the id into a String whatever type
                // getId returns.
                setSelectedChildInfo(""+childInfo.getId());
                // Android reports the initial position 0 selection too, so the field starts as the
                // placeholder's empty id. The nanny section opens only for a real child and is not
                // hidden again if the placeholder is picked later.
                if (getFileoperation().equals("2")) {
                    if(!(getSelectedChildInfo().equals(""))){
                        linearNanny.setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Same layout as the child list: placeholder with an empty id at index 0, nanny rows after
        // it.
        nannyListInfoList.clear();
        nannyListInfoList.add(new NannyListInfo("", "Select Nanny"));


        List<NannyInfo> list2;
        list2 = databaseHandler.getAllNannyInfoForUpdate();

        for (int i = 0; i < list2.size(); i++) {
            nannyListInfoList.add(new NannyListInfo(list2.get(i).get_record_id(), list2.get(i).get_names()));
        }

        NannyInfoAdapter nannyInfoAdapter;
        nannyInfoAdapter = new NannyInfoAdapter(this, android.R.layout.simple_spinner_item, nannyListInfoList);
        spinnerNannyList.setAdapter(nannyInfoAdapter);

        spinnerNannyList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NannyListInfo nannyInfo = nannyListInfoList.get(position);
                // No check here; the placeholder's id is stored like any other.
                setSelectedNannyInfo(""+nannyInfo.getId());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    public String getSelectedChildInfo() {
        return selectedChildInfo;
    }

    public void setSelectedChildInfo(String selectedChildInfo) {
        this.selectedChildInfo = selectedChildInfo;
    }

    public String getSelectedNannyInfo() {
        return selectedNannyInfo;
    }

    public void setSelectedNannyInfo(String selectedNannyInfo) {
        this.selectedNannyInfo = selectedNannyInfo;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CONTACTS:
                // Only an explicit denial shows the toast; an empty result array shows nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "External storage access permission is required to access files.", Toast.LENGTH_SHORT).show();
                }
                // Returning keeps the handled code from reaching the superclass call.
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
     * The chooser callback records the path and shows the file name. In operation "2" it also
     * opens the nanny section, unlike the spinner path, without requiring a real child.
     */
    public void onclickSearch() {
        FileChooser fileChooser = new FileChooser(this).setFileListener(new FileChooser.FileSelectedListener() {
            @Override
            public void fileSelected(File file) {
                setFilepath(file.getPath());
                edtSearch.setText(file.getName());

                if (getFileoperation().equals("2")) {
                    linearNanny.setVisibility(View.VISIBLE);
                }
            }
        });
        fileChooser.showDialog();
    }

    /**
     * Stores the second chosen path and shows its name in the nanny field.
     */
    public void onclickSearch2() {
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
        // Not cancelable, so only OK dismisses the message.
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
