/*
 * Shows the activity_update_adult layout and does nothing more; this class adds no behaviour
 * beyond the default activity lifecycle.
 */
package systems.altefen.org.angelapp.crud;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import systems.altefen.org.angelapp.R;

public class UpdateAdultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_adult);


    }
}
