/*
 * Shares a field's content through the system chooser. shareField sends SHARE_MULTIMEDIA_URL as
 * plain text, and other types do nothing here.
 */
package com.cyvavik.umovandroid.service

import android.app.Activity
import android.content.Intent
import com.cyvavik.ability.R
import com.cyvavik.umovandroid.type.ShareContentFieldType

class ShareContentFieldService(private val activity: Activity) {

    /**
     * The text goes out as EXTRA_TEXT of an ACTION_SEND intent, in a chooser titled with the
     * shareFieldTo string.
     */
    private fun shareTextContent(textToShare: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare)

        val messageToUser = activity.resources.getString(R.string.shareFieldTo)
        activity.startActivity(Intent.createChooser(shareIntent, messageToUser))
    }

    fun shareField(textToShare: String, type: ShareContentFieldType) {
        when (type){
            ShareContentFieldType.SHARE_MULTIMEDIA_URL -> shareTextContent(textToShare)
        }
    }
}
