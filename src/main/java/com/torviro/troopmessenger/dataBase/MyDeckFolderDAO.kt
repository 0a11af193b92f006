package com.torviro.troopmessenger.dataBase

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.torviro.troopmessenger.FileDeck.Model.CommentModel
import com.torviro.troopmessenger.FileDeck.Model.Direcories
import com.torviro.troopmessenger.FileDeck.Model.FileModel
import com.torviro.troopmessenger.FileDeck.Model.FolderModel

@Dao
interface MyDeckFolderDAO {

    /**
     * select operation
     * load the data of folder data from MyDeckFolder table
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolder where folder_id=:folder_id and delete_status=0 and workspace_id=:workspace_id ")
    fun checkFolderIsExists(folder_id:Int, workspace_id:String): MyDeckFolder?

    /**
     * select operation
     * load the data of sub folders
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolder where ((SELECT ancestor FROM MyDeckFolderPaths WHERE depth = 1 AND descendant =:folder_id AND workspace_id IS :workspace_id) = ancestor AND type = 'folder' AND delete_status = 0) order by folder_name ")
    fun fetchSubFolders(folder_id:Int, workspace_id:String): LiveData<List<FileModel>>

    /**
     * load the data of sub files and sub folders from given folder ID
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolder where ((SELECT ancestor FROM MyDeckFolderPaths WHERE depth = 1 AND descendant =:folder_id AND workspace_id IS :workspace_id) = ancestor AND type in (:condition) AND delete_status = 0)  order by folder_name ")
    fun fetchSubFoldersWith1Condition(folder_id:Int, workspace_id:String,condition:String): LiveData<List<FileModel>>

    /**
     * select operation
     * load the data of sub files and sub folders from given folder ID
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolder where ((SELECT ancestor FROM MyDeckFolderPaths WHERE depth = 1 AND descendant =:folder_id AND workspace_id IS :workspace_id) = ancestor AND type IN (:condition,:secondConditon) AND delete_status = 0) order by folder_name ")
    fun fetchSubFoldersWith2Condition(folder_id:Int, workspace_id:String,condition:String,secondConditon:String): LiveData<List<FileModel>>

    /**
     * select operation
     * load the data of sub files and sub folders from given folder ID
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolder where ((SELECT ancestor FROM MyDeckFolderPaths WHERE depth = 1 AND descendant =:folder_id AND workspace_id IS :workspace_id) = ancestor AND type IN (:condition,:secondConditon,:thirdCondition) AND delete_status = 0) order by folder_name ")
    fun fetchSubFoldersWith3Condition(folder_id:Int, workspace_id:String,condition:String,secondConditon:String,thirdCondition:String): LiveData<List<FileModel>>

    /**
     * load the data of user sub files and sub folders
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolder where ((SELECT ancestor FROM MyDeckFolderPaths WHERE depth = 1 AND descendant = :folder_id AND workspace_id IS :workspace_id) = ancestor AND delete_status = 0)  order by folder_name ")
    fun fetchUserFiles(folder_id:Int, workspace_id:String): LiveData<List<FileModel>>

    /**
     * load the data of user sub files and sub folders form the given type
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolder where ((SELECT ancestor FROM MyDeckFolderPaths WHERE depth = 1 AND descendant = :folder_id AND workspace_id IS :workspace_id) = ancestor   AND type IN (:fileTypeCondition) AND delete_status = 0)  order by folder_name ")
    fun fetchUserFilesWithCondition(folder_id:Int, workspace_id:String,fileTypeCondition:String): LiveData<List<FileModel>>

    /**
     * select operation
     * load the data of user sub files and sub folders form the given type
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolder where ((SELECT ancestor FROM MyDeckFolderPaths WHERE depth = 1 AND descendant =:folder_id AND workspace_id IS :workspace_id) = ancestor AND  type IN (:firstCondition,:secondConditon) AND delete_status = 0)  order by folder_name ")
    fun fetchUserFilesWith2Condition(folder_id:Int, workspace_id:String,firstCondition:String,secondConditon:String): LiveData<List<FileModel>>

    /**
     * select operation
     * load the data of user sub files and sub folders form the given type
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolder where ((SELECT ancestor FROM MyDeckFolderPaths WHERE depth = 1 AND descendant =:folder_id AND workspace_id IS :workspace_id) = ancestor AND  type IN (:firstCondition,:secondConditon,:thirdCondition) AND delete_status = 0)  order by folder_name ")
    fun fetchUserFilesWith3Condition(folder_id:Int, workspace_id:String,firstCondition:String,secondConditon:String,thirdCondition:String): LiveData<List<FileModel>>

    /**
     * select operation
     * load the data of user sub files and sub folders form the given type
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolder where ((SELECT ancestor FROM MyDeckFolderPaths WHERE depth = 1 AND descendant =:folder_id AND workspace_id IS :workspace_id) = ancestor AND  type IN (:firstCondition,:secondConditon,:thirdCondition,:fourCondition) AND delete_status = 0)  order by folder_name ")
    fun fetchUserFilesWith4Condition(folder_id:Int, workspace_id:String,firstCondition:String,secondConditon:String,thirdCondition:String, fourCondition:String): LiveData<List<FileModel>>

    /**
     * select operation
     * load the data of user root folder
     */
    @Transaction
    @Query("select * from MyDeckFolder where workspace_id =:workspace_id  and type in('folder') and root_status = 1 and delete_status = 0")
    fun fetchUserRootFolder(workspace_id:String) : LiveData<List<FolderModel>>

