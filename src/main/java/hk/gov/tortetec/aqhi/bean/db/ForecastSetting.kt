package hk.gov.tortetec.aqhi.bean.db

import com.orm.SugarRecord
import hk.gov.tortetec.aqhi.app.AppConstant

/**
 * It defaults to inactive, with the GENERAL_STATION type and the HIGH level.
 */
class ForecastSetting : SugarRecord() {
    var isActivate = false
    var type: String = AppConstant.GENERAL_STATION
    var level: String = AppConstant.HIGH
}
