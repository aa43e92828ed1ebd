/*
 * Shows the activity_popur layout; its only behaviour is that tapping the close image finishes the
 * activity.
 */
package hk.gov.tortetec.aqhi.ui.activity

import android.widget.ImageView

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.base.BaseWXActivity

class PopurActivity:BaseWXActivity() {
    override fun initView() {
        setContentView(R.layout.activity_popur)
        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            finish()
        }
    }
}
