/*
 * Hosts two tabs, one embedding StudentActivity and one embedding UpdateStudentActivity, using the
 * TabHost of TabActivity. The starting tab comes from the "topage" string extra, so callers choose
 * which screen opens first, and the first tab is used if the key is absent.
 */
package systems.altefen.org.angelapp.crud;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import systems.altefen.org.angelapp.R;

@SuppressWarnings("deprecation")
public class StudentTabActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_tab);

        TabHost tabHost = getTabHost();



        Intent intentAddCompany = new Intent().setClass(this, StudentActivity.class);
        // The tag and the label are the same string; added in this order, this becomes tab index
        // 0.
        TabHost.TabSpec tabSpecAddCompany = tabHost
                .newTabSpec("ADD CHILD")
                .setIndicator("ADD CHILD")

                .setContent(intentAddCompany);

        Intent intentUpdateCompany = new Intent().setClass(this, UpdateStudentActivity.class);
        // Added second, this becomes tab index 1.
        TabHost.TabSpec tabSpecUpdateCompany = tabHost
                .newTabSpec("UPDATE CHILD")
                .setIndicator("UPDATE CHILD")
                .setContent(intentUpdateCompany);


        // add all tabs
        tabHost.addTab(tabSpecAddCompany);
        tabHost.addTab(tabSpecUpdateCompany);

        //open the tab given by the "topage" extra, otherwise the first one
        Bundle bundle = getIntent().getExtras();

        // "topage" must be a decimal string naming a tab index; for example, "1" opens UPDATE
        // CHILD and "0" opens ADD CHILD.
        if (bundle != null && bundle.containsKey("topage")){
            int toPage = Integer.parseInt(bundle.getString("topage"));
            tabHost.setCurrentTab(toPage);
        }else{
            tabHost.setCurrentTab(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled without taking any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true allows the menu to be shown, but this method adds no items to it.
        return true;
    }

}
