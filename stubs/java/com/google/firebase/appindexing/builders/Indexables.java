/*
 * Stands in for com.google.firebase.appindexing.builders.Indexables (Firebase App Indexing, a
 * Google service that is not served and does not run here): makes the note entries the app
 * indexes. Written from the app's caller: noteDigitalDocumentBuilder().setUrl/setName/setText/
 * setImage/build.
 */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

public final class Indexables {

    private Indexables() {
    }

    public static NoteDigitalDocumentBuilder noteDigitalDocumentBuilder() {
        return new NoteDigitalDocumentBuilder();
    }

    public static final class NoteDigitalDocumentBuilder {
        private String url;
        private String name;
        private String text;
        private String image;

        public NoteDigitalDocumentBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public NoteDigitalDocumentBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public NoteDigitalDocumentBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public NoteDigitalDocumentBuilder setImage(String image) {
            this.image = image;
            return this;
        }

        public Indexable build() {
            String builtUrl = url;
            String description = name + ": " + text + " (" + image + ")";
            return new Indexable() {
                @Override
                public String getUrl() {
                    return builtUrl;
                }

                @Override
                public String toString() {
                    return description;
                }
            };
        }
    }
}
