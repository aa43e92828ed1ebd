/*
 * Sets up process-wide services at start-up: the Sugar ORM context first, then a root check that
 * ends start-up early, and otherwise the database schema, DHUtils, the Weex engine with its module
 * and components, BindingX and the crash handler, in that order. The application and a shared Weex
 * instance are kept in companion fields for other code to use. Root is judged by looking for su in
 * fixed system folders, then by running which through executeCommand.
 */
package hk.gov.tortetec.aqhi.app

import android.app.Application
import com.alibaba.android.bindingx.plugin.weex.BindingX
import com.orm.SchemaGenerator
import com.orm.SugarContext
import com.orm.SugarDb
import com.taobao.weex.InitConfig
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXException
import hk.gov.tortetec.aqhi.model.server.DHUtils
import hk.gov.tortetec.aqhi.model.weex.ApiMoudle
import hk.gov.tortetec.aqhi.model.weex.GraphComponent
import hk.gov.tortetec.aqhi.model.weex.ImageAdapter
import hk.gov.tortetec.aqhi.model.weex.LineChartComponent
import hk.gov.tortetec.aqhi.model.weex.MapViewComponent
import hk.gov.tortetec.aqhi.model.weex.StationDataComponent
import hk.gov.tortetec.aqhi.utils.CrashHandler
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // Stored first because initWeexSdk builds the shared instance from this field.
        mContext = this
        SugarContext.init(this)
        // 检测到root时不再继续初始化
        if(checkRootPathSU()||checkRootWhichSU()){
            return
        }

        SchemaGenerator(this).createDatabase(SugarDb(this).db)

        DHUtils.getInstance().init(this)

        initWeexSdk()

        BindingX.register()

        CrashHandler.instance.init(this)

    }


    @Throws(WXException::class)
    fun initWeexSdk() {

        val config = InitConfig.Builder().setImgAdapter(
            ImageAdapter()
        ).build()
        // Created before WXSDKEngine.initialize and given a 750-unit viewport width.
        weexInstance = WXSDKInstance(mContext)
        weexInstance?.setInstanceViewPortWidth(750)
        WXSDKEngine.initialize(this, config)
        WXSDKEngine.registerModule("swifter", ApiMoudle::class.java)
        WXSDKEngine.registerComponent("mapView", MapViewComponent::class.java)
        WXSDKEngine.registerComponent("lineChartView", LineChartComponent::class.java)
        WXSDKEngine.registerComponent("graphView", GraphComponent::class.java)

        WXSDKEngine.registerComponent("stationDataView", StationDataComponent::class.java)

    }




    //检测SU文件
    fun checkRootPathSU(): Boolean {
        var path = arrayOf(
            "/system/bin/",
            "/system/xbin/",
            "/system/sbin/",
            "/sbin/",
            "/vendor/bin/"
        )//隐藏su的几种路径
        try {
            for (i in path.indices) {
                // Each folder ends in a slash, so appending su gives the full path; the first
                // match returns true.
                val file = File(path[i] + "su")
                if (file.exists()) {
                    return true
                }
            }
        } catch (x: Exception) {
            x.printStackTrace()
        }

        return false
    }

    //通过which检测su文件
    fun checkRootWhichSU(): Boolean {
        // True only when which started and printed at least one line; null or empty output gives
        // false.
        if (executeCommand(arrayOf("/system/xbin/which", "su"))?.isNotEmpty() == true) {
            return true
        } else {
            return false
        }
    }
    /**
     * 执行命令
     */
    fun executeCommand(shellCmd: Array<String>?): ArrayList<String>? {
        var line: String? = null

        val fullResponse = java.util.ArrayList<String>()

        // 调用shell
        var localProcess: Process? = null
        try {
            // If the command cannot start, for example because which is absent, null is returned
            // rather than an empty list.
            localProcess = Runtime.getRuntime().exec(shellCmd)
        } catch (e: Exception) {
            return null
        }

        // 输出
        val out = localProcess!!.outputStream
        val outs = OutputStreamWriter(out)
        val bufferedWriter = BufferedWriter(outs)

        // 读取结果
        val input = localProcess.inputStream
        val `in` = InputStreamReader(input)
        val bufferedReader = BufferedReader(`in`)
        try {
            // Reads standard output until end of stream; a read error keeps the lines already
            // collected.
            line = bufferedReader.readLine()
            while (line != null) {
                fullResponse.add(line)
                line = bufferedReader.readLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Ends the child and closes its streams once its output is read.
        localProcess.destroy()

        return fullResponse
    }



    companion object {
        /**
         * Null until onCreate sets it; on a rooted device initWeexSdk is skipped, so weexInstance
         * stays null.
         */
        var mContext: Application? = null
        var weexInstance: WXSDKInstance? = null
    }
}
