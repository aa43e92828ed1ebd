/*
 * Shows the current AQHI reading of one saved station or district on a small home-screen widget.
 * onUpdate wires the buttons on every instance of the concrete widget class and then starts two
 * network requests, for station JSON and district JSON. Each successful response stores its JSON
 * and calls refreshView. refreshView reads each widget's saved selection from shared preferences,
 * looks up the latest reading with getNewData and pushes new RemoteViews. A widget with no saved
 * selection opens StationSelectorActivity instead. refreshView relies on context, appWidgetManager
 * and the JSON fields, which are only set by onUpdate and the callbacks it starts, so it must not
 * run before them.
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
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import hk.gov.tortetec.aqhi.MainActivity;
import hk.gov.tortetec.aqhi.R;
import hk.gov.tortetec.aqhi.adapter.StationSelectorAdapter;
import hk.gov.tortetec.aqhi.app.AppConstant;
import hk.gov.tortetec.aqhi.bean.Data;
import hk.gov.tortetec.aqhi.bean.DistrictData;
import hk.gov.tortetec.aqhi.bean.Districts;
import hk.gov.tortetec.aqhi.bean.MCallback;
import hk.gov.tortetec.aqhi.bean.Risk;
import hk.gov.tortetec.aqhi.bean.StationRootBean;
import hk.gov.tortetec.aqhi.bean.Stations;
import hk.gov.tortetec.aqhi.model.server.ApiService;
import hk.gov.tortetec.aqhi.model.server.RetrofitCallBack;
import hk.gov.tortetec.aqhi.model.server.RetrofitServiceManager;
import hk.gov.tortetec.aqhi.ui.activity.StationSelectorActivity;
import hk.gov.tortetec.aqhi.utils.AppHelper;
import hk.gov.tortetec.aqhi.utils.DataHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * Base for the two small widget sizes. getType() picks the size: SMALL_WIDGET_1X uses SmalWidget1x
 * and the "station1x" prefs, any other value uses SmalWidget2x and "station2x". Context, ids and
 * manager are kept as fields because refreshView runs later from network callbacks.
 */
public abstract class SmallWidget extends AppWidgetProvider {

