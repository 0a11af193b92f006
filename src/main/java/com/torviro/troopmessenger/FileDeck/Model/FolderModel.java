package com.torviro.troopmessenger.FileDeck.Model;

import java.io.Serializable;

/**
 * A MyDeck folder with its place in the folder tree and the number of folders below it.
 */
public final class FolderModel implements Serializable {
    public int ancestor;
    public int descendant;
    public int number_of_descendants;
    public int folder_id;
    public int folder_type;
    public int is_downloaded;
    public String folder_path;
    public String folder_name;
    public String created_at;
    public int tabId;
    public String workspace_id;
    /** The id where the folder's path starts: 0, My Deck's root (uploads into the root itself name no parent). */
    public String str_path = "0";

    public FolderModel() {
    }

    public FolderModel(int ancestor, int descendant, int number_of_descendants, int folder_id,
            int folder_type, int is_downloaded, String folder_path, String folder_name,
            String created_at, int tabId) {
        this.ancestor = ancestor;
        this.descendant = descendant;
        this.number_of_descendants = number_of_descendants;
        this.folder_id = folder_id;
        this.folder_type = folder_type;
        this.is_downloaded = is_downloaded;
        this.folder_path = folder_path;
        this.folder_name = folder_name;
        this.created_at = created_at;
        this.tabId = tabId;
    }

    public int getAncestor() {
        return ancestor;
    }

    public void setAncestor(int ancestor) {
        this.ancestor = ancestor;
    }

    public int getDescendant() {
        return descendant;
    }

    public void setDescendant(int descendant) {
        this.descendant = descendant;
    }

    public int getNumber_of_descendants() {
        return number_of_descendants;
    }

    public void setNumber_of_descendants(int number_of_descendants) {
        this.number_of_descendants = number_of_descendants;
    }

    public int getFolder_id() {
        return folder_id;
    }

    public void setFolder_id(int folder_id) {
        this.folder_id = folder_id;
    }

    public int getFolder_type() {
        return folder_type;
    }

    public void setFolder_type(int folder_type) {
        this.folder_type = folder_type;
    }

    public int is_downloaded() {
        return is_downloaded;
    }

    public void set_downloaded(int is_downloaded) {
        this.is_downloaded = is_downloaded;
    }

    public String getFolder_path() {
        return folder_path;
    }

    public void setFolder_path(String folder_path) {
        this.folder_path = folder_path;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }
}
