package hk.gov.tortetec.aqhi.bean

/**
 * This class declares no properties, so its instances hold no state.
 */
class DistrictsRootBean
