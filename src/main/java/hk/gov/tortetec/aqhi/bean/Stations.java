/*
 * Carries one station's id, name, type, remark, coordinates and readings as plain fields with
 * accessors, the shape Gson fills from the station JSON in the tests. isRoadsideStation is the
 * only derived value. Location nests the latitude and longitude, which stay 0.0 until set.
 */
package hk.gov.tortetec.aqhi.bean;

import java.util.List;

/**
 * One station with its hourly readings; the last reading is the current one.
 */
public class Stations {

	private int id;
	private String name, type, stationRemark;
	private Location location;
	private List<Data> data;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}

	public void setStationRemark(String stationRemark) {
		this.stationRemark = stationRemark;
	}

	public String getStationRemark() {
		return this.stationRemark;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return this.location;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public List<Data> getData() {
		return this.data;
	}

	/**
	 * Exact, case-sensitive match of type against the ROADSIDE entry's English name; any other
	 * type, including a differently spelled one, counts as not roadside.
	 */
	public boolean isRoadsideStation() {
		return StationType.ROADSIDE.getNameEN().equals(type);
	}

	public static class Location {

		private double latitude, longitude;

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLatitude() {
			return this.latitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLongitude() {
			return this.longitude;
		}
	}
}
