/*
 * Base for the app's activities: every context and Resources object it hands out carries the
 * user's chosen font scale and, unless the saved language is "NULL", the app's locale. Bugtags
 * receives resume, pause and touch events, and subclasses supply initView, which runs after
 * super.onCreate.
 */
package hk.gov.tortetec.aqhi.base

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import com.bugtags.library.Bugtags
import hk.gov.tortetec.aqhi.utils.AppHelper

/**
 * Activity基类
 */
abstract class BaseActivity : AppCompatActivity(), IView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resources here goes through the getResources override, so the font scale is already
        // applied.
        onConfigurationChanged(resources.configuration)

        // 自定义的初始化方法
        initView()

    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        configuration.fontScale = AppHelper.getAppFontScale(this)
        // Runs on every call, so a font scale changed in AppHelper takes effect the next time
        // resources are read.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics())
        return resources
    }

    override fun attachBaseContext(newBase: Context?) {
        val resources = newBase!!.getResources()
        val configuration = resources.getConfiguration()
        configuration.fontScale = AppHelper.getAppFontScale(newBase)// 1.0表示标准字体
        // "NULL" marks the system default language, so the locale of newBase is left unchanged.
        if (AppHelper.getAppLanguageAbbr(newBase) == "NULL") {
            // 语言设为系统默认的，啥也不做
        } else {
            configuration.setLocale(AppHelper.getLocale())
        }
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onResume() {
        super.onResume()
        // bugtags
        Bugtags.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        // bugtags
        Bugtags.onPause(this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        Bugtags.onDispatchTouchEvent(this, ev)
        return super.dispatchTouchEvent(ev)
    }



    abstract fun initView()

    open fun initConfig() {

    }

}
