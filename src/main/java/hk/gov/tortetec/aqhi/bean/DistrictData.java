/*
 * Mutable record for one district: an int id, a name, a reading string and a list of station ids,
 * each with a plain getter and setter.
 */
package hk.gov.tortetec.aqhi.bean;

import java.util.List;

public class DistrictData {

	private int id;
	private String districtName, aqhi;
	private List<String> stationID;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public void setDistrictName(String name) {
		this.districtName = name;
	}

	public String getDistrictName() {
		return this.districtName;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setStationID(List<String> stationID) {
		this.stationID = stationID;
	}

	public List<String> getStationID() {
		return this.stationID;
	}

	public void setAqhi(String aqhi) {
		this.aqhi = aqhi;
	}

	public String getAqhi() {
		return this.aqhi;
	}
}
