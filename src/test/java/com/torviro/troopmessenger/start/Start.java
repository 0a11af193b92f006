/*
 * Drives the app headlessly from the command line. main hands the steps to a JUnit run of Host,
 * which launches the manifest's launcher activity and applies each step to whichever activity is
 * current, then settles and prints the screen. settle() and open() call each other, so a newly
 * started activity is opened, settled and shown in turn. This follows a chain of launches until
 * one settles without starting another. The process exits with 0 only when the run succeeded.
 */
package com.torviro.troopmessenger.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app: Robolectric creates the Application named in the manifest and the launcher
 * activity, follows the activities it starts, and shows each screen as a text dump of its visible views (and a PNG in
 * target/start/). Arguments drive it as a user would: type:ID=TEXT, click:ID, back, wait:MS (IDs are R.id names).
 */
public class Start {
    public static void main(String[] args) {
        // Robolectric loads Host in its own class loader: the steps reach it as a system property
        System.setProperty("start.steps", String.join("\n", args));
        // Failures are printed as stack traces, and the exit status reports whether the run
        // passed.
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        /**
         * Controller of the activity the steps act on; open() replaces it whenever a new activity
         * starts.
         */
        private ActivityController<? extends Activity> current;
        /**
         * Screen counter that numbers both the printed dumps and the PNG file names.
         */
        private int screens;

        @Test
        public void start() throws Exception {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
            // An empty property yields one empty step, which is skipped. Unrecognised steps do
            // nothing themselves but still trigger the settle and screen print below.
            for (String step : System.getProperty("start.steps", "").split("\n")) {
                if (step.isEmpty()) continue;
                if (step.startsWith("type:")) {
                    // The limit of 2 keeps any later '=' in the text: type:note=a=b sets view note
                    // to "a=b".
                    String[] kv = step.substring(5).split("=", 2);
                    ((EditText) find(kv[0])).setText(kv[1]);
                } else if (step.startsWith("click:")) {
                    find(step.substring(6)).performClick();
                } else if (step.equals("back")) {
                    current.get().onBackPressed();
                } else if (step.startsWith("wait:")) {
                    // wait:MS settles for that long on top of the 500 ms that follows every step.
                    settle(Long.parseLong(step.substring(5)));
                }
                settle(500);
                show();
            }
        }

        private View find(String idName) {
            Activity activity = current.get();
            // Resolves the R.id name at runtime from the current activity's resources. A name that
            // finds no view ends in the exception below.
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            View view = activity.findViewById(id);
            if (view == null) throw new IllegalArgumentException("no view " + idName + " on " + activity);
            return view;
        }

        private void open(Intent intent) throws Exception {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible before it is
            // settled and shown.
            current = Robolectric.buildActivity(type, intent).setup();
            settle(500);
            show();
        }

        /** Lets background work (the stub server's answers) arrive, runs the main looper, follows started activities. */
        private void settle(long millis) throws Exception {
            // The do-while idles the main looper at least once even for a zero wait, and sleeps 50
            // ms between passes so replies from background work can arrive.
            long end = System.currentTimeMillis() + millis;
            do {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            } while (System.currentTimeMillis() < end);
            // Only one started intent is taken per settle, but open() settles again, so chained
            // launches are still followed. Intents without a component are ignored.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) open(next);
        }

        private void show() throws Exception {
            Activity activity = current.get();
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + (++screens) + ": " + activity.getClass().getName());
            dump(root, "  ");
            // A PNG is written only once the decor view has been laid out with a non-zero size.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File file = new File("target/start/screen-" + screens + ".png");
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  (picture: " + file.getPath() + ")");
            }
        }

        private void dump(View view, String indent) {
            // A view that is not visible is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) return;
            String id = view.getId() > 0 ? name(view) : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            // Views with neither an id nor text are not printed, but their children still are.
            if (!id.isEmpty() || !text.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + id + text);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
            }
        }

        /**
         * An id without a resource entry, such as one generated at runtime, makes
         * getResourceEntryName throw, and the view is then printed without a name.
         */
        private String name(View view) {
            try {
                return " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return "";
            }
        }
    }
}
