/*
 * Base for the app's fragments: it inflates the layout given by getLayout and wires up optional
 * shared header views, each only if the layout contains it. The AQHI level icon and the map label
 * post EventBus messages for a subscriber to act on. The last-update label shows
 * AppConstant.lastUpdateTime; on click it plays its refresh animation while ApiDataHelp reloads
 * data, then calls refresh. setToolBarWidget runs when the view is built and each time the
 * fragment is shown again.
 */
package hk.gov.tortetec.aqhi.base

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.bean.MCallback
import hk.gov.tortetec.aqhi.bean.MessageEvent
import hk.gov.tortetec.aqhi.model.server.ApiDataHelp
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment(), IView {
    private val myFmt2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    lateinit var parent: View


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // activity!! throws if the fragment is not attached; refresh and the click handlers read
        // parent, so they must not run before onCreateView.
        parent = View.inflate(activity!!, getLayout(), null)

        if (parent.findViewById<View>(R.id.aqhi_level) != null) {
            parent.findViewById<ImageView>(R.id.aqhi_level).setOnClickListener {
                EventBus.getDefault().post(MessageEvent(AppConstant.POP_PAGE))
            }
        }

        if (parent.findViewById<View>(R.id.tv_map) != null) {
            parent.findViewById<TextView>(R.id.tv_map).setOnClickListener {
                EventBus.getDefault().post(MessageEvent(AppConstant.STATION_MAP))
            }
        }

        if (parent.findViewById<View>(R.id.tv_last_update_time) != null) {
            // An empty timestamp leaves the layout's text as is. Text before the first "+" is kept
            // and every "T" becomes a space, so "xTy+z" shows as "x y".
            if (AppConstant.lastUpdateTime != "") {
                parent.findViewById<TextView>(R.id.tv_last_update_time).text =
                    resources.getString(R.string.last_update) + " " + AppConstant.lastUpdateTime.split(
                        "+"
                    )[0].replace("T", " ")
            }

            parent.findViewById<TextView>(R.id.tv_last_update_time).setOnClickListener {
                // 刷新图标动画播放1.8秒
                val drawable = parent.findViewById<TextView>(R.id.tv_last_update_time).compoundDrawables[0]
                (drawable as? Animatable)?.start()
                // The stop runs on the main thread after 1800 ms, whether or not the data request
                // has finished. Each click's Timer ends after its one run.
                val t = Timer()
                t.schedule(object : TimerTask() {
                    override fun run() {
                        parent.post { (drawable as? Animatable)?.stop() }
                        t.cancel()
                    }
                }, 1800)

                ApiDataHelp.initData(activity!!, object : MCallback {
                    override fun success(content: String) {
                        refresh()
                    }

                    // A failed reload is ignored, so the label keeps its old time.
                    override fun fail(content: String) {

                    }
                })
            }

        }


        setToolBarWidget()
        // Toolbar setup runs before the subclass's initView.
        initView()
        return parent
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setToolBarWidget()
        }
    }

    open fun refresh() {
        if ((parent.findViewById<View>(R.id.tv_last_update_time) != null) && (AppConstant.lastUpdateTime != "")) {
            parent.findViewById<TextView>(R.id.tv_last_update_time).text =
                resources.getString(R.string.last_update) + " " + AppConstant.lastUpdateTime.split("+")[0].replace(
                    "T",
                    " "
                )
        }
    }

    open fun getLayout(): Int {
        return 1
    }

    open fun initView() {}

    open fun setToolBarWidget() {

    }

}
