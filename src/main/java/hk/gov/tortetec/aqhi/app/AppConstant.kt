/*
 * Holds integer message codes, storage key names and process-wide mutable state. The state covers
 * cached JSON strings, Weex callbacks, the chosen station, and label and risk strings. Being an
 * object, every var here is one shared instance read and written by all callers.
 */
package hk.gov.tortetec.aqhi.app

import com.taobao.weex.bridge.JSCallback
import hk.gov.tortetec.aqhi.bean.Stations

object AppConstant {

    const val FORECAST = 1

    const val AQHI_STATION = 2

    const val GENERAL_REMARKS = 3

    const val HEALTH_ADVICE = 4

    const val SETTINGS = 5

    const val USER_GUIDE = 6

    const val FAQ = 7

    const val ABOUT = 8

    const val CLOSE_MENU = 9

    const val STATION = 10

    const val DISTRICTS = 11

    const val TITLE = 12

    const val STATION_MAP_BTN = 13

    const val SHARE_BTN = 14

    const val SEGMENTED = 15

    const val SEGMENTED_REMOVE = 16

    const val POP_PAGE = 17

    const val CLOSE_POP = 18

    const val OPEN_BROWSER = 19

    const val LAST_FRAGMENT = 20

    const val OPEN_NEW_PAGE = 21

    const val SET_MAP_RIGHT_BTNS = 22

    const val CHANGE_NAVBAR_POSITION = 23

    const val CLICK_DATA_BTN = 24

    const val HEALTH_ADVICE_DETAILS = 25

    const val NETWORK_ERROR = 26

    const val FOCUS_TO_MAP = 27

    const val FOCUS_TO_LIST = 28

    const val FOCUS_TO_TABLE = 29

    const val FOCUS_TO_DATA = 30

    const val AQHI = 31

    /**
     * STATION_MAP, SMALL_WIDGET_1X and SMALL_WIDGET_2X reuse 0, 9 and 10, and 9 and 10 also belong
     * to CLOSE_MENU and STATION. A receiver must know which set a code comes from.
     */
    const val STATION_MAP = 0

    const val SMALL_WIDGET_1X = 9

    const val SMALL_WIDGET_2X = 10

    /**
     * These three are key names under which client private key, server public key and device id
     * values are stored.
     */
    val DH_CLIENT_PRIVATE_KEY = "dh_client_private_key"

    val DH_SERVER_PUBLIC_KEY = "dh_server_public_key"

    val DH_DEVICE_ID = "deviceId"


    var stationJson = ""

    var districtsJson = ""

    var forecastJson = ""

    var generalJson = ""

    var lastUpdateTime = ""

    var returnLast = false

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, unlike
     * mapReadyCallback, which may stay null.
     */
    lateinit var segmentedCallBack: JSCallback

    var mapReadyCallback: JSCallback? = null

    var isSelectLanguage = false

    lateinit var station : Stations

    var GENERAL_STATION = "General Stations"

    var ROADSIDE_STATIONS = "Roadside Stations"

    /**
     * The two station labels above joined by "&".
     */
    var GENERAL_ROADSIDE = "General Stations&Roadside Stations"

    var MODERATE = "moderate"

    var HIGH = "high"

    var VERYHIGH = "veryhigh"

    var SERIOUS = "serious"

    /**
     * Starting values for the selected group and risk level.
     */
    var group = "GeneralPublic"

    var risk = "Low"

    val KEY = "CONTET"

}
