/*
 * Keeps copies of taken photos in a public folder named uMovPublic when the system parameters
 * enable it. backupPhotos creates the folder if it is missing, reads the photo through a URI into
 * bytes and saves them with ImageService. deleteBackupPhoto removes the file at the same derived
 * path. Both calls depend on mountPathToBackupPhotos giving the same result for the same photo
 * path.
 */
package com.cyvavik.umovandroid.service

import android.content.Context
import com.cyvavik.umovandroid.component.editphoto.ActivityEditPhotoView
import com.cyvavik.umovandroid.model.SystemParameters
import com.cyvavik.umovandroid.util.FileUtils
import com.cyvavik.umovandroid.util.UMovUtils
import java.io.File

class BackupPhotosInPublicDirectoryService(private val context: Context) {
    private val publicFolderName = "uMovPublic"
    /**
     * Read once in init, so this instance does not see a later change to the backup setting.
     */
    private val systemParameters: SystemParameters
    private val umovUtils: UMovUtils

    fun backupPhotos(pathPhotoTake: String) {
        if (systemParameters.isBackupPhotosInPublicDirectory()) {
            val uMovPublicDirectory = File(FileUtils.mountPath(publicFolderName))
            if (!uMovPublicDirectory.exists()) {
                uMovPublicDirectory.mkdir()
            }
            val file = ActivityEditPhotoView.getUriByImage(context, pathPhotoTake)
            val byteArray = FileUtils.convertUriToByteArray(context, file)
            ImageService(context).saveImage(byteArray, mountPathToBackupPhotos(pathPhotoTake))
        }
    }

    fun deleteBackupPhoto(pathPhotoTakeForDelete: String) {
        umovUtils.deleteFile(mountPathToBackupPhotos(pathPhotoTakeForDelete))
    }

    /**
     * Returns the text after the last '/'. For example, '/a/b/photo123' gives 'photo123', and a
     * path without '/' is returned whole.
     */
    fun getFileName(pathPhotoTake: String): String {
        val splitPhotoTakePath = pathPhotoTake.split("/")
        return splitPhotoTakePath[splitPhotoTakePath.size - 1]
    }

    fun mountPathToBackupPhotos(pathPhotoTake: String): String {
        // For example, 'dir/photo123' maps to the mounted uMovPublic path plus separator plus
        // 'photo123.jpg'.
        return FileUtils.mountPath(publicFolderName) + File.separator + getFileName(pathPhotoTake) + ".jpg"
    }


    /**
     * Runs after the property initializers above. It assigns systemParameters and umovUtils, which
     * both need the context.
     */
    init {
        systemParameters = SystemParametersService(context).systemParameters
        umovUtils = UMovUtils(context)
    }
}
