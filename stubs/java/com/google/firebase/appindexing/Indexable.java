/*
 * Stands in for com.google.firebase.appindexing.Indexable (Firebase App Indexing, a Google service
 * that is not served and does not run here): an entry the app hands to FirebaseAppIndex.
 */
package com.google.firebase.appindexing;

public interface Indexable {
    /** The entry's URL, its key in the index. */
    String getUrl();
}
