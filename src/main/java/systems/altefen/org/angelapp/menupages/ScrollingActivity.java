/*
 * Shows the activity_scrolling layout and makes its toolbar the support action bar, so title and
 * menu calls made through that bar act on this toolbar.
 */
package systems.altefen.org.angelapp.menupages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import systems.altefen.org.angelapp.R;

public class ScrollingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scrolling);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }
}
