/*
 * Hosts a Weex page inside this activity. initSetting finds the FrameLayout container and creates
 * a single WXSDKInstance with this activity as its render listener. The render methods load a JS
 * bundle from assets and render it asynchronously. onViewCreated then swaps the rendered root view
 * into the container, and the lifecycle overrides forward each event to the instance. initSetting
 * must run before render or renderPage(path, json), because those calls do nothing while the
 * instance is null.
 */
package hk.gov.tortetec.aqhi.base

import android.os.Message
import android.view.View
import android.widget.FrameLayout

import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXRenderStrategy
import com.taobao.weex.utils.WXFileUtils

import hk.gov.tortetec.aqhi.R

abstract class BaseWXActivity : BaseActivity(), IWXRenderListener {

    var mContainer: FrameLayout? = null
    var mWXSDKInstance: WXSDKInstance? = null

    /**渲染不同的weex页面，根据pageName加以区分 */
    fun render(pageName: String, path: String) {
        if (mContainer == null) {
            mContainer = findViewById(R.id.container)
        }
        mWXSDKInstance?.setTrackComponent(true)//调试模式
        // If initSetting has not run yet, the instance is null and this render is silently
        // skipped.
        mWXSDKInstance?.render(pageName, WXFileUtils.loadAsset(path, this), null, null, WXRenderStrategy.APPEND_ASYNC)
    }


    protected fun renderPage(path: String) {
        // Runs initSetting first, so this overload is the one that also works on first use; the
        // page is always named "swifter" with no init data.
        initSetting()
        renderPage(path, null)
        log("render - ${path}")
    }

    protected fun renderPage(path: String, jsonInitData: String?) {
        mWXSDKInstance?.setTrackComponent(true)
        mWXSDKInstance?.render("swifter", WXFileUtils.loadAsset(path, this), null, jsonInitData, WXRenderStrategy.APPEND_ASYNC)
    }

    fun initSetting(){
        if (mContainer == null) {
            mContainer = findViewById(R.id.container)
        }
        // Creates the instance only once, so repeated calls reuse it and do not register the
        // listener twice.
        if (mWXSDKInstance == null) {
            mWXSDKInstance = WXSDKInstance(this)
            mWXSDKInstance?.registerRenderListener(this)
        }
    }


    override fun onRefreshSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
        log("onRefreshSuccess")
    }

    override fun onException(instance: WXSDKInstance?, errCode: String?, msg: String?) {
        log("onException${msg}")
    }

    override fun onViewCreated(instance: WXSDKInstance?, view: View?) {
        log("onRenderSuccess")
        // Clearing the container first keeps only the latest rendered root view in it.
        mContainer?.removeAllViews()
        mContainer?.addView(view)
    }

    override fun onRenderSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
        log("onRenderSuccess")
    }

    override fun onResume() {
        super.onResume()
        mWXSDKInstance?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        mWXSDKInstance?.onActivityPause()
    }

    override fun onStop() {
        super.onStop()
        mWXSDKInstance?.onActivityStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mWXSDKInstance?.onActivityDestroy()
    }

    open fun handleMsg(str: Message){

    }
}
