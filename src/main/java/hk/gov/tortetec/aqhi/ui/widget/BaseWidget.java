/*
 * Base for home-screen AQHI widgets. Each update pass switches the context to the app's chosen
 * locale and requests the forecast document through Retrofit. The result is converted into a
 * Forecastaqhi, or null on any failure, and handed to the subclass's initWidget, which fills a
 * RemoteViews built from the subclass layout. The base then wires the click targets a subclass
 * opts into by overriding the view-id getters, where the default -1 means "absent". It pushes the
 * views to every instance of the concrete provider, and a reload tap sends an update broadcast
 * back to the provider, restarting the same cycle.
 */
package hk.gov.tortetec.aqhi.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import hk.gov.tortetec.aqhi.MainActivity;
import hk.gov.tortetec.aqhi.R;
import hk.gov.tortetec.aqhi.app.AppConstant;
import hk.gov.tortetec.aqhi.bean.CurrentAQHIReport;
import hk.gov.tortetec.aqhi.bean.ForecastRootBean;
import hk.gov.tortetec.aqhi.bean.Forecastaqhi;
import hk.gov.tortetec.aqhi.bean.Forecasts;
import hk.gov.tortetec.aqhi.bean.Risk;
import hk.gov.tortetec.aqhi.bean.StationType;
import hk.gov.tortetec.aqhi.model.server.ApiService;
import hk.gov.tortetec.aqhi.model.server.RetrofitServiceManager;
import hk.gov.tortetec.aqhi.utils.AppHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A subclass must supply a layout id and initWidget; the click and visibility hooks are optional.
 */
