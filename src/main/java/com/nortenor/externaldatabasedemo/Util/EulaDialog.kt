/*
 * Shows a licence agreement dialog that closes only through one of its buttons. Agreeing stores
 * eula_state as true in the private "eula" preferences. Disagreeing shows a toast and opens the
 * dialog again.
 */
package com.nortenor.externaldatabasedemo.Util

import android.app.AlertDialog
import android.content.Context
import android.widget.Toast

import com.nortenor.externaldatabasedemo.R

object EulaDialog {


    fun eulaDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.eula_title)
        builder.setMessage(R.string.eula_string)
        builder.setPositiveButton(R.string.agree) { dialog, which ->
            val prefs = context.getSharedPreferences("eula", Context.MODE_PRIVATE)
            val edit = prefs.edit()
            edit.putBoolean("eula_state", true)
            // commit writes synchronously, so the flag is saved before the dialog closes.
            edit.commit()
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.disagree) { dialog, which ->
            // The dialog is shown again until the user agrees
            Toast.makeText(context, R.string.must_agree, Toast.LENGTH_LONG).show()
            // Each show call on the builder creates and shows a fresh dialog with the same
            // settings.
            builder.show()
        }
        // The back key and taps outside cannot close it.
        builder.setCancelable(false)
        builder.show()
    }

}
