package hk.gov.tortetec.aqhi.bean

/**
 * message is the screen or action code; path and url carry its argument where the code needs one.
 */
class MessageEvent(val message: Int) {
    var path = ""
    var url = ""
}
