/*
 * Shows air-quality stations as custom map pins and passes taps on to other screens through
 * EventBus. initView starts the MapView and asks for the map. onMapReady then draws pins from the
 * shared AppConstant.stationJson, either at once or after a 5-second delay, and frames the camera.
 * refresh redraws from that same JSON. updateMapUI rebuilds every marker and fills latLngs, which
 * moveCamera uses for its bounds. Tapping an info window matches the marker snippet back to a
 * station and posts STATION, and the list text posts AQHI.
 */
package hk.gov.tortetec.aqhi.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Handler
import android.text.TextPaint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.github.library.bubbleview.BubbleTextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson

import hk.gov.tortetec.aqhi.MainActivity
import hk.gov.tortetec.aqhi.R
import hk.gov.tortetec.aqhi.app.AppConstant
import hk.gov.tortetec.aqhi.base.BaseFragment
import hk.gov.tortetec.aqhi.bean.MessageEvent
import hk.gov.tortetec.aqhi.bean.StationRootBean
import hk.gov.tortetec.aqhi.utils.WeexFontSizeFixUtil

import org.greenrobot.eventbus.EventBus

class StationMapWXFragment : BaseFragment(), OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, View.OnClickListener {
    /**
     * Maps calls this only when getInfoWindow returns null, and getInfoWindow here always returns
     * a view.
     */
    override fun getInfoContents(p0: Marker?): View? {
        return null
    }

    /**
     * Set to true once onMapReady has run.
     */
    var isReady = false

    /**
     * Stays null until onMapReady, so every ?. call made before then does nothing.
     */
    var mGoogleMap: GoogleMap? = null
    override fun getLayout(): Int {
        return R.layout.station_map_fragment
    }
    lateinit var  mapView: MapView

    lateinit var ct: Context

