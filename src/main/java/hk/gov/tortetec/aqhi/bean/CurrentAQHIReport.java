package hk.gov.tortetec.aqhi.bean;

/**
 * The current AQHI report of one station type: its risk and its range of AQHI values ("3 to 5").
 */
public class CurrentAQHIReport {

	private String risk, range, type;

	public void setRisk(String risk) {
		this.risk = risk;
	}

	public String getRisk() {
		return this.risk;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getRange() {
		return this.range;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
}
