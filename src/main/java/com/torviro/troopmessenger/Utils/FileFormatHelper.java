/*
 * Classifies attachments by file extension or MIME type into numeric type codes, picks the storage
 * folder for each type, copies or writes attachments into those folders, downscales images before
 * saving, and loads images into views with Glide. The type code from getFileIconPath or
 * getFileIconUri decides which directory getter runs (videos, images, audio, or general files),
 * and inside() keeps every sender or file name within its base directory. From API 30 all folders
 * sit under a dot-prefixed tree in the app-specific external files directory; below API 30 they
 * sit under the shared external storage root. getTheFilePath turns an arbitrary content URI into a
 * readable local file by trying path resolution, then a copy into external storage, then a stream
 * copy into the cache. Most methods catch exceptions, log them through Helper, and return null, 0,
 * false, an empty string, or their input unchanged.
 */
package com.torviro.troopmessenger.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

public class FileFormatHelper {
    /**
     * Created eagerly when the class loads, so the path fields below are computed at that moment
     * and the application context must already be available.
     */
    private static FileFormatHelper ourInstance = new FileFormatHelper();
    /**
     * Used with String.matches, which needs the whole extension to equal one alternative,
     * case-sensitively: "pdf" matches, but "PDF" and "pdfx" do not.
     */
    public static final String FILE_FORMATS_FOR_STRING_MATCH = "jpg|jpeg|png|gif|bmp|docx|doc|xls|xlsx|txt|zip|rar|pdf|json|sql|odt|csv|xml|html|css|js|mpeg|mp3|wma|voc|ra|mp4|3gpp|opus|aac|ac3|aiff|amr|au|flac|m4a|mid|mka|ogg|m4r|vox";
    public static final int MAX_FILE_LENGTH = 5;
    public static final String[] FILE_FORMATS = new String[]{"jpg", "jpeg", "png", "gif", "bmp", "docx", "doc", "xls", "xlsx", "txt", "zip", "rar", "pdf", "json","sql", "odt","csv", "xml","html", "css","js", "mpeg", "mp3", "mp4", "3gpp"};
    /**
     * Projection for the thumbnail query in getThumbnailPathForLocalFile; only the thumbnail file
     * path column is read.
     */
    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    /**
     * Projection for getFileId; only the row id column is read.
     */
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};
    String DIR_PARENT = "TroopMessenger";
    String DIR_MYDECK_PARENT = "MyDeck";
    /**
     * Root for devices below API 30: a dot-prefixed folder directly under shared external storage,
     * ending in a separator so child names can be appended.
     */
    public String root = Environment.getExternalStorageDirectory().toString() + "/." + DIR_PARENT + "/";
    /**
     * Root for API 30 and above: the same dot-prefixed folder inside the app-specific external
     * files directory, fetched through the application context when the singleton is built.
     */
    public String android11root=MessengerApplication.Companion.getContext().getExternalFilesDir(null).getPath()+"/."+DIR_PARENT+"/";
    /**
     * Deck root for devices below API 30, nested one level under the parent folder;
     * getMyDeckDirectory resolves into it.
     */
    public String myDeckroot=Environment.getExternalStorageDirectory()+"/."+DIR_PARENT+"/"+DIR_MYDECK_PARENT+"/";
    /**
     * Deck root for API 30 and above, inside the app-specific external files directory.
     */
    public String android11myDeckroot=MessengerApplication.Companion.getContext().getExternalFilesDir(null).getPath()+"/."+DIR_PARENT+"/"+DIR_MYDECK_PARENT+"/";
    public String android11audio=MessengerApplication.Companion.getContext().getExternalFilesDir(null).getPath()+"/."+DIR_PARENT+"/";
    public String android11BelowAudio=Environment.getExternalStorageDirectory().toString()+"/."+DIR_PARENT+"/Audios";
    String DIR_IMAGE = "images";
    String DIR_VIDEOS = "videos";
    String DIR_AUDIO = "audio";
    String DIR_Files = "files";
    String DIR_SECURITY="security";
    String rootDirectory = Environment.getExternalStorageDirectory().toString() + "/." + DIR_PARENT + "/";


    /**
     * Returns the eagerly created instance; the null branch only runs if the static field has been
     * cleared.
     */
    public static FileFormatHelper getInstance() {
        if (ourInstance == null)
            ourInstance = new FileFormatHelper();
        return ourInstance;
    }

    /**
     * Returns the version-dependent root folder itself rather than a typed subfolder, creating it
     * on disk if needed.
     */
    public File getServerConnectDir() {
        File dirFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dirFile = new File(android11root);
        }

        else{
            dirFile = new File(root);
        }
        // mkdirs returns false both when creation fails and when the folder already exists, so the
        // second call also runs in the already-exists case; neither result is checked, so the File
        // is returned whether or not the folder exists.
        if (!dirFile.mkdirs()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    /**
     * Resolves the URI to a file path through FilePathLocator and accepts sizes from 1 byte to 20
     * whole MiB; any failure to resolve or read is caught and returns false.
     */
    public boolean isValidFileSize(Context context,Uri fileUri) {
        boolean result = false;
        try {
            long file_size = new File(FilePathLocator.getPath(context,fileUri)).length();
            // File.length() returns 0 for a file that does not exist, so an unresolvable or
            // missing file is rejected here as well as an empty one.
            if (file_size > 0) {
                // Integer division truncates, so 21,900,000 bytes gives 21386 KiB and then 20 MiB,
                // which still passes; the real limit is just under 21 MiB.
                long size= (file_size / 1024 ) / 1024;
                if (size <= 20) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return result;
    }
    /**
     * Returns the last path segment with every character other than letters, digits, space and dot
     * turned into an underscore, e.g. "a/b/my file(1).jpg" gives "my file_1_.jpg"; on an exception
     * the original input is returned.
     */
    public String getFileNameWithExt(String name){
        try {
            String[] file_path = name.split("/");
            String file_name = file_path[file_path.length-1];
            String fname = file_name.replaceAll("[^A-Za-z0-9 .]","_");
            fname = fname.replaceAll("\"","");
            String[] filename = fname.split("/");
            return filename[filename.length-1];
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return name;
    }
    /**
     * Returns the last path segment, sanitised as in getFileNameWithExt, with the text from the
     * last dot onwards removed, e.g. "dir/report v2.pdf" gives "report v2".
     */
    public String getFileName(String name) {
        try {
            // Null, blank, or the literal text "null" all give an empty string instead of the
            // input.
            if (name!=null && !name.trim().isEmpty() && !name.trim().equals("null")) {
                if(name.contains("/")){
                    String[] file_path = name.split("/");
                    String file_name = file_path[file_path.length-1];
                    String fname = file_name.replaceAll("[^A-Za-z0-9 .]","_");
                    fname = fname.replaceAll("\"","");
                    String[] filename = fname.split("/");
                    String ffname = filename[filename.length-1];
                    if(ffname!=null && ffname.length()>0 && ffname.contains(".")){
                        ffname = ffname.substring(0, ffname.lastIndexOf("."));
                    }
                    return ffname;
                }else {
                    // Without a slash the name is not sanitised; "photo.final.jpg" gives
                    // "photo.final". A name with neither slash nor dot falls through and is
                    // returned unchanged.
                    if(name.contains(".")){
                        return name.substring(0, name.lastIndexOf("."));
                    }
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return name;
    }
    /**
     * Same resolution and size test as isValidFileSize(Context, Uri), but with a limit of 5 whole
     * MiB, so 6,000,000 bytes (5 MiB after truncation) passes and 6,300,000 bytes (6 MiB) fails.
     */
    public boolean isValidFileDocument(Context context,Uri fileUri) {
        boolean result = false;
        try {
            long file_size = new File(FilePathLocator.getPath(context,fileUri)).length();
            if (file_size > 0) {
                long size= (file_size / 1024 ) / 1024;
                if (size <= 5) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return result;
    }
    /**
     * Checks a local path against a limit of 50 whole MiB. There is no lower bound, so a path that
     * does not exist (length 0) passes.
     */
    public boolean isValidFileSize(String path) {
        boolean result = false;
        try {
            long file_size = new File(path).length();
            long size= (file_size / 1024 ) / 1024;
            if (size <= 50) {
                result = true;
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return result;
    }

    /**
     * Takes the text after the last dot, lowercased, so "clip.MP4" is a video; a string with no
     * dot is compared as a whole, so "mp4" alone also returns true.
     */
    public boolean isVideo(String file) {
        try {
            if (file != null) {
                String[] file_path = file.split("\\.");
                String file_format = file_path[file_path.length - 1].toLowerCase();
                return file_format.matches("mpeg|3gpp|mp4");
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return false;
    }

    /**
     * The list includes "mpeg", which isVideo also accepts, so a ".mpeg" file reports true from
     * both methods.
     */
    public boolean isAudio(String file) {
        try {
            if (file != null) {
                String[] file_path = file.split("\\.");
                String file_format = file_path[file_path.length - 1].toLowerCase();
                return file_format.matches("mpeg|mp3|wma|voc|ra|wav|ogg|webm|opus|aac|ac3|aiff|amr|au|flac|m4a|m4r|mid|mka|vox");
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return false;
    }

    /**
     * Unlike isVideo and isAudio, the extension is not lowercased here, so "photo.JPG" fails
     * against the lowercase list.
     */
    public boolean isValidFileFromServerPath(String file) {
        try {
            if (file != null) {
                String[] file_path = file.split("\\.");
                String file_format = file_path[file_path.length - 1];
                return file_format.matches(FILE_FORMATS_FOR_STRING_MATCH);
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return false;
    }

    /**
     * Validates by the MIME type the content resolver reports, not by the file name; a URI with no
     * reported type returns false.
     */
    public boolean isValidFileFromMobilePath(Context context, Uri uri) {
        try {
            if (uri != null){
                String type = context.getContentResolver().getType(uri);
                if (type != null) {
                    // audio/mpeg is accepted up front because its subtype "mpeg" would otherwise
                    // be checked against the list below.
                    if (type.matches("audio/mpeg"))
                        return true;
                    // Keeps only the MIME subtype: "image/jpeg" gives "jpeg", which matches, while
                    // "application/vnd.ms-excel" gives a subtype outside the list and returns
                    // false.
                    String file_format = type.substring(type.indexOf("/") + 1, type.length());
                    return file_format.matches(FILE_FORMATS_FOR_STRING_MATCH);
                }
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return false;
    }

    /**
     * Returns a getFileType code for a content URI, preferring the resolver's MIME type and
     * falling back to the file name's extension; 0 means a null URI or a failure.
     */
    public int getFileIconUri(Context context, Uri uri) {
        try {
            if (uri != null) {
                File file = null;
                String type = context.getContentResolver().getType(uri);
                if (type == null) {
                    // When no path can be resolved, the URI's string form is treated as a file
                    // path so getName still yields its last segment.
                    if (FilePathLocator.getPath(context,uri)!=null && !FilePathLocator.getPath(context,uri).equals("null")){
                        file = new File(FilePathLocator.getPath(context,uri));
                    }else {
                        file = new File(String.valueOf(uri));
                    }
                    String file_name = file.getName();
                    String[] file_path = file_name.split("\\.");
                    // In this fallback, type holds a bare extension with no slash; below, indexOf
                    // returns -1, so substring starts at 0 and the whole extension is kept.
                    type = file_path[file_path.length - 1].toLowerCase();
                }
                if (type != null) {
                    // audio/mpeg maps through getIcon("mp3"), which gives 3; any other type is
                    // reduced to its subtype, so "image/png" gives 1, "application/pdf" gives 5
                    // and "text/plain" ("plain") gives 9.
                    if (type.matches("audio/mpeg"))
                        return FileFormatHelper.getInstance().getIcon("mp3");
                    else {
                        String file_format = type.substring(type.indexOf("/") + 1, type.length());
                        return FileFormatHelper.getInstance().getFileType(file_format.toLowerCase());
                    }
                }
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return 0;
    }

    /**
     * Maps the text after the last dot to a getFileType code; null, empty, or the literal "null"
     * gives 0, which the create methods treat as having no target folder.
     */
    public int getFileIconPath(String path) {
        try {
            if (path != null && !path.isEmpty() && !path.equals("null")) {
                String[] file_path = path.split("\\.");
                String file_format = file_path[file_path.length - 1].toLowerCase();
                return FileFormatHelper.getInstance().getFileType(file_format.toLowerCase());
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return 0;
    }
    /**
     * Gives the same codes as getFileIconPath, because both lowercase the extension and delegate
     * to getFileType.
     */
    public int getFileIconPathOpen(String path) {
        try {
            if (path != null && !path.isEmpty() && !path.equals("null")) {
                String[] file_path = path.split("\\.");
                String file_format = file_path[file_path.length - 1].toLowerCase();
                return FileFormatHelper.getInstance().getFileType(file_format);
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return 0;
    }

    /**
     * Has no null check: a null path throws inside the try and returns 0.
     */
    public int getFileTypeCodeFromPath(String filePath) {
        try {
            String[] split = filePath.split("\\.");
            String extension = split[split.length - 1].toLowerCase();
            return getFileType(extension.toLowerCase());
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return 0;
    }

    // 1 image, 2 video, 3 audio, 9 other
    public int getFileTypeOpen(String extention) {
        try {
            if (extention == null)
                return 0;
            if (extention.matches("jpg|jpeg|png|gif|bmp|ico|icns"))
                return 1;
            else if (extention.matches("mpeg|mp3|wma|voc|ra|wav|ogg|opus|aac|ac3|aiff|amr|au|flac|m4a|mid|mka|m4r|vox"))
                return 3;
            else if (extention.matches("mp4|mpeg|3gpp|mkv|flv|3gp|mov|avi|webm|wmv"))
                return 2;
            else
                return 9;
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return 0;
    }

    // 1 image, 2 video, 3 audio, 4 text, 5 pdf, 6 word, 7 excel, 9 other, 13 csv, 19 contact, 25 app
    public int getFileType(String extention) {
        try {
            if (extention == null)
                return 0;
            if (extention.matches("jpg|jpeg|png|gif|bmp|ico|icns"))
                return 1;
            else if (extention.matches("docx|doc"))
                return 6;
            else if (extention.matches("xls|xlsx"))
                return 7;
            else if (extention.matches("txt"))
                return 4;
            else if (extention.matches("pdf"))
                return 5;
            else if (extention.matches("mp3|wav|ogg|m4a"))
                return 3;
            else if (extention.matches("mp4|mpeg|3gpp|mkv|flv|3gp|mov|avi|webm|wmv"))
                return 2;
            else if (extention.matches("csv"))
                return 13;
            else if (extention.matches("v-card|octet_stream|vcard|vcf|x_vcard"))
                return 19;
            else if (extention.toLowerCase().matches("apk"))
                return 25;
            else
                return 9;
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return 0;
    }

    /**
     * Returns the lowercased text after the last dot, or null when there is no dot at all. A dot
     * in a folder name counts too, so "dir.v2/file" gives "v2/file".
     */
    public String getFileExtentonFromPath(String path) {
        try {
            if (path != null && path.contains(".")) {
                String[] file_path = path.split("\\.");
                return file_path[file_path.length - 1].toLowerCase();
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return null;
    }

    /**
     * Same mapping as getFileType except that there is no apk case, so "apk" gives 9 here.
     */
    public int getIcon(String extention) {
        try {
            if (extention == null)
                return 0;
            if (extention.matches("jpg|jpeg|png|gif|bmp|ico|icns"))
                return 1;
            else if (extention.matches("docx|doc"))
                return 6;
            else if (extention.matches("xls|xlsx"))
                return 7;
            else if (extention.matches("txt"))
                return 4;
            else if (extention.matches("pdf"))
                return 5;
            else if (extention.matches("mp3|wav|ogg|m4a"))
                return 3;
            else if (extention.matches("mp4|mpeg|3gpp|mkv|flv|3gp|mov|avi|webm|wmv"))
                return 2;
            else if (extention.matches("csv"))
                return 13;
            else if (extention.matches("v-card|octet_stream|vcard|vcf|x_vcard"))
                return 19;
            else
                return 9;
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return 0;
    }

    /**
     * Builds, but does not create on disk, a File in the shared folder for the name's type: 2 goes
     * to videos, 1 to images, 3 to audio, any other non-zero code to files. Code 0, or a name that
     * inside() rejects, returns null.
     */
    public File createImageFile(String imageFileName) {
        File dir = null;
        try {
            int file = getFileIconPath(imageFileName);
            if (file == 2) {
                dir = getVideosStorageDir();
            } else if (file == 1) {
                dir = getImageStorageDir();
            } else if (file == 3) {
                dir = getAudioStorageDir();
            } else if (file != 0) {
                dir = getFilesStorageDir();
            } else {
                dir = null;
            }
            if (dir != null) {
                return inside(dir, imageFileName);
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return null;
    }

    /**
     * Same routing as the single-argument overload, but nested in a per-user folder named with the
     * current millisecond timestamp, e.g. images/<user>/<millis>/<name>. A user name that would
     * lead out of the type folder makes inside() throw, and the catch returns null.
     */
    public File createImageFile(String imageFileName, String userName) throws IOException {
        File image = null;
        File dir = null;
        Long tsLong = System.currentTimeMillis();
        String timeStamp = String.valueOf(tsLong);

        try {
            int file = getFileIconPath(imageFileName);
            if (file == 2) {
                dir = getVideosStorageDir(userName+ "/" + timeStamp);
            } else if (file == 1) {
                dir = getImageStorageDir(userName+ "/" + timeStamp);
            } else if (file == 3) {
                dir = getAudioStorageDir(userName+ "/" + timeStamp);
            } else if (file != 0) {
                dir = getFilesStorageDir(userName+ "/" + timeStamp);
            } else {
                dir = null;
            }
            if (dir != null)
                image = inside(dir, imageFileName);
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return image;
    }
    /**
     * Writes the bitmap into the same per-user, timestamped folder as the overload above, creating
     * the file and returning it; null on any failure.
     */
    public File createImageFile(String imageFileName, Bitmap myBitmap, String userName,boolean isCompress) throws IOException {
        File image = null;
        File dir = null;
        Long tsLong = System.currentTimeMillis();
        String timeStamp = String.valueOf(tsLong);
        try {
            int file = getFileIconPath(imageFileName);
            if (file == 2) {
                dir = getVideosStorageDir(userName+ "/" + timeStamp);
            } else if (file == 1) {
                dir = getImageStorageDir(userName+ "/" + timeStamp);
            } else if (file == 3) {
                dir = getAudioStorageDir(userName+ "/" + timeStamp);
            } else if (file != 0) {
                dir = getFilesStorageDir(userName+ "/" + timeStamp);
            } else {
                dir = null;
            }
            if (dir != null) {
                image =inside(dir, imageFileName);
                image.createNewFile();

                // The quality comes from the application setting when compression is requested and
                // is 100 otherwise.
                int image_compression_size = MessengerApplication.Companion.getIMAGE_COMPRESSION_SIZE();
                if(!isCompress){
                    image_compression_size = 100;
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // The format is chosen by the exact lowercase suffix ".png"; every other name,
                // including ".PNG", is written as JPEG.
                if(!imageFileName.endsWith(".png")) {
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, image_compression_size, bos);
                }else {
                    myBitmap.compress(Bitmap.CompressFormat.PNG, image_compression_size /*ignored for PNG*/, bos);
                }
                // The whole encoded image is held in memory before one write to the file.
                byte[] bitmapdata = bos.toByteArray();

                FileOutputStream fos = new FileOutputStream(image);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
                return image;
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return null;
    }

    //For Crash_Log File Creation
    public String createCrashFile(Context context, String fileName){
        File dir = null;
        try {
            dir = getFilesStorageDir();
            if (dir != null) {
                File file = new File(dir, fileName);
                if (!file.exists()) {
                    file.createNewFile(); //create new file
                } else {
                    file = new File(dir, fileName);
                }
                return file.getPath();
            }
        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
        return null;
    }

    /**
     * Copies the file behind a content URI into the shared folder for its type, with spaces
     * removed from the name, registers it with the media scanner, and returns the new path.
     */
    public String createFileFromUri(Context context, Uri sourceUri) throws IOException {
        File image = null;
        File dir = null;
        try {
            int file = getFileIconUri(context, sourceUri);
            File originalImage = new File(FilePathLocator.getPath(context,sourceUri));
            String imageFileName = originalImage.getName().replace(" ","");
            if (file == 2) {
                dir = getVideosStorageDir();
            } else if (file == 1) {
                dir = getImageStorageDir();
            } else if (file == 3) {
                dir = getAudioStorageDir();
            } else if (file != 0) {
                dir = getFilesStorageDir();
            } else {
                dir = null;
            }
            if (dir != null) {
                image = new File(dir, imageFileName);
                // An existing file with the same name is reused, and copyFile below overwrites its
                // content.
                if (!image.exists()) {
                    image.createNewFile(); //create new file
                }else{
                    image = new File(dir, imageFileName);
                }
                copyFile(originalImage, image);
            }
            // When the type code is 0, image is still null here; the broadcast then refers to the
            // path "null" and the following getPath throws, which the catch turns into a null
            // return.
            galleryAddPic(image, context);
            return image.getPath();

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return null;
    }

    /**
     * Copies a local file into the type folder for the sender, with spaces removed from both the
     * sender and the file name, and returns the destination path.
     */
    public String createFileFromPath(Context context, String path, String senderName) throws IOException {
        File image = null;
        File dir = null;
        try {
            senderName = senderName.replaceAll(" ", "");
            int file = getFileIconPath(path);

            File originalImage = new File(path);
            String imageFileName = originalImage.getName().replace(" ","");
            if (file == 2) {
                dir = getVideosStorageDir(senderName);
            } else if (file == 1) {
                dir = getImageStorageDir(senderName);
            } else if (file == 3) {
                dir = getAudioStorageDir(senderName);
            } else if (file != 0) {
                dir = getFilesStorageDir(senderName);
            } else {
                dir = null;
            }
            if (dir != null) {
                image = new File(dir, imageFileName);
                // The copy happens only when the destination is new, so an existing file with the
                // same name in that sender's folder is returned without being refreshed.
                if (!image.exists()) {
                    image.createNewFile(); //create new file
                    // copy file
                    copyFile(originalImage, image);
                }
            }
            galleryAddPic(image, context);

            return image.getPath();
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return null;
    }

    /**
     * Like createFileFromPath, but reads from a content URI and replaces spaces in the sender name
     * with underscores instead of removing them.
     */
    public String createFileFromUri(Context context, Uri sourceUri, String senderName) throws IOException {
        File image = null;
        File dir = null;

        try {
            // A missing, blank, or "null" sender falls back to a fixed default folder name, so the
            // per-sender getters never reach their own blank-name branch from here.
            if (senderName == null || senderName.isEmpty() || senderName.equals("null")){
                senderName = "TroopMe";
            }
            senderName = senderName.replaceAll(" ", "_");
            int file = getFileIconUri(context, sourceUri);
            File originalImage = null;
            // If no path resolves, the URI string is treated as a path; the copy below then likely
            // fails and that failure is caught.
            if (FilePathLocator.getPath(context,sourceUri)!=null && !FilePathLocator.getPath(context,sourceUri).equals("null")){
                originalImage = new File(FilePathLocator.getPath(context,sourceUri));
            }else {
                originalImage = new File(String.valueOf(sourceUri));
            }
            String imageFileName = originalImage.getName().replace(" ","");
            if (file == 2) {
                dir = getVideosStorageDir(senderName);
            } else if (file == 1) {
                dir = getImageStorageDir(senderName);
            } else if (file == 3) {
                dir = getAudioStorageDir(senderName);
            } else if (file != 0) {
                dir = getFilesStorageDir(senderName);
            } else {
                dir = null;
            }
            if (dir != null) {
                image = new File(dir, imageFileName);
                if (!image.exists()) {
                    image.createNewFile(); //create new file

                    // copy file
                    copyFile(originalImage, image);
                }
            }
            galleryAddPic(image, context);
            return image.getPath();

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return null;
    }

    /**
     * Copies a content URI's file into the security folder under its own name with spaces removed;
     * returns null when the URI has no resolvable path.
     */
    public String createSecurityImageFileFromUri(Context context, Uri sourceUri) throws IOException {
        File image = null;
        File dir = null;
        try {
            if (FilePathLocator.getPath(context,sourceUri)==null)
                return null;
            File originalImage = new File(FilePathLocator.getPath(context,sourceUri));
            String imageFileName = originalImage.getName().replace(" ","");
            dir = getSecurityFilesStorageDir();
            if (dir != null) {
                image = new File(dir, imageFileName);
                // Unlike the other copy methods, an existing file is deleted and replaced, so the
                // latest copy always wins.
                if (image.exists()) {
                    image.delete();
                }
                image.createNewFile(); //create new file
                // copy file
                copyFile(originalImage, image);
            }
            return image.getPath();

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return null;
    }


    /**
     * Copies the source into the destination, truncating the destination. Errors while copying
     * return false, but failing to open the source throws IOException to the caller.
     */
    public boolean copyFile(File sourceFile, File destFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[(int) sourceFile.length()];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                return false;
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        } finally {
            in.close();
        }
        return true;
    }

    /**
     * Asks the media scanner to index the file so it appears in the gallery, then notifies the
     * gallery handler with message code 1 if one is registered.
     */
    public void galleryAddPic(File fbDir, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // String.valueOf turns a null file into the path "null" instead of throwing.
        Uri contentUri = Uri.fromFile(new File(String.valueOf(fbDir)));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);

        if (HandlerHolder.gallaryService!=null)
        HandlerHolder.gallaryService.obtainMessage(1).sendToTarget();

    }

    /**
     * Shared images folder with no sender; like the other getters, it creates the folder if needed
     * but returns the File whether or not that worked.
     */
    public File getImageStorageDir() {
        File dirFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dirFile = new File(android11root, DIR_IMAGE);
        }

        else{
            dirFile = new File(root, DIR_IMAGE);
        }
        if (!dirFile.mkdirs()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    public File getVideosStorageDir() {
        File dirFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dirFile = new File(android11root, DIR_VIDEOS);
        }

        else{
            dirFile = new File(root, DIR_VIDEOS);
        }
        if (!dirFile.mkdirs()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }
    public File getAudioStorageDir() {
        File dirFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dirFile = new File(android11root, DIR_AUDIO);
        }

        else{
            dirFile = new File(root, DIR_AUDIO);
        }
        if (!dirFile.mkdirs()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    public File getFilesStorageDir() {
        File dirFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dirFile = new File(android11root, DIR_Files);
        }
        else{
            dirFile = new File(root, DIR_Files);
        }
        if (!dirFile.mkdirs()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }
    //For security Files Directory
    public File getSecurityFilesStorageDir() {
        File dirFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dirFile = new File(android11root, DIR_SECURITY);
        }

        else{
            dirFile = new File(root, DIR_SECURITY);
        }

        if (!dirFile.mkdirs()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    /**
     * Per-sender images folder, e.g. <root>/images/<sender>; a blank or "null" sender goes to the
     * "Myself" subfolder. The sender is run through inside(), so names such as "../x" throw
     * IllegalArgumentException to the caller.
     */
    public File getImageStorageDir(String senderName) {
        File dirFile = null;
        if(senderName != null && !senderName.trim().isEmpty() && !senderName.equals("null")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dirFile = inside(new File(android11root,DIR_IMAGE), senderName);
            }

            else{
                dirFile = inside(new File(root,DIR_IMAGE), senderName);
            }
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dirFile = new File(android11root,DIR_IMAGE + "/" +  "Myself");
            }

            else{
                dirFile = new File(root,DIR_IMAGE + "/" +  "Myself");
            }
        }
        File parDir = new File(dirFile.getParent());

        // mkdir only creates the last path segment, so it returns false when the images folder
        // itself is missing, and mkdirs then creates the whole chain.
        if (!dirFile.mkdir()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }


    /**
     * Same layout as getImageStorageDir(String), under the videos folder.
     */
    public File getVideosStorageDir(String senderName) {
        File dirFile = null;
        if(senderName != null && !senderName.trim().isEmpty() && !senderName.equals("null")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dirFile = inside(new File(android11root,DIR_VIDEOS), senderName);
            }

            else{
                dirFile = inside(new File(root,DIR_VIDEOS), senderName);
            }
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dirFile = new File(android11root,DIR_VIDEOS + "/" +  "Myself");
            }

            else{
                dirFile = new File(root,DIR_VIDEOS + "/" +  "Myself");
            }
        }
        if (!dirFile.mkdirs()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    /**
     * Same layout as getImageStorageDir(String), under the audio folder.
     */
    public File getAudioStorageDir(String senderName) {
        File dirFile = null;
        if(senderName != null && !senderName.trim().isEmpty() && !senderName.equals("null")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dirFile = inside(new File(android11root,DIR_AUDIO), senderName);
            }

            else{
                dirFile = inside(new File(root,DIR_AUDIO), senderName);
            }
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dirFile = new File(android11root,DIR_AUDIO + "/" +  "Myself");
            }

            else{
                dirFile = new File(root,DIR_AUDIO + "/" +  "Myself");
            }

        }
        if (!dirFile.mkdirs()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    //To Create a Folder in my file in name of userName

    public File getFilesStorageDir(String senderName) {
        // Same layout as getImageStorageDir(String), under the files folder.
        File dirFile = null;
        if(senderName != null && !senderName.trim().isEmpty() && !senderName.equals("null")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dirFile = inside(new File(android11root,DIR_Files), senderName);
            }

            else{
                dirFile = inside(new File(root,DIR_Files), senderName);
            }
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dirFile = new File(android11root,DIR_Files + "/" +  "Myself");
            }

            else{
                dirFile = new File(root,DIR_Files + "/" +  "Myself");
            }

        }
        if (!dirFile.mkdirs()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    /**
     * Downscales an image file to fit within 612 wide by 816 high, applies the EXIF rotation, and
     * writes it as JPEG at quality 80 into the sender's images folder under the original file
     * name. Returns that path, or an empty string if an exception happens before the name is set.
     */
    public String compressImage(String filePath,String senderName) {

        String filename = "";
        try
        {

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.

            Bitmap scaledBitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

            // Only the bounds are known here; bmp is null at this point, as the comment above
            // says.
            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

            float maxHeight = 816.0f;
            float maxWidth = 612.0f;
            // Example: a 4000 by 3000 landscape image has ratio 1.333, above 612/816 = 0.75, so
            // the width branch gives a height of 612/4000 × 3000 = 459 and a width of 612. A 3000
            // by 4000 portrait image has exactly 0.75 and takes the last branch, giving 612 by
            // 816.
            float imgRatio = (float) actualWidth / actualHeight;
            float maxRatio = maxWidth / maxHeight;

            // Images already within both limits keep their size, and the drawing below is then a
            // 1:1 copy.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

//      setting inSampleSize value allows to load a scaled down version of the original image

            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];

            try {
//          load the bitmap from its path
                bmp = BitmapFactory.decodeFile(filePath, options);
            }
            catch (OutOfMemoryError exception) {
            }
            try {
                // The target canvas uses 4 bytes per pixel, about 2 MB at 612 by 816.
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);

            }
            catch (OutOfMemoryError exception) {
            }

            // After the full decode, outWidth and outHeight hold the subsampled bitmap's size, so
            // these ratios stretch that bitmap exactly onto the target size.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            // Scaling around the canvas centre, together with drawing the bitmap centred on that
            // point, maps the decoded image onto the full target area.
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


//      check the rotation of the image and display it properly
            ExifInterface exif;
            try {
                exif = new ExifInterface(filePath);

                // EXIF orientation values 6, 3 and 8 are turned into clockwise rotations of 90,
                // 180 and 270 degrees; any other value leaves the identity matrix, and the copy
                // below just duplicates the bitmap.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                Matrix matrix = new Matrix();
                if (orientation == 6) {
                    matrix.postRotate(90);
                }
                else if (orientation == 3) {
                    matrix.postRotate(180);
                }
                else if (orientation == 8) {
                    matrix.postRotate(270);
                }
                // With a rotation of 90 or 270 the width and height swap, so a 612 by 816 result
                // becomes 816 by 612.
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            }
            catch (IOException e) {
                Helper.Companion.printExceptions(e);
            }


            // "Myself" and a blank sender resolve to the same images/Myself folder in
            // getImageStorageDir.
            if(senderName == null || senderName.trim().isEmpty() || senderName.equals("null"))
                senderName = "Myself";

            filename = getImageStorageDir(senderName)+ "/" + new File(filePath).getName();

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filename);
                // Always encoded as JPEG, even when the original name ends in ".png".
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (FileNotFoundException e) {
                Helper.Companion.printExceptions(e);
            } finally {
                closeStream(out);
            }

            return filename;
        } catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
        return  filename;
    }

    /**
     * URI-based variant with a 1062 by 1266 limit. GIFs and URIs with no resolvable path skip
     * processing, and the resolved path (possibly null) is returned unchanged; a failure to
     * allocate the target bitmap returns null.
     */
    public String compressImage(Context context, String uri, String senderName) {
        String filename = "";

        String FilePath = FilePathLocator.getPath(context, Uri.parse(uri));
        // Grants the app's own package read access to the file URI for the resolved path before
        // decoding it.
        if (FilePath != null)
            context.grantUriPermission(context.getPackageName(), Uri.fromFile(new File(FilePath)), Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The ".gif" test is a substring test on the lowercased path, so GIFs keep their animation
        // by never being re-encoded.
        if (FilePath!=null && !FilePath.isEmpty() && !FilePath.toLowerCase().contains(".gif")){
            Bitmap scaledBitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();
//          by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//          you try the use the bitmap here, you will get null.

            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(FilePath, options);
            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;

//          max Height and width values of the compressed image is taken as 1266x1062

            float maxHeight = 1266.0f;
            float maxWidth = 1062.0f;
            // Example: a 4032 by 3024 photo has ratio 1.333, above 1062/1266 ≈ 0.839, so the scale
            // is 1062/4032 ≈ 0.2634, giving a height of 796 and a width of 1062.
            float imgRatio = (float) actualWidth / actualHeight;
            float maxRatio = maxWidth / maxHeight;

            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    imgRatio = maxHeight / actualHeight;
                    actualWidth = (int) (imgRatio * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    imgRatio = maxWidth / actualWidth;
                    actualHeight = (int) (imgRatio * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

//          setting inSampleSize value allows to load a scaled down version of the original image
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
//          inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false;

//          this options allow android to claim the bitmap memory if it runs low on memory
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];

            try {
//              load the bitmap from its path
                bmp = BitmapFactory.decodeFile(FilePath, options);
            }catch (Exception e){
                Helper.Companion.printExceptions(e);
            }

            try {
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            }catch (Exception e){
                Helper.Companion.printExceptions(e);
                // Unlike the path-based variant, an allocation failure here returns null instead
                // of drawing onto a missing bitmap.
                return  null;
            }

            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//          check the rotation of the image and display it properly
            ExifInterface exif;
            // The EXIF read is skipped for paths ending in ".png", so PNG files are never rotated.
            if (!FilePath.endsWith(".png")) {
                try {
                    exif = new ExifInterface(FilePath);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                    Matrix matrix = new Matrix();
                    if (orientation == 6) {
                        matrix.postRotate(90);
                    } else if (orientation == 3) {
                        matrix.postRotate(180);
                    } else if (orientation == 8) {
                        matrix.postRotate(270);
                    }
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
                } catch (IOException e) {
                    Helper.Companion.printExceptions(e);
                }
            }

            if(senderName == null || senderName.trim().isEmpty() || senderName.equals("null"))
                senderName = "Myself";
            // The output keeps the source file name, so an image already inside the same images
            // folder is overwritten in place.
            filename = getImageStorageDir(senderName)+ "/" +new File(FilePath).getName();

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filename);
                // The format follows the output name's suffix, and both formats use the
                // application's compression setting; PNG encoding ignores the quality value.
                if (scaledBitmap != null) {
                    if (filename.endsWith(".png")) {
                        scaledBitmap.compress(Bitmap.CompressFormat.PNG, MessengerApplication.Companion.getIMAGE_COMPRESSION_SIZE(), out);
                    } else {
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, MessengerApplication.Companion.getIMAGE_COMPRESSION_SIZE(), out);
                    }
                }
            } catch (FileNotFoundException e) {
                Helper.Companion.printExceptions(e);
            } finally {
                closeStream(out);
            }
            return filename;
        }else {
            return FilePath;
        }
    }

    /**
     * Returns a new bitmap rotated by the angle in degrees; the source is left unchanged, and for
     * angles that are not multiples of 90 the result is larger so the whole rotated image fits.
     */
    public static Bitmap rotate(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * A scale of -1 mirrors across the chosen axis; passing both flags mirrors both axes, which
     * looks the same as a 180-degree rotation.
     */
    public static Bitmap flip(Bitmap source, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Returns the URI's own path when the resolver gives no cursor; otherwise it reads the DATA
     * column of the first row.
     */
    private String getRealPathFromURI(Context context, String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }

    /**
     * Finds a power-free subsampling factor for decoding: it starts from the smaller of the
     * rounded height and width ratios, then raises it until the decoded pixel count is at most
     * twice the requested pixel count.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

//      Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        final int requestedSize = reqHeight * reqWidth;
        float size;
        int sampleSize;
        float next;
        // Example: a 4000 by 3000 source with a 612 by 459 target gives round(3000/459) = 7 and
        // round(4000/612) = 7, so the factor starts at 7.
        if (height > reqHeight || width > reqWidth) {
            int hatio = Math.round((float) height / (float) reqHeight);
            int wratio = Math.round((float) width / (float) reqWidth);
            sampleSize = hatio < wratio ? hatio : wratio;
        }else {
            sampleSize=1;
        }
        size = (height*width);
        next = requestedSize * 2;
        // Continuing the example: 12,000,000 / 49 ≈ 244,898 is not above 2 × 612 × 459 = 561,816,
        // so 7 is returned. A source smaller than the target starts at 1 and normally stays there.
        while((size / (sampleSize*sampleSize)) > next){
            sampleSize++;
        }
        return sampleSize;
    }

    /**
     * Inserts the bitmap into MediaStore's images with the title "Title" and returns the stored
     * file's path wrapped in a Uri with no scheme; the local JPEG bytes are not used in the
     * insert.
     */
    public Uri getImageUriFromBitMap(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(getRealPathFromURI(inContext,Uri.parse(path)));
    }
    /**
     * Returns the first row's DATA column for the URI, or an empty string when the resolver gives
     * no cursor; the cursor is always closed.
     */
    public String getRealPathFromURI(Context inContext, Uri uri){
        String path = "";
        Cursor cursor = inContext.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null)
            return path;
        try {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * Formats a size in KiB or MiB. A missing file has length 0 and gives "0 kb"; the "0kb"
     * default only survives an exception.
     */
    public String getFileSize(String path){
        String size = "0kb";
        try{
            long file_size   = new File(path).length();
            long size_mb = (file_size / 1024 ) / 1024;
            String size_kb = String.valueOf((file_size / 1024 ) % 1024);
            if(size_mb > 0){
                // The fraction is in hundredths of a MiB: 1,572,864 bytes gives 1536 KiB, so 1
                // whole MiB plus 512 KiB, and 512 × 100 / 1024 = 50, giving "1.50 mb". 500,000
                // bytes gives "488 kb".
                size = size_mb+"."+String.format(Locale.US, "%02d", ((file_size / 1024 ) % 1024) * 100 / 1024)+" mb";
            }else {
                size = size_kb+" kb";
            }
        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
        return size;
    }
    /**
     * Uses contains on the lowercased text after the last dot, so "gif", "GIF" and "gifv" all
     * count as GIF.
     */
    public boolean isGif(String path){
        try{
            if (path !=null && !path.trim().isEmpty() && !path.trim().equals("null")) {
                String[] split = path.split("\\.");
                String extension = split[split.length - 1].toLowerCase();
                return extension.contains("gif");
            }
            return false;
        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
        return false;
    }


    /**
     * Looks up a video's MediaStore thumbnail and loads it into the view with a placeholder; if no
     * thumbnail row is found, the view is left untouched.
     */
    public void getThumbnailPathForLocalFile(Activity context, Uri fileUri, ImageView imageView) {
        long fileId = getFileId(context, fileUri);

        // The returned bitmap is discarded; the call is made because it generates the thumbnail
        // when one is missing, so the query below can find its file.
        MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                fileId, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND,
                null);

        // managedQuery ties the cursor's lifetime to the activity, which is why no close call
        // appears here.
        Cursor thumbCursor = context.managedQuery(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
                MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);

        if (thumbCursor.moveToFirst()) {
            String thumbPath = thumbCursor.getString(thumbCursor
                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            Glide.with(imageView.getContext())
                    .load(thumbPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(ContextCompat.getDrawable(imageView.getContext(),
                            R.drawable.ic_attachment_img))
                    .centerCrop()
                    .into(imageView);
        }

    }

    /**
     * Reads the row id of the media URI as an int and widens it to long; 0 is returned when the
     * query has no rows.
     */
    public static long getFileId(Activity context, Uri fileUri) {
        Cursor cursor = context.managedQuery(fileUri, mediaColumns, null,
                null, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int id = cursor.getInt(columnIndex);
            return id;
        }
        return 0;
    }

    /**
     * The URI's string form is used as a file path; the flag picks full-screen size when true and
     * the smaller MINI_KIND size otherwise. A null result or an exception gives null.
     */
    public Bitmap getTheBitmapTHumbnail(Context context, Uri FilePathUri, boolean isAndroidVersion) {
        Bitmap thumb = null;
        try {
            if (isAndroidVersion) {
                thumb =
                        ThumbnailUtils.createVideoThumbnail(FilePathUri + "",
                                MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            } else {
                thumb =
                        ThumbnailUtils.createVideoThumbnail(FilePathUri + "",
                                MediaStore.Video.Thumbnails.MINI_KIND);
            }
        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
            return thumb;
    }

    /**
     * Builds, but does not create on disk, a File for the name inside the named deck folder; a
     * folder or name that would lead out of its base is caught and gives null.
     */
    public File createFile(String fileName,String extention,String folder_name) throws IOException{
        File image = null;
        File dir = null;
        try {
           dir  = getMyDeckDirectory(folder_name);
            if (dir != null) {
                image = inside(dir, fileName);
            }
        }
        catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return image;
    }

    /**
     * Resolves a folder inside the version-dependent deck root and creates it. inside() is not
     * wrapped here, so a name that would lead out of the root throws IllegalArgumentException to
     * the caller.
     */
    public File getMyDeckDirectory(String senderName) {
        File dirFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dirFile = inside(new File(android11myDeckroot), senderName);
        }

        else{
            dirFile = inside(new File(myDeckroot), senderName);
        }
        if (!dirFile.mkdirs()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    /**
     * Joins the trimmed folder names into a nested deck path, e.g. ["Work ", " Q1"] gives
     * "Work/Q1/". A null or empty list gives "", which inside() accepts as the deck root itself.
     */
    public File createFolderFiles(String fileName,String extention,List<String> filepath) throws IOException{
        File image = null;
        File dir = null;
        try {
            String path="";
            if (filepath!=null && filepath.size()>0){
                for (int i=0; i<filepath.size(); i++){
                    path = path + filepath.get(i).trim() + "/";
                }
            }
            dir  = getMyDeckDirectory(path);
            if (dir != null) {
                image = inside(dir, fileName);
            }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return image;
    }

    public Uri getTheFilePath(Context context, Uri FilePathUri) {
        try {
                File orifile = new File(FilePathUri.getPath());
                // The extension from the path is preferred; Helper's MIME-type lookup is used only
                // when the path has no dot.
                String ext = FileFormatHelper.getInstance().getFileExtentonFromPath(FilePathUri.getPath());
                if (ext == null || ext.trim().isEmpty() || ext.equals("null")) {
                    ext = Helper.Companion.getFileMimeType(FilePathUri);
                }

                // Stage 1: a direct path that is missing, not a regular file, or empty triggers a
                // copy of the URI's content into external storage.
                if (!orifile.exists() || !orifile.isFile() || orifile.length() == 0) {
                    // Every branch of this chain, including the final else, makes the same call
                    // with the same arguments, so any URI that reaches stage 1 is copied.
                    if (FilePathUri.toString().contains("com.google.android.apps.photos.content") && FilePathLocator.isGooglePhotosUri(FilePathUri)) {
                        orifile = FilePathLocator.saveFileIntoExternalStorageByUri(context,FilePathUri,ext);
                    } else if (FilePathUri.toString().contains("com.google.android.apps.photos.contentprovider") && FilePathLocator.isGooglePhotosUris(FilePathUri)) {
                        orifile = FilePathLocator.saveFileIntoExternalStorageByUri(context,FilePathUri,ext);
                    }else if (FilePathUri.toString().contains("com.google.android.apps.docs.storage.legacy") && FilePathLocator.isGoogleDrive(FilePathUri)) {
                        orifile = FilePathLocator.saveFileIntoExternalStorageByUri(context,FilePathUri,ext);
                    }else if (FilePathUri.toString().contains("com.google.android.apps.docs.storage") && FilePathLocator.isGoogleDocumentUri(FilePathUri)) {
                        orifile = FilePathLocator.saveFileIntoExternalStorageByUri(context,FilePathUri,ext);
                    }else if (FilePathUri.toString().contains("com.google.android.inputmethod")) {
                        orifile = FilePathLocator.saveFileIntoExternalStorageByUri(context,FilePathUri,ext);
                    }else if (FilePathUri.toString().contains("com.google.android")) {
                        orifile = FilePathLocator.saveFileIntoExternalStorageByUri(context,FilePathUri,ext);
                    }else {
                        orifile = FilePathLocator.saveFileIntoExternalStorageByUri(context,FilePathUri,ext);
                    }
                }

                // Stage 2 runs when stage 1 gave no regular file.
                if (orifile==null || !orifile.isFile() || (!orifile.exists() && orifile.length()<=0)) {
                    String createdfilepath = null;
                    String file_path = FilePathLocator.getPath(context,FilePathUri);
                    // The stream is opened before the branches so that createNewFiles can read
                    // from it; it is closed at the end of this block on every path that reaches
                    // there.
                    InputStream selectedImageInputStream = context.getContentResolver().openInputStream(FilePathUri);
                    if (file_path == null || file_path.trim().isEmpty() || file_path.trim().equals("null")) {
                        String fpath = getRealPathFromURI(context, FilePathUri);
                        if (orifile!=null && orifile.isFile() && orifile.exists() && orifile.length()>0){
                            orifile=createTemporalFile(context,fpath);
                        }else{
                            // Copies with a fixed sender folder name; an empty or "null" result
                            // leaves orifile as it was, and the check below then falls back to the
                            // stream copy.
                            createdfilepath = getInstance().createFileFromUri(context, FilePathUri, "TroopMessengerSent");
                            if (createdfilepath == null || createdfilepath.trim().isEmpty() || createdfilepath.trim().equals("null")) {
                            }else{
                                orifile = new File(createdfilepath);
                            }
                            if (orifile ==null || !orifile.isFile() || !orifile.exists() || orifile.length()<=0){
                                // The last resort writes the stream into the external cache
                                // directory, under a name derived from the resolved path, the URI,
                                // or the MIME type.
                                orifile = createNewFiles(context,selectedImageInputStream,FilePathUri,fpath);
                            }
                        }
                    } else {
                        // When FilePathLocator resolves a path, that file is used if it is
                        // readable; otherwise the same fallback sequence as above runs.
                        orifile = new File(file_path);
                        if (!orifile.isFile() || !orifile.exists() || orifile.length()<=0){
                            String fpath = getRealPathFromURI(context, FilePathUri);
                            if (orifile !=null && orifile.isFile() && orifile.exists() && orifile.length()>0){
                                orifile=createTemporalFile(context,fpath);
                            }else{
                                createdfilepath = getInstance().createFileFromUri(context, FilePathUri, "TroopMessengerSent");
                                if (createdfilepath == null || createdfilepath.trim().isEmpty() || createdfilepath.trim().equals("null")) {
                                }else{
                                    orifile = new File(createdfilepath);
                                }
                                if (orifile ==null || !orifile.isFile() || !orifile.exists() || orifile.length()<=0){
                                    orifile=createNewFiles(context,selectedImageInputStream,FilePathUri,fpath);
                                }
                            }
                        }
                    }
                    closeStream(selectedImageInputStream);
                }
                // The URI is replaced only by a file that exists, is a regular file and is
                // non-empty, so callers get either a usable file URI or their original URI.
                if (orifile!=null && orifile.exists() && orifile.length()>0 && orifile.isFile()){
                    FilePathUri = Uri.fromFile(orifile);
                    long start_size= ((orifile.length() / 1024) / 1024);
                }
        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }
        return FilePathUri;

    }

    /**
     * Copies the stream into the external cache directory under file_path, first adding an
     * extension when the path's last segment has none. Returns null on any failure.
     */
    private File createNewFiles(Context context, InputStream input, Uri uri, String file_path){
        File orifile = null;
        try {
            int filename_ext=0;
            String file_type = context.getContentResolver().getType(uri);
            if (file_path == null || file_path.trim().isEmpty() || file_path.trim().equals("null")) {
            } else {
                // filename_ext becomes 1 when the last path segment already contains a dot, and
                // then the name is used unchanged.
                String[] s = file_path.split("/");
                if(s[s.length-1]!=null && s[s.length-1].contains(".")){
                    filename_ext =1;
                }

            }

            if (filename_ext==0){

                String extension = null;

                if (uri == null || uri.toString().trim().isEmpty() || uri.toString().trim().equals("null")) {
                } else {
                    // The first source tried is the URI's last segment, if it contains a dot; the
                    // whole segment is kept, with characters other than letters, digits, space and
                    // dot replaced by underscores.
                    String[] u_path = uri.toString().split("/");
                    if(u_path[u_path.length-1]!=null && u_path[u_path.length-1].contains(".")){
                        extension = u_path[u_path.length-1];
                        extension = extension.replaceAll("[^A-Za-z0-9 .]","_");
                    }
                }

                if(extension == null || extension.trim().isEmpty() || extension.trim().equals("null")) {
                    // Without a URI segment the MIME subtype is used, e.g. "image/png" gives
                    // "png"; without a MIME type, the text after the URI string's last dot is
                    // used.
                    if (file_type == null || file_type.isEmpty() || file_type.equals("null")) {
                        String uri_ex = String.valueOf(uri);
                        file_type = uri_ex.substring(uri_ex.lastIndexOf(".") + 1);
                        extension = file_type;
                    }else{
                        String exten = file_type.split("/")[file_type.split("/").length-1];
                        exten = exten.replaceAll("[^A-Za-z0-9 .]","_");
                        extension = exten;
                    }
                }
                if(extension==null || extension.isEmpty() || extension.equals("null")) {
                }else if(!file_type.contains("audio/mpeg")){
                    // When the extension text contains one of these subtype fragments, it is
                    // replaced by the short extension.
                    if(extension.contains("android.package-archive")){
                        extension = "apk";
                    }else if(extension.contains("spreadsheetml.sheet")){
                        extension = "xlsx";
                    }
                }
                // Any MIME type containing "plain", such as text/plain, forces the extension
                // "txt", overriding what was found above.
                if(file_type.contains("plain")){
                    extension = "txt";
                }
                if(extension==null || extension.isEmpty() || extension.equals("null")) {
                }else {
                    // Existing copies of the extension are stripped from the path first, then
                    // ".ext" is appended only if the file name still has no dot.
                    file_path = replaceExtensions(file_path,extension);
                    if(!new File(file_path).getName().contains(".")){
                        file_path = file_path+"."+extension.replace(".","");
                    }
                }
            }

            // With a null stream nothing is written and null is returned.
            if (input != null) {
                byte[] buffer = new byte[16384];
                orifile = createTemporalFile(context, file_path);
                OutputStream output = new FileOutputStream(orifile);
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    Helper.Companion.printExceptions(e);
                }
            }
        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }

        return orifile;
    }


    /**
     * The first argument to replaceAll is a regular expression, so the leading dot matches any
     * character: with "png", "shot.png" becomes "shot", and every other occurrence of any
     * character followed by "png" is removed as well.
     */
    public String replaceExtensions(String file_name, String extention){
        try {
            file_name = file_name.replaceAll("."+extention,"");
        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
        return file_name;
    }

    /**
     * Closes the stream, ignoring null; a failure to close is logged instead of being thrown.
     */
    private void closeStream(Closeable stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (IOException e) {
            Helper.Companion.printExceptions(e);
        }
    }

    /**
     * Builds base/child and throws IllegalArgumentException unless its canonical path is the base
     * itself or lies under it. For example, "../secret" under /x/images resolves to /x/secret and
     * is rejected; an empty child resolves to the base and is accepted.
     */
    private File inside(File base, String child) {
        File file = new File(base, child);
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator suffix stops a sibling such as /x/images2 from passing as a child of
            // /x/images.
            if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                throw new IllegalArgumentException(child);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(child, e);
        }
        return file;
    }

    /**
     * Places the name under the app's external cache directory; a name with slashes gives a nested
     * path there, whose parent folders are not created here.
     */
    private File createTemporalFile(Context context, String file_name) {
        return new File(context.getExternalCacheDir(), file_name);
    }

    /**
     * Loads an image into the view at displayWidth by displayWidth with a placeholder, as an
     * animated GIF, a still bitmap, or a drawable, depending on the path and the isGif flag;
     * out-of-memory errors are dropped without logging.
     */
    public void loadNormalImage(Context context, int displayWidth, String attachmentPath, final ImageView ivAds, boolean isGif,boolean isDownload) {
        try{
            // Paths that are not from a download are first mapped through
            // Helper.getAttachmentPath, and the GIF test then checks the mapped path.
            if (!isDownload)
                attachmentPath = Helper.Companion.getAttachmentPath(context,attachmentPath);
            if(isGif(attachmentPath)){
               if (isGif) {
                   // Animated playback is used only when both the path is a GIF and the caller
                   // asks for it.
                   Glide.with(context)
                           .asGif()
                           .load(attachmentPath)
                           .override(displayWidth,displayWidth)
                           .diskCacheStrategy(DiskCacheStrategy.ALL)
                           .placeholder(ContextCompat.getDrawable(ivAds.getContext(),
                                   R.drawable.ic_attachment_imgs))
                           .into(ivAds);
               }else {
                   // A GIF loaded as a bitmap shows only its first frame.
                   Glide.with(context)
                           .asBitmap()
                           .load(attachmentPath)
                           .override(displayWidth,displayWidth)
                           .listener(new RequestListener<Bitmap>() {
                               @Override
                               public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                   // Returning false in both callbacks lets Glide still update the
                                   // view itself; the callbacks only change the scale type,
                                   // centring the fallback on failure and cropping a loaded image
                                   // to fill the view.
                                   ivAds.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                   return false;
                               }

                               @Override
                               public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                   ivAds.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                   return false;
                               }
                           })
                           .diskCacheStrategy(DiskCacheStrategy.ALL)
                           .placeholder(ContextCompat.getDrawable(ivAds.getContext(),
                                   R.drawable.ic_attachment_imgs))
                           .into(ivAds);
               }
            }else {
                try {
                    // Non-GIF paths load as a drawable with the same scale-type switching as the
                    // bitmap branch above.
                    Glide.with(context)
                            .load(attachmentPath)
                            .override(displayWidth,displayWidth)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ivAds.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    ivAds.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(ContextCompat.getDrawable(ivAds.getContext(),
                                    R.drawable.ic_attachment_imgs))
                            .into(ivAds);
                } catch (OutOfMemoryError e) {
                } catch (Exception e) {
                    Helper.Companion.printExceptions(e);
                }
            }

        }catch (OutOfMemoryError e){
        }catch (Exception e){
            Helper.Companion.printExceptions(e);
        }
    }




}
