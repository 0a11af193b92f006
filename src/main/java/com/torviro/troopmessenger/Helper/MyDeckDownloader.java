/*
 * Downloads one file, or a whole folder as a zip, in the background from the URL given to execute,
 * and writes it under a local path built from database records. The constructor picks file or
 * folder mode from whichever model is non-null. doInBackground runs downloadImagesToSdCard, which
 * streams the response to disk, sends progress and errors as JSON messages to the HandlerHolder
 * handlers, unzips folder archives, walks the extracted tree into fileNameArray and writes paths
 * and download status through ConversationTable. downloadedPath is set on the worker thread and
 * read by onPostExecute on the UI thread, which uses it to decide whether to announce completion.
 */
package com.torviro.troopmessenger.Helper;

import com.torviro.troopmessenger.Utils.FileFormatHelper;

import android.content.Context;
import android.os.AsyncTask;

import com.torviro.troopmessenger.FileDeck.Model.FileModel;
import com.torviro.troopmessenger.FileDeck.Model.FolderModel;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsyncTask whose first execute argument is the download URL; progress is not published through
 * AsyncTask but sent straight to handlers, and the result is always null.
 */
public class MyDeckDownloader extends AsyncTask<String, Integer, String> {

    /**
     * Values passed as the what field of obtainMessage on the HandlerHolder handlers.
     */
    public static final int DOWNLOAD_COMPETED = 1;
    public static final int DOWNLOAD_ERROR = 0;
    public static final int DOWNLOAD_START = 2;
    public static final int DOWNLOAD_STARTED = 3;
    public static final int DOWNLOAD_PROGRESS = 4;
    public static final int DOWNLOAD_ERROR_NETWORK = 5;
    public static final int DOWNLOAD_COMPETED_ALL = 6;
    FileModel fileModel;
    FolderModel folderModel;
    Context context;
    /**
     * Sent as message_id in every message and used as the database key for status updates; stays 0
     * when both models are null.
     */
    int fileOrFolderID;
    boolean isFolder = false;
    String downloadedPath, fileName, WORKSPACE_ID, WORKSPACE_USERID = "";
    ConversationTable conversationTable;
    /**
     * folderArray and fileArray hold the caller's selected folder and file ids, and their lengths
     * choose which progress and completion messages go out; fileNameArray collects one entry per
     * item of the extracted tree, each with file_path, filename, is_directory and workspace_id.
     */
    JSONArray folderArray, fileArray, fileNameArray;
    /**
     * Ancestor lookup key used only for URLs of the mydeck download endpoint.
     */
    int root_folder_id = 0;
    /**
     * Folder names passed to createFolderFiles to build the target directory.
     */
    List<String> folderList = null;


    /**
     * File mode when fileModel is non-null, and the folder arrays stay empty. Folder mode uses
     * folderModel's name and id when it is non-null. When both models are null it is still folder
     * mode, but fileName stays "" and the id stays 0. In folder mode the arrays are stored as
     * given and may be null, which the later length checks allow for.
     */
    public MyDeckDownloader(Context context, FileModel fileModel, FolderModel folderModel, JSONArray folderArray, JSONArray fileArray, int root_folder_id, String wORKSPACE_ID,String WORKSPACE_USERID) {
        fileName = "";
        // Empty defaults make file mode see zero-length arrays, which routes it to the per-item
        // progress and completion messages.
        this.folderArray = new JSONArray();
        this.fileArray = new JSONArray();
        this.fileNameArray = new JSONArray();
        this.WORKSPACE_ID = wORKSPACE_ID;
        this.WORKSPACE_USERID = WORKSPACE_USERID;

        this.context = context;
        if (conversationTable == null)
            conversationTable = ConversationTable.getInstance(context);

        if (fileModel != null) {
            this.fileModel = fileModel;
            this.fileOrFolderID = fileModel.getFileId();
            isFolder = false;
            fileName = fileModel.getFileName();
        } else if (folderModel != null) {
            isFolder = true;
            this.folderModel = folderModel;
            fileName = folderModel.getFolderName();
            this.fileOrFolderID = folderModel.getFolderId();
            this.folderArray = folderArray;
            this.fileArray = fileArray;
            this.root_folder_id = root_folder_id;
        } else {
            isFolder = true;
            this.folderArray = folderArray;
            this.fileArray = fileArray;
            this.root_folder_id = root_folder_id;
        }
    }


