/*
 * Test screen for the order in which accessibility services move between a text view and four
 * checkboxes. Checking a box makes tv_content get visited before the next box, so tv1 leads to
 * tv2, tv2 to tv3, and both tv3 and tv4 lead to tv4. A delegate on the layout and on tv_content
 * watches accessibility-focus events from child views. It remembers the last box focused and
 * points tv_content's traversal again to match.
 */
package hk.gov.tortetec.aqhi.ui.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import hk.gov.tortetec.aqhi.R

class TestWCAG : AppCompatActivity(), CompoundButton.OnCheckedChangeListener {
    private val lin_ by lazy { findViewById<LinearLayout>(R.id.lin_) }
    private val tv_content by lazy { findViewById<TextView>(R.id.tv_content) }
    private val tv1 by lazy { findViewById<CheckBox>(R.id.tv1) }
    private val tv2 by lazy { findViewById<CheckBox>(R.id.tv2) }
    private val tv3 by lazy { findViewById<CheckBox>(R.id.tv3) }
    private val tv4 by lazy { findViewById<CheckBox>(R.id.tv4) }

    /**
     * setAccessibilityTraversalBefore exists from API 22 (LOLLIPOP_MR1) onwards, hence the target
     * annotation here and on onCheckedChanged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_wcag)
        // Each view gets its own delegate instance, so lastFocused is not shared between lin_ and
        // tv_content.
        lin_.accessibilityDelegate = MyAccessibilityDelegate()
        tv_content.accessibilityDelegate = MyAccessibilityDelegate()
        tv1.setOnCheckedChangeListener(this)
        tv2.setOnCheckedChangeListener(this)
        tv3.setOnCheckedChangeListener(this)
        tv4.setOnCheckedChangeListener(this)

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        // Unchecking does nothing, so the last traversal setting stays in force.
        if(isChecked){
            // The !! assumes Android always passes the button that changed.
            when(buttonView!!.id){
                R.id.tv1 ->{
                    tv_content.setAccessibilityTraversalBefore(R.id.tv2)
                }

                R.id.tv2 ->{
                    tv_content.setAccessibilityTraversalBefore(R.id.tv3)
                }
                R.id.tv3 ->{
                    tv_content.setAccessibilityTraversalBefore(R.id.tv4)
                }
                R.id.tv4 ->{
                    tv_content.setAccessibilityTraversalBefore(R.id.tv4)
                }

            }
        }
    }


    /**
     * Inner so it can reach tv_content and the checkboxes of the enclosing activity.
     */
    inner class  MyAccessibilityDelegate : View.AccessibilityDelegate() {
        /**
         * Starts at 4, which matches no branch in the tv_content case, so focusing tv_content
         * first changes nothing.
         */
        var lastFocused = 4
        @SuppressLint("NewApi")
        override fun onRequestSendAccessibilityEvent(viewGroup: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
            //执行合理的操作无障碍焦点会自动切换这里只需要将方向切换
            if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {

                when(child.id){
                    // This does not check whether the box is checked. For example, if tv2 was
                    // focused last, lastFocused is 2 and tv_content goes before tv3.
                    R.id.tv_content ->{
                        when(lastFocused){
                            1-> {
                                tv_content.setAccessibilityTraversalBefore(R.id.tv2)
                            }
                            2-> {
                                tv_content.setAccessibilityTraversalBefore(R.id.tv3)}
                            3-> {
                                tv_content.setAccessibilityTraversalBefore(R.id.tv4)}
                        }
                    }

                    // Each box records itself and, only while checked, re-points tv_content's
                    // traversal.
                    R.id.tv1 ->{
                        lastFocused=1
                        if( tv1.isChecked){
                            Log.e("isSelected","22")
                            tv_content.setAccessibilityTraversalBefore(R.id.tv2)
                        }   }
                    R.id.tv2 ->{
                        lastFocused=2

                        if( tv2.isChecked) {
                            tv_content.setAccessibilityTraversalBefore(R.id.tv3)
                        }   }
                    R.id.tv3 ->{
                        lastFocused=3
                        if(tv3.isChecked)
                            tv_content.setAccessibilityTraversalBefore(R.id.tv4)

                    }
                    R.id.tv4 ->{
                        lastFocused=4
                        if(tv4.isChecked)
                            tv_content.setAccessibilityTraversalBefore(R.id.tv4)
                    }

                }


            }
            // The result of super decides whether the event is sent on.
            return super.onRequestSendAccessibilityEvent(viewGroup, child, event)
        }

    }

}
