/*
 * Two station categories with English, traditional-Chinese and simplified-Chinese labels; getName
 * picks a label by exact Locale match, as Risk.getIconId does, so zh_HK gets English.
 */
package hk.gov.tortetec.aqhi.bean;

import java.util.Locale;

public enum StationType {
	/**
	 * Forecastaqhi.Item parcels these by ordinal, so the order of the constants matters.
	 */
	GENERAL("General Stations", "一般監測站", "一般监测站"), ROADSIDE("Roadside Stations", "路邊監測站", "路边监测站");

	private String nameEN;
	private String nameCT;
	private String nameCS;

	StationType(String nameEN, String nameCT, String nameCS) {
		this.nameEN = nameEN;
		this.nameCT = nameCT;
		this.nameCS = nameCS;
	}

	public String getName(Locale locale) {
		if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
			return nameCT;
		} else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			return nameCS;
		} else {
			return nameEN;
		}
	}

	public String getNameCS() {
		return nameCS;
	}

	public String getNameEN() {
		return nameEN;
	}
}
