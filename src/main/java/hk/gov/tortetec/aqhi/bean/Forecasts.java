package hk.gov.tortetec.aqhi.bean;

/**
 * One forecast period: its name, its risk (a risk name or a range such as "Low to Moderate") and
 * its station type.
 */
public class Forecasts {

	private String name, risk, type;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setRisk(String risk) {
		this.risk = risk;
	}

	public String getRisk() {
		return this.risk;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
}
