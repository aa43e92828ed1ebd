/*
 * Wraps one immutable byDistrict flag, fixed when the message is constructed.
 */
package hk.gov.tortetec.aqhi.bean

class ControllerMessage(val byDistrict: Boolean)
