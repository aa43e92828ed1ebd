/*
 * Immutable carrier for one message string set at construction.
 */
package hk.gov.tortetec.aqhi.bean;

public class WCAGEvent {
	private String message;

	public WCAGEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
