/*
 * After a drawing is applied, reopens the edit-photo view for the drawn image's URI with request
 * code 10. It also marks the action result so the current activity is finished.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import android.net.Uri

class ActionUpdatePhotoEditedByDraw(activity: Activity?,
                                    uriToEditedByActivityResult: Uri) :
        ActionUpdatePhotoEdited(activity, uriToEditedByActivityResult) {

    override fun executeFlow() {
        this.getActivity().startActivityForResult(EditPhotoModel.getIntentForActivityEditPhotoViewWhenOnActivityDrawEditPhoto(this.getActivity(), this.uriToEditedByActivityResult), 10)

        this.getResult().setFinishActivity(true)
    }

}
