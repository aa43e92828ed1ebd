/*
 * Marker interface that adds nothing beyond the inherited IExtendMethod helpers.
 */
package hk.gov.tortetec.aqhi.base

interface IView: IExtendMethod {


}