    /**
     * select operation
     * load the data of user root folder files and folders
     */
    @Transaction
    @Query("select * from MyDeckFolder where workspace_id =:workspace_id and not delete_status = 1 and root_status =1 and folder_id != '5' order by type, folder_name ASC")
    fun fetchUserRootFolderFiles(workspace_id: String) : LiveData<List<FileModel>>

    /**
     * select operation
     * get the comment id and check exists or not in the local db
     */
    @Transaction
    @Query("SELECT commentId FROM MyDeckFolderComments where commentId=:commentid and parent_id =:folder_id AND delete_status IN (0) AND workspace_id=:workspace_id")
    fun checkFolderCommentIdExist(commentid: Int, folder_id: Int,workspace_id: String):Int

    /**
     * select operation
     * get the records of MyDeckFolder table that use the given file_path
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolder where file_path =:oldpath and not folder_id = 'Device' and workspace_id =:workspace_id")
    fun getTheFolderDownloadedPaths(oldpath :String,workspace_id: String): List<MyDeckFolder>

    /**
     * upsert the records in MyDeckFolder table
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data : MyDeckFolder?)

    /**
     * upsert the given list of records in MyDeckFolder table
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllData(group: List<MyDeckFolder?>?)

    /**
     * select operation
     * load the files based on the workspace id
     */
    @Transaction
    @Query("select file_path from MyDeckFolder where workspace_id =:workspace_id and not delete_status = 1 and root_status !=1 order by folder_name ")
    fun fetchDownloadedFolders(workspace_id: String) : List<String>?

    /**
     * update the given record in MyDeckFolder table
     */
    @Transaction
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(data : MyDeckFolder?)

    /**
     * update the folder name based on the given ID
     */
    @Transaction
    @Query("update MyDeckFolder set folder_name =:foldername, updated_at =:updated_at where folder_id =:folder_id and workspace_id =:workspace_id")
    fun updateMydeckFolderName(foldername : String,updated_at :String, folder_id: Int,workspace_id: String)

    /**
     * update the folder path based on the given ID
     */
    @Transaction
    @Query("update MyDeckFolder set file_path =:filepath, updated_at =:updated_at where folder_id =:folder_id and workspace_id =:workspace_id")
    fun updateFolderPath(filepath:String,updated_at :String, folder_id: Int,workspace_id: String)

    /**
     * update the device path of the downloaded file/folder
     */
    @Transaction
    @Query("update MyDeckFolder set file_path =:devicePath, updated_at =:updated_at where workspace_id =:workspace_id and folder_id =:folder_id")
    fun updateMyDeckFileDownloadStatus(devicePath :String, updated_at :String, workspace_id: String, folder_id: Int)

    /**
     * remove the given workspace Id from MyDeck FolderTable
     */
    @Transaction
    @Query("DELETE FROM MyDeckFolder WHERE workspace_id=:workspace_id")
    fun removeWorksapecMydeckFolder(workspace_id :String)

