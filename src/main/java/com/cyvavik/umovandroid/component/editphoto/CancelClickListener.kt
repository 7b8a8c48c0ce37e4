/*
 * A shared, stateless dialog click listener whose onClick does nothing; the draw screen's color
 * picker uses it for its cancel button.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
