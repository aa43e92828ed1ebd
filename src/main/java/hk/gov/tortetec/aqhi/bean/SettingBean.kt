/*
 * Gathers settings: fixed-default ver and os strings, language, vibration and sound flags, an
 * optional forecast setting and an optional alert list.
 */
package hk.gov.tortetec.aqhi.bean

import hk.gov.tortetec.aqhi.bean.db.ForecastSetting
import hk.gov.tortetec.aqhi.bean.db.HealthRiskAlert

class SettingBean {
    var ver = "1.6"
    var os = "android"
    var language: String = ""
    var isActivateVibration: Boolean = false
    var isActivateSound: Boolean = false
    var forecast: ForecastSetting? = null
    var healthRiskAlert: List<HealthRiskAlert>? = null
}
