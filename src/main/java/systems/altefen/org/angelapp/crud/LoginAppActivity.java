/*
 * Acts as a gate in front of HomeActivity: if the stored "AppPass" preference is missing or empty,
 * it goes straight to HomeActivity. Otherwise it waits for the user to enter a password, which is
 * checked against the stored value by otherutils.validate. Each successful path starts
 * HomeActivity and finishes this screen, so back does not return to the login screen.
 */
package systems.altefen.org.angelapp.crud;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.utils.otherutils;

public class LoginAppActivity extends AppCompatActivity {

    Button buttonLoginApp;
    EditText editTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_app);

        buttonLoginApp = (Button) findViewById(R.id.buttonLogin);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);


        // The listener is attached before the preference check, but on the skip path finish()
        // closes the screen before it can be clicked.
        buttonLoginApp.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                loginToApp();

            }
        });



        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Both a missing key and an empty value skip the login, so the password screen appears
        // only when a non-empty value is stored.
        if (prefs.contains("AppPass")){
            if (prefs.getString("AppPass", "").equals("")){

                startActivity(new Intent(LoginAppActivity.this, HomeActivity.class));
                finish();

            }

        }else{

            startActivity(new Intent(LoginAppActivity.this, HomeActivity.class));
            finish();
        }

    }


    private void loginToApp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String password = prefs.getString("AppPass", "");

        // The length check means an empty stored value never logs in here, whatever validate
        // returns for empty input.
        if (otherutils.validate(editTextPassword.getText().toString(), password) && password.length()>0){
            startActivity(new Intent(LoginAppActivity.this, HomeActivity.class));
            finish();
        }
        else {
            otherutils.messageDialog("Login", "Server authentication failed.", LoginAppActivity.this);
        }

    }

}
