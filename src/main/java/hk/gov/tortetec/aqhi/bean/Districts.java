/*
 * Holds one region's name and its district entries. setDistrictData keeps the list reference it is
 * given, so later changes to that list show through getDistrictData.
 */
package hk.gov.tortetec.aqhi.bean;

import java.util.List;

/**
 * One region with its districts.
 */
public class Districts {

	private String regionName;
	private List<DistrictData> districtData;

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getRegionName() {
		return this.regionName;
	}

	public void setDistrictData(List<DistrictData> districtData) {
		this.districtData = districtData;
	}

	public List<DistrictData> getDistrictData() {
		return this.districtData;
	}
}
