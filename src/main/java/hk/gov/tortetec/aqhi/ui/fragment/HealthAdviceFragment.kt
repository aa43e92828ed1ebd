/*
 * Displays one block of text passed in the fragment arguments under AppConstant.KEY.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseFragment

class HealthAdviceFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?
        , savedInstanceState: Bundle?): View? {

        var view = inflater.inflate(R.layout.fragment_helpadvice, container, false)

        var tvContent: TextView = view.findViewById(R.id.tv_content)
        // arguments!! throws if the fragment was created without an arguments bundle.
        tvContent.text = arguments!!.getString(AppConstant.KEY)

        return view
    }
}
