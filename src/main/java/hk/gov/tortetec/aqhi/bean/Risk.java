/*
 * Five ordered risk levels, each with English, traditional-Chinese and simplified-Chinese names
 * and one drawable per language, the three drawables being the same for each level. Static helpers
 * map a numeric string to a level or an ARGB color using shared bands, or map a name back to a
 * level, returning LOW when nothing matches.
 */
package hk.gov.tortetec.aqhi.bean;

import android.support.annotation.DrawableRes;

import hk.gov.tortetec.aqhi.R;

import java.util.Locale;

public enum Risk {
	LOW("LOW", "低", "低", R.drawable.low_en_and_ch, R.drawable.low_en_and_ch, R.drawable.low_en_and_ch),
	MODERATE("MODERATE", "中", "中", R.drawable.moderate_en_and_ch, R.drawable.moderate_en_and_ch, R.drawable.moderate_en_and_ch),
	HIGH("HIGH", "高", "高", R.drawable.high_en_and_ch2x, R.drawable.high_en_and_ch2x, R.drawable.high_en_and_ch2x),
	VERY_HIGH("VERY HIGH", "甚高", "甚高", R.drawable.veryhigh_en_and_ch, R.drawable.veryhigh_en_and_ch, R.drawable.veryhigh_en_and_ch),
	SERIOUS("SERIOUS", "嚴重", "严重", R.drawable.serious_en_and_ch, R.drawable.serious_en_and_ch, R.drawable.serious_en_and_ch);

	private String nameEN;
	private String nameCT;
	private String nameCS;

	@DrawableRes
	private int iconEN, iconCT, iconCS;

	Risk(String nameEN, String nameCT, String nameCS, @DrawableRes int iconEN, @DrawableRes int iconCT, @DrawableRes int iconCS) {
		this.nameEN = nameEN;
		this.nameCT = nameCT;
		this.nameCS = nameCS;
		this.iconEN = iconEN;
		this.iconCT = iconCT;
		this.iconCS = iconCS;
	}

	@DrawableRes
	public int getIconId(Locale locale) {
		// Locale equality is exact, so only zh_TW gets CT and only zh_CN gets CS; zh_HK or a bare
		// zh falls through to English.
		if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
			return iconCT;
		} else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			return iconCS;
		} else {
			return iconEN;
		}
	}

	/**
	 * The bands are "-" and 1-3 for LOW, 4-6 for MODERATE, 7 for HIGH and 8-10 for VERY_HIGH.
	 * Anything else, such as "11" or "", gives SERIOUS, and null throws NullPointerException.
	 */
	public static Risk getRiskWithInt(String iNum) {
		switch (iNum) {
			case "-":
			case "1":
			case "2":
			case "3":
				return LOW;
			case "4":
			case "5":
			case "6":
				return MODERATE;
			case "7":
				return HIGH;
			case "8":
			case "9":
			case "10":
				return VERY_HIGH;
			default:
				return SERIOUS;
		}
	}

	/**
	 * Uses the same bands as getRiskWithInt, so both switches must change together to keep a
	 * value's color matching its level.
	 */
	public static int getColorWithInt(String iNum) {
		switch (iNum) {
			case "-":
			case "1":
			case "2":
			case "3":
				return 0xFF54B452;
			case "4":
			case "5":
			case "6":
				return 0xFFFEA322;
			case "7":
				return 0xFFE7192D;
			case "8":
			case "9":
			case "10":
				return 0xFFA14524;
			default:
				return 0xFF010101;
		}
	}

	public String getNameCS() {
		return nameCS;
	}

	public static Risk getRiskWithNameCS(String risk) {
		if (LOW.getNameCS().equals(risk)) return LOW;
		if (MODERATE.getNameCS().equals(risk)) return MODERATE;
		if (HIGH.getNameCS().equals(risk)) return HIGH;
		if (VERY_HIGH.getNameCS().equals(risk)) return VERY_HIGH;
		if (SERIOUS.getNameCS().equals(risk)) return SERIOUS;
		return LOW;
	}

	/**
	 * Upper-casing lets English names match in any case, so "very high" becomes "VERY HIGH" and
	 * gives VERY_HIGH; "VERY_HIGH" with an underscore matches nothing and gives LOW.
	 */
	public static Risk getRiskWithName(String risk) {
		String tmp = risk.toUpperCase();
		if (LOW.nameCS.equals(tmp) || LOW.nameCT.equals(tmp) || LOW.nameEN.equals(tmp)) return LOW;
		if (MODERATE.nameCS.equals(tmp) || MODERATE.nameCT.equals(tmp) || MODERATE.nameEN.equals(tmp)) return MODERATE;
		if (HIGH.nameCS.equals(tmp) || HIGH.nameCT.equals(tmp) || HIGH.nameEN.equals(tmp)) return HIGH;
		if (VERY_HIGH.nameCS.equals(tmp) || VERY_HIGH.nameCT.equals(tmp) || VERY_HIGH.nameEN.equals(tmp)) return VERY_HIGH;
		if (SERIOUS.nameCS.equals(tmp) || SERIOUS.nameCT.equals(tmp) || SERIOUS.nameEN.equals(tmp)) return SERIOUS;
		return LOW;
	}
}
