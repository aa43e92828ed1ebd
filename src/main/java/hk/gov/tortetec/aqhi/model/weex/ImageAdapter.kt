/*
 * Shows a Weex image from the app's bundled drawables instead of fetching a URL. The URL is turned
 * into a resource name: hyphens become underscores, letters are lowercased and slashes are
 * dropped, so "img/Sun-Cloud" becomes "imgsun_cloud".
 */
package hk.gov.tortetec.aqhi.model.weex

import android.app.Application
import android.content.Context
import android.widget.ImageView

import com.taobao.weex.adapter.IWXImgLoaderAdapter
import com.taobao.weex.common.WXImageStrategy
import com.taobao.weex.dom.WXImageQuality

import hk.gov.tortetec.aqhi.app.MyApplication
import hk.gov.tortetec.aqhi.base.IExtendMethod

class ImageAdapter : IWXImgLoaderAdapter, IExtendMethod {

    override fun setImage(url: String?, view: ImageView?,
                          quality: WXImageQuality?, strategy: WXImageStrategy?) {
        if (url == null) {
            return
        }
        var imgurl = url.replace("-", "_")
        imgurl = imgurl.toLowerCase()
        // The !! throws if the application context has not been stored yet.
        var context: Application = MyApplication.mContext!!//获取Application
        var resId = context.getResources().getIdentifier(imgurl.replace("/", ""), "drawable", context.getPackageName()) //通过文件名获取图片id
        // getIdentifier returns 0 when no drawable has that name, and then neither the view nor
        // the listener is touched.
        if (resId != 0) {
            view?.setImageResource(resId)
            strategy?.imageListener?.onImageFinish(url, view, true, null)
        }
    }
}