    /**
     * select operation
     * get the folders name
     */
    @Transaction
    @Query("select folder_name from MyDeckFolder where folder_id=:folder_id and workspace_id=:workspace_id")
    fun getTheFolderName(folder_id:Int, workspace_id:String):String

    /**
     * select operation
     * get the subfolders from the given folder Id
     */
    @Transaction
    @Query("select descendant from MyDeckFolderPaths where (ancestor =:folder_id  OR descendant =:folder_id)  and workspace_id =:workspace_id")
    fun getAncestorDirectories(folder_id:Int, workspace_id:String):List<String>

    /**
     * select operation
     * get the ancestor folder ids of the given folder Ids
     */
    @Transaction
    @Query("select ancestor from MyDeckFolderPaths where (descendant in (:folder_id) OR ancestor in (:folder_id)) and depth != 0 and workspace_id =:workspace_id")
    fun getAncestorDirectoriesIds(folder_id:List<String>, workspace_id:String):List<Direcories>

    /**
     * select operation
     * get all the file paths below the given folders
     */
    @Transaction
    @Query("select MyDeckFolder.file_path from MyDeckFolderPaths left join MyDeckFolder ON MyDeckFolderPaths.descendant = MyDeckFolder.folder_id where MyDeckFolderPaths.ancestor in (:folderids) and MyDeckFolder.workspace_id =:workspace_id and not file_path = ''")
    fun getTheFilePaths(folderids:List<String>,workspace_id:String):List<String>

    /**
     * mark the myDeck files/folders of the given IDs as deleted
     */
    @Transaction
    @Query("Update MyDeckFolder set delete_status =1 ,updated_at =:update_at where workspace_id=:workspace_id and folder_id in(:folder_ids)")
    fun deleteTheFolders(folder_ids:List<String>,workspace_id:String,update_at:String)

    /**
     * select operation
     * get the file local paths from the given IDs
     */
    @Transaction
    @Query("select file_path from MyDeckFolder where folder_id in(:folder_id) and workspace_id =:workspace_id")
    fun fetchLocalFilePaths(folder_id:List<String>,workspace_id:String) :List<String>?

    /**
     * update the delete_Status and updatedAt based on the workspaceId and folder_id
     */
    @Transaction
    @Query("UPDATE MyDeckFolder set delete_status =1,updated_at =:updated_at where workspace_id =:workspace_id and folder_id in (:folderid) ")
    fun deleteMyDeckFolders(folderid:List<String>,updated_at:String,workspace_id: String)

    /**
     * load the tags of the given folder ID
     */
    @Transaction
    @Query("select tags from MyDeckFolderTags where folder_id =:folder_id and workspace_id =:workspace_id")
    fun getTheMyDeckFolderTags(folder_id: Int, workspace_id: String): LiveData<String>

    /**
     * load the tags of the given file ID
     */
    @Transaction
    @Query("SELECT tags from MyDeckFolderTags where folder_id =:file_id and workspace_id =:workspace_id")
    fun getTheMyDeckFileTags(file_id: String, workspace_id: String): LiveData<String>

    /**
     * load the comments of the given folder ID
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolderComments where parent_id =:folder_id AND delete_status IN (0) AND workspace_id =:workspace_id")
    fun getTheMyDeckFolderComments(folder_id:Int, workspace_id: String): LiveData<List<CommentModel>>

    /**
     * load the comments whose parent is the given user ID or file ID
     */
    @Transaction
    @Query("SELECT * FROM MyDeckFolderComments where (parent_id =:user_id OR parent_id =:file_id) AND delete_status IN (0) AND workspace_id=:workspace_id ")
    fun getTheMyDeckFileComments(user_id: String, workspace_id: String, file_id: String): LiveData<List<CommentModel>>

    /**
     * check the record exists based on the given folder_name and folder_id
     */
    @Transaction
    @Query("select * from MyDeckFolder where folder_name =:foldername and folder_id =:folder_id and workspace_id =:workspace_id")
    fun checkDirectotyExists(foldername:String,folder_id:Int,workspace_id: String):String?

}
