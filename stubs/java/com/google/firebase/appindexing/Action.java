/*
 * Stands in for com.google.firebase.appindexing.Action (Firebase App Indexing, a Google service
 * that is not served and does not run here): a plain record of a user action that
 * FirebaseUserActions takes. Written from the app's callers: Action.Builder(type).setObject(name,
 * url).setMetadata(Action.Metadata.Builder().setUpload(false)).build().
 */
package com.google.firebase.appindexing;

public final class Action {

    private final String type;
    private final String name;
    private final String url;
    private final boolean upload;

    private Action(String type, String name, String url, boolean upload) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.upload = upload;
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url + (upload ? "" : " (not uploaded)");
    }

    public static class Builder {
        private final String type;
        private String name;
        private String url;
        private boolean upload = true;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(String name, String url) {
            this.name = name;
            this.url = url;
            return this;
        }

        public Builder setMetadata(Metadata.Builder metadata) {
            upload = metadata.upload;
            return this;
        }

        public Action build() {
            return new Action(type, name, url, upload);
        }
    }

    public static class Metadata {
        public static class Builder {
            private boolean upload = true;

            public Builder setUpload(boolean upload) {
                this.upload = upload;
                return this;
            }
        }
    }
}
