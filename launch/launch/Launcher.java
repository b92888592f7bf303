/*
 * Runs as one JUnit test under Robolectric. A Backend is started before the test and shut down
 * after it. In between, one activity is built and driven through its lifecycle, and the main
 * looper is given time to run posted work. The activity's window is then printed as text and drawn
 * to a PNG. The activity comes from the launch.activity system property, or from the package's
 * launch intent when that property is empty or unset.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * The start command (run.sh): launches one activity of the manifest (the launcher by default) under
 * Robolectric against the stand-in backend, lets it reach its first screen, then prints the screen's
 * visible texts and writes a PNG of it to target/launch/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /**
     * Assigned by startBackend before each test and shut down by stopBackend after it.
     */
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    @Test
    public void launch() throws Exception {
        // The empty default selects the launch-intent branch below. A value such as a fully
        // qualified activity class name builds an explicit intent for that class instead.
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // The component's class name is loaded and checked to extend Activity; asSubclass throws
        // ClassCastException if it does not. The intent must have a component, so a package with
        // no launcher activity fails here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // the window exists and has been attached by the time it returns.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Thirty rounds of idling the main looper, each followed by a 100 ms sleep, give about
        // three seconds for other threads to post results back. Each idle runs whatever is queued
        // at that moment.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // One more idle runs anything posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getName() + " shows:");
        printTexts(root);
        // The decor view must already be laid out, because zero width or height makes createBitmap
        // throw. The configured 360x640 dp screen at xhdpi (density 2) is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launch/" + cls.getSimpleName() + ".png");
        // Creates target/launch relative to the working directory; the result of mkdirs is not
        // checked.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints the non-empty text of every shown TextView, including
     * subclasses such as buttons, in child order. isShown is false when the view or any ancestor
     * is not VISIBLE, so whole hidden subtrees are skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
