/*
 * Lets the user turn the app password on or off and set a new one. The "AppPass" preference is
 * shared with LoginAppActivity: an empty or missing value means no password, so the initial toggle
 * state and the visibility of the entry fields are taken from it. Turning the toggle off deletes
 * the key at once; saving stores the output of otherutils.makeDigestion rather than the typed text
 * and then goes to LoginAppActivity.
 */
package systems.altefen.org.angelapp.crud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.utils.otherutils;

public class SetPasswordActivity extends AppCompatActivity {

    EditText editTextPassword;
    EditText editTextConfirmPassword;
    Button buttonSetPassword;
    Button buttonTogglePassStatus;
    View passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.header));

        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        editTextConfirmPassword = (EditText) findViewById(R.id.editTextConfirmPassword);
        buttonSetPassword = (Button) findViewById(R.id.buttonSetPassword);
        // The field is declared as Button, but the view is cast to ToggleButton, so the layout
        // must supply a ToggleButton with this id.
        buttonTogglePassStatus = (ToggleButton) findViewById(R.id.toggleButtonPassword);
        passwordView = (View) findViewById(R.id.passwordView);


        //check if the password has been set and display the password status i.e, ON or OFF
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        //showing the toggle password state
        if (prefs.getString("AppPass", "").equals("")){
            ((ToggleButton) buttonTogglePassStatus).setChecked(false);
            passwordView.setVisibility(View.GONE);
        }else{
            ((ToggleButton) buttonTogglePassStatus).setChecked(true);
            passwordView.setVisibility(View.VISIBLE);
        }


        buttonSetPassword.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {

                setAppPassword();
            }
        });

        buttonTogglePassStatus.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {

                // The branch is chosen by comparing the button's label, which must match "ON" or
                // "OFF" exactly; a label with other text changes neither the visibility nor the
                // stored value.
                if (buttonTogglePassStatus.getText().equals("ON")) {
                    passwordView.setVisibility(View.VISIBLE);
                }
                if (buttonTogglePassStatus.getText().equals("OFF")) {


                    passwordView.setVisibility(View.GONE);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor edit = prefs.edit();
                    // Removing the key rather than storing an empty value also makes
                    // LoginAppActivity skip the login, since it treats a missing key and an empty
                    // value the same way.
                    edit.remove("AppPass");
                    // commit writes synchronously, so the removal is already saved before anything
                    // reads the preferences again.
                    edit.commit();

                }
            }
        });

    }



    private void setAppPassword() {

        String password = editTextPassword.getText().toString();
        String confirmPassword = editTextConfirmPassword.getText().toString();

        // Only exact equality of the two fields is checked; a mismatch shows a dialog and leaves
        // the stored password unchanged.
        if (!(password.equals(confirmPassword))){

            messageDialog("Error", "The passwords do not match. Please recheck");

            return;

        }else{
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edit = prefs.edit();
            // The stored value must come from the same digest that otherutils.validate expects at
            // login, or no entered password will match.
            edit.putString("AppPass", otherutils.makeDigestion(password));
            edit.commit();

            // After saving, the user is sent to the login screen and this screen is finished, so
            // the new password is asked for straight away.
            Intent intent = new Intent(getApplicationContext(), LoginAppActivity.class);
            startActivity(intent);
            finish();

        }
    }



    /**
     * shows message dialogs
     *
     * @param title
     * @param message
     */
    private void messageDialog(String title, String message) {
        // Shows the password-mismatch error; the dialog cannot be cancelled and closes only
        // through OK.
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
