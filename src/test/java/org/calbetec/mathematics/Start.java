/*
 * Runs as a single JUnit test. It builds an intent from system properties, turns its component
 * into an Activity class and drives it through setup and visible. It then runs two seconds of
 * main-looper time and draws the window's decor view into a bitmap. Native graphics and a fixed
 * 360x640 dp xhdpi screen make the image the same size on every run.
 */
package org.calbetec.mathematics;

import android.app.Activity;
import android.content.Context;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the host: starts the activity that -Dactivity names (the
 * manifest's launcher without it) with the extras of -Dextras ("key=value,...": whole numbers go
 * as int, true and false as boolean), lets it settle and writes target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start
{
    @Test
    public void start() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // If the manifest has no launcher activity, getLaunchIntentForPackage returns null and the
        // getComponent call below throws.
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(context, Class.forName(name));
        // "".split(",") gives one empty string. It has no '=', so the length check skips it and an
        // empty property adds no extras.
        for (String extra : System.getProperty("extras", "").split(","))
        {
            // A limit of 2 keeps any later '=' inside the value, so "a=b=c" gives the key a and
            // the value "b=c".
            String[] pair = extra.split("=", 2);
            if (pair.length < 2) continue;
            // "-?\d+" matches values such as 42 or -3. A number outside int range also matches,
            // and then Integer.parseInt throws NumberFormatException.
            if (pair[1].matches("-?\\d+")) intent.putExtra(pair[0], Integer.parseInt(pair[1]));
            else if (pair[1].matches("true|false")) intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
            else intent.putExtra(pair[0], pair[1]);
        }
        // The class comes from the intent's component, so a named activity and the launcher intent
        // are handled the same way. asSubclass throws ClassCastException for a class that is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        // The decor view has a size only after setup and visible have laid it out. ARGB_8888 keeps
        // the alpha channel in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the activity's simple class name, so a later run for the same
        // activity overwrites it.
        File file = new File("target/screens/" + type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
