/*
 * Fills a home-screen widget's RemoteViews with AQHI risk levels for roadside stations: a current
 * level taken from the report list and two forecast periods taken from the forecast list.
 * initWidget writes the fixed labels, then either hides all nine risk icons and "to" separators
 * when data is null, or shows them all and hides the separator and high icon of any row whose low
 * and high risk are equal. The other overrides return fixed layout and view ids to the base class,
 * and the locale from AppHelper.getLocale() chooses the date format, period texts and icons.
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

public class RoadsideForecastWidget extends BaseWidget {
    @Override
    protected int getWidgetLayoutId() {
        return R.layout.widget_roadside_forecast;
    }

    /**
     * Headings and separator texts are set before the null check, so the widget keeps its headings
     * even when it has no data.
     */
    @Override
    protected void initWidget(Context context, RemoteViews rv, @Nullable Forecastaqhi data) {
        rv.setTextViewText(R.id.tv_title, context.getString(R.string.widget_hk_aqhi_title));
        rv.setTextViewText(R.id.tv_level, context.getString(R.string.widget_aqhi_level));
        rv.setTextViewText(R.id.tv_roadside_station, context.getString(R.string.Roadside_Stations));
        rv.setTextViewText(R.id.tv_roadside_forecast, context.getString(R.string.Type_forecast));
        rv.setTextViewText(R.id.tv_roadside_station_to, context.getString(R.string.widget_to));
        rv.setTextViewText(R.id.tv_roadside_near_to, context.getString(R.string.widget_to));
        rv.setTextViewText(R.id.tv_roadside_far_to, context.getString(R.string.widget_to));
        // With null data there are no values to show, so hideAll removes every risk icon and
        // separator of the three rows.
        if (data == null) {
            hideAll(rv);
        } else {
            Locale locale = AppHelper.getLocale();

            // Showing all value views up front means the branches below only ever hide views, in
            // rows where low and high risk are equal.
            rv.setViewVisibility(R.id.tv_roadside_station_to, View.VISIBLE);
            rv.setViewVisibility(R.id.tv_roadside_near_to, View.VISIBLE);
            rv.setViewVisibility(R.id.tv_roadside_far_to, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_roadside_station_risk_low, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_roadside_station_risk_high, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_roadside_near_risk_low, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_roadside_near_risk_high, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_roadside_far_risk_low, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_roadside_far_risk_high, View.VISIBLE);

            // Date Time
            SimpleDateFormat sdf;
            // EEE gives the abbreviated weekday and EEEE the full one. The short form is used only
            // when the locale equals Locale.ENGLISH exactly, so a locale with a country such as
            // "en_GB" gets the full name.
            if (locale.equals(Locale.ENGLISH)) {
                sdf = new SimpleDateFormat("yyyy-MM-dd（EEE）HH:mm", locale);
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd（EEEE）HH:mm", locale);
            }
            // data.getTime() is passed as epoch milliseconds to build the Date that gets
            // formatted.
            rv.setTextViewText(R.id.tv_time, sdf.format(new Date(data.getTime())));


            // current
            List<Forecastaqhi.Item> report = data.getReport();
            if (report != null && report.size() > 0) {
                // Non-ROADSIDE items are skipped and each ROADSIDE item overwrites the same views,
                // so the last ROADSIDE item decides the current row; with none, the layout's own
                // images stay.
                for (Forecastaqhi.Item item : report) {
                    if (item.getStationType() == StationType.ROADSIDE) {
                        // Equal low and high risk gives one icon with no "to"; otherwise both
                        // icons are shown, for example low and high icons with the separator
                        // between them.
                        if (item.getLowRisk().equals(item.getHighRisk())) {
                            rv.setViewVisibility(R.id.tv_roadside_station_to, View.GONE);
                            rv.setViewVisibility(R.id.iv_roadside_station_risk_high, View.GONE);
                            rv.setImageViewResource(R.id.iv_roadside_station_risk_low, item.getLowRisk().getIconId(locale));
                        } else {
                            rv.setViewVisibility(R.id.tv_roadside_station_to, View.VISIBLE);
                            rv.setViewVisibility(R.id.iv_roadside_station_risk_high, View.VISIBLE);
                            rv.setImageViewResource(R.id.iv_roadside_station_risk_low, item.getLowRisk().getIconId(locale));
                            rv.setImageViewResource(R.id.iv_roadside_station_risk_high, item.getHighRisk().getIconId(locale));
                        }
                    }
                }
            }

            // forecast
            List<Forecastaqhi.Item> forecast = data.getForecast();
            if (forecast != null && forecast.size() > 0) {
                // Roadside forecast items keep their list order: index 0 fills the near row, index
                // 1 the far row, and later items are never read.
                List<Forecastaqhi.Item> tmp = new ArrayList<>();
                for (Forecastaqhi.Item item : forecast) {
                    if (item.getStationType() == StationType.ROADSIDE) {
                        tmp.add(item);
                    }
                }
                if (tmp.size() > 0) {
                    Forecastaqhi.Item near = tmp.get(0);
                    // Locale equality is exact: zh_TW gets the traditional text, zh_CN the
                    // simplified text, and every other locale, other Chinese ones included, gets
                    // the English period text.
                    if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                        rv.setTextViewText(R.id.tv_roadside_near_time, near.getForecastPeriodCT());
                    } else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                        rv.setTextViewText(R.id.tv_roadside_near_time, near.getForecastPeriodCS());
                    } else {
                        rv.setTextViewText(R.id.tv_roadside_near_time, near.getForecastPeriodEN());
                    }
                    if (near.getLowRisk().equals(near.getHighRisk())) {
                        rv.setViewVisibility(R.id.tv_roadside_near_to, View.GONE);
                        rv.setViewVisibility(R.id.iv_roadside_near_risk_high, View.GONE);
                        rv.setImageViewResource(R.id.iv_roadside_near_risk_low, near.getLowRisk().getIconId(locale));
                    } else {
                        rv.setViewVisibility(R.id.tv_roadside_near_to, View.VISIBLE);
                        rv.setViewVisibility(R.id.iv_roadside_near_risk_high, View.VISIBLE);
                        rv.setImageViewResource(R.id.iv_roadside_near_risk_low, near.getLowRisk().getIconId(locale));
                        rv.setImageViewResource(R.id.iv_roadside_near_risk_high, near.getHighRisk().getIconId(locale));
                    }

                    // A second ROADSIDE forecast item is needed for the far row; with only one,
                    // this method leaves its period text and icons unset.
                    if (tmp.size() > 1) {
                        Forecastaqhi.Item far = tmp.get(1);
                        if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                            rv.setTextViewText(R.id.tv_roadside_far_time, far.getForecastPeriodCT());
                        } else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                            rv.setTextViewText(R.id.tv_roadside_far_time, far.getForecastPeriodCS());
                        } else {
                            rv.setTextViewText(R.id.tv_roadside_far_time, far.getForecastPeriodEN());
                        }
                        if (far.getLowRisk().equals(far.getHighRisk())) {
                            rv.setViewVisibility(R.id.tv_roadside_far_to, View.GONE);
                            rv.setViewVisibility(R.id.iv_roadside_far_risk_high, View.GONE);
                            rv.setImageViewResource(R.id.iv_roadside_far_risk_low, far.getLowRisk().getIconId(locale));
                        } else {
                            rv.setViewVisibility(R.id.tv_roadside_far_to, View.VISIBLE);
                            rv.setViewVisibility(R.id.iv_roadside_far_risk_high, View.VISIBLE);
                            rv.setImageViewResource(R.id.iv_roadside_far_risk_low, far.getLowRisk().getIconId(locale));
                            rv.setImageViewResource(R.id.iv_roadside_far_risk_high, far.getHighRisk().getIconId(locale));
                        }
                    }
                }
            }
        }
    }

    /**
     * These overrides return fixed ids from this widget's layout for the base class;
     * GeneralForecastWidget returns the same five ids.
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
     * Only the icon and separator views are hidden here; the headings written at the top of
     * initWidget are left visible.
     */
    void hideAll(RemoteViews rv) {
        rv.setViewVisibility(R.id.tv_roadside_station_to, View.GONE);
        rv.setViewVisibility(R.id.tv_roadside_near_to, View.GONE);
        rv.setViewVisibility(R.id.tv_roadside_far_to, View.GONE);
        rv.setViewVisibility(R.id.iv_roadside_station_risk_low, View.GONE);
        rv.setViewVisibility(R.id.iv_roadside_station_risk_high, View.GONE);
        rv.setViewVisibility(R.id.iv_roadside_near_risk_low, View.GONE);
        rv.setViewVisibility(R.id.iv_roadside_near_risk_high, View.GONE);
        rv.setViewVisibility(R.id.iv_roadside_far_risk_low, View.GONE);
        rv.setViewVisibility(R.id.iv_roadside_far_risk_high, View.GONE);
    }

}
