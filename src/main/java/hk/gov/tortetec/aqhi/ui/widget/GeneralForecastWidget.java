/*
 * Fills a home-screen widget's RemoteViews with AQHI risk levels for general stations: one current
 * level from the report list and two forecast periods from the forecast list. initWidget first
 * sets the fixed labels. It then either hides every risk icon and "to" separator when data is
 * null, or makes them all visible and collapses each row to a single icon when its low and high
 * risk match. The other overrides hand the base class fixed layout and view ids, and all text and
 * icons follow the locale from AppHelper.getLocale().
 */
package hk.gov.tortetec.aqhi.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RemoteViews;

import hk.gov.tortetec.aqhi.R;
import hk.gov.tortetec.aqhi.bean.Forecastaqhi;
import hk.gov.tortetec.aqhi.bean.StationType;
import hk.gov.tortetec.aqhi.utils.AppHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GeneralForecastWidget extends BaseWidget {
    @Override
    protected int getWidgetLayoutId() {
        return R.layout.widget_general_forecast;
    }

    /**
     * Labels are written before the null check, so the widget still shows its headings when data
     * is null and every value view is hidden.
     */
    @Override
    protected void initWidget(Context context, RemoteViews rv, @Nullable Forecastaqhi data) {
        rv.setTextViewText(R.id.tv_title, context.getString(R.string.widget_hk_aqhi_title));
        rv.setTextViewText(R.id.tv_level, context.getString(R.string.widget_aqhi_level));
        rv.setTextViewText(R.id.tv_general_station, context.getString(R.string.General_Stations));
        rv.setTextViewText(R.id.tv_general_forecast, context.getString(R.string.Type_forecast));
        rv.setTextViewText(R.id.tv_general_station_to, context.getString(R.string.widget_to));
        rv.setTextViewText(R.id.tv_general_near_to, context.getString(R.string.widget_to));
        rv.setTextViewText(R.id.tv_general_far_to, context.getString(R.string.widget_to));
        // No data means no icons to show, so all nine risk icons and separators of the three rows
        // are hidden together.
        if (data == null) {
            hideAll(rv);
        } else {
            Locale locale = AppHelper.getLocale();

            // Every value view is made visible first, so the branches below only ever need to hide
            // the separator and high icon of rows whose low and high risk match.
            rv.setViewVisibility(R.id.iv_general_station_risk_low, View.VISIBLE);
            rv.setViewVisibility(R.id.tv_general_station_to, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_general_station_risk_high, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_general_near_risk_low, View.VISIBLE);
            rv.setViewVisibility(R.id.tv_general_near_to, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_general_near_risk_high, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_general_far_risk_low, View.VISIBLE);
            rv.setViewVisibility(R.id.tv_general_far_to, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_general_far_risk_high, View.VISIBLE);

            // Date Time
            SimpleDateFormat sdf;
            // Only an exact Locale.ENGLISH match (language "en", no country) gets the short
            // weekday from EEE; any other locale, including "en_US", gets the full weekday name
            // from EEEE, between full-width brackets.
            if (locale.equals(Locale.ENGLISH)) {
                sdf = new SimpleDateFormat("yyyy-MM-dd（EEE）HH:mm", locale);
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd（EEEE）HH:mm", locale);
            }
            // getTime() is read as epoch milliseconds, which is what the Date constructor expects.
            rv.setTextViewText(R.id.tv_time, sdf.format(new Date(data.getTime())));


            // current
            List<Forecastaqhi.Item> report = data.getReport();
            if (report != null && report.size() > 0) {
                // Each GENERAL item writes to the same three views, so with several GENERAL items
                // the last one wins; if there are none, the current row keeps the images set in
                // the layout.
                for (Forecastaqhi.Item item : report) {
                    if (item.getStationType() == StationType.GENERAL) {
                        // Matching risks show a single icon with the separator and high icon
                        // hidden; otherwise the row reads "low to high" with both icons.
                        if (item.getLowRisk().equals(item.getHighRisk())) {
                            rv.setViewVisibility(R.id.tv_general_station_to, View.GONE);
                            rv.setViewVisibility(R.id.iv_general_station_risk_high, View.GONE);
                            rv.setImageViewResource(R.id.iv_general_station_risk_low, item.getLowRisk().getIconId(locale));
                        } else {
                            rv.setViewVisibility(R.id.tv_general_station_to, View.VISIBLE);
                            rv.setViewVisibility(R.id.iv_general_station_risk_high, View.VISIBLE);
                            rv.setImageViewResource(R.id.iv_general_station_risk_low, item.getLowRisk().getIconId(locale));
                            rv.setImageViewResource(R.id.iv_general_station_risk_high, item.getHighRisk().getIconId(locale));
                        }
                    }
                }
            }

            // forecast
            List<Forecastaqhi.Item> forecast = data.getForecast();
            if (forecast != null && forecast.size() > 0) {
                // GENERAL forecast items are gathered in list order: the first becomes the near
                // period, the second the far period, and any further items are ignored.
                List<Forecastaqhi.Item> tmp = new ArrayList<>();
                for (Forecastaqhi.Item item : forecast) {
                    if (item.getStationType() == StationType.GENERAL) {
                        tmp.add(item);
                    }
                }
                if (tmp.size() > 0) {
                    Forecastaqhi.Item near = tmp.get(0);

                    // Only exact matches with Locale.TRADITIONAL_CHINESE (zh_TW) and
                    // Locale.SIMPLIFIED_CHINESE (zh_CN) pick the Chinese period texts; every other
                    // locale, other Chinese ones included, gets the English text.
                    if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                        rv.setTextViewText(R.id.tv_general_near_time, near.getForecastPeriodCT());
                    } else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                        rv.setTextViewText(R.id.tv_general_near_time, near.getForecastPeriodCS());
                    } else {
                        rv.setTextViewText(R.id.tv_general_near_time, near.getForecastPeriodEN());
                    }
                    if (near.getLowRisk().equals(near.getHighRisk())) {
                        rv.setViewVisibility(R.id.tv_general_near_to, View.GONE);
                        rv.setViewVisibility(R.id.iv_general_near_risk_high, View.GONE);
                        rv.setImageViewResource(R.id.iv_general_near_risk_low, near.getLowRisk().getIconId(locale));
                    } else {
                        rv.setViewVisibility(R.id.tv_general_near_to, View.VISIBLE);
                        rv.setViewVisibility(R.id.iv_general_near_risk_high, View.VISIBLE);
                        rv.setImageViewResource(R.id.iv_general_near_risk_low, near.getLowRisk().getIconId(locale));
                        rv.setImageViewResource(R.id.iv_general_near_risk_high, near.getHighRisk().getIconId(locale));
                    }

                    // The far row is written only when a second GENERAL item exists; with just
                    // one, its period text and icons are not set by this method.
                    if (tmp.size() > 1) {
                        Forecastaqhi.Item far = tmp.get(1);
                        if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                            rv.setTextViewText(R.id.tv_general_far_time, far.getForecastPeriodCT());
                        } else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                            rv.setTextViewText(R.id.tv_general_far_time, far.getForecastPeriodCS());
                        } else {
                            rv.setTextViewText(R.id.tv_general_far_time, far.getForecastPeriodEN());
                        }
                        if (far.getLowRisk().equals(far.getHighRisk())) {
                            rv.setViewVisibility(R.id.tv_general_far_to, View.GONE);
                            rv.setViewVisibility(R.id.iv_general_far_risk_high, View.GONE);
                            rv.setImageViewResource(R.id.iv_general_far_risk_low, far.getLowRisk().getIconId(locale));
                        } else {
                            rv.setViewVisibility(R.id.tv_general_far_to, View.VISIBLE);
                            rv.setViewVisibility(R.id.iv_general_far_risk_high, View.VISIBLE);
                            rv.setImageViewResource(R.id.iv_general_far_risk_low, far.getLowRisk().getIconId(locale));
                            rv.setImageViewResource(R.id.iv_general_far_risk_high, far.getHighRisk().getIconId(locale));
                        }
                    }
                }
            }
        }
    }

    /**
     * These overrides return fixed ids from this widget's layout for the base class to use, and
     * RoadsideForecastWidget returns the same ids.
     */
    @Override
    protected int getReloadViewId() {
        return R.id.iv_reload;
    }

    @Override
    protected int getProgressBarViewId() {
        return R.id.pb;
    }

    @Override
    protected int getGotoMainPagerViewId() {
        return R.id.rl_title;
    }

    @Override
    protected int getGotoForecastPagerViewId() {
        return R.id.ll_forecast;
    }

    @Override
    protected int getGotoStationsPagerViewId() {
        return R.id.ll_station;
    }

    /**
     * Hides only the nine icon and separator views; the labels set earlier in initWidget stay as
     * they are.
     */
    void hideAll(RemoteViews rv) {
        rv.setViewVisibility(R.id.iv_general_station_risk_low, View.GONE);
        rv.setViewVisibility(R.id.tv_general_station_to, View.GONE);
        rv.setViewVisibility(R.id.iv_general_station_risk_high, View.GONE);
        rv.setViewVisibility(R.id.iv_general_near_risk_low, View.GONE);
        rv.setViewVisibility(R.id.tv_general_near_to, View.GONE);
        rv.setViewVisibility(R.id.iv_general_near_risk_high, View.GONE);
        rv.setViewVisibility(R.id.iv_general_far_risk_low, View.GONE);
        rv.setViewVisibility(R.id.tv_general_far_to, View.GONE);
        rv.setViewVisibility(R.id.iv_general_far_risk_high, View.GONE);
    }
}
