/*
 * Boots the app under Robolectric the way a device launcher would and saves a picture of the
 * screen it lands on. It reads the port from stubs/server/stub.properties and starts the stub
 * server there. Then it builds the activity named by the package's launch intent and keeps
 * building each activity the current one starts until none is left. After idling the main looper
 * it lays the last screen out at 1080 by 1920 pixels, draws it into a bitmap and writes
 * target/start-screen.png; the server is stopped even when a step throws.
 */
package systems.altefen.org.angelapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test run; `mvn -Pstart test`): runs the stub server on its own port, starts the
 * launcher activity that the manifest names under Robolectric, follows it to the screen it hands on to, and saves
 * that screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream("stubs/server/stub.properties")) {
            settings.load(in);
        }
        // Integer.parseInt throws if the port property is missing or not a number, so no server is
        // started then.
        StubServer server = StubServer.start(Integer.parseInt(settings.getProperty("port")));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // setup() runs each activity through create, start and resume, so a screen that hands
            // on at once is followed to the last one.
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (next.getComponent() == null) continue; // the system's permission prompt
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            // Fifty rounds of idling plus a 20 ms sleep give background work about a second to
            // post its results to the main thread before drawing.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View root = screen.getWindow().getDecorView();
            // The window is measured and laid out by hand at a fixed phone size, so the draw has a
            // size to fill.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality argument of 100 is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + screen.getClass().getSimpleName() + " saved to " + png);
        } finally {
            server.stop();
        }
    }
}
