/*
 * Mutable container grouping a list of Forecasts, a list of CurrentAQHIReport entries and a
 * last-update Date; each setter keeps the reference it is given and each getter returns it, null
 * until set.
 */
package hk.gov.tortetec.aqhi.bean;

import java.util.Date;
import java.util.List;

/**
 * Root of the forecast data.
 */
public class ForecastRootBean {

	private List<Forecasts> forecasts;
	private List<CurrentAQHIReport> currentAQHIReport;
	private Date lastUpdateTime;

	public void setForecasts(List<Forecasts> forecasts) {
		this.forecasts = forecasts;
	}

	public List<Forecasts> getForecasts() {
		return this.forecasts;
	}

	public void setCurrentAQHIReport(List<CurrentAQHIReport> currentAQHIReport) {
		this.currentAQHIReport = currentAQHIReport;
	}

	public List<CurrentAQHIReport> getCurrentAQHIReport() {
		return this.currentAQHIReport;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Date getLastUpdateTime() {
		return this.lastUpdateTime;
	}
}
