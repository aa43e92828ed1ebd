/*
 * Pairs an Int drawableId with display text, both fixed at construction.
 */
package hk.gov.tortetec.aqhi.bean

class SideItem(val drawableId: Int, val text: String)
