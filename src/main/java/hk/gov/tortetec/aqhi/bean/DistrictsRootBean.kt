/*
 * Declares an empty class with no fields, members or constructor arguments.
 */
package hk.gov.tortetec.aqhi.bean

class DistrictsRootBean
