/*
 * Sugar ORM record that starts inactive, with type and level defaulting to
 * AppConstant.GENERAL_STATION and AppConstant.HIGH.
 */
package hk.gov.tortetec.aqhi.bean.db

import com.orm.SugarRecord
import hk.gov.tortetec.aqhi.app.AppConstant

class ForecastSetting : SugarRecord() {
    var isActivate = false
    var type: String = AppConstant.GENERAL_STATION
    var level: String = AppConstant.HIGH
}
