/*
 * Builds the app's main screen: a toolbar with a navigation drawer, a set of shortcut buttons and
 * a one-column RecyclerView of ten fixed menu rows, each of which opens another screen. onCreate
 * wires the drawer and buttons, runs the database table updates, shows the usage-terms dialog and
 * asks for runtime permissions not yet granted. It then fills the list in three ordered steps:
 * initUI creates the RecyclerView, initData2 builds the rows, and setUIwithData attaches an
 * adapter whose click handler maps row positions to screens. Several buttons and list rows open
 * the same screens, so a target change must be made on both paths.
 */
package systems.altefen.org.angelapp.crud;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import systems.altefen.org.angelapp.ChildtraceEULA;
import systems.altefen.org.angelapp.ChildtraceEULAInApp;
import systems.altefen.org.angelapp.ChildtracePrivacy;
import systems.altefen.org.angelapp.HelpActivity;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.adapter.HomeListAdapter;
import systems.altefen.org.angelapp.crud.actions.LoginActivity;
import systems.altefen.org.angelapp.db.DatabaseHandler;
import systems.altefen.org.angelapp.listsdb.LVObject7;
import systems.altefen.org.angelapp.menupages.AllSafetyTipsActivity;
import systems.altefen.org.angelapp.menupages.DaySafetyTipActivity;
import systems.altefen.org.angelapp.menupages.KidsEventActivity;
import systems.altefen.org.angelapp.menupages.KidsProgramActivity;
import systems.altefen.org.angelapp.menupages.MissingKidsReportedActivity;
import systems.altefen.org.angelapp.menupages.ParentCornerActivity;
import systems.altefen.org.angelapp.menupages.RescuedKidsReportedActivity;
import systems.altefen.org.angelapp.menupages.TopNewsActivity;
import systems.altefen.org.angelapp.utils.FontManager;

