package hk.gov.tortetec.aqhi.bean

class StationData {
    /**
     * All three are lateinit, so reading one before assignment throws an exception.
     */
    lateinit var date: String
    lateinit var time: String
    lateinit var index: String
}