public abstract class BaseWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The localized context is the one passed on, so strings the subclass resolves in
        // initWidget follow the app's language rather than the system's.
        context = attachBaseContext(context, AppHelper.getLocale());
        // The request is asynchronous; the widget is redrawn only once the Retrofit callback runs.
        loadData(context, appWidgetManager, appWidgetIds);
        setOnclick(context);
    }

    private Context attachBaseContext(Context context, Locale locale) {

        // From Android 7.0 a separate configuration context is returned. Older versions change the
        // Resources in place and keep the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, locale);
        } else {
            changeAppConfiguration(context, locale);
            return context;
        }
    }

    private Context updateResources(Context context, Locale locale) {

        Configuration configuration = context.getResources().getConfiguration();
        // The locale is set on the Configuration taken from the current resources, which is then
        // used to build the new context.
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            configuration.setLocales(new LocaleList(locale));
        // The locale lives in the returned context, not the original, so callers must use the
        // return value.
        return context.createConfigurationContext(configuration);
    }

    public void changeAppConfiguration(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Updates the Resources object in place, so anything else reading these Resources sees the
        // new locale as well.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private void loadData(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RetrofitServiceManager.Companion.get().create(ApiService.class)
                .getForecasts()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // Only HTTP 200 counts as success; any other code leads to the no-data
                        // display.
                        if (response.code() == 200) {
                            try {
                                // A 200 response with no body produces no data update at all, so
                                // the widget keeps whatever it showed before.
                                if (response.body() != null) {
                                    Gson gson = new Gson();
                                    // body().string() reads the whole body and closes it, so it
                                    // can be read only once.
                                    ForecastRootBean bean = gson.fromJson(response.body().string(), ForecastRootBean.class);
                                    // toForecast can return null, which reaches initWidget as "no
                                    // data".
                                    Forecastaqhi forecastaqhi = toForecast(bean);
                                    onShowDataWidget(context, appWidgetManager, forecastaqhi, appWidgetIds);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                // A read failure falls back to the same null display as an HTTP
                                // error.
                                onShowDataWidget(context, appWidgetManager, null, appWidgetIds);
                            }
                        } else {
                            onShowDataWidget(context, appWidgetManager, null, appWidgetIds);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        Log.e("basewidget", "onFailureonFailure");
                        // Network failures such as no connection or a timeout also end in the null
                        // display.
                        onShowDataWidget(context, appWidgetManager, null, appWidgetIds);
                    }
                });
    }

    /**
     * Converts the parsed bean into forecast and current-report items. It returns null if any
     * forecast entry lacks a risk, while the report loop just stops at the first entry without
     * one.
     */
    private Forecastaqhi toForecast(ForecastRootBean bean) {
        Forecastaqhi forecastaqhi = new Forecastaqhi();
        List<Forecastaqhi.Item> forecastList = new ArrayList<>();
        List<Forecastaqhi.Item> reportList = new ArrayList<>();
        for (Forecasts forecasts:bean.getForecasts()) {
            // One entry with risk "-" or an empty risk discards the whole result, including
            // entries already converted.
            if (forecasts.getRisk().equals("-")||forecasts.getRisk().equals("")){
                return null;
            }
            Forecastaqhi.Item item = new Forecastaqhi.Item();
            // The bean carries a single name, so it is stored for all three languages.
            item.setForecastPeriodCS(forecasts.getName());
            item.setForecastPeriodCT(forecasts.getName());
            item.setForecastPeriodEN(forecasts.getName());
            // Both "to" and "至" become "-", so one split handles either language. For example "Low
            // to Moderate" becomes "Low - Moderate", then ["Low ", " Moderate"], giving Low and
            // Moderate after trimming. A lone "High" yields High for both ends.
            String[] rangeSplit = forecasts.getRisk().replace("to", "-").replace("至", "-").split("-");
            if (rangeSplit.length>1){
                item.setLowRisk(Risk.getRiskWithName(rangeSplit[0].trim()));
                item.setHighRisk(Risk.getRiskWithName(rangeSplit[1].trim()));
            } else {
                item.setLowRisk(Risk.getRiskWithName(rangeSplit[0].trim()));
                item.setHighRisk(Risk.getRiskWithName(rangeSplit[0].trim()));
            }
            // Any type other than the English name of GENERAL is treated as ROADSIDE.
            if (forecasts.getType().equals(StationType.GENERAL.getNameEN())){
                item.setStationType(StationType.GENERAL);
            } else {
                item.setStationType(StationType.ROADSIDE);
            }
            forecastList.add(item);
        }
        forecastaqhi.setForecast(forecastList);

        for (CurrentAQHIReport currentAQHIReport: bean.getCurrentAQHIReport()) {
            if (currentAQHIReport.getRisk().equals("-")||currentAQHIReport.getRisk().equals("")){
                // Unlike the forecast loop, this keeps the reports already converted and skips the
                // rest.
                break;
            }
            Forecastaqhi.Item item = new Forecastaqhi.Item();
            // Example: "4 to 6" becomes "4 6" and then ["4", "6"], giving low "4" and high "6". A
            // single "7" gives "7" for both ends.
            String[] rangeSplit = currentAQHIReport.getRange().replace(" to ", " ").split(" ");
            String low,high;
            if (rangeSplit.length>1){
                low = rangeSplit[0].trim();
                high = rangeSplit[1].trim();
            } else {
                low = rangeSplit[0].trim();
                high = rangeSplit[0].trim();
            }
            item.setLowRisk(Risk.getRiskWithInt(low));
            item.setHighRisk(Risk.getRiskWithInt(high));
            if (currentAQHIReport.getType().equals(StationType.GENERAL.getNameEN())){
                item.setStationType(StationType.GENERAL);
            } else {
                item.setStationType(StationType.ROADSIDE);
            }
            reportList.add(item);
        }
        forecastaqhi.setForecast(forecastList);
        forecastaqhi.setReport(reportList);
        // The widget's time comes from the bean's last update time, not from the individual
        // reports.
        forecastaqhi.setTime(bean.getLastUpdateTime().getTime());
        return forecastaqhi;
    }

    /**
     * Parses a JSON document whose top-level "data" object holds the CurrentAQHIReport,
     * GeneralStation and RoadsideStation arrays. Null or empty input, or any missing key or wrong
     * type (a JSONException), yields null.
     */
    private Forecastaqhi parseForecastJson(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                JSONObject json = object.getJSONObject("data");
                Forecastaqhi forecastItem = new Forecastaqhi();
                JSONArray report = json.getJSONArray("CurrentAQHIReport");
                ArrayList<Forecastaqhi.Item> arrayList = new ArrayList<>();
                for (int i = 0; i < report.length(); i++) {
                    Forecastaqhi.Item item = new Forecastaqhi.Item();
                    JSONObject reportJSON = report.getJSONObject(i);
                    // The time comes from the first report whose DateTime parses; once it is set,
                    // later reports are not read for it.
                    if (forecastItem.getTime() == 0L) {
                        String updateTime = reportJSON.getString("DateTime");
                        if (!TextUtils.isEmpty(updateTime)) {
                            // The fixed " +0800" suffix is removed before parsing, so the
                            // remaining text is read in the device's default time zone.
                            String dateStr = updateTime.replace(" +0800", "");
                            // The English locale keeps day and month names matching whatever
                            // language the device uses.
                            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH);
                            try {
                                Date parse = sdf.parse(dateStr);
                                forecastItem.setTime(parse.getTime());
                            } catch (ParseException e) {
                                // An unparsable date leaves the time at 0, so the next report's
                                // DateTime is tried.
                                e.printStackTrace();
                            }
                        }
                    }

                    String stationTypeCS = reportJSON.getString("StationTypeCS");
                    // Station type is decided by the simplified-Chinese name; any other value is
                    // ROADSIDE.
                    if (StationType.GENERAL.getNameCS().equals(stationTypeCS)) {
                        item.setStationType(StationType.GENERAL);
                    } else {
                        item.setStationType(StationType.ROADSIDE);
                    }
                    String aqhiRange = reportJSON.getString("AQHIRange");
                    // Uses the same low/high split as the report loop in toForecast.
                    String[] rangeSplit = aqhiRange.replace(" to ", " ").split(" ");

                    String low, high;
                    if (rangeSplit.length > 1) {
                        low = rangeSplit[0].trim();
                        high = rangeSplit[1].trim();
                    } else {
                        low = rangeSplit[0].trim();
                        high = rangeSplit[0].trim();
                    }
                    item.setLowRisk(Risk.getRiskWithInt(low));
                    item.setHighRisk(Risk.getRiskWithInt(high));
                    arrayList.add(item);

                }
                forecastItem.setReport(arrayList);

                ArrayList<Forecastaqhi.Item> forecastList = new ArrayList<>();
                JSONArray generalArray = json.getJSONArray("GeneralStation");
                for (int i = 0; i < generalArray.length(); i++) {
                    JSONObject generalObject = generalArray.getJSONObject(i);
                    Forecastaqhi.Item forecastItem1 = new Forecastaqhi.Item();
                    forecastItem1.setStationType(StationType.GENERAL);
                    forecastItem1.setForecastPeriodEN(generalObject.getString("ForecastPeriod"));
                    forecastItem1.setForecastPeriodCT(generalObject.getString("ForecastPeriod_tc"));
                    forecastItem1.setForecastPeriodCS(generalObject.getString("ForecastPeriod_sc"));
                    String aqhiRisk = generalObject.getString("AQHIRisk_sc");
                    // Risk words come from the simplified-Chinese field, split around " 至 "; a
                    // single word gives the same low and high.
                    String[] forecastSplit = aqhiRisk.replace(" 至 ", " ").split(" ");
                    if (forecastSplit.length > 1) {
                        forecastItem1.setLowRisk(Risk.getRiskWithNameCS(forecastSplit[0].trim()));
                        forecastItem1.setHighRisk(Risk.getRiskWithNameCS(forecastSplit[1].trim()));
                    } else {
                        forecastItem1.setLowRisk(Risk.getRiskWithNameCS(forecastSplit[0].trim()));
                        forecastItem1.setHighRisk(Risk.getRiskWithNameCS(forecastSplit[0].trim()));
                    }
                    forecastList.add(forecastItem1);


                }

                // Roadside periods are appended after all general ones in the same forecast list.
                JSONArray roadsideArray = json.getJSONArray("RoadsideStation");
                for (int i = 0; i < roadsideArray.length(); i++) {
                    JSONObject roadsideObject = roadsideArray.getJSONObject(i);
                    Forecastaqhi.Item forecastItem1 = new Forecastaqhi.Item();
                    forecastItem1.setStationType(StationType.ROADSIDE);
                    forecastItem1.setForecastPeriodEN(roadsideObject.getString("ForecastPeriod"));
                    forecastItem1.setForecastPeriodCT(roadsideObject.getString("ForecastPeriod_tc"));
                    forecastItem1.setForecastPeriodCS(roadsideObject.getString("ForecastPeriod_sc"));
                    String aqhiRisk = roadsideObject.getString("AQHIRisk_sc");
                    String[] forecastSplit = aqhiRisk.replace(" 至 ", " ").split(" ");
                    if (forecastSplit.length > 1) {
                        forecastItem1.setLowRisk(Risk.getRiskWithNameCS(forecastSplit[0].trim()));
                        forecastItem1.setHighRisk(Risk.getRiskWithNameCS(forecastSplit[1].trim()));
                    } else {
                        forecastItem1.setLowRisk(Risk.getRiskWithNameCS(forecastSplit[0].trim()));
                        forecastItem1.setHighRisk(Risk.getRiskWithNameCS(forecastSplit[0].trim()));
                    }
                    forecastList.add(forecastItem1);
                }
                forecastItem.setForecast(forecastList);
                return forecastItem;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //固定Widget逻辑
    //region Override
    @LayoutRes
    protected abstract int getWidgetLayoutId();

    /**
     * 用以处理显示数据部分
     */
    protected abstract void initWidget(Context context, RemoteViews views, @Nullable Forecastaqhi forecastaqhi);
    //endregion

    private void onShowDataWidget(Context context, AppWidgetManager appWidgetManager, @Nullable Forecastaqhi forecastaqhi, int[] appWidgetIds) {
        // A fresh RemoteViews is built on every call, so every click binding must be set again
        // here. A layout id of -1 skips the update entirely.
        int widgetLayoutId = getWidgetLayoutId();
        if (widgetLayoutId == -1) return;
        RemoteViews views = new RemoteViews(context.getPackageName(), widgetLayoutId);

        // The subclass fills the content first; the click and visibility settings below are
        // applied on top of it.
        initWidget(context, views, forecastaqhi);

        int gotoMainPagerViewId = getGotoMainPagerViewId();
        if (gotoMainPagerViewId != -1) {
            PendingIntent pendingIntentForMainPager = getPendingIntentForMainPager(context);
            views.setOnClickPendingIntent(gotoMainPagerViewId, pendingIntentForMainPager);
        }

        int gotoForecastPagerViewId = getGotoForecastPagerViewId();
        if (gotoForecastPagerViewId != -1) {
            PendingIntent pendingIntentForForecast = getPendingIntentForForecast(context);
            views.setOnClickPendingIntent(gotoForecastPagerViewId, pendingIntentForForecast);
        }

        int gotoStationsPagerViewId = getGotoStationsPagerViewId();

        if (gotoStationsPagerViewId != -1) {

            PendingIntent pendingIntentForStations = getPendingIntentForStations(context);
            views.setOnClickPendingIntent(gotoStationsPagerViewId, pendingIntentForStations);
        }
        int reloadViewId = getReloadViewId();
        if (reloadViewId != -1) {
            // After loading, the reload button is shown again and bound to a refresh broadcast.
            views.setViewVisibility(reloadViewId,View.VISIBLE);
            PendingIntent pendingIntentForReload = getPendingIntentForReload(context,appWidgetIds);
            views.setOnClickPendingIntent(reloadViewId, pendingIntentForReload);
        }
        // This backdrop id is bound for every subclass, so tapping the widget background also
        // triggers a reload.
        views.setOnClickPendingIntent(R.id.home_widget_aqhi_content_backdrop,getPendingIntentForReload(context,appWidgetIds));

        int progressBarViewId = getProgressBarViewId();
        if (progressBarViewId != -1) {

            // INVISIBLE hides the bar but keeps its space in the layout.
            views.setViewVisibility(progressBarViewId, View.INVISIBLE);
        }

        ComponentName provider = new ComponentName(context, getClass());
        // Updating by ComponentName redraws every instance of this provider class, not only the
        // ids passed in.
        appWidgetManager.updateAppWidget(provider, views);
    }


    /**
     * Builds a layout with only the main-page and forecast click targets bound.
     */
    private void setOnclick(Context context) {
        int widgetLayoutId = getWidgetLayoutId();
        if (widgetLayoutId == -1) return;
        RemoteViews views = new RemoteViews(context.getPackageName(), widgetLayoutId);

        int gotoMainPagerViewId = getGotoMainPagerViewId();
        if (gotoMainPagerViewId != -1) {
            PendingIntent pendingIntentForMainPager = getPendingIntentForMainPager(context);
            views.setOnClickPendingIntent(gotoMainPagerViewId, pendingIntentForMainPager);
        }

        int gotoForecastPagerViewId = getGotoForecastPagerViewId();
        if (gotoForecastPagerViewId != -1) {
            PendingIntent pendingIntentForForecast = getPendingIntentForForecast(context);
            views.setOnClickPendingIntent(gotoForecastPagerViewId, pendingIntentForForecast);
        }
    }
    /**
     * Loading-state version of onShowDataWidget: the click bindings are the same, but the reload
     * view is hidden and the progress bar is shown.
     */
    private void onShowLoadWidget(Context context, AppWidgetManager appWidgetManager, @Nullable Forecastaqhi forecastaqhi) {
        int widgetLayoutId = getWidgetLayoutId();
        if (widgetLayoutId == -1) return;
        RemoteViews views = new RemoteViews(context.getPackageName(), widgetLayoutId);

        initWidget(context, views, forecastaqhi);

        int gotoMainPagerViewId = getGotoMainPagerViewId();
        if (gotoMainPagerViewId != -1) {
            PendingIntent pendingIntentForMainPager = getPendingIntentForMainPager(context);
            views.setOnClickPendingIntent(gotoMainPagerViewId, pendingIntentForMainPager);
        }

        int gotoForecastPagerViewId = getGotoForecastPagerViewId();
        if (gotoForecastPagerViewId != -1) {
            PendingIntent pendingIntentForForecast = getPendingIntentForForecast(context);
            views.setOnClickPendingIntent(gotoForecastPagerViewId, pendingIntentForForecast);
        }

        int gotoStationsPagerViewId = getGotoStationsPagerViewId();

        if (gotoStationsPagerViewId != -1) {

            PendingIntent pendingIntentForStations = getPendingIntentForStations(context);
            views.setOnClickPendingIntent(gotoStationsPagerViewId, pendingIntentForStations);
        }

        int reloadViewId = getReloadViewId();
        if (reloadViewId != -1) {

            views.setViewVisibility(reloadViewId, View.INVISIBLE);
        }

        int progressBarViewId = getProgressBarViewId();
        if (progressBarViewId != -1) {

            views.setViewVisibility(progressBarViewId, View.VISIBLE);
        }

        ComponentName provider = new ComponentName(context, getClass());
        appWidgetManager.updateAppWidget(provider, views);
    }

    private PendingIntent getPendingIntentForReload(Context context, int[] appWidgetIds) {
        Log.e("ntentForForecas", "PendingIntent");
        // The target is this widget provider, so the update is delivered as a broadcast
        Intent intent = new Intent(context, getClass());
        // AppWidgetProvider.onReceive hands ACTION_APPWIDGET_UPDATE with the ids extra to
        // onUpdate, so a tap reruns the whole load cycle.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        Bundle bundle = new Bundle();
        bundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            // Before Android 12, FLAG_UPDATE_CURRENT replaces the extras of an existing matching
            // PendingIntent, so the latest widget ids are sent.
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }
    }

    private PendingIntent getPendingIntentForMainPager(Context context) {
        Log.e("ntentForForecas", "index");

        Intent intent = new Intent(context, MainActivity.class);
        // The actions differ between targets because PendingIntent matching ignores extras. With
        // the same request code 0 and the same activity, intents differing only in the "intent"
        // extra would share one PendingIntent.
        intent.setAction("index");
        // The main-page target carries the same STATION_MAP extra as the stations target; only the
        // action and flags tell them apart.
        intent.putExtra("intent", AppConstant.STATION_MAP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }
    }

    private PendingIntent getPendingIntentForForecast(Context context) {
        Log.e("ntentForForecas", "forecast");
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("forecast");
        // Carries FORECAST under the same "intent" extra key that the other activity targets use.
        intent.putExtra("intent", AppConstant.FORECAST);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }
    }

    private PendingIntent getPendingIntentForStations(Context context) {
        Log.e("ntentForForecas", "Stations");

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("intent", AppConstant.STATION_MAP);
        intent.setAction("stations");
        // This target uses only SINGLE_TOP. The other two activity targets also use CLEAR_TOP,
        // which closes activities stacked above an existing MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }
    }

    /**
     * -1 means the layout has no such view, and the matching binding or visibility change is
     * skipped. A subclass overrides this to return a real view id.
     */
    @IdRes
    protected int getReloadViewId() {
        return -1;
    }

    @IdRes
    protected int getProgressBarViewId() {
        return -1;
    }

    @IdRes
    protected int getGotoMainPagerViewId() {
        return -1;
    }

    @IdRes
    protected int getGotoForecastPagerViewId() {
        return -1;
    }

    @IdRes
    protected int getGotoStationsPagerViewId() {
        return -1;
    }
}
