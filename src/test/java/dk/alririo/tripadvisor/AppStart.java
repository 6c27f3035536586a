/*
 * Drives the app from its launcher intent to the first screen that starts nothing more. Each
 * started intent is either launched as an activity or, when it is a permission request, answered
 * by granting on the activity launched before it. The loop ends once three seconds pass with no
 * new start. The screen taken is that activity's window, or the latest dialog if it still shows;
 * print walks its view tree depth first, and the same view is then drawn into a PNG file.
 */
package dk.alririo.tripadvisor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * The README's start command (not a test of its own): starts the stand-in server, launches the
 * manifest's launcher activity under the app's own application, grants the permissions it asks
 * for, follows the activities it starts until one waits for the user, then prints that screen's
 * view tree with its texts and draws it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Starts the server at the port of the app's running_instance URL and binds the app's
        // services before any activity asks for them.
        AppHost.start(AppHost.SEED);
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The manifest's launcher intent; the loop below keeps going while each wait finds another
        // started intent.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Activity activity = null;
        while (intent != null) {
            // A permission request shows up as a started intent with this action; it is answered
            // on the activity launched before it.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("granted: " + Arrays.toString(AppHost.grantRequestedPermissions(activity)));
            } else {
                System.out.println("started: " + intent.getComponent().getShortClassName());
                activity = AppHost.launch(intent);
            }
            // Three seconds without a new start ends the loop, so the activity launched last is
            // the one waiting for the user.
            intent = AppHost.waitForNextStarted(3000);
        }
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that still shows covers the activity, so its window is printed and drawn
        // instead.
        if (dialog != null && dialog.isShowing()) {
            screen = dialog.getWindow().getDecorView();
        }
        System.out.println("waiting for the user: " + activity.getClass().getSimpleName());
        print(screen, "");

        // Bitmap.createBitmap rejects a zero width or height, so the screen must already have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        OutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen drawn to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is left out together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Generated ids have no entry name; getResourceEntryName then throws, and the line is
        // printed without a name.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // an id without a name
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            if (view instanceof EditText && text.getHint() != null) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level down adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
