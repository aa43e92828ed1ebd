package hk.gov.tortetec.aqhi.bean

/**
 * Both fields are vals, fixed at construction and never reassigned afterwards.
 */
class SideItem(val drawableId: Int, val text: String)
