/*
 * Sugar ORM record storing an integer districtID, default 0, plus a type string.
 */
package hk.gov.tortetec.aqhi.bean.db

import com.orm.SugarRecord

class DistrictID : SugarRecord() {
    var districtID = 0
    var type: String = ""
}
