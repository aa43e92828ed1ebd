package hk.gov.tortetec.aqhi.bean

/**
 * Both the success and failure callbacks receive a single String.
 */
interface MCallback {
    fun success(string: String)
    fun fail(string: String)
}
