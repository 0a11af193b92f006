package com.torviro.troopmessenger;

/**
 * A convenient class to expose only the necessary resource identifiers
 * needed for the library.</p>
 *
 * <p>Why use this instead of R? When a library is used in
 * an application or when a library uses another library, the actual
 * resource Ids no longer are static final. Because of this, switch
 * statements in which the cases are resource Ids will not work with
 * anything but the "BR" class.</p>
 */
public class BR {
    /**
     * Id 0 tells data binding to refresh every bound property at once.
     */
    public static final int _all = 0;
}
