/*
 * Pairs fixed text with a mutable selection flag and a mutable integer id.
 */
package hk.gov.tortetec.aqhi.bean

class HeathRiskItem(val text: String, var isSelect: Boolean, var id: Int)
