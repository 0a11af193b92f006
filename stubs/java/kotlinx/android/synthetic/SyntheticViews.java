/*
 * Part of the stand-in for the kotlin-android-extensions view accessors (the compiler plugin does
 * not run with Kotlin 2.x): finds a view by id in an Activity, a View or a Fragment's view.
 * Written in Java, unannotated, so that the accessors built on it keep the plugin's platform
 * type: usable directly, and null when the view is absent (or the fragment has no view).
 */
package kotlinx.android.synthetic;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class SyntheticViews {

    private SyntheticViews() {
    }

    public static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T find(View view, int id) {
        return view.findViewById(id);
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.findViewById(id);
    }
}
