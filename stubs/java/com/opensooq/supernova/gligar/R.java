/*
 * Stands in for the R class of the Gligar image picker (com.opensooq.supernova.gligar, not served):
 * the app's view bindings look up the library's R.id.actionBar, which the app's own resources hold.
 */
package com.opensooq.supernova.gligar;

public final class R {
    public static final class id extends com.torviro.troopmessenger.R.id {
    }
}
