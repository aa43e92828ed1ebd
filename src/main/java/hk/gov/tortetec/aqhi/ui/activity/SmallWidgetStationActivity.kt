/*
 * Shows the small widget station layout, set once in onCreate, with no other behaviour.
 */
package hk.gov.tortetec.aqhi.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import hk.gov.tortetec.aqhi.R

class SmallWidgetStationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_small_widget_station)
    }
}
