/*
 * Fragment counterpart of the Weex host. onCreateView inflates a layout and keeps its container,
 * then refresh renders the asset named by the subclass's getWeexPath on a fresh WXSDKInstance.
 * onViewCreated places the rendered root in the container. Subclasses supply the path and the
 * toolbar setup, which runs on view creation and whenever the fragment is shown again. The
 * companion holds one FragmentManager shared by all subclasses, overwritten by whichever fragment
 * refreshed last.
 */
package hk.gov.tortetec.aqhi.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXRenderStrategy
import com.taobao.weex.utils.WXFileUtils

import hk.gov.tortetec.aqhi.R

import android.support.v4.app.FragmentManager

abstract class BaseWXFragment : Fragment(), IWXRenderListener, IExtendMethod {

    private var mContainer: FrameLayout? = null
    internal var mWXSDKInstance: WXSDKInstance? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must hold a FrameLayout with id container, or the lookup below throws.
        val view = View.inflate(activity!!, R.layout.nothing, null)
        mContainer = view.findViewById<FrameLayout>(R.id.container)
        // Runs after mContainer is assigned, because onViewCreated dereferences it with !! when
        // rendering finishes.
        refresh()
        setToolBarWidget()
        return view
    }


    /**
     * Every call destroys the previous instance, builds a new one, registers this fragment as its
     * listener and reloads the asset from getWeexPath.
     */
    fun refresh() {
        mWXSDKInstance?.onActivityDestroy()
        mWXSDKInstance = WXSDKInstance(activity)
        mWXSDKInstance!!.registerRenderListener(this)
        // Overwrites the shared companion field with this fragment's child manager on every
        // refresh.
        mFragmentManager = childFragmentManager
        mWXSDKInstance?.render("swifter", WXFileUtils.loadAsset(getWeexPath(), activity), null, null, WXRenderStrategy.APPEND_ASYNC)
    }

    /**
     * Show and hide transactions do not recreate the view, so the toolbar is reapplied here when
     * the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            setToolBarWidget()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onViewCreated(instance: WXSDKInstance, view: View) {
        log("onViewCreatedsss")
        // Throws if rendering reports a view before onCreateView has set the container.
        mContainer!!.removeAllViews()
        mContainer!!.addView(view)
    }

    override fun onRefreshSuccess(instance: WXSDKInstance, width: Int, height: Int) {}

    override fun onException(instance: WXSDKInstance, errCode: String, msg: String) {
        log("onException${errCode}${msg}")
    }

    override fun onRenderSuccess(instance: WXSDKInstance, width: Int, height: Int) {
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

    abstract fun getWeexPath(): String

    abstract fun setToolBarWidget()

    companion object{
        // lateinit, so reading it before any fragment has called refresh throws.
        lateinit var mFragmentManager: FragmentManager
    }
}