    @Override
    protected String doInBackground(String... params) {
        try {
            // Only params[0] is read; an empty argument list throws here and is just printed, so
            // no message is sent.
            downloadImagesToSdCard(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    /**
     * Sends s as DOWNLOAD_PROGRESS. In folder mode with both arrays empty, only mydeckFolderFiles
     * gets it. When fileArray is empty otherwise (file mode, or folder mode with selected
     * folders), both handlers get it. When fileArray has entries, nothing is sent.
     */
    public void updateProgress(String s) {

        try {
            if (isFolder) {
                if (fileArray == null || fileArray.length() == 0) {
                    if (folderArray == null || folderArray.length() == 0) {
                        JSONObject object = new JSONObject();
                        object.put("message_id", fileOrFolderID);
                        object.put("progress", s);
                        object.put("isFolder", isFolder);
                        if (HandlerHolder.mydeckFolderFiles != null)
                            HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_PROGRESS, object).sendToTarget();
                        return;
                    }
                }
            }

            if (fileArray == null || fileArray.length() == 0) {
                JSONObject object = new JSONObject();
                object.put("message_id", fileOrFolderID);
                object.put("progress", s);
                object.put("isFolder", isFolder);
                if (HandlerHolder.mydeckFolderFiles != null)
                    HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_PROGRESS, object).sendToTarget();
                if (HandlerHolder.filedeckInfoHanlder != null)
                    HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_PROGRESS, object).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the target file, downloads into it, then registers the result in the database. Any
     * exception not handled inside reaches the outer catch, which reports an error.
     */
    private void downloadImagesToSdCard(String downloadUrl) {
        try {

            if (downloadUrl != null) {
                // The last '/' segment keeps any query text, and every character other than
                // letters, digits, space and dot becomes '_'. For example "download?id=5" becomes
                // "download_id_5".
                String[] downloadUrlArray = downloadUrl.split("/");
                String fileNameFromUrl = downloadUrlArray[downloadUrlArray.length - 1];
                fileNameFromUrl = fileNameFromUrl.replaceAll("[^A-Za-z0-9 .]", "_");

                // Only spaces are percent-encoded; all other characters go into the URL unchanged.
                URL downloadURL = new URL(downloadUrl.replaceAll(" ", "%20"));

                File downloadfile = null;
                if (!isFolder) {
                    if (conversationTable == null)
                        conversationTable = ConversationTable.getInstance(context);
                    // The directory of the stored path for this id becomes the target folder. A
                    // stored path with no '/' makes substring throw, which ends in the outer
                    // catch.
                    String downloadedFilePath = conversationTable.getFilePath(fileOrFolderID,WORKSPACE_ID);

                    String path1 = downloadedFilePath.substring(0, downloadedFilePath.lastIndexOf('/'));
                    downloadfile = FileFormatHelper.getInstance().createFile(baseName(fileName), "", path1);
                } else {
                    if (conversationTable == null)
                        conversationTable = ConversationTable.getInstance(context);
                    // The mydeck download endpoint returns an archive, so ancestors come from
                    // root_folder_id and the name gets ".zip". Other folder URLs use the ancestors
                    // of fileOrFolderID and the bare name.
                    if (downloadUrl.contains("filedeck/mydeck/download?")){
                        folderList = conversationTable.getAncestorDirectories(root_folder_id,WORKSPACE_ID);
                        // With no ancestors found, the single path element is the folder model's
                        // name, or the URL segment when there is no model.
                        if (folderList == null || folderList != null && folderList.size() == 0) {
                            if (folderList == null)
                                folderList = new ArrayList<>();
                            if (folderModel != null) {
                                folderList.add(folderModel.getFolderName());
                            } else {
                                folderList.add(fileNameFromUrl);
                            }
                        }

                        // An empty name or the text "null" is replaced by the URL segment with
                        // every occurrence of the workspace id removed. For example, with id "7"
                        // the segment "7files" gives "files".
                        if (fileName == null || fileName.trim().isEmpty() || fileName.trim().equals("null")) {
                            fileName = fileNameFromUrl.replace(WORKSPACE_ID, "");
                        }

                        // Every name is cut to its last segment, so a '/' or '\' in a name cannot
                        // add directory levels. "." and ".." become "_" and "__".
                        fileName = baseName(fileName);
                        toBaseNames(folderList);
                        downloadfile = FileFormatHelper.getInstance().createFolderFiles(fileName + ".zip", "", folderList);
                    } else {
                        folderList = conversationTable.getAncestorDirectories(fileOrFolderID,WORKSPACE_ID);
                        if(folderList == null || folderList != null && folderList.size() == 0 ) {
                            if (folderList == null)
                                folderList = new ArrayList<>();
                            if (folderModel != null) {
                                folderList.add(folderModel.getFolderName());
                            } else {
                                folderList.add(fileNameFromUrl);
                            }
                        }
                        fileName = baseName(fileName);
                        toBaseNames(folderList);
                        downloadfile = FileFormatHelper.getInstance().createFolderFiles(fileName, "", folderList);
                    }
                }
                // Any earlier file at the target is removed first, so the next exists check passes
                // and the transfer always starts from an empty file.
                if (downloadfile != null && downloadfile.exists())
                    downloadfile.delete();

                if (downloadfile != null) {
                    if (!downloadfile.exists()) {
                        downloadfile.createNewFile();
                        URLConnection connection = downloadURL.openConnection();
                        // The cast holds only for http and https URLs; any other scheme throws
                        // ClassCastException, which the outer catch reports.
                        HttpURLConnection conn = (HttpURLConnection) connection;
                        if (conn != null) {
                            conn.setRequestMethod("GET");
                            conn.connect();
                            InputStream inputStream = null;
                            FileOutputStream fileOutputStream = null;
                            // On any status other than 200 the empty file is removed and the
                            // failure is passed to the outer catch.
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                inputStream = conn.getInputStream();
                            } else {
                                int responseCode = conn.getResponseCode();
                                conn.disconnect();
                                downloadfile.delete();
                                throw new IOException("HTTP " + responseCode);
                            }
                            try {
                                fileOutputStream = new FileOutputStream(
                                        downloadfile);
                                // getContentLength gives -1 when the server sends no length, and
                                // the size then comes from Helper.exists scaled by 1024.
                                long contentLength = conn.getContentLength();
                                if (contentLength == -1)
                                    contentLength = Helper.exists(downloadUrl) * 1024;
                                byte[] file = new byte[1024];
                                double progress = 0;
                                int len1;
                                String strPrg = "";
                                if (inputStream != null) {
                                    // Each chunk of up to 1024 bytes is appended and its size
                                    // added to progress. For example, with contentLength 4096, two
                                    // full chunks give progress 2048, and getPersentage(2048,
                                    // 4096) is sent only if its text differs from the last one
                                    // sent.
                                    while ((len1 = inputStream.read(file, 0, 1024)) != -1) {
                                           fileOutputStream.write(file, 0, len1);
                                        progress += len1;
                                        String strProgress = Helper.getInstance().getPersentage(progress, contentLength);
                                        // only report when the percentage text changes
                                        if (!strPrg.equals(strProgress)) {
                                            updateProgress(strProgress+"%");
                                            strPrg = strProgress;
                                        }
                                    }
                                }
                                fileOutputStream.close();
                            } catch (OutOfMemoryError m) {
                                JSONObject object = new JSONObject();
                                object.put("message_id", fileOrFolderID);
                                object.put("message", AppSocket.context.getString(R.string.OutOfMemory));
                                object.put("isFolder", isFolder);
                                object.put("workspace_id", WORKSPACE_ID);
                                if (HandlerHolder.mydeckFolderFiles != null)
                                    HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_ERROR, object).sendToTarget();
                                if (HandlerHolder.filedeckInfoHanlder != null)
                                    HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR, object).sendToTarget();
                                m.printStackTrace();
                                downloadfile.delete();
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                downloadfile.delete();
                                // Other failures are reported here while connected. When offline
                                // they are passed on, so the outer catch reports a network error.
                                if (Helper.getConnectivityStatus(context)) {
                                    JSONObject object = new JSONObject();
                                    object.put("message_id", fileOrFolderID);
                                    object.put("message", e.getMessage());
                                    object.put("isFolder", isFolder);
                                    object.put("workspace_id", WORKSPACE_ID);
                                    if (HandlerHolder.mydeckFolderFiles != null)
                                        HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_ERROR, object).sendToTarget();
                                    if (HandlerHolder.filedeckInfoHanlder != null)
                                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR, object).sendToTarget();
                                    return;
                                }
                                throw e;
                            } catch (AssertionError assertionError) {
                                assertionError.printStackTrace();
                            } finally {
                                try {
                                    if (fileOutputStream != null)
                                        fileOutputStream.close();
                                    if (inputStream != null)
                                        inputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                conn.disconnect();
                            }
                        }
                    }
                }

                // Runs after a completed transfer, whenever a target file was created.
                if (downloadfile != null) {
                    // A non-null downloadedPath is what tells onPostExecute to announce
                    // completion.
                    downloadedPath = downloadfile.getPath();
                    // a zipped folder is extracted in place and its folders and files are registered
                    if(isFolder && downloadfile.getName().contains(".zip")) {
                        if (conversationTable == null) {
                            conversationTable = ConversationTable.getInstance(context);
                        }
                        // The archive is extracted next to itself. getTheDirectory records every
                        // nested directory, getTheDirectoryAndFileNames records the root and again
                        // each subdirectory, and getTheFileNames adds the direct files of every
                        // recorded directory. So one directory can appear several times, and its
                        // files once per appearance.
                        String path = downloadfile.getParent();
                        Helper.getInstance().unzip(downloadfile, new File(path));
                        getTheDirectory(new File(path));
                        getTheDirectoryAndFileNames(new File(path));
                        getTheFileNames();
                        JSONObject fileArrayObject = new JSONObject();
                        // Stripping the brackets turns the id array into a comma list, for example
                        // [3,8] into "3,8".
                        String folderIds = folderArray.toString().replace("[", "").replace("]", "");
                        JSONArray directoriesIds = conversationTable.getAncestorDirectoriesIds(folderIds,WORKSPACE_ID);
                        if (directoriesIds != null && directoriesIds.length() > 0) {
                            // Each folder row's files are looked up by folder_id and stored under
                            // the row's JSON text as key. Only the values are read later, so the
                            // key format does not matter.
                            for (int i = 0; i < directoriesIds.length(); i++) {
                                JSONArray fileArrays = conversationTable.getTheFileIdsAndFileName(directoriesIds.optJSONObject(i).optInt("folder_id"),WORKSPACE_ID);
                                fileArrayObject.put(String.valueOf(directoriesIds.get(i)), fileArrays);
                            }

                            // The matching runs on its own thread, so it may still be writing when
                            // onPostExecute sends completion. It only reads fileNameArray, which
                            // is not changed after this point.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    updateTheFileOrFolderDownloadStatus(directoriesIds, fileArrayObject, fileNameArray);
                                }
                            }).start();

                        }

                        // Each selected file's name is compared with every extracted file entry,
                        // and each match stores that entry's path and download status. A name that
                        // appears several times causes one update per matching entry.
                        if (fileArray != null && fileArray.length() > 0) {
                            JSONArray fileNamesArray = conversationTable.getTheFileNames(fileArray,WORKSPACE_ID);
                            if (fileNamesArray != null && fileNamesArray.length() > 0) {
                                for (int i = 0; i < fileNamesArray.length(); i++) {
                                    JSONObject object = fileNamesArray.optJSONObject(i);
                                    String path1 = object.optString("filename");

                                    if (fileNameArray != null && fileNameArray.length() > 0) {

                                        for (int j = 0; j < fileNameArray.length(); j++) {
                                            if (!fileNameArray.optJSONObject(j).optBoolean("is_directory")) {
                                                if (fileNameArray.optJSONObject(j).optString("filename").trim().equals(path1.trim())) {
                                                    conversationTable.updateTheFilePathAndDownloadStatus(fileNameArray.optJSONObject(j).optString("file_path"), fileNameArray.optJSONObject(j).optString("filename"),
                                                            object.optInt("file_id"), object.optInt("folder_id"),WORKSPACE_ID);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // For an extracted archive, callers receive the extraction directory
                        // instead of the zip path.
                        downloadedPath = downloadfile.getParent();
                    }

                    // Folders store the parent directory as their path, and files store their own
                    // path.
                    if (isFolder) {
                        conversationTable.updateMyDeckFileDownloadStatus(downloadfile.getParent(), fileOrFolderID, downloadUrl, isFolder,WORKSPACE_ID);
                    } else {
                        conversationTable.updateMyDeckFileDownloadStatus(downloadfile.getPath(), fileOrFolderID, downloadUrl, isFolder,WORKSPACE_ID);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is reported when mydeckFolderFiles is null. The connectivity check picks
            // DOWNLOAD_ERROR or DOWNLOAD_ERROR_NETWORK, and these messages carry no workspace_id.
            // A failure after downloadedPath was set still leads onPostExecute to announce
            // completion.
            if (HandlerHolder.mydeckFolderFiles != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("message_id", fileOrFolderID);
                    object.put("message", e.getMessage());
                    object.put("isFolder", isFolder);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                if (Helper.getConnectivityStatus(context)) {
                    HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_ERROR, object).sendToTarget();

                    if (HandlerHolder.filedeckInfoHanlder != null) {
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR, object).sendToTarget();
                    }
                } else {
                    if (HandlerHolder.filedeckInfoHanlder != null) {
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_ERROR_NETWORK, object).sendToTarget();
                    }
                    HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_ERROR_NETWORK, object).sendToTarget();
                }
            }
        }
    }

    /**
     * Keeps the text after the last '/' or '\'. With neither present, max(-1, -1) + 1 = 0 keeps
     * the whole name. For example "a/b\c.txt" gives "c.txt", "a/.." gives "__", and "dir/" gives
     * "".
     */
    private static String baseName(String name) {
        if (name == null)
            return null;
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals(".."))
            return base.replace('.', '_');
        return base;
    }

    /**
     * Rewrites the elements in place, so the list must support set.
     */
    private static void toBaseNames(List<String> names) {
        if (names == null)
            return;
        for (int i = 0; i < names.size(); i++) {
            names.set(i, baseName(names.get(i)));
        }
    }

    /**
     * Adds the direct files of every directory entry; entries added during the loop are files and
     * are skipped by the check.
     */
    private void getTheFileNames() {
        if (fileNameArray != null && fileNameArray.length() > 0) {
            for (int i = 0; i < fileNameArray.length(); i++) {
                if (fileNameArray.optJSONObject(i).optBoolean("is_directory")) {
                    getTheFileNamesFromFolder(new File(fileNameArray.optJSONObject(i).optString("file_path")));
                }
            }
        }
    }

    /**
     * Not recursive; only direct children that are files are added. listFiles returns null when
     * the path cannot be read, and the loop then throws.
     */
    public void getTheFileNamesFromFolder(File f) {
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                if (file.isFile()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("file_path", file.getPath());
                        object.put("filename", file.getName());
                        object.put("is_directory", false);
                        object.put("workspace_id", WORKSPACE_ID);
                        fileNameArray.put(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Depth-first: each directory is added before its own subdirectories. A failure inside skips
     * that subtree only.
     */
    private void getTheDirectory(File f) {
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                if (file.isDirectory()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("file_path", file.getPath());
                        object.put("filename", file.getName());
                        object.put("is_directory", true);
                        object.put("workspace_id", WORKSPACE_ID);
                        fileNameArray.put(object);
                        getTheDirectory(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Adds f itself, then each subdirectory twice: once here and once as the root of the recursive
     * call. A non-directory f is added as a file entry.
     */
    private void getTheDirectoryAndFileNames(File f) {
        try {
            if (f.isDirectory()) {
                JSONObject object = new JSONObject();
                object.put("file_path", f.getPath());
                object.put("filename", f.getName());
                object.put("is_directory", true);
                object.put("workspace_id", WORKSPACE_ID);
                fileNameArray.put(object);

                for (File file : f.listFiles()) {
                    if (file.isDirectory()) {
                            JSONObject object1 = new JSONObject();
                            object1.put("file_path", file.getPath());
                            object1.put("filename", file.getName());
                            object1.put("is_directory", true);
                        object1.put("workspace_id", WORKSPACE_ID);
                            fileNameArray.put(object1);
                        getTheDirectoryAndFileNames(file);
                    }
                }
            } else {
                JSONObject object = new JSONObject();
                object.put("file_path", f.getPath());
                object.put("filename", f.getName());
                object.put("is_directory", false);
                object.put("workspace_id", WORKSPACE_ID);
                fileNameArray.put(object);
            }
        }catch(Exception exception){
            try {
                exception.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameters shadow the fields, and fileArray here is the folder-to-files map, not the
     * selected ids. Folders are matched to directory entries by folder_name alone, so same-named
     * folders at different depths all match. Each file in the map is then matched by filename
     * against every file entry.
     */
    private void updateTheFileOrFolderDownloadStatus(JSONArray directoriesIds, JSONObject fileArray, JSONArray fileNameArray) {
        if(conversationTable == null)
        conversationTable = ConversationTable.getInstance(context);

        if (directoriesIds != null && directoriesIds.length() > 0) {
            for (int i = 0; i < directoriesIds.length(); i++) {
                JSONObject foldersObject = directoriesIds.optJSONObject(i);
                for (int j = 0; j < fileNameArray.length(); j++) {
                    if (fileNameArray.optJSONObject(j).optBoolean("is_directory")) {
                        if (foldersObject.optString("folder_name").equals(fileNameArray.optJSONObject(j).optString("filename"))) {
                            conversationTable.updateMyDeckFileDownloadStatus(fileNameArray.optJSONObject(j).optString("file_path"),
                                    foldersObject.optInt("folder_id"), "", true,WORKSPACE_ID);
                        }
                    }
                }
            }
        }

        if (fileArray != null && fileArray.length() > 0) {
            try {
                Iterator<String> iterator = fileArray.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONArray fileArrays = fileArray.optJSONArray(key);
                    if (fileArrays != null && fileArrays.length() > 0) {
                        for (int i = 0; i < fileArrays.length(); i++) {
                            JSONObject object = fileArrays.optJSONObject(i);

                            for (int j = 0; j < fileNameArray.length(); j++) {
                                if (!fileNameArray.optJSONObject(j).optBoolean("is_directory")) {
                                    if (object.optString("filename").equals(fileNameArray.optJSONObject(j).optString("filename"))) {
                                        conversationTable.updateTheFilePathAndDownloadStatus(fileNameArray.optJSONObject(j).optString("file_path"),
                                                object.optString("filename"), object.optInt("file_id"), object.optInt("folder_id"),WORKSPACE_ID);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Does nothing unless downloadedPath was set. Folder mode with no selected files and at most
     * one selected folder sends DOWNLOAD_COMPETED with isFolder true. Any other case without
     * selected files sends it with isFolder false, including folder mode with two or more folders.
     * When files were selected, only mydeckFolderFiles gets DOWNLOAD_COMPETED_ALL, with no
     * payload.
     */
    @Override
    protected void onPostExecute(String s) {
        try {
            if(downloadedPath != null) {
                if (isFolder) {
                    if (fileArray == null || fileArray.length() == 0) {
                        if (folderArray == null || folderArray.length() == 0 || folderArray.length() == 1) {
                            JSONObject object = new JSONObject();
                            object.put("message_id", fileOrFolderID);
                            object.put("path", downloadedPath);
                            object.put("isFolder", true);
                            if (HandlerHolder.mydeckFolderFiles != null)
                                HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_COMPETED, object).sendToTarget();
                            if (HandlerHolder.filedeckInfoHanlder != null)
                                HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_COMPETED, object).sendToTarget();
                            return;
                        }
                    }
                }

                if (fileArray == null || fileArray.length() == 0) {
                    JSONObject object = new JSONObject();
                    object.put("message_id", fileOrFolderID);
                    object.put("path", downloadedPath);
                    object.put("isFolder", false);
                    if (HandlerHolder.mydeckFolderFiles != null)
                        HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_COMPETED, object).sendToTarget();
                    if (HandlerHolder.filedeckInfoHanlder != null)
                        HandlerHolder.filedeckInfoHanlder.obtainMessage(DOWNLOAD_COMPETED, object).sendToTarget();
                } else {
                    if (HandlerHolder.mydeckFolderFiles != null)
                        HandlerHolder.mydeckFolderFiles.obtainMessage(DOWNLOAD_COMPETED_ALL).sendToTarget();
                }
            }
        }catch (Exception e){
           e.printStackTrace();
        }
    }
}
