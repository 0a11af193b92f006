/*
 * Builds a multipart upload from a JSON object and attached files inside run(). Each key of the
 * JSON object becomes a text form field. Files are then added in one of two ways: from the list as
 * indexed parts, or from a single path as one part. The constructor chosen decides which mode
 * applies. Any exception is printed and then dropped.
 */
package com.torviro.troopmessenger;

import com.torviro.troopmessenger.apiHelper.MultipartUtility;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class FileInterFace implements Runnable {
    JSONObject object;
    List<String> filePaths;
    MultipartUtility multipartUtility;
    String filePath,attachmentKey,api;

    public FileInterFace(JSONObject object,List<String> filePaths,String api,String attachmentKey)
    {
       this.object=object;
       this.filePaths=filePaths;
       this.attachmentKey=attachmentKey;
       this.api=api;

    }
    public FileInterFace(JSONObject object,String filePaths,String api,String attachmentKey)
    {
        this.object=object;
        this.filePath=filePaths;
        this.attachmentKey=attachmentKey;
        this.api=api;

    }

    @Override
    public void run() {
        try {
            multipartUtility = new MultipartUtility(api, "UTF-8");
            // A null object adds no form fields, and file parts are still attempted.
            if (object != null) {
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    multipartUtility.addFormField(key, object.getString(key));
                }
            }
            if (filePaths!=null&&filePaths.size()>0)
            {
                for (int i=0;i<filePaths.size();i++)
                {
                    // With attachmentKey "files" and two paths, the parts are named "files[0]" and
                    // "files[1]".
                    multipartUtility.addFilePart(attachmentKey+"["+i+"]", new File(filePaths.get(i)));
                }
            }
            else
            {
                // The single path is only used when the list is null or empty. If neither is set,
                // no file part is added.
                if (filePath!=null)
                {
                    multipartUtility.addFilePart(attachmentKey,new File(filePath));
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