    SimpleDateFormat myDateFormat;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Swaps in a context carrying the app's chosen locale, so getString in refreshView and the
        // weekday array in getTimeTitle use that language. From Android N on this is a new
        // configuration context; below N the given context's resources are changed in place and
        // the same context is kept.
        this.context = attachBaseContext(context, AppHelper.getLocale());
        this.appWidgetIds=appWidgetIds;
        this.appWidgetManager=appWidgetManager;
        // getIds returns every instance of the concrete class, not only the ids in this broadcast,
        // so every placed widget gets its click handlers even when only some were named.
        for (int id : getIds()) {
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
            views.setOnClickPendingIntent(R.id.img_setting, getPendingIntentToSelector(id));
            views.setOnClickPendingIntent(R.id.img_refresh, getPendingIntentForReload(context, getIds()));
            views.setOnClickPendingIntent(R.id.rl_top, getPendingIntentToMain(id));
            appWidgetManager.updateAppWidget(id, views);
        }
        // Drawing happens only later, in the callbacks; until a response arrives the widgets show
        // only the click wiring set above.
        initData(context);
    }

    public void refreshView() {
        for (int id : getIds()) {
            String data = getData(id);
            // Data is null when no station or district has been chosen for this widget yet,
            // typically right after it is placed.
            if (data == null) {
                /**
                 * need open selectActivity
                 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits 1.5 s and reads the preference again, so the selector is not
                            // opened if a selection is saved during the wait, for example by a
                            // selector opened from onAppWidgetOptionsChanged.
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (getData(id) == null) {
                        Intent intent = new Intent(context, StationSelectorActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("widgetid", id);
                        intent.putExtra("type", getType());
                        context.getApplicationContext().startActivity(intent);
                        }
                    }
                }).start();
                // Leaves the whole loop, so widgets after this one in the id array are not redrawn
                // on this pass.
                return;
            } else {
                // The preference value is a StationSelectorAdapter.Item stored as Gson JSON;
                // isStation() decides whether the station or district response is searched.
                StationSelectorAdapter.Item item = gson.fromJson(data, StationSelectorAdapter.Item.class);
                Holder holder = getNewData(item, item.isStation() ? stationJson : districtJson);
                // "-" means there is no reading for this station, and a null one that the saved id
                // is no longer in the data
                if(holder!=null&&(holder.aqhi==null||holder.aqhi.equals("-"))){
                    holder=null;
                }
                RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
                if (holder != null) {
                    views.setViewVisibility(R.id.img_aqhi, View.VISIBLE);
                    views.setViewVisibility(R.id.tv_name, View.VISIBLE);
                    views.setViewVisibility(R.id.tv_time, View.VISIBLE);
                    views.setViewVisibility(R.id.tv_title_district, View.VISIBLE);
                    // Only the 2x layout has the numeric value and its title; the 1x layout shows
                    // just the band image.
                    if(getType()==AppConstant.SMALL_WIDGET_2X){
                        views.setViewVisibility(R.id.tv_aqhi_num, View.VISIBLE);
                        views.setViewVisibility(R.id.tv_aqhi_title, View.VISIBLE);
                        views.setViewVisibility(R.id.tv_aqhi_num,View.VISIBLE);
                    }
                    views.setTextViewText(R.id.tv_name, holder.getName());
                    views.setTextViewText(R.id.tv_time, holder.getTime());
                    views.setTextViewText(R.id.tv_title_district, item.isStation() ? context.getString(R.string.station) : context.getString(R.string.districts));
                    // getAqhiRes needs a non-null value that is "-" or a number, or contains "+";
                    // the null and "-" cases were already turned into a null holder above.
                    views.setImageViewResource(R.id.img_aqhi, getAqhiRes(holder.aqhi));
                    if(getType()==AppConstant.SMALL_WIDGET_2X){
                        views.setTextViewText(R.id.tv_aqhi_num,holder.aqhi);
                        views.setTextViewText(R.id.tv_aqhi_title,context.getString(R.string.widget_hk_aqhi_title));
                        // The text colour comes from Risk.getColorWithInt using the same AQHI
                        // string shown in tv_aqhi_num.
                        views.setTextColor(R.id.tv_aqhi_num, Risk.getColorWithInt(String.valueOf(holder.getAqhi())));
                    }
                } else {
                    // With no reading the data views are hidden, but the click handlers below are
                    // still set, so refresh and settings keep working on an empty widget.
                    views.setViewVisibility(R.id.img_aqhi, View.GONE);
                    views.setViewVisibility(R.id.tv_name, View.GONE);
                    views.setViewVisibility(R.id.tv_time, View.GONE);
                    views.setViewVisibility(R.id.tv_title_district, View.GONE);
                    if(getType()==AppConstant.SMALL_WIDGET_2X){
                        views.setViewVisibility(R.id.tv_aqhi_num, View.GONE);
                        views.setViewVisibility(R.id.tv_aqhi_title, View.GONE);
                        views.setViewVisibility(R.id.tv_aqhi_num,View.GONE);
                    }
                }
                // The ids passed here do not matter in the end, because getPendingIntentForReload
                // replaces the extra with all current ids of the class.
                views.setOnClickPendingIntent(R.id.img_refresh, getPendingIntentForReload(context, appWidgetIds));
                views.setOnClickPendingIntent(R.id.img_setting, getPendingIntentToSelector(id));
                views.setOnClickPendingIntent(R.id.rl_top, getPendingIntentToMain(id));
                appWidgetManager.updateAppWidget(id, views);
            }
        }
    }

    /**
     * The preference key is the size prefix plus the widget id; for example, widget 42 of the 1x
     * type reads "station1x42". Callers treat a null result as "nothing selected".
     */
    String getData(int id){
        String prefName;
        if(getType()==AppConstant.SMALL_WIDGET_1X){
            prefName="station1x";
        }else{
            prefName="station2x";
        }
        return DataHelper.getStringSF(context, prefName + id);
    }

    /**
     * The widget id is the request code, so each widget has its own PendingIntent. The "intent"
     * extra set to STATION_MAP is what MainActivity receives. From Android S on the intent is
     * immutable; below S, FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
     */
    private PendingIntent getPendingIntentToMain(int id) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("intent", AppConstant.STATION_MAP);
        intent.putExtras(bundle);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Raw body of the last successful getStations response. It stays null until that response
     * arrives, and getNewData returns null while it is null, for districts as well.
     */
    String stationJson;

    /**
     * Raw body of the last successful getDistricts response, read only for district selections.
     */
    String districtJson;

    /**
     * The two requests are independent and may finish in either order. A district widget is drawn
     * only after both have arrived, because the update time comes from the station JSON. A failure
     * leaves the stored JSON unchanged and does not redraw.
     */
    private void initData(Context context) {
        RetrofitServiceManager.Companion.get().create(ApiService.class)
                .getStations()
                .enqueue(new RetrofitCallBack(AppConstant.STATION_MAP, context, new MCallback() {
                    @Override
                    public void success(@NotNull String result) {
                        stationJson = result;
                        refreshView();
                    }

                    @Override
                    public void fail(@NotNull String result) {
                    }
                }));

        RetrofitServiceManager.Companion.get().create(ApiService.class)
                .getDistricts()
                .enqueue(new RetrofitCallBack(AppConstant.DISTRICTS, context, new MCallback() {
                    @Override
                    public void success(@NotNull String result) {
                        districtJson = result;
                        refreshView();
                    }

                    @Override
                    public void fail(@NotNull String result) {
                    }
                }));
    }

    /**
     * Runs when a widget's size options change, for example when it is first placed. It opens the
     * selector for at most one widget with no saved selection, because the loop breaks after the
     * first launch. Widgets that already have a selection are not redrawn here.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        this.context = attachBaseContext(context, AppHelper.getLocale());
        // Refreshes the shared id field from the widget manager, because this callback carries
        // only one widget id.
        appWidgetIds = getIds();
        for (int id : appWidgetIds) {
            String data = getData(id);
            readyWidgets.add(id);
            if (data == null) {
                Intent intent = new Intent(context.getApplicationContext(), StationSelectorActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("widgetid", id);
                intent.putExtra("type", getType());
                context.getApplicationContext().startActivity(intent);
                break;
            }
        }
    }

    Gson gson = new Gson();

    /**
     * The concrete class is chosen from getType(), so both sizes can share this code and still
     * query only their own instances.
     */
    public int[] getIds() {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        return awm.getAppWidgetIds(new ComponentName(context, getType() == AppConstant.SMALL_WIDGET_1X ? SmalWidget1x.class : SmalWidget2x.class));
    }

    /**
     * Layout resource inflated for every RemoteViews this class builds; it must contain the view
     * ids used in refreshView.
     */
    public abstract int getLayout();

    Context context;
    int[] appWidgetIds;
    AppWidgetManager appWidgetManager;

    /**
     * If update_time does not parse, the current time is shown instead. Minutes are always shown
     * as ":00", and "***" is replaced by the weekday in brackets, or by nothing for SMALL_WIDGET_1X.
     */
    private String getTimeTitle(String update_time) {
        Date date = new Date();
        // GMT+8 is set on the parser only. myFmt2 has no zone set here, and Date.getDay uses the
        // device's default zone.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            date = format.parse(update_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String[] weekStr = context.getResources().getStringArray(R.array.week);
        // Date.getDay returns 0 for Sunday through 6 for Saturday. Subtracting one makes Monday
        // index 0, and Sunday becomes -1, which is wrapped to 6. The week array is therefore read
        // Monday first.
        int indexWeek = date.getDay() - 1;
        if (indexWeek == -1) {
            indexWeek = 6;
        }
        String week = "(" + weekStr[indexWeek] + ")";
        if (getType() == AppConstant.SMALL_WIDGET_1X) {
            week = "";
        }
        // The pattern prints the hour with fixed zero minutes, so a reading at 14:35 is shown as
        // "14:00".
        return myFmt2.format(date).replace("***", week);
    }

    /**
     * A value containing "+" is treated as 11 and gets the serious image. Otherwise the value is
     * parsed as an integer: "5" falls in 4–6 (moderate), and "0" or anything above 10 falls
     * through to default (serious). A non-numeric value without "+" makes parseInt throw.
     */
    private int getAqhiRes(String risk) {
        int res;
        int riskNum = 11;
        if (!risk.contains("+")) {
            riskNum = Integer.parseInt(risk);
        }
        switch (riskNum) {
            case 1:
            case 2:
            case 3:
                res = R.drawable.low_en_and_ch_widget;
                break;
            case 4:
            case 5:
            case 6:
                res = R.drawable.moderate_en_and_ch;
                break;
            case 7:
                res = R.drawable.high_en_and_ch_widget;
                break;
            case 8:
            case 9:
            case 10:
                res = R.drawable.veryhigh_en_and_ch;
                break;
            default:
                res = R.drawable.serious_en_and_ch;
                break;
        }
        return res;
    }

    /**
     * The broadcast targets the concrete widget class with ACTION_APPWIDGET_UPDATE, so a tap runs
     * onUpdate again. The ids from the argument are first put in a bundle, then the putExtra below
     * overwrites the same key with all current ids of the class. The request code is the type, so
     * every widget of one size shares a single PendingIntent.
     */
    private PendingIntent getPendingIntentForReload(Context activity, int[] ids) {
        Class cls = getType() == AppConstant.SMALL_WIDGET_1X ? SmalWidget1x.class : SmalWidget2x.class;
        Intent intent = new Intent(activity, cls);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        Bundle bundle = new Bundle();
        bundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.putExtras(bundle);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(activity).getAppWidgetIds(new ComponentName(activity, cls)));

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(activity, getType(), intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(activity, getType(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Uses the widget id as the request code, so each widget's settings button opens the selector
     * with its own "widgetid" and "type" extras.
     */
    private PendingIntent getPendingIntentToSelector(int id) {
        Intent intent = new Intent(context, StationSelectorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("widgetid", id);
        intent.putExtra("type", getType());
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds a context whose resources resolve strings for the given locale; setLocales on N+
     * makes it the only locale in the list.
     */
    private Context updateResources(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        }
        return context.createConfigurationContext(configuration);

    }

    /**
     * Below N, the passed context itself is changed through changeAppConfiguration and returned as
     * is; from N on a separate context is returned and the passed one is left alone.
     */
    private Context attachBaseContext(Context context, Locale locale) {
        Context mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mContext = updateResources(context, locale);
        } else {
            changeAppConfiguration(context, locale);
        }
        return mContext;
    }

    /**
     * Applies the locale through Resources.updateConfiguration, which changes the given context's
     * resources in place.
     */
    public void changeAppConfiguration(Context mContext, Locale mLocale) {
        Resources rs = mContext.getResources();
        Configuration config = rs.getConfiguration();
        config.setLocale(mLocale);
        rs.updateConfiguration(config, rs.getDisplayMetrics());
    }

    ArrayList<Integer> readyWidgets = new ArrayList<>();

    /**
     * Returns null until the needed JSON is present. Otherwise it always returns a Holder; when no
     * entry matches the saved id, its aqhi stays null, which refreshView treats as no data. The
     * station JSON is parsed in both branches because it supplies the last update time. When
     * several entries match, the last one wins.
     */
    public Holder getNewData(StationSelectorAdapter.Item item, String json) {
        if (stationJson == null || json == null) {
            return null;
        }
        StationRootBean rootBean = gson.fromJson(stationJson, StationRootBean.class);
        Holder holder = new Holder();
        if (item.isStation()) {
            for (Stations stations : rootBean.getStations()) {
                if (stations.getId() == item.getStationId()) {
                    int size = stations.getData().size();
                    // The last element of a station's data list is taken as its newest reading. An
                    // empty list would make the index -1 and throw.
                    Data da = stations.getData().get(size - 1);
                    holder.setAqhi(da.getAqhi());
                    holder.setName(stations.getName());
                    holder.setTime(getTimeTitle(rootBean.getLastUpdateTime()));
                }
            }
        } else {
            // District JSON is a top-level array; each Districts entry holds a list of
            // DistrictData, and each DistrictData is matched on the item's station id.
            Districts[] districts = gson.fromJson(json, Districts[].class);
            for (Districts d : districts) {
                for (DistrictData districtData : d.getDistrictData()) {
                    if (districtData.getId() == item.getStationId()) {
                        holder.setAqhi(districtData.getAqhi());
                        holder.setName(districtData.getDistrictName());
                        holder.setTime(getTimeTitle(rootBean.getLastUpdateTime()));
                    }
                }
            }
        }
        return holder;
    }

    /**
     * "***" is a placeholder that getTimeTitle replaces with the bracketed weekday, or with
     * nothing for the 1x size.
     */
    SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd *** HH:00");
    /**
     * Parses update times that have minutes and a numeric zone offset such as "+0800".
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");

    /**
     * Per-widget lookup result. A null aqhi means the saved id was not found.
     */
    class Holder {
        private String aqhi;
        String name;
        String time;

        public String getAqhi() {
            return aqhi;
        }

        public void setAqhi(String aqhi) {
            this.aqhi = aqhi;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Returns AppConstant.SMALL_WIDGET_1X or SMALL_WIDGET_2X. It selects the preference prefix,
     * the provider class for ids and reload, and whether the numeric views are filled.
     */
    public abstract int getType();


}
