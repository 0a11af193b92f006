/*
 * Room DAO over mydeck_files in which nearly every query is scoped to one workspace_id. It matches
 * rows by file_id, sometimes together with folder_id, or by reference_id, and order by updated_at
 * desc limit 1 picks the latest match. Flags and paths change through targeted UPDATE queries,
 * while FileData and MydeckUpdateTime receive column projections.
 */
package com.torviro.troopmessenger.dataBase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.torviro.troopmessenger.FileDeck.Model.FileData
import com.torviro.troopmessenger.dataBase.Model.MydeckUpdateTime

@Dao
interface MyDeckFileDAO {

    /**
     * Default abort strategy: an existing ID makes this fail, whereas insertAllData overwrites.
     */
    @Insert
    fun insert(data: MyDeckFile)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllData(group: List<MyDeckFile>)

    /**
     * The List return holds at most one row because of limit 1; the Int first argument selects
     * this overload.
     */
    @Query(value = "SELECT * from mydeck_files where file_id=:file_id and workspace_id=:workspace_id order by updated_at desc limit 1")
    fun getMyDeckFiles(file_id: Int, workspace_id: String): List<MyDeckFile>

    /**
     * Overload chosen by a String first argument; it returns null when the workspace has no row
     * with that reference_id.
     */
    @Query(value = "SELECT * from mydeck_files where reference_id=:reference_id and workspace_id=:workspace_id order by updated_at desc limit 1")
    fun getMyDeckFiles(reference_id: String, workspace_id: String): MyDeckFile?

    @Query(value = "SELECT * from mydeck_files where file_id=:file_id and folder_id =:folder_id and workspace_id=:workspace_id order by updated_at desc limit 1")
    fun checkDataExist(folder_id: Int, file_id: Int, workspace_id: String): MyDeckFile?

    @Query(value = "SELECT * from mydeck_files where file_id=:file_id and folder_id =:folder_id and workspace_id=:workspace_id order by updated_at desc limit 1")
    fun getMydeckFileByFolderID(file_id: Int,folder_id:Int,workspace_id: String):MyDeckFile?

    @Query(value = "SELECT reference_id from mydeck_files where reference_id=:reference_id and workspace_id=:workspace_id order by updated_at desc limit 1")
    fun checkFileByreferenceId(reference_id:String,workspace_id: String):String?

    @Update
    fun update(data: MyDeckFile)

    /**
     * Sets status to 0 and refreshes updated_at without removing rows, so the later status = 1
     * queries skip these rows.
     */
    @Query(value = "UPDATE mydeck_files SET status=0,updated_at=:updated_at where reference_id IN (:file_ids) and workspace_id=:workspace_id")
    fun updateMydeckFileStatus(file_ids: List<String>, workspace_id: String, updated_at: String)

    @Query(value = "DELETE from mydeck_files where reference_id IN (:file_ids) and workspace_id=:workspace_id")
    fun deleteMyDeckFiles(file_ids: List<String>, workspace_id: String)

    /**
     * Drops every file row of the workspace; deck_comments has its own delete in
     * MyDeckFileCommentsDAO.
     */
    @Query(value = "DELETE from mydeck_files where workspace_id=:workspace_id")
    fun removeWorksapecMydeckFile(workspace_id: String)

    /**
     * Matches on file_id and workspace_id only, so the rename reaches every folder's row with that
     * file_id.
     */
    @Query(value = "UPDATE mydeck_files SET filename =:filename,updated_at=:updated_at where file_id=:file_id and workspace_id=:workspace_id")
    fun updateMyDeckFileName(
        filename: String, updated_at: String, file_id: Int, workspace_id: String
    )
    /**
     * filepath and updated_at are nullable here, so passing null clears those columns.
     */
    @Query(value = "UPDATE mydeck_files SET filename =:filename, file_path=:filepath,updated_at=:updated_at where file_id=:file_id and workspace_id=:workspace_id")
    fun updateFileNameAndPath(
        filename: String, filepath:String?, updated_at: String?,file_id: Int, workspace_id: String
    )
    @Query(value = "UPDATE mydeck_files SET file_path =:filepath,updated_at=:updated_at where file_id=:file_id and workspace_id=:workspace_id")
    fun updateFilePath(
        filepath: String, updated_at: String, file_id: Int, workspace_id: String)

