package hk.gov.tortetec.aqhi.bean;

/**
 * Carries one message string, which never changes after construction.
 */
public class WCAGEvent {
	private String message;

	public WCAGEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
