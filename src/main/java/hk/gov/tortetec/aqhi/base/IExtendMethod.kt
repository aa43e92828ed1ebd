/*
 * Mixin that gives implementers extension helpers. It provides a debug-only log whose header is a
 * caller's (file:line) taken from the current thread's stack trace. It also offers a string
 * resource lookup and a toast shown through DialogUtils.
 */
package hk.gov.tortetec.aqhi.base

import android.content.Context
import android.util.Log

import hk.gov.tortetec.aqhi.app.ApiConfig
import hk.gov.tortetec.aqhi.utils.DialogUtils

interface IExtendMethod {


    fun Any.log(msg: String) {
        if (!ApiConfig.isDebug){
            return
        }
        // Index into the array from getStackTrace; adding or removing any call between log and
        // that read changes which frame is printed.
        val placeOfCall = 6
        val buffer = StringBuffer().append("${getContent(msg, placeOfCall)}\n")
                .append("\n====================================================\n")
                .append(msg)
                .append("\n====================================================")

        // Inside this extension, this is the receiver, so the tag is the simple class name of the
        // object log was called on.
        Log.d(this.javaClass.simpleName, buffer.toString())
    }


    fun toResourcesStr(context: Context, id: Int): String {
        return context.resources.getString(id)
    }


    fun Context.toast(msg: String) {
        DialogUtils.showToast(msg, this)
    }

    private fun getNameFromTrace(currentTrace: Array<StackTraceElement>?, place: Int): String {
        val buffer: StringBuilder = StringBuilder()
        // If the trace has no element at place, the result is an empty string and the header line
        // is blank.
        if (currentTrace != null && currentTrace.size > place) {
            val traceElement = currentTrace[place]
            buffer.append("(")
                    .append(traceElement.fileName)
                    .append(":")
                    .append(traceElement.lineNumber)
                    .append(")")
        }
        return buffer.toString()
    }


    private fun getContent(msg: String, place: Int): String {
        return try {
            val currentThread = Thread.currentThread()
            val currentTrace: Array<StackTraceElement> = currentThread.stackTrace
            getNameFromTrace(currentTrace, place)
        } catch (t: Throwable) {
            msg
        }

    }

}
