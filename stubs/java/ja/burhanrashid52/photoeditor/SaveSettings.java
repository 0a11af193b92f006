/*
 * Stands in for ja.burhanrashid52.photoeditor.SaveSettings (PhotoEditor 1.x/2.x API; only a
 * differing 3.0.2 is served): how PhotoEditor.saveAsFile writes the edited photo.
 */
package ja.burhanrashid52.photoeditor;

public class SaveSettings {

    private final boolean transparencyEnabled;
    private final boolean clearViewsEnabled;

    private SaveSettings(Builder builder) {
        transparencyEnabled = builder.transparencyEnabled;
        clearViewsEnabled = builder.clearViewsEnabled;
    }

    /** True: transparent pixels stay transparent in the PNG; false: they become white. */
    boolean isTransparencyEnabled() {
        return transparencyEnabled;
    }

    /** True: the added text and emoji views are removed after saving. */
    boolean isClearViewsEnabled() {
        return clearViewsEnabled;
    }

    public static class Builder {
        private boolean transparencyEnabled = true;
        private boolean clearViewsEnabled = true;

        public Builder setTransparencyEnabled(boolean enabled) {
            transparencyEnabled = enabled;
            return this;
        }

        public Builder setClearViewsEnabled(boolean enabled) {
            clearViewsEnabled = enabled;
            return this;
        }

        public SaveSettings build() {
            return new SaveSettings(this);
        }
    }
}
