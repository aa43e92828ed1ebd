/*
 * Fills the station forecast widget. The overrides hand BaseWidget the layout and the view ids for
 * the progress bar, reload, main-screen and stations-screen taps. initWidget writes localized
 * labels into the RemoteViews it receives. If a forecast is given, it shows the forecast time and,
 * for each general or roadside report item, a low-to-high range of risk icons, or a single icon
 * when both ends are equal. Without a forecast, all risk icons and "to" labels are hidden.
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Only layout and view ids plus the drawing step are defined here; refresh and tap handling come
 * from BaseWidget.
 */
public class StationWidget extends BaseWidget {
    @Override
    protected int getWidgetLayoutId() {
        return R.layout.widget_station;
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
    protected int getGotoMainPagerViewId() {
        return R.id.rl_title;
    }

    @Override
    protected int getGotoStationsPagerViewId() {
        return R.id.ll_station;
    }

    @Override
    protected void initWidget(Context context, RemoteViews remoteViews, @Nullable Forecastaqhi forecastaqhi) {
        // Labels are set before the null check, so they are localized even when there is no
        // forecast.
        remoteViews.setTextViewText(R.id.tv_aqhi_title, context.getString(R.string.widget_hk_aqhi_title));
        remoteViews.setTextViewText(R.id.tv_level, context.getString(R.string.widget_aqhi_level));
        remoteViews.setTextViewText(R.id.tv_general_station, context.getString(R.string.General_Stations));
        remoteViews.setTextViewText(R.id.tv_roadside_station, context.getString(R.string.Roadside_Stations));
        remoteViews.setTextViewText(R.id.tv_general_station_to, context.getString(R.string.widget_to));
        remoteViews.setTextViewText(R.id.tv_roadside_station_to, context.getString(R.string.widget_to));
        if (forecastaqhi != null) {
            // AppHelper.getLocale() decides both the weekday style in the time text and which icon
            // variant getIconId returns.
            Locale locale = AppHelper.getLocale();
            // All six range views are made visible first. A row whose station type is missing from
            // the report keeps these visible views and the layout's default images.
            remoteViews.setViewVisibility(R.id.iv_general_station_risk_low, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.iv_general_station_risk_high, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_general_station_to, View.VISIBLE);

            remoteViews.setViewVisibility(R.id.iv_roadside_station_risk_low, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.iv_roadside_station_risk_high, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_roadside_station_to, View.VISIBLE);

            // getTime() is read as epoch milliseconds. For Locale.ENGLISH the short weekday (EEE)
            // is used; other locales get the full weekday name (EEEE). Both use full-width
            // brackets.
            remoteViews.setTextViewText(R.id.tv_time, (locale.equals(Locale.ENGLISH) ? new SimpleDateFormat("yyyy-MM-dd（EEE）HH:mm", locale) : new SimpleDateFormat("yyyy-MM-dd（EEEE）HH:mm", locale)).format(new Date(forecastaqhi.getTime())));
            List<Forecastaqhi.Item> list = forecastaqhi.getReport();
            if (list != null && list.size() > 0) {
                for (Forecastaqhi.Item item : list) {
                    Log.e("xx8xxxx", "" + item.getStationType().getNameEN());
                    // Items of any other station type are ignored. If the report has several items
                    // of one type, the last one decides that row.
                    if (item.getStationType() == StationType.GENERAL) {
                        // Equal low and high risks collapse to one icon: the "to" label and the
                        // high icon are hidden. Otherwise both are shown again, so a later call
                        // with a real range restores them.
                        if (item.getLowRisk().equals(item.getHighRisk())) {
                            remoteViews.setViewVisibility(R.id.tv_general_station_to, View.GONE);
                            remoteViews.setViewVisibility(R.id.iv_general_station_risk_high, View.GONE);
                            remoteViews.setImageViewResource(R.id.iv_general_station_risk_low, item.getLowRisk().getIconId(locale));
                        } else {
                            remoteViews.setViewVisibility(R.id.tv_general_station_to, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.iv_general_station_risk_high, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.iv_general_station_risk_low, item.getLowRisk().getIconId(locale));
                            remoteViews.setImageViewResource(R.id.iv_general_station_risk_high, item.getHighRisk().getIconId(locale));
                        }
                    } else if (item.getStationType() == StationType.ROADSIDE) {
                        if (item.getLowRisk().equals(item.getHighRisk())) {
                            remoteViews.setViewVisibility(R.id.tv_roadside_station_to, View.GONE);
                            remoteViews.setViewVisibility(R.id.iv_roadside_station_risk_high, View.GONE);
                            remoteViews.setImageViewResource(R.id.iv_roadside_station_risk_low, item.getLowRisk().getIconId(locale));
                        } else {
                            remoteViews.setViewVisibility(R.id.tv_roadside_station_to, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.iv_roadside_station_risk_high, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.iv_roadside_station_risk_low, item.getLowRisk().getIconId(locale));
                            remoteViews.setImageViewResource(R.id.iv_roadside_station_risk_high, item.getHighRisk().getIconId(locale));
                        }
                    }
                }
            }
        } else {
            // Without a forecast, both rows lose their icons and "to" labels, and tv_time is not
            // changed.
            remoteViews.setViewVisibility(R.id.iv_general_station_risk_low, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_general_station_risk_high, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_general_station_to, View.GONE);

            remoteViews.setViewVisibility(R.id.iv_roadside_station_risk_low, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_roadside_station_risk_high, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_roadside_station_to, View.GONE);
        }
    }

    /**
     * Hides the same six range views as the no-forecast branch of initWidget, without touching
     * labels or time.
     */
    void hideAll(RemoteViews remoteViews){
        remoteViews.setViewVisibility(R.id.iv_general_station_risk_low, View.GONE);
        remoteViews.setViewVisibility(R.id.iv_general_station_risk_high, View.GONE);
        remoteViews.setViewVisibility(R.id.tv_general_station_to, View.GONE);

        remoteViews.setViewVisibility(R.id.iv_roadside_station_risk_low, View.GONE);
        remoteViews.setViewVisibility(R.id.iv_roadside_station_risk_high, View.GONE);
        remoteViews.setViewVisibility(R.id.tv_roadside_station_to, View.GONE);
    }
}
