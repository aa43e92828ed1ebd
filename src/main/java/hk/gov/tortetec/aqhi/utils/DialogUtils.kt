/*
 * Shows a message in a cancelable AlertDialog that has a single OK button.
 */
package hk.gov.tortetec.aqhi.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import hk.gov.tortetec.aqhi.R

object DialogUtils {
    fun showToast(text:String, context: Context){
        val builder = AlertDialog.Builder(context)
        builder.setMessage(text)
        builder.setCancelable(true)
        // The listener is empty, but AlertDialog buttons close the dialog by default.
        builder.setPositiveButton(context.getString(R.string.OK),
                DialogInterface.OnClickListener { dialog, id ->

                })
        val alertDialog = builder.create()
        alertDialog.show()
    }


}
