package hk.gov.tortetec.aqhi.bean;

import java.util.List;

/**
 * Root of the station data. lastUpdateTime stays the server's string, such as
 * 2026-12-17T10:00+0800.
 */
public class StationRootBean {

	private List<Stations> stations;
	private String lastUpdateTime;

	public void setStations(List<Stations> stations) {
		this.stations = stations;
	}

	public List<Stations> getStations() {
		return this.stations;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getLastUpdateTime() {
		return this.lastUpdateTime;
	}
}
