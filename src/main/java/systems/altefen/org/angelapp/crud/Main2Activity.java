/*
 * Shows a single screen whose whole root view works as one button; a tap anywhere on it opens
 * CompaniesListActivity without finishing this screen, so back returns here.
 */
package systems.altefen.org.angelapp.crud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import systems.altefen.org.angelapp.R;

public class Main2Activity extends AppCompatActivity {

    View mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);


        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.header));

        mainView=(View) findViewById(R.id.activity_main2);


        mainView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CompaniesListActivity.class);
                startActivity(intent);


            }

        });


    }


}
