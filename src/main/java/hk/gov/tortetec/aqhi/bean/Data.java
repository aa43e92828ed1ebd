/*
 * Mutable holder pairing one Date with six readings kept as raw Strings; every setter stores its
 * argument unchecked, null included, and every getter returns it unchanged.
 */
package hk.gov.tortetec.aqhi.bean;

import java.util.Date;

public class Data {

	private Date dateTime;
	/**
	 * Held as text rather than numbers, so a marker such as "-", which Risk's lookups accept, is
	 * kept without parsing.
	 */
	private String aqhi,PM10,NO2,O3,SO2,PM25;

	public void setAqhi(String aqhi) {
		this.aqhi = aqhi;
	}

	public String getAqhi() {
		return this.aqhi;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public Date getDateTime() {
		return this.dateTime;
	}
	
	public void setPM10(String PM10) {
		this.PM10 = PM10;
	}
	
	public String getPM10() {
		return this.PM10;
	}
	
	public void setNO2(String NO2) {
		this.NO2 = NO2;
	}
	
	public String getNO2() {
		return this.NO2;
	}
	
	public void setO3(String O3) {
		this.O3 = O3;
	}
	
	public String getO3() {
		return this.O3;
	}
	
	public void setSO2(String SO2) {
		this.SO2 = SO2;
	}
	
	public String getSO2() {
		return this.SO2;
	}
	
	public void setPM25(String PM25) {
		this.PM25 = PM25;
	}
	
	public String getPM25() {
		return this.PM25;
	}
}
