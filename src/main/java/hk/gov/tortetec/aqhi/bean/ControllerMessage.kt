package hk.gov.tortetec.aqhi.bean

/**
 * byDistrict is a val, so a message's flag cannot change once built.
 */
class ControllerMessage(val byDistrict: Boolean)
