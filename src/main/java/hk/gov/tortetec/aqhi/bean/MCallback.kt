/*
 * Callback contract that reports an outcome as a string through success or fail.
 */
package hk.gov.tortetec.aqhi.bean

interface MCallback {
    fun success(string: String)
    fun fail(string: String)
}