/**
 * Registered as the NavigationView listener in onCreate, so drawer taps arrive in
 * onNavigationItemSelected.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult reacts only when the
     * same code comes back.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCOUNTS = 1;
    private Button btnHome;
    private View btnAddChild;
    private View btnAddNanny;
    private View btnUpdateChild;
    private View buttonSearchBlacklist;
    private View btnReportMissing;
    private View btnReportAbuse;
    private View btnBlackListNanny;
    private View btnAddAdult;
    private View buttonAbuseAction;

    /**
     * Rows shown in the main list; their order is what setUIwithData's position checks rely on, so
     * inserting or reordering an entry shifts which screen every later row opens.
     */
    List<LVObject7> data;
    RecyclerView bestRecyclerView;
    /**
     * Created in onCreate and also used by the inner ListSevenAdapter, so that adapter works only
     * after onCreate has run.
     */
    private FontManager FM;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);

        FM = new FontManager(getApplicationContext());

        // With false, defaults from the settings XML are written only if they have not been
        // applied before, so user changes are not overwritten on each launch.
        PreferenceManager.setDefaultValues(this, R.xml.pref_settings, false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home icon to the drawer; syncState below makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Each shortcut button below starts its screen from the application context; these targets
        // duplicate rows in the list built by setUIwithData.
        btnAddNanny = findViewById(R.id.buttonAddNanny);
        btnAddNanny.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent addNanny_intent = new Intent(getApplicationContext(), NannyActivity.class);
                startActivity(addNanny_intent);
            }
        });

        // Opens LoginActivity, the same screen as the last list row ("Abuse Action").
        buttonAbuseAction = findViewById(R.id.buttonAbuseAction);
        buttonAbuseAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent addNanny_intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(addNanny_intent);
            }
        });

        btnAddAdult = findViewById(R.id.buttonAddAdult);
        btnAddAdult.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent add_intent = new Intent(getApplicationContext(), AdultActivity.class);
                startActivity(add_intent);
            }
        });

        btnAddChild = findViewById(R.id.buttonAddChild);
        btnAddChild.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent add_intent = new Intent(getApplicationContext(), StudentActivity.class);
                startActivity(add_intent);
            }
        });
        // Same target as the Report Missing button below, told apart only by the "operation"
        // extra: "1" here, "2" there.
        btnUpdateChild = findViewById(R.id.buttonUpdateChild);
        btnUpdateChild.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent add_intent = new Intent(getApplicationContext(), ChildSearchActivity.class);
                add_intent.putExtra("operation","1");
                startActivity(add_intent);
            }
        });

        btnBlackListNanny = findViewById(R.id.buttonBlacklistNanny);
        btnBlackListNanny.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent add_intent = new Intent(getApplicationContext(), BlacklistActivity.class);
                startActivity(add_intent);
            }
        });

        btnReportMissing = findViewById(R.id.buttonReportMissing);
        btnReportMissing.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent add_intent = new Intent(getApplicationContext(), ChildSearchActivity.class);
                add_intent.putExtra("operation","2");
                startActivity(add_intent);
            }
        });

        btnReportAbuse = findViewById(R.id.buttonReportAbuse);
        btnReportAbuse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent add_intent = new Intent(getApplicationContext(), ReportAbuseActivity.class);
                startActivity(add_intent);
            }
        });
        buttonSearchBlacklist = findViewById(R.id.buttonBlacklistedNanny);
        buttonSearchBlacklist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent add_intent = new Intent(getApplicationContext(), SearchBlacklistActivity.class);
                startActivity(add_intent);
            }
        });
        // The only View cast to Button; it leaves this screen for CompaniesListActivity through
        // onClickChildHome.
        btnHome = (Button) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickChildHome();
            }
        });
        // Database table updates run before the EULA dialog and the permission request, so the
        // tables are brought up to date on every launch, before the user touches anything.
        DatabaseHandler db = new DatabaseHandler(this);
        db.dbTablesUpdate(this);
        db.dbUpdateDBTables();
        new ChildtraceEULA(this).show();
        checkAndRequestPermissions();
        // initUI must come before setUIwithData, which calls setAdapter on bestRecyclerView, and
        // initData2 must come before it too, since the adapter receives the data list at
        // construction.
        initUI();
        initData2();
        setUIwithData();
    }
    public void initUI() {
        bestRecyclerView = (RecyclerView) findViewById(R.id.mainlist);
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        bestRecyclerView.setLayoutManager(gridLayoutManager);
        // Lets the RecyclerView skip re-measuring itself when adapter contents change; the list
        // here is fixed after setup.
        bestRecyclerView.setHasFixedSize(true);
    }
    public void initData2() {
        // Replaces the list on each call; setUIwithData must be called again for a new list to
        // reach the screen.
        data = new ArrayList();

        // Each entry pairs the row title with a short description shown under it; position 0 is
        // this row, and the positions count up in the order of the add calls.
        LVObject7 o1 = new LVObject7("Add Child", "Register a new child");
        data.add(o1);

        LVObject7 o2 = new LVObject7("Edit Child", "Update child information");
        data.add(o2);

        LVObject7 o3 = new LVObject7("Report Abuse", "Report child abuse");
        data.add(o3);

        LVObject7 o4 = new LVObject7("Report Missing", "Report a missing child");
        data.add(o4);

        LVObject7 o5 = new LVObject7("Call Coordinator", "Child protection coordinator");
        data.add(o5);

        LVObject7 o6 = new LVObject7("Add a Live in Nanny", "Save nanny details incase of emergency");
        data.add(o6);

        LVObject7 o7 = new LVObject7("Search Blacklist", "Search blacklisted nannies/maids");
        data.add(o7);

        LVObject7 o8 = new LVObject7("Blacklist Nanny", "Blacklist nanny");
        data.add(o8);

        LVObject7 o9 = new LVObject7("Add Adult", "Register an adult");
        data.add(o9);

        // Position 9, the last row; it opens LoginActivity in setUIwithData.
        LVObject7 o10 = new LVObject7("Abuse Action", "Abuse Action");
        data.add(o10);

    }

    public void setUIwithData() {
        // The click listener receives only a position, so it depends on the order set by
        // initData2: for example, a tap on the fifth row arrives as position 4 and opens
        // CoordinatorContactsList.
        HomeListAdapter adapter = new HomeListAdapter(HomeActivity.this, data, new HomeListAdapter.OnItemClickListener() {
            @Override
            public void setOnItemClickListener(View view, int position) {
                if (position == 0) {
                    Intent add_intent = new Intent(getApplicationContext(), StudentActivity.class);
                    startActivity(add_intent);
                } else if (position == 1) {
                    // Positions 1 and 3 both open ChildSearchActivity, matching the Update Child
                    // and Report Missing buttons by their "operation" extra values "1" and "2".
                    Intent add_intent = new Intent(getApplicationContext(), ChildSearchActivity.class);
                    add_intent.putExtra("operation","1");
                    startActivity(add_intent);
                } else if(position == 2){
                    Intent add_intent = new Intent(getApplicationContext(), ReportAbuseActivity.class);
                    startActivity(add_intent);
                }else if(position == 3){
                    Intent add_intent = new Intent(getApplicationContext(), ChildSearchActivity.class);
                    add_intent.putExtra("operation","2");
                    startActivity(add_intent);
                }else if(position == 4){
                    Intent add_intent = new Intent(getApplicationContext(), CoordinatorContactsList.class);
                    startActivity(add_intent);
                }else if(position == 5){
                    Intent add_intent = new Intent(getApplicationContext(), NannyActivity.class);
                    startActivity(add_intent);
                }else if(position == 6){
                    Intent add_intent = new Intent(getApplicationContext(), SearchBlacklistActivity.class);
                    startActivity(add_intent);
                }else if(position == 7){
                    Intent add_intent = new Intent(getApplicationContext(), BlacklistActivity.class);
                    startActivity(add_intent);
                }else if(position == 8){
                    Intent add_intent = new Intent(getApplicationContext(), AdultActivity.class);
                    startActivity(add_intent);
                }else if(position == 9){
                    // A position outside 0 to 9 matches no branch and the tap does nothing.
                    Intent add_intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(add_intent);
                }
            }
        });
        bestRecyclerView.setAdapter(adapter);
    }
    /**
     * A ListView-style adapter over the same LVObject7 rows, using the list_row7 layout; it is an
     * inner class so it can reach the activity's FontManager.
     */
    public class ListSevenAdapter extends BaseAdapter {

        private LayoutInflater lInflater;
        private List<LVObject7> data;


        public ListSevenAdapter(Context context, List<LVObject7> data) {
            lInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.data = data;
        }

        @Override
        public int getCount() {
            // The row count follows the list passed in, so an empty list gives zero rows and
            // getView is never called.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself as an Integer, not the LVObject7 at that position;
            // callers wanting the row object must read the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                // Passing false for attachToRoot lets the adapter's parent attach the row itself
                // while the row still gets layout parameters from the parent.
                convertView = lInflater.inflate(R.layout.list_row7, parent, false);

                // Creates a ViewHolder and store references to the children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.desc =  (TextView) convertView.findViewById(R.id.desc);
                holder.go =  (TextView) convertView.findViewById(R.id.go);
                // The holder is stored on the row view so a recycled row can get its TextViews
                // back through getTag in the else branch.
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            LVObject7 ii = data.get(position);


            holder.title.setText(ii.getName());
            holder.desc.setText(ii.getDescription());

            // Fonts are applied on every bind, including recycled rows, so each row gets its
            // typefaces from FontManager no matter which row last used the view.
            FM.setOpenSansRegular(holder.title);
            FM.setOpenSansLight(holder.desc);
            FM.setFrontIcon(holder.go);
            return convertView;
        }
        class ViewHolder {
            TextView title;
            TextView desc;
            TextView go;
        }
    }


    /**
     * Returns true only when every checked permission is already granted; otherwise it asks for
     * the missing ones in one dialog and returns false. The SEND_SMS result read below is not
     * added to the request list, so it is never asked for here. onCreate ignores the return value.
     */
    private  boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int read_phone_state = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int sms = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Only permissions still denied are added, so a second launch after granting everything
        // requests nothing.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (read_phone_state != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The list is copied into an array sized to its length; the result comes back through
            // onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_ACCOUNTS.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST_ACCOUNTS);
            return false;
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCOUNTS:
            {
                // Only grantResults[0] is checked, which is the first permission in the request
                // list, so a grant of that one shows no toast even if others were denied. An empty
                // result array, as when the request is interrupted, shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                } else {
                    // you require this permission
                    Toast.makeText(getApplicationContext(), "You require this permission", Toast.LENGTH_LONG).show();
                }
                return;
            }

        }
    }

    /**
     * Walks the attached USB devices, reporting a toast for each one that already has permission;
     * at the first device without permission it sends a permission request and stops, so at most
     * one request is outstanding per call.
     */
    void checkUSB (){
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<String> iterator = deviceList.keySet().iterator();
        UsbDevice usbDevice;
        // Shows the device count before the loop, so an empty map still produces this toast and
        // nothing else.
        Toast.makeText(this, "Permission start " + deviceList.size(), Toast.LENGTH_LONG).show();
        while(iterator.hasNext()) {

            String deviceName = iterator.next();
            usbDevice = deviceList.get(deviceName);
            int vendorId = usbDevice.getVendorId();
            int productId = usbDevice.getProductId();

            // The vendor and product IDs are turned into uppercase hexadecimal only to show them
            // in the toast below.
            String _vendorId = Integer.toHexString(vendorId).toUpperCase();
            String _productId = Integer.toHexString(productId).toUpperCase();

            if (usbManager.hasPermission(usbDevice)) {
                Toast.makeText(this, "Permmision granted", Toast.LENGTH_LONG).show();
            } else {
                // ask for permission
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0,
                        new Intent("com.blecentral.USB_PERMISSION"), 0);
                usbManager.requestPermission(usbDevice, mPermissionIntent);
                Toast.makeText(this, "requesting permission"  + _vendorId + " -- " + _productId, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
    /**
     * finish() only marks this activity for closing, so startActivity still runs from it; the home
     * screen is dropped from the back stack and Back from CompaniesListActivity does not return
     * here.
     */
    public void onClickChildHome() {
        Intent nxtActivity = new Intent(this, CompaniesListActivity.class);
        finish();
        startActivity(nxtActivity);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only exits the screen when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        // Returning true makes the inflated settings menu visible.
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.about_app:
                // Any dialog already shown under the "fragment_about" tag is removed before a new
                // one is added with the same tag, so repeated taps do not stack copies.
                FragmentManager fm = getFragmentManager();
                Fragment prev = fm.findFragmentByTag("fragment_about");

                if (prev != null) {
                    fm.beginTransaction().remove(prev).commit();
                }

                AboutDialogFragment about = new AboutDialogFragment();
                about.show(fm, "fragment_about");
                break;
            case R.id.add_password:
                startActivity(new Intent(HomeActivity.this, SetPasswordActivity.class));
                break;
            case R.id.app_feedback:
                startActivity(new Intent(HomeActivity.this, FeedbackActivity.class));
                break;
            case R.id.app_help:
                startActivity(new Intent(HomeActivity.this, HelpActivity.class));
                break;
            case R.id.exit_menu:
                // Closes only this activity; screens below it on the back stack stay.
                finish();
                break;
        }
        // Returns true for every item, including ids not handled above, so those are treated as
        // consumed and not passed on.
        return true;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.top_news) {
            startActivity(new Intent(HomeActivity.this, TopNewsActivity.class));
        } else if (id == R.id.safety_tip_day) {
            startActivity(new Intent(HomeActivity.this, DaySafetyTipActivity.class));
        } else if (id == R.id.safety_tips) {
            startActivity(new Intent(HomeActivity.this, AllSafetyTipsActivity.class));
        } else if (id == R.id.tv_programs) {
            startActivity(new Intent(HomeActivity.this, KidsProgramActivity.class));
        } else if (id == R.id.kids_events) {
            startActivity(new Intent(HomeActivity.this, KidsEventActivity.class));
        } else if (id == R.id.missing_kids) {
            startActivity(new Intent(HomeActivity.this, MissingKidsReportedActivity.class));
        } else if (id == R.id.rescued_kids) {
            startActivity(new Intent(HomeActivity.this, RescuedKidsReportedActivity.class));
        } else if (id == R.id.parents_corner) {
            startActivity(new Intent(HomeActivity.this, ParentCornerActivity.class));
        } else if (id == R.id.usage_terms) {
            // Terms of use and privacy policy open as dialogs over this screen rather than as new
            // activities.
            ChildtraceEULAInApp childtraceEula = new ChildtraceEULAInApp(this);
            childtraceEula.show();
        } else if (id == R.id.privacy_policy) {
            ChildtracePrivacy childtracePrivacy = new ChildtracePrivacy(this);
            childtracePrivacy.show();
        }

        // The drawer is closed after every item, including ids that match no branch.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shows a modal alert that Back cannot dismiss; pressing OK dismisses it and then finishes
     * this activity.
     */
    private void messageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();

                                HomeActivity.this.finish();

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * True as soon as any network reports the CONNECTED state; false when the connectivity service
     * or its network list is null or no entry is connected.
     */
    private boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) HomeActivity.this.getSystemService(CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // Only forwards to the superclass; nothing held by this activity is released here.
        super.onDestroy();
    }
}
