package hk.gov.tortetec.aqhi.utils

import android.content.Context
import android.util.Log

class CrashHandler :Thread.UncaughtExceptionHandler {
    companion object {
        public val instance: CrashHandler by lazy {
            CrashHandler()
        }
    }

    private var mContext: Context? = null
    // The default handler when this one was made: on a device the system's, which ends the process.
    private val mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        Log.e("uncaughtException","${e}")
        mDefaultHandler?.uncaughtException(t, e)
    }
    fun init(context: Context) {
        mContext = context
        // Replaces the process-wide default handler, so uncaught exceptions from every thread are
        // logged above before the previous handler gets them.
        Thread.setDefaultUncaughtExceptionHandler(this)

    }

}
