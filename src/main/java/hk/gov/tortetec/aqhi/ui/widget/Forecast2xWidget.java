/*
 * An app widget provider that, on each update, makes every placed widget open the main screen when
 * tapped, then fetches forecasts in the background and redraws the widgets from the reply.
 * onUpdate stores the locale-adjusted context, the manager and the ids in fields that success()
 * and the helpers read later, so those calls rely on onUpdate having run first on the same
 * instance. The first and third forecasts in the reply fill the general and roadside rows. Each
 * risk text is turned into a level value and then into an icon.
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
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import hk.gov.tortetec.aqhi.MainActivity;
import hk.gov.tortetec.aqhi.R;
import hk.gov.tortetec.aqhi.adapter.StationSelectorAdapter;
import hk.gov.tortetec.aqhi.app.AppConstant;
import hk.gov.tortetec.aqhi.bean.ForecastRootBean;
import hk.gov.tortetec.aqhi.bean.Forecasts;
import hk.gov.tortetec.aqhi.bean.MCallback;
import hk.gov.tortetec.aqhi.model.server.ApiService;
import hk.gov.tortetec.aqhi.model.server.RetrofitCallBack;
import hk.gov.tortetec.aqhi.model.server.RetrofitServiceManager;
import hk.gov.tortetec.aqhi.utils.AppHelper;
import hk.gov.tortetec.aqhi.utils.DataHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class Forecast2xWidget extends AppWidgetProvider implements MCallback {
    /**
     * Ids passed to the latest onUpdate; the refresh button sends them back in its update
     * broadcast.
     */
    int[] appWidgetIds;
    AppWidgetManager appWidgetManager;
    /**
     * Context carrying the app's chosen locale, used for every string, resource and widget id
     * lookup after onUpdate.
     */
    Context context;
    StationSelectorAdapter.Item item;

    String targetStation;
    Gson gson = new Gson();
    SimpleDateFormat myFmt2 = new SimpleDateFormat("MM/dd HH:00");
    String smallWidget;
    SimpleDateFormat myDateFormat;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The locale context must be in place before any lookup, so labels use the app's language
        // rather than the device's.
        this.context = attachBaseContext(context, AppHelper.getLocale());
        this.appWidgetIds=appWidgetIds;
        this.appWidgetManager=appWidgetManager;
        Log.e("PendingIntent", "" + AppHelper.getLocale().toString());
        // The tap target is bound here, before the fetch, so widgets open the app even if the
        // fetch fails.
        for (int widgetId : getIds()) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_forecast2x);
            views.setOnClickPendingIntent(R.id.ll_parent, getPendingIntentToMain(widgetId));
            appWidgetManager.updateAppWidget(widgetId, views);
        }
        initData(context);
    }

    public String getData() {
        return DataHelper.getStringSF(context, "forecast");
    }

    //刷新
    private void initData(Context context) {
        // The fetch is async. The result arrives in success() or fail(), and fail() leaves the
        // widget unchanged.
        RetrofitServiceManager.Companion.get().create(ApiService.class).getForecasts().enqueue(new RetrofitCallBack(AppConstant.FORECAST, context, this));

    }

    @Override
    public void success(@NotNull String json) {
        Date date = new Date();
        ForecastRootBean forecastRootBean = new Gson().fromJson(json, ForecastRootBean.class);
        String generalLabel =context.getString(R.string.general);
        String roadsideLabel = context.getString(R.string.roadside);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_forecast2x);
        // Expects at least three forecasts: index 0 feeds the general row and index 2 the roadside
        // row.
        Forecasts forecasts1=forecastRootBean.getForecasts().get(0);
        Forecasts forecasts2=forecastRootBean.getForecasts().get(2);

        boolean isDash1=forecasts1.getRisk().equals("-");
        boolean isDash2=forecasts2.getRisk().equals("-");
        // A risk of "-" in either row hides all data views together, leaving only the refresh
        // button and the tap target.
        if(isDash1 || isDash2){
            views.setViewVisibility(R.id.img_general,View.GONE);
            views.setViewVisibility(R.id.img_roadside,View.GONE);
            views.setViewVisibility(R.id.tv_time,View.GONE);
            views.setViewVisibility(R.id.tv_title,View.GONE);
            views.setViewVisibility(R.id.tv_general,View.GONE);
            views.setViewVisibility(R.id.tv_roadside,View.GONE);
            views.setViewVisibility(R.id.forecast_maximums,View.GONE);

        }else{
            views.setViewVisibility(R.id.img_general,View.VISIBLE);
            views.setViewVisibility(R.id.img_roadside,View.VISIBLE);
            views.setViewVisibility(R.id.tv_time,View.VISIBLE);
            views.setViewVisibility(R.id.tv_title,View.VISIBLE);
            views.setViewVisibility(R.id.tv_general,View.VISIBLE);
            views.setViewVisibility(R.id.tv_roadside,View.VISIBLE);
            views.setViewVisibility(R.id.forecast_maximums,View.VISIBLE);

            // The '*' holds the gap between label and name, so the space removal below for
            // non-English locales keeps it. For example, "General" and "Tomorrow Night" give
            // "General*Tmr Night", which is shown as "General Tmr Night".
            String generalName=generalLabel + '*'+ forecasts1.getName().replace("Tomorrow","Tmr");
            String roadsideName=roadsideLabel + '*'+forecasts2.getName().replace("Tomorrow","Tmr");
            // Only the Locale.ENGLISH instance itself skips the space removal, because this test
            // compares references.
            if (AppHelper.getLocale() != Locale.ENGLISH) {
                generalName =  generalName.replace(" ", ""); // 英文的话前面就不用排除空格
                roadsideName =  roadsideName.replace(" ", "");
            }
            String generalStationText = generalName.replace("*", " ");
            String roadsideStationText = roadsideName.replace("*", " ");

            int forecasts1Risk = getAqhiByRisk(forecasts1.getRisk());
            int forecasts2Risk = getAqhiByRisk(forecasts2.getRisk());
            views.setImageViewResource(R.id.img_general, getAqhiRes(forecasts1Risk));
            views.setImageViewResource(R.id.img_roadside, getAqhiRes(forecasts2Risk));
            views.setTextViewText(R.id.tv_time,  getTimeTitle(forecastRootBean.getLastUpdateTime()));
            views.setTextViewText(R.id.tv_title, context.getString(R.string.widget_hk_aqhi_title));
            views.setTextViewText(R.id.tv_general, generalStationText);
            views.setTextViewText(R.id.tv_roadside, roadsideStationText);

            views.setTextViewText(R.id.forecast_maximums,context.getString(R.string.forecast_maximums));

        }
        // The refresh button carries the ids from the latest onUpdate, while the loop below
        // updates all current instances.
        views.setOnClickPendingIntent(R.id.img_refresh, getPendingIntentForReload(context, appWidgetIds));
        // Pushes the views to every current instance of this provider, not only to the ids passed
        // to onUpdate, each with its own click into the main screen.
        for (int widgetId : getIds()) {
            views.setOnClickPendingIntent(R.id.ll_parent, getPendingIntentToMain(widgetId));
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }
    /**
     * Builds "yyyy-MM-dd (weekday) HH:00" with minutes always zero. getDay() counts from Sunday as
     * 0, so subtracting one makes the week array Monday-first: a Sunday gives -1, which wraps to
     * 6.
     */
    private String getTimeTitle(Date date){
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);


        String[] weekStr = context.getResources().getStringArray(R.array.week);
        int indexWeek = date.getDay()-1;
        if(indexWeek==-1 ) indexWeek=6;
        String week="("+weekStr[indexWeek]+")";
        myDateFormat = new SimpleDateFormat("yyyy-MM-dd *** HH:00");
        String yearMon=myDateFormat.format(date);
        yearMon=yearMon.replace("***",week);
        return yearMon;

    }

    @Override
    public void fail(@NotNull String errMsg) {
    }

    /**
     * Asks the manager for every id bound to this provider class, which may include widgets not
     * named in the ids passed to onUpdate.
     */
    public int[] getIds() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, Forecast2xWidget.class);
        return appWidgetManager.getAppWidgetIds(componentName);
    }

    /**
     * Keeps the last part of a range written with "to", "至" or "-", trims it, and maps its level
     * position 0 to 3 onto 1, 4, 7 or 10; any other position gives 11. For example, "A to B"
     * becomes "A - B", then "B"; if B is second in a risk array, the result is 4.
     */
    private int getAqhiByRisk(String aqhi) {
        int mAqhi = 0;
        aqhi = aqhi.replace("to", "-").replace("至", "-");
        String aqhiArr[] = aqhi.split("-");
        String lastRisk = aqhiArr[aqhiArr.length - 1];
        String mRisk = lastRisk.trim();
        int riskIndex = getRiskIndex(mRisk);
        switch (riskIndex) {
            case 0:
                mAqhi = 1; // 低
                break;
            case 1:
                mAqhi = 4;
                break;
            case 2:
                mAqhi = 7;
                break;
            case 3:
                mAqhi = 10; //甚高
                break;
            default:
                mAqhi = 11;
                break;
        }

        return mAqhi;
    }

    /**
     * Tries the RISK_CN, RISK_EN and RISK_TW arrays in that order and returns the position of the
     * first exact match. With no match, index ends at the size of the last array searched, which
     * lies outside 0 to 3 when that array has four entries.
     */
    private int getRiskIndex(String str) {
        String[][] list = new String[3][4];
        list[0] = context.getResources().getStringArray(R.array.RISK_CN);
        list[1] = context.getResources().getStringArray(R.array.RISK_EN);
        list[2] = context.getResources().getStringArray(R.array.RISK_TW);
        int index = 0;
        for (String[] rArray : list) {
            index = 0;
            for (String str2 : rArray) {
                if (str2.equals(str)) {
                    return index;
                } else {
                    index++;
                }
            }
        }
        return index;
    }




    /**
     * The widget id is the request code, so each instance gets its own PendingIntent rather than
     * sharing one. The "intent" extra carries AppConstant.FORECAST for MainActivity to read.
     */
    private PendingIntent getPendingIntentToMain(int widgetId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("intent", AppConstant.FORECAST);
        intent.putExtras(bundle);
        PendingIntent pIntent = null;
        // From Android 12 a mutability flag is required, so FLAG_IMMUTABLE is used there. Earlier
        // versions use FLAG_UPDATE_CURRENT, so the extras replace those of a matching older
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pIntent;
    }



    private PendingIntent getPendingIntentForReload(Context context, int[] appWidgetIds) {
        Log.e("PendingIntent", "getPendingIntentForReload");
        // Targets this provider with the standard update action, so a tap re-enters onUpdate with
        // the given ids.
        Intent intent = new Intent(context, getClass());
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        Bundle bundle = new Bundle();
        bundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtras(bundle);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );

        // The target is this widget provider, so the update is sent as a broadcast
        PendingIntent pIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 gives one refresh PendingIntent shared by all instances.
            pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pIntent;
    }

    /**
     * Sets the locale on the resources' configuration and returns a new context built from it. On
     * N and later the locale list is also replaced, so it holds only this locale.
     */
    private Context updateResources(Context context, Locale locale){

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
        }
        return context.createConfigurationContext(configuration);
    }


    /**
     * On N and later a new configured context is returned. Before N the existing resources are
     * updated in place and the same context comes back.
     */
    private Context attachBaseContext(Context context, Locale locale) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            context = updateResources(context, locale);
        } else {
            changeAppConfiguration(context , locale);
        }
        return context;
    }

    public void changeAppConfiguration(Context context, Locale locale) {
        Resources res = context.getResources();// 获得res资源对象
        Configuration config = res.getConfiguration();// 获得设置对象
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());// 更新配置
    }


    /**
     * Sorts level values into five icon bands: 1-3, 4-6, 7, 8-10, and anything else, including 0
     * and 11. The values 1, 4, 7, 10 and 11 from getAqhiByRisk each land in a different band.
     */
    private int getAqhiRes(int aqhi) {
        int mRes = 0;
        switch (aqhi) {
            case 1:
            case 2:
            case 3:
                mRes = R.drawable.low_en_and_ch_widget;
                break;
            case 4:
            case 5:
            case 6:
                mRes = R.drawable.moderate_en_and_ch;
                break;
            case 7:
                mRes = R.drawable.high_en_and_ch2x;
                break;
            case 8:
            case 9:
            case 10:
                mRes = R.drawable.veryhigh_en_and_ch;
                break;
            default:
                mRes = R.drawable.serious_en_and_ch;
                break;
        }
        return mRes;
    }
}
