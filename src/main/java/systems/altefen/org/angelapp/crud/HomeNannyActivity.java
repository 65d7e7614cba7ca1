/*
 * Serves as a home screen with four buttons, each opening a separate nanny screen, and a menu that
 * opens the password, about, feedback and help screens or closes the app. onCreate wires the
 * buttons, applies preference defaults and runs a database table update every time the activity is
 * created. The back key closes the side drawer before leaving the activity. The class also holds
 * helpers for USB permission requests, for checking whether any network is connected, and for
 * showing a simple OK dialog.
 */
package systems.altefen.org.angelapp.crud;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;
import java.util.Iterator;

import systems.altefen.org.angelapp.HelpActivity;
import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.db.DatabaseHandler;

public class HomeNannyActivity extends AppCompatActivity {


    private View btnAddNanny;
    private View btnFindNanny;
    private View btnRateNanny;
    private View btnBlackListNanny;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home3);
        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.header));

        // With readAgain set to false, the defaults from pref_settings are written only on the
        // first run, so values the user has already chosen are kept.
        PreferenceManager.setDefaultValues(this, R.xml.pref_settings, false);


        btnAddNanny=(View) findViewById(R.id.buttonAddNanny);
        btnAddNanny.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NannyActivity.class);
                startActivity(intent);

            }

        });

        btnFindNanny=(View) findViewById(R.id.buttonSearchNearbyNanny);
        btnFindNanny.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NannySearchActivity.class);
                startActivity(intent);

            }

        });




        btnRateNanny=(View) findViewById(R.id.buttonRateNanny);
        btnRateNanny.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HiredNannySearchRateActivity.class);
                startActivity(intent);

            }

        });


        btnBlackListNanny=(View) findViewById(R.id.buttonBlacklistNanny);
        btnBlackListNanny.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BlacklistActivity.class);
                startActivity(intent);

            }

        });


        // Each creation of this screen builds a new handler and calls dbTablesUpdate with this
        // activity as context, so the update must tolerate being run repeatedly.
        DatabaseHandler databaseHandler= new DatabaseHandler(this);
        databaseHandler.dbTablesUpdate(this);



    }



    /**
     * Shows the number of attached USB devices and then walks them in map order; the first device
     * without permission triggers a request and ends the method, so each call asks for at most one
     * device.
     */
    void checkUSB() {
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

        Toast.makeText(HomeNannyActivity.this, "Permission start " + deviceList.size(), Toast.LENGTH_LONG).show();

        while(deviceIterator.hasNext()){
            // The device is looked up again by its name in the same map, which yields the same
            // object the iterator returned.
            UsbDevice device = deviceList.get(deviceIterator.next().getDeviceName());


            // Vendor and product ids are shown as uppercase hex; for example, a vendor id of 1027
            // appears as "403".
            String vendorId = Integer.toHexString(device.getVendorId()).toUpperCase();
            String ProductId = Integer.toHexString(device.getProductId()).toUpperCase();



            if (!manager.hasPermission(device)){
                // The result of the request arrives later as a broadcast with this action string,
                // through the PendingIntent with request code 0; nothing in this class receives
                // it.
                manager.requestPermission(device,
                        PendingIntent.getBroadcast(this, 0, new Intent(
                                "com.blecentral.USB_PERMISSION"), 0));

                Toast.makeText(HomeNannyActivity.this, "requesting permission" + vendorId + " -- " + ProductId, Toast.LENGTH_LONG).show();
                // Returning here leaves any remaining devices unchecked until the next call, so
                // only one permission prompt is open at a time.
                return;
            } else {
                Toast.makeText(HomeNannyActivity.this, "Permmision granted", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        DrawerLayout mDrawer = findViewById(R.id.drawer_layout);

        // If the drawer on the start edge is open, the back key only closes it; otherwise the
        // default back handling finishes the activity.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the settings menu, as HomeActivity does, so its items reach onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Every branch, including the default, falls through to return true, so this method
        // consumes every menu item and never hands one to the superclass.
        switch (id) {
            case R.id.add_password:
                startActivity(new Intent(HomeNannyActivity.this, SetPasswordActivity.class));

                break;

            case R.id.about_app:
                FragmentManager fm = getFragmentManager();
                // Any existing about fragment found under this tag is removed before a new one is
                // shown, so that two about dialogs are not open at once.
                Fragment aboutDialogFragment = fm.findFragmentByTag("fragment_about");
                if(aboutDialogFragment != null) {
                    fm.beginTransaction().remove(aboutDialogFragment).commit();
                }
                AboutDialogFragment about = new AboutDialogFragment();
                about.show(fm, "fragment_about");

                break;
            case R.id.app_feedback:
                startActivity(new Intent(HomeNannyActivity.this, FeedbackActivity.class));
                break;

            case R.id.app_help:
                startActivity(new Intent(HomeNannyActivity.this, HelpActivity.class));
                break;
            case R.id.exit_menu:
                // Only this activity is finished; other activities in the back stack stay open.
                finish();
                break;

            default:

        }

        return true;
    }


    /**
     * shows message dialogs
     *
     * @param title
     * @param message
     */
    private void messageDialog(String title, String message) {
        // The dialog cannot be closed by back or by touching outside it, so OK is the only way to
        // dismiss it.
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

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; returns
     * false if the service is missing, the array is null, or no network is connected.
     */
    private boolean isConnectingToInternet() {


        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)  {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
