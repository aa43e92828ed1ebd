/*
 * Holds changeable settings for the server API address and a title.
 */
package hk.gov.tortetec.aqhi.app

object ApiConfig {

    var isDebug = true

    var APP_DOMAIN = "https://203.0.113.10/aqhi/api/"

    /**
     * Built once from APP_DOMAIN, so later changes to APP_DOMAIN do not reach it; its two %s take
     * the device id and client public key.
     */
    var SIGN_IN = "$APP_DOMAIN" + "server_public_key?device_id=%s&client_public_key=%s"

    var title = ""

}
