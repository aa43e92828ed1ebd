/*
 * Sugar ORM record storing a type, an activation flag and a level string.
 */
package hk.gov.tortetec.aqhi.bean.db

import com.orm.SugarRecord

class Forecast : SugarRecord() {
    var type: String = ""
    var isActivate = false
    var level: String = ""
}
