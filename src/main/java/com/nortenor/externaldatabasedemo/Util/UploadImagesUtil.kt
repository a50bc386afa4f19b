/*
 * Extension helpers for UI feedback and for reading a content URI's display name; both name
 * readers query the resolver with no projection, read the DISPLAY_NAME column of the first row and
 * close the cursor in a finally block.
 */
package com.nortenor.externaldatabasedemo.Util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import com.google.android.material.snackbar.Snackbar

object UploadImagesUtil {
    /**
     * Shows a long snackbar anchored to this view whose "Ok" action dismisses it.
     */
    fun View.snackbar(message: String) {
        val snack = Snackbar.make(this, message, Snackbar.LENGTH_LONG)
        snack.setAction("Ok") { snack.dismiss() }
        snack.show()
    }

    fun ContentResolver.getFileName(fileUri: Uri):String {
        var name = ""
        val returnCursor: Cursor? = query(fileUri, null, null, null, null)
        // A null cursor skips the lookup, so the empty string is returned.
        if (returnCursor != null) {
            try {
                val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                returnCursor.moveToFirst()
                name = returnCursor.getString(nameIndex)
            } finally {
                returnCursor.close()
            }
        }
        return name
    }

    /**
     * Does the same lookup starting from the URI, taking a Context to reach the resolver.
     */
    fun Uri.getName(context: Context): String {
        var name: String? = null
        val returnCursor = context.contentResolver.query(this, null, null, null, null)
        try {
            val nameIndex = returnCursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            returnCursor?.moveToFirst()
            name = returnCursor?.getString(nameIndex!!)
        } finally {
            returnCursor?.close()
        }
        return name!!
    }
}
