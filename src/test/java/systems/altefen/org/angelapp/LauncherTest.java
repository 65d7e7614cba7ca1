/*
 * Checks that starting LoginAppActivity leads straight to HomeActivity and that Home's main list
 * holds ten rows. The stub server and app settings come from AppTestBase, and follow fails the
 * test if a different activity was started.
 */
package systems.altefen.org.angelapp;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import systems.altefen.org.angelapp.crud.HomeActivity;
import systems.altefen.org.angelapp.crud.LoginAppActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestBase {

    @Test
    public void launcherWithoutPasswordOpensHomeWithItsTenRows() {
        LoginAppActivity launcher = Robolectric.buildActivity(LoginAppActivity.class).setup().get();
        HomeActivity home = follow(launcher, HomeActivity.class);
        RecyclerView list = home.findViewById(R.id.mainlist);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
