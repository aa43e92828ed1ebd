/*
 * Supplies BaseWidget with the forecast layout, the ids of its title, forecast area, progress bar
 * and reload views, and the code that fills that layout from a Forecastaqhi result. Fixed labels
 * are set on every call. With data it shows the update time and up to two forecast periods each
 * for general and roadside stations, each as one risk icon or a low-to-high pair. With null data
 * it hides every risk icon and "to" text.
 */
package hk.gov.tortetec.aqhi.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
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

public class ForecastWidget extends BaseWidget {

    @Override
    protected int getWidgetLayoutId() {
        return R.layout.widget_forecast;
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
    protected int getProgressBarViewId() {
        return R.id.pb;
    }

    @Override
    protected int getReloadViewId() {
        return R.id.iv_reload;
    }

    @Override
    protected void initWidget(Context context, RemoteViews remoteViews, @Nullable Forecastaqhi data) {
        // Labels are written before the null check, so they appear whether or not data arrived.
        // Each is looked up through the given context, so that context's locale decides the
        // language.
        remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.widget_hk_aqhi_title));
        remoteViews.setTextViewText(R.id.tv_forecast, context.getString(R.string.Type_forecast));
        remoteViews.setTextViewText(R.id.tv_level, context.getString(R.string.widget_aqhi_level));
        remoteViews.setTextViewText(R.id.tv_general_station, context.getString(R.string.setting_general_button_title));
        remoteViews.setTextViewText(R.id.tv_general_near_to, context.getString(R.string.widget_to));
        remoteViews.setTextViewText(R.id.tv_general_far_to, context.getString(R.string.widget_to));
        remoteViews.setTextViewText(R.id.tv_roadside_station, context.getString(R.string.setting_roadside_button_title));
        remoteViews.setTextViewText(R.id.tv_roadside_near_to, context.getString(R.string.widget_to));
        remoteViews.setTextViewText(R.id.tv_roadside_far_to, context.getString(R.string.widget_to));
        if (data != null) {
            // The same locale picks the time format, the period text and each risk icon below.
            Locale locale = AppHelper.getLocale();

            // All twelve range views are made visible first. The per-item checks below hide the
            // "to" text and high icon again wherever a range is a single level.
            remoteViews.setViewVisibility(R.id.iv_general_near_risk_low, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_general_near_to, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.iv_general_near_risk_high, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.iv_general_far_risk_low, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_general_far_to, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.iv_general_far_risk_high, View.VISIBLE);

            remoteViews.setViewVisibility(R.id.iv_roadside_near_risk_low, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_roadside_near_to, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.iv_roadside_near_risk_high, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.iv_roadside_far_risk_low, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_roadside_far_to, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.iv_roadside_far_risk_high, View.VISIBLE);

            // English uses the abbreviated weekday and other locales the full name, both in
            // full-width parentheses. getTime() is passed to Date(long), so it must be
            // milliseconds since the epoch.
            String format = locale.equals(Locale.ENGLISH) ? "yyyy-MM-dd（EEE）HH:mm" : "yyyy-MM-dd（EEEE）HH:mm";
            remoteViews.setTextViewText(R.id.tv_time, new SimpleDateFormat(format, locale).format(new Date(data.getTime())));
            List<Forecastaqhi.Item> list = data.getForecast();
            // A null or empty list leaves every period text and icon unset, though the range views
            // stay visible.
            if (list != null && list.size() > 0) {
                List<Forecastaqhi.Item> generalList = new ArrayList<>();
                List<Forecastaqhi.Item> roadsideList = new ArrayList<>();
                // Items are split by station type in list order, and any other type is dropped.
                // The first item of each group fills the near row and the second the far row;
                // later items are ignored.
                for (Forecastaqhi.Item item : list) {
                    if (item.getStationType() == StationType.GENERAL) {
                        generalList.add(item);
                    } else if (item.getStationType() == StationType.ROADSIDE) {
                        roadsideList.add(item);
                    }
                }
                Log.e("setForecastPeriodCTx" ,""+generalList.size()+"  "+roadsideList.size());
                if (generalList.size() > 0) {
                    // The near row takes the earliest general entry by list position; the list is
                    // not sorted here.
                    Forecastaqhi.Item near_item = generalList.get(0);
                    Log.e("setForecastPeriodCTx" ,""+near_item.getForecastPeriodEN());
                    // Traditional Chinese shows the CT period text, simplified Chinese the CS
                    // text, and any other locale the EN text. equals compares every field of the
                    // locale, so a locale that differs in any of them falls through to English.
                    if(locale.equals(Locale.TRADITIONAL_CHINESE)) {
                        remoteViews.setTextViewText(R.id.tv_general_near_time, near_item.getForecastPeriodCT());
                    }else if(locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                        remoteViews.setTextViewText(R.id.tv_general_near_time, near_item.getForecastPeriodCS());
                    }else{
                        remoteViews.setTextViewText(R.id.tv_general_near_time, near_item.getForecastPeriodEN());
                    }


                    // Equal low and high risks show one icon: the "to" text and high icon are
                    // hidden, so a low-to-low range reads as just low. Different risks show both
                    // icons, low first.
                    if (near_item.getLowRisk().equals(near_item.getHighRisk())) {
                        remoteViews.setViewVisibility(R.id.tv_general_near_to, View.GONE);
                        remoteViews.setViewVisibility(R.id.iv_general_near_risk_high, View.GONE);
                        // In the single-level case the high icon's image is not set.
                        remoteViews.setImageViewResource(R.id.iv_general_near_risk_low, near_item.getLowRisk().getIconId(locale));
                    } else {
                        remoteViews.setViewVisibility(R.id.tv_general_near_to, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.iv_general_near_risk_high, View.VISIBLE);
                        remoteViews.setImageViewResource(R.id.iv_general_near_risk_low, near_item.getLowRisk().getIconId(locale));
                        remoteViews.setImageViewResource(R.id.iv_general_near_risk_high, near_item.getHighRisk().getIconId(locale));
                    }

                    // The far row is set only when a second general item exists. Otherwise its
                    // text and icons are not written here, though its views were made visible
                    // above.
                    if (generalList.size() > 1) {
                        Forecastaqhi.Item far_item = generalList.get(1);
                        if(locale.equals(Locale.TRADITIONAL_CHINESE)) {
                            remoteViews.setTextViewText(R.id.tv_general_far_time, far_item.getForecastPeriodCT());
                        }else if(locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                            remoteViews.setTextViewText(R.id.tv_general_far_time, far_item.getForecastPeriodCS());
                        }else{
                            remoteViews.setTextViewText(R.id.tv_general_far_time, far_item.getForecastPeriodEN());
                        }
                        if (far_item.getLowRisk().equals(far_item.getHighRisk())) {
                            remoteViews.setViewVisibility(R.id.tv_general_far_to, View.GONE);
                            remoteViews.setViewVisibility(R.id.iv_general_far_risk_high, View.GONE);
                            remoteViews.setImageViewResource(R.id.iv_general_far_risk_low, far_item.getLowRisk().getIconId(locale));
                        } else {
                            remoteViews.setViewVisibility(R.id.tv_general_far_to, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.iv_general_far_risk_high, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.iv_general_far_risk_low, far_item.getLowRisk().getIconId(locale));
                            remoteViews.setImageViewResource(R.id.iv_general_far_risk_high, far_item.getHighRisk().getIconId(locale));
                        }
                    }
                }

                // Roadside rows follow the same rules as the general rows: first item near, second
                // item far, and one icon when low equals high.
                if (roadsideList.size() > 0) {
                    Forecastaqhi.Item near_item = roadsideList.get(0);
                    Log.e("setForecastPeriodCTx" ,""+near_item.getForecastPeriodCT());
                    if(locale.equals(Locale.TRADITIONAL_CHINESE)) {
                        remoteViews.setTextViewText(R.id.tv_roadside_near_time, near_item.getForecastPeriodCT());
                    }else if(locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                        remoteViews.setTextViewText(R.id.tv_roadside_near_time, near_item.getForecastPeriodCS());
                    }else{
                        remoteViews.setTextViewText(R.id.tv_roadside_near_time, near_item.getForecastPeriodEN());
                    }
                    if (near_item.getLowRisk().equals(near_item.getHighRisk())) {
                        remoteViews.setViewVisibility(R.id.tv_roadside_near_to, View.GONE);
                        remoteViews.setViewVisibility(R.id.iv_roadside_near_risk_high, View.GONE);
                        remoteViews.setImageViewResource(R.id.iv_roadside_near_risk_low, near_item.getLowRisk().getIconId(locale));
                    } else {
                        remoteViews.setViewVisibility(R.id.tv_roadside_near_to, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.iv_roadside_near_risk_high, View.VISIBLE);
                        remoteViews.setImageViewResource(R.id.iv_roadside_near_risk_low, near_item.getLowRisk().getIconId(locale));
                        remoteViews.setImageViewResource(R.id.iv_roadside_near_risk_high, near_item.getHighRisk().getIconId(locale));
                    }

                    // Without a second roadside item the far row is left unwritten, as for the
                    // general rows.
                    if (roadsideList.size() > 1) {
                        Forecastaqhi.Item far_item = roadsideList.get(1);
                        if(locale.equals(Locale.TRADITIONAL_CHINESE)) {
                            remoteViews.setTextViewText(R.id.tv_roadside_far_time, far_item.getForecastPeriodCT());
                        }else if(locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                            remoteViews.setTextViewText(R.id.tv_roadside_far_time, far_item.getForecastPeriodCS());
                        }else{
                            remoteViews.setTextViewText(R.id.tv_roadside_far_time, far_item.getForecastPeriodEN());
                        }
                        if (far_item.getLowRisk().equals(far_item.getHighRisk())) {
                            remoteViews.setViewVisibility(R.id.tv_roadside_far_to, View.GONE);
                            remoteViews.setViewVisibility(R.id.iv_roadside_far_risk_high, View.GONE);
                            remoteViews.setImageViewResource(R.id.iv_roadside_far_risk_low, far_item.getLowRisk().getIconId(locale));
                        } else {
                            remoteViews.setViewVisibility(R.id.tv_roadside_far_to, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.iv_roadside_far_risk_high, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.iv_roadside_far_risk_low, far_item.getLowRisk().getIconId(locale));
                            remoteViews.setImageViewResource(R.id.iv_roadside_far_risk_high, far_item.getHighRisk().getIconId(locale));
                        }
                    }
                }
            }
        } else {
            // Without data all twelve range views are hidden and only the labels remain. The time
            // and period texts are not set on this path.
            remoteViews.setViewVisibility(R.id.iv_general_near_risk_low, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_general_near_to, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_general_near_risk_high, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_general_far_risk_low, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_general_far_to, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_general_far_risk_high, View.GONE);

            remoteViews.setViewVisibility(R.id.iv_roadside_near_risk_low, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_roadside_near_to, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_roadside_near_risk_high, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_roadside_far_risk_low, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_roadside_far_to, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_roadside_far_risk_high, View.GONE);
        }
    }
}
