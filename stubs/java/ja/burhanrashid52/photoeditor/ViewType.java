/*
 * Stands in for ja.burhanrashid52.photoeditor.ViewType (PhotoEditor 1.x/2.x API; only a differing
 * 3.0.2 is served): the kind of view PhotoEditor adds over the photo.
 */
package ja.burhanrashid52.photoeditor;

public enum ViewType {
    TEXT,
    EMOJI
}
