package hk.gov.tortetec.aqhi.bean

/**
 * text is fixed at construction; isSelect and id can be reassigned later.
 */
class HeathRiskItem(val text: String, var isSelect: Boolean, var id: Int)