    /**
     * MAX is an aggregate that yields one row, so the order by and limit have no effect; an empty
     * folder gives NULL, which the Int result reads as 0.
     */
    @Query(value = "SELECT MAX(file_id) from mydeck_files where folder_id=:folder_id and workspace_id=:workspace_id order by file_id desc limit 1")
    fun getMyDeckMaxFileID(folder_id: Int,workspace_id: String): Int

    /**
     * Records a finished download by storing the device path and setting is_downloaded to 1 on
     * every row with that file_id.
     */
    @Query(value = "UPDATE mydeck_files SET file_path =:devicePath, is_downloaded =1,updated_at=:updated_at where workspace_id=:workspace_id AND file_id =:file_id")
    fun updateMyDeckFileDownloadStatus(
        devicePath: String,
        updated_at: String,
        workspace_id: String,
        file_id: Int
    )
    @Query(value = "SELECT file_path from mydeck_files where file_id=:file_id and workspace_id=:workspace_id order by updated_at desc limit 1")
    fun getFilePath(file_id: Int,workspace_id: String):String?

    @Query(value = "SELECT reference_id from mydeck_files where workspace_id=:workspace_id")
    fun fetchDownloadedFiles(workspace_id:String):List<String>

    /**
     * Spans all workspaces and returns every row whose is_sync holds any value other than 1.
     */
    @Query(value = "SELECT * from mydeck_files Where is_sync != 1")
    fun fetchUnsendFiles():List<MyDeckFile>

    // Files whose stored path lies under the given old path
    @Query(value = "SELECT * from mydeck_files Where status = 1 and file_path LIKE :oldpath || '%' and workspace_id=:workspace_id")
    fun getTheFileDownloadedPaths(oldpath:String,workspace_id:String):List<MyDeckFile>

    /**
     * Maps the newest row onto MydeckUpdateTime, or returns null when the workspace has no files.
     */
    @Query(value = "SELECT * from mydeck_files where workspace_id=:workspace_id order by updated_at desc limit 1")
    fun getTheLastMydeckUpdatedTime(workspace_id:String): MydeckUpdateTime?

    @Query(value = "SELECT f.file_id,f.filename from mydeck_files AS f where f.reference_id IN (:file_ids) and workspace_id=:workspace_id")
    fun getTheFileNames(file_ids:List<String>,workspace_id:String):List<FileData>

    @Query(value = "SELECT f.file_id,f.filename,f.reference_id from mydeck_files AS f where f.folder_id=:folder_id and workspace_id=:workspace_id")
    fun getTheFileIdsAndFileName(folder_id:Int,workspace_id:String):List<FileData>

    /**
     * Leaves updated_at and is_downloaded unchanged and skips rows whose status is not 1.
     */
    @Query(value = "update mydeck_files set file_path=:devicepath, filename =:filename where status=1 and folder_id=:folder_id and file_id=:file_id and workspace_id=:workspace_id")
    fun updateTheFilePathAndDownloadStatus(devicepath:String,filename:String,file_id:Int,folder_id: Int,workspace_id: String)
    /**
     * EXISTS gives 1 when a matching row exists and 0 otherwise, so the Int acts as a boolean.
     */
    @Query(value = "SELECT EXISTS (SELECT 1 FROM mydeck_files WHERE file_id=:file_id AND folder_id=:folder_id AND workspace_id=:workspace_id LIMIT 1)")
    fun checkFileExists(file_id: Int,folder_id:Int,workspace_id:String):Int
}
