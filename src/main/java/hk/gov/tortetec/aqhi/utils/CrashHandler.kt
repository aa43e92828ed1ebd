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

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        Log.e("uncaughtException","${e}")
    }
    fun init(context: Context) {
        mContext = context
        // Replaces the process-wide default handler, so uncaught exceptions from every thread only
        // reach the log call above.
        Thread.setDefaultUncaughtExceptionHandler(this)

    }

}