    /**
     * Positions of the markers from the last updateMapUI call. The list is cleared at the start of
     * each rebuild and read by moveCamera to fit the camera.
     */
    val latLngs: ArrayList<LatLng> = ArrayList()
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)


        // Each time the fragment is shown again, it posts CHANGE_NAVBAR_POSITION with STATION_MAP
        // as the path.
        if(!hidden)
            EventBus.getDefault().post(MessageEvent(AppConstant.CHANGE_NAVBAR_POSITION).apply { path = AppConstant.STATION_MAP.toString() })
    }

    override fun initView() {
        super.initView()
        mapView = parent.findViewById<MapView>(R.id.mapView)

        parent.findViewById<TextView>(R.id.tv_list).setOnClickListener(this)

        initMapView()

    }

    /**
     * Clears the host's toolbar, then shows the menu icon, the station-map title and both forecast
     * icons.
     */
    override fun setToolBarWidget() {
        val activity = activity as MainActivity
        activity.clearToolBar()

        activity.findViewById<ImageView>(R.id.img_menu).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_title).text =  resources.getString(R.string.station_map)
        activity.findViewById<ImageView>(R.id.img_forecast1).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.img_forecast2).visibility = View.VISIBLE
    }


    fun initMapView(){
        // The MapView's onCreate and onResume are called by hand here, because getMapAsync needs a
        // created view.
        mapView.onCreate(null)
        mapView.onResume()

        // If initialization fails, the error is only printed and the map is still requested.
        try {
            MapsInitializer.initialize(activity)
        } catch (e: Exception) {
            e.printStackTrace()

        }

        mapView.getMapAsync(this)
        mapView.contentDescription = null


    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap?) {
        mGoogleMap = googleMap!!
        isReady = true
        // If the station JSON has not loaded yet, one retry runs after 5000 ms with whatever the
        // JSON holds by then.
        if(AppConstant.stationJson.length>0){
            updateMapUI(AppConstant.stationJson)
        }else{
            Handler().postDelayed({
                updateMapUI(AppConstant.stationJson)
            }, 5000)
        }

        // Posted to the view's queue so the camera moves after layout, since bounds-based camera
        // updates need a measured map.
        mapView.post {
            moveCamera()
        }

        // If a callback is registered, it is told "ready" and kept for later calls.
        AppConstant.mapReadyCallback?.invokeAndKeepAlive("ready")
    }

    override fun getInfoWindow(marker: Marker?): View {
        // Each info window inflates a fresh map_markinfo layout and shows the marker title, which
        // is the station name, in the bubble.
        val v = (activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.map_markinfo, null)
        val bubbleTextView = v.findViewById<BubbleTextView>(R.id.bubble)
        //change popup window text
        bubbleTextView.setText(marker!!.title)

        return v
    }

    override fun onInfoWindowClick(marker: Marker?) {
        // Re-parses the shared JSON rather than reading from the markers. A null parse returns
        // without posting anything.
        var stationRootBean = Gson().fromJson(AppConstant.stationJson, StationRootBean::class.java)
        if(stationRootBean!=null){
            for(i in 0 until stationRootBean.stations.size){
                val station = stationRootBean.stations[i]

                // The snippet holds the station id as a string. The last matching station wins.
                // With no match, the previous AppConstant.station stays, and STATION is still
                // posted.
                if(station.id.toString()==marker!!.snippet){
                    AppConstant.station = station
                }
            }
        }else{
            return
        }

        EventBus.getDefault().post(MessageEvent(AppConstant.STATION))

    }
    /**
     * Fits the camera to every pin, with a fixed fallback point when there are none. The final
     * zoomTo(10) animation then overrides the fitted zoom level.
     */
    private fun moveCamera() {
        val builder = LatLngBounds.Builder()
        for (latLng in latLngs) {
            builder.include(latLng)
        }

        mGoogleMap?.getUiSettings()!!.setZoomControlsEnabled(false)
        mGoogleMap?.getUiSettings()!!.setMapToolbarEnabled(false)
        // newLatLngBounds with padding 0 throws if the map has no size yet. The catch then retries
        // with an explicit 500×500 px area.
        try {
            if(latLngs.size>0)
                mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),0))
            else
                mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(22.400279,114.137548)))
        } catch (e: Exception) {
            Log.e("moveCamera","Exception" + e.message)
            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 500, 500, 0))
            e.printStackTrace()
        }





        // Logs the number of points under the moveCamera tag.
        Log.e("moveCamera","Exception" + latLngs.size)


        // The adapter and click listener are only installed here, so info windows use them after
        // moveCamera has run once.
        mGoogleMap?.setInfoWindowAdapter(this);
        mGoogleMap?.setOnInfoWindowClickListener(this);
        mGoogleMap?.animateCamera(CameraUpdateFactory.zoomTo(10.0f));
    }

    override fun refresh() {
        super.refresh()
        // Redraws only when JSON is present, so an empty value leaves the existing pins in place.
        if(AppConstant.stationJson.length>0)
            updateMapUI(AppConstant.stationJson)
    }

    fun updateMapUI(response: String){
        // The shown time keeps only the text before the first "+" and turns "T" into a space.
        if(parent.findViewById<View>(R.id.tv_last_update_time)!=null&&AppConstant.lastUpdateTime!=""){
            parent.findViewById<TextView>(R.id.tv_last_update_time).setText(resources.getString(R.string.last_update) + " " + AppConstant.lastUpdateTime.split(("+"))[0].replace("T", " "))
        }
        // Removing all markers and points first means repeated calls never duplicate pins.
        mGoogleMap?.clear()
        latLngs.clear()

        // Hides the map and its children from accessibility services and makes it neither
        // clickable nor focusable.
        mapView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)

        mapView.setClickable(false)
        mapView.setFocusable(false)

        var stationRootBean = Gson().fromJson(response, StationRootBean::class.java)
        if(stationRootBean!=null){
            for(i in 0 until stationRootBean.stations.size){
                val station = stationRootBean.stations[i]
                var colorRes = ""

                // The prefix plus a level digit form a drawable name. For example, a roadside
                // station reading "5" gives "pin_road_2".
                if(station.type == AppConstant.ROADSIDE_STATIONS)
                    colorRes = "pin_road_"
                else
                    colorRes = "pin_"
                val data = station.data
                // Uses the last reading in the list. An empty data list throws here.
                val currentAQHI = data.last()

                var value  = ""
                try {
                    // toInt throws on non-integer text, which sends the reading to the catch. In
                    // the when, 3 gives "1" because 0..3 matches first, 7 gives "3", and 11 or any
                    // negative number gives "5".
                    val v = currentAQHI.aqhi.toInt()
                    // pin colour level by AQHI band; the first matching range wins
                    when{
                        (v in 0..3) -> value = "1"
                        (v in 3..6) -> value =  "2"
                        (v in 6..7) -> value =  "3"
                        (v in 7..10) -> value =  "4"
                        else -> value = "5"
                    }
                }catch (e:Exception){
                    // A "-" reading gets level 6 and blank text, so no number is drawn on the pin.
                    // Any other non-numeric text gets level 5.
                    if(currentAQHI.aqhi == "-"){
                        value = "6"
                        currentAQHI.aqhi = ""
                    }else
                        value = "5"

                }

                colorRes+= value

                // getIdentifier returns 0 when no drawable has that name. decodeResource then
                // yields null, and the !! below throws.
                val res = activity!!.resources.getIdentifier(colorRes, "drawable", activity!!.packageName)
                val pinBitmap = BitmapFactory.decodeResource(activity!!.resources, res)

                // Bitmaps decoded from resources are immutable, so a mutable ARGB_8888 copy is
                // made for the Canvas to draw on.
                val mutableBitmap = pinBitmap!!.copy(Bitmap.Config.ARGB_8888, true)

                val canvas = Canvas(mutableBitmap)
                val paint = TextPaint()
                paint.isAntiAlias = true
                paint.textSize = WeexFontSizeFixUtil.dip2px(activity!!, 13f).toFloat()

                paint.color = activity!!.resources.getColor(R.color.white)
                val textWidth = paint.measureText(currentAQHI.aqhi)

                // With ascent -12 and descent 3, cd is 9 and ed is 4.5, so the baseline sits 2.25
                // px below the centre.
                val cd = Math.abs(paint.ascent() + paint.descent())
                val ed = cd / 2

                // Non-roadside pins raise the text by height/11 in integer division, so a 110 px
                // pin lifts it 10 px.
                val yOffset = if(colorRes.contains("pin_road_")) 0 else canvas.height / 11


                canvas.getMaximumBitmapHeight()
                // Moves the origin to the pin centre, and drawing from -textWidth/2 centres the
                // text horizontally.
                canvas.translate((canvas.width / 2).toFloat(), (canvas.height / 2 - yOffset).toFloat())
                canvas.drawText(currentAQHI.aqhi, -textWidth / 2, ed / 2, paint)



                val markerOption = MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mutableBitmap))
                markerOption.draggable(true)
                val latLng = LatLng(station.location.latitude, station.location.longitude)
                markerOption.position(latLng)
                // The later call wins, so markers are not draggable.
                markerOption.draggable(false);
                markerOption.title(station.name)
                // The station id stored as a string is what onInfoWindowClick compares against.
                markerOption.snippet(station.id.toString())

                // The point is recorded even when the map is null, so moveCamera can still use it.
                latLngs.add(latLng)
                mGoogleMap?.addMarker(markerOption)


            }

            // Re-fits the camera after every rebuild.
            moveCamera()
        }else{
            return
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_list ->{
                // Only the list text is handled, and tapping it posts an AQHI event.
                EventBus.getDefault().post(MessageEvent(AppConstant.AQHI))
            }
        }
    }
}
