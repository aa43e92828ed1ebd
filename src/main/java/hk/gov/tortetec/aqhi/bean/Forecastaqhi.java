/*
 * Parcelable bundle of two Item lists, one for reports and one for forecasts, plus a long time, so
 * the whole set can pass through an Android Parcel. writeToParcel and the Parcel constructor must
 * handle fields in the same order. Item follows the same rule for its enums and strings. CREATOR
 * is what Android calls to rebuild each object.
 */
package hk.gov.tortetec.aqhi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Forecastaqhi implements Parcelable {

	private List<Item> mReport;
	private List<Item> mForecast;
	private long mTime;

	public List<Item> getReport() {
		return mReport;
	}

	public void setReport(List<Item> report) {
		mReport = report;
	}

	public List<Item> getForecast() {
		return mForecast;
	}

	public void setForecast(List<Item> forecast) {
		this.mForecast = forecast;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		this.mTime = time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here (report, forecast, time) must match the reads in Forecastaqhi(Parcel);
		// changing it on one side only would put data into the wrong field.
		dest.writeTypedList(this.mReport);
		dest.writeTypedList(this.mForecast);
		dest.writeLong(this.mTime);
	}

	public Forecastaqhi() {
	}

	/**
	 * A list written as null comes back as null from createTypedArrayList, so null lists survive
	 * the round trip.
	 */
	protected Forecastaqhi(Parcel in) {
		this.mReport = in.createTypedArrayList(Item.CREATOR);
		this.mForecast = in.createTypedArrayList(Item.CREATOR);
		this.mTime = in.readLong();
	}

	public static final Parcelable.Creator<Forecastaqhi> CREATOR = new Parcelable.Creator<Forecastaqhi>() {
		@Override
		public Forecastaqhi createFromParcel(Parcel source) {
			return new Forecastaqhi(source);
		}

		@Override
		public Forecastaqhi[] newArray(int size) {
			return new Forecastaqhi[size];
		}
	};

	/**
	 * One report or forecast row: a station type, low and high risk levels, and period text in
	 * three variants named EN, CT and CS.
	 */
	public static final class Item implements Parcelable {

		private StationType mStationType;
		private Risk mLowRisk, mHighRisk;
		private String mForecastPeriodEN, mForecastPeriodCT, mForecastPeriodCS;

		public StationType getStationType() {
			return mStationType;
		}

		public void setStationType(StationType stationType) {
			this.mStationType = stationType;
		}

		public Risk getLowRisk() {
			return mLowRisk;
		}

		public void setLowRisk(Risk lowRisk) {
			this.mLowRisk = lowRisk;
		}

		public Risk getHighRisk() {
			return mHighRisk;
		}

		public void setHighRisk(Risk highRisk) {
			this.mHighRisk = highRisk;
		}

		public String getForecastPeriodEN() {
			return mForecastPeriodEN;
		}

		public String getForecastPeriodCT() {
			return mForecastPeriodCT;
		}

		public String getForecastPeriodCS() {
			return mForecastPeriodCS;
		}

		public void setForecastPeriodEN(String forecastPeriodEN) {
			mForecastPeriodEN = forecastPeriodEN;
		}

		public void setForecastPeriodCT(String forecastPeriodCT) {
			mForecastPeriodCT = forecastPeriodCT;
		}

		public void setForecastPeriodCS(String forecastPeriodCS) {
			mForecastPeriodCS = forecastPeriodCS;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Each enum is written as its ordinal, with -1 standing for null; for example, a
			// MODERATE mLowRisk is written as 1 and read back as Risk.values()[1].
			dest.writeInt(this.mStationType == null ? -1 : this.mStationType.ordinal());
			dest.writeInt(this.mLowRisk == null ? -1 : this.mLowRisk.ordinal());
			dest.writeInt(this.mHighRisk == null ? -1 : this.mHighRisk.ordinal());
			dest.writeString(this.mForecastPeriodEN);
			dest.writeString(this.mForecastPeriodCT);
			dest.writeString(this.mForecastPeriodCS);
		}

		public Item() {
		}

		protected Item(Parcel in) {
			int tmpMStationType = in.readInt();
			// Indexes values() directly, so the enum's constant order must be the same when
			// reading as when writing; any other negative or too-large int throws
			// ArrayIndexOutOfBoundsException.
			this.mStationType = tmpMStationType == -1 ? null : StationType.values()[tmpMStationType];
			int tmpMLowRisk = in.readInt();
			this.mLowRisk = tmpMLowRisk == -1 ? null : Risk.values()[tmpMLowRisk];
			int tmpMHighRisk = in.readInt();
			this.mHighRisk = tmpMHighRisk == -1 ? null : Risk.values()[tmpMHighRisk];
			this.mForecastPeriodEN = in.readString();
			this.mForecastPeriodCT = in.readString();
			this.mForecastPeriodCS = in.readString();
		}

		public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
			@Override
			public Item createFromParcel(Parcel source) {
				return new Item(source);
			}

			@Override
			public Item[] newArray(int size) {
				return new Item[size];
			}
		};
	}
}
