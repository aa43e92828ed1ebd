/*
 * Keeps the app's language and font scale in preferences through DataHelper and applies them to
 * Android resource configurations. A language code ("zh_CN", "zh_TW", "en") maps to a Locale
 * through a table held by a lazily created singleton. Storing a language saves it first and then
 * applies it, together with the stored font scale, to the application context's configuration.
 * attachBaseContext returns a new configuration context on API 24 and later, and changes the
 * resources in place on older versions.
 */
package hk.gov.tortetec.aqhi.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import hk.gov.tortetec.aqhi.app.MyApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class AppHelper {

    public static final String CONFIGURATION_CHANGE = "configurationChange";
    public static final String LANGUAGE_SC = "zh_CN";// 简体中文
    public static final String LANGUAGE_TC = "zh_TW";// 繁體中文
    public static final String LANGUAGE_EN = "en";// English

    public static final String APP_LANGUAGE = "app_language";
    public static final String FONT_SCALE = "fontScale";

    private static AppHelper instance;
    /**
     * Maps each supported code to its Locale; membership here decides whether a code counts as
     * supported.
     */
    private HashMap<String, Locale> mAllLanguages;

    private AppHelper() {
        mAllLanguages = new HashMap<>(4);
        mAllLanguages.put(LANGUAGE_SC, Locale.CHINESE);
        mAllLanguages.put(LANGUAGE_TC, Locale.TRADITIONAL_CHINESE);
        mAllLanguages.put(LANGUAGE_EN, Locale.ENGLISH);
    }

    /**
     * The instance is built on the first call; later calls return that same object.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored code, so an unset preference gives Locale.SIMPLIFIED_CHINESE, and any value
     * other than zh_TW or zh_CN gives English.
     */
    public static Locale getLocale() {
        String language = getAppLanguage(MyApplication.Companion.getMContext());
        return (TextUtils.equals(language, AppHelper.LANGUAGE_TC)) ? Locale.TRADITIONAL_CHINESE : ((TextUtils.equals(language, AppHelper.LANGUAGE_SC)) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH);
    }

    /**
     * Changes the given context's shared Resources in place, so every user of those Resources sees
     * the new locale and font scale.
     */
    public void changeAppConfiguration(Context context, String language, float fontScale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getLocaleByLanguage(language));
        configuration.fontScale = fontScale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private boolean isSupportLanguage(String language) {
        return mAllLanguages.containsKey(language);
    }

    public String getSupportLanguage(String language) {
        return isSupportLanguage(language) ? language : LANGUAGE_EN;
    }

    /**
     * An unsupported or null code falls back to the device default when its language matches one
     * in the table. For example, a device set to zh_HK has language "zh", which matches
     * Locale.CHINESE, so zh_HK itself is returned. Otherwise the result is English.
     */
    public Locale getLocaleByLanguage(String language) {
        if (isSupportLanguage(language)) {
            return mAllLanguages.get(language);
        } else {
            Locale locale = Locale.getDefault();
            Set<String> keys = mAllLanguages.keySet();
            for (String key : keys) {
                if (TextUtils.equals(mAllLanguages.get(key).getLanguage(), locale.getLanguage())) {
                    return locale;
                }
            }
        }
        // 默認 English
        return mAllLanguages.get(LANGUAGE_EN);
    }

    /**
     * Meant for an Activity's attachBaseContext override, whose return value becomes the base
     * context.
     */
    public Context attachBaseContext(Context context, String language, float fontScale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, language, fontScale);
        } else {
            changeAppConfiguration(context, language, fontScale);
        }
        return context;
    }

    private Context updateResources(Context context, String language, float fontScale) {
        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage(language);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Makes the chosen locale the only entry in the locale list, so resource lookup does
            // not fall through to other device locales.
            configuration.setLocales(new LocaleList(locale));
        }
        configuration.fontScale = fontScale;
        // Returns a separate context; the resources of the context passed in are left unchanged.
        return context.createConfigurationContext(configuration);
    }

    public static String getAppLanguage(Context context) {
        return DataHelper.getStringSF(context, APP_LANGUAGE, LANGUAGE_SC);
    }
    public static String getAppLanguageAbbr(Context context) {
        // An unset preference counts as zh_CN, as in getAppLanguage. Any unmatched stored value
        // gives "tc".
        String language = DataHelper.getStringSF(context, APP_LANGUAGE, LANGUAGE_SC);
        String abbr="tc";
        switch (language)
        {
            case LANGUAGE_SC:
                abbr="sc";
                break;
            case LANGUAGE_TC:
                abbr="tc";
                break;
            case LANGUAGE_EN:
                abbr="en";
                break;
        }
        return abbr;
    }

    public static void putAppLanguage(Context context, String language) {
        // Both null and empty codes are rejected before anything is stored.
        if (TextUtils.isEmpty(language)) {
            throw new NullPointerException("language is null");
        }
        DataHelper.putStringSF(context, APP_LANGUAGE, language);
        // Uses the stored font scale, so changing the language keeps the user's text size.
        getInstance().changeAppConfiguration(context.getApplicationContext(), language, getAppFontScale(context));
    }

    public static float getAppFontScale(Context context) {
        // Returns 1.0 when no scale has been stored.
        return DataHelper.getFloatSF(context, FONT_SCALE, 1.0f);
    }

    public static void putAppFontScale(Context context, float fontScale) {
        DataHelper.putFloatSF(context, FONT_SCALE, fontScale);
        getInstance().updateResources(context, getAppLanguage(context), fontScale);
    }

    public String getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionCode = "";
        try {
            // Appending the int to "" turns it into its decimal string. If the package is not
            // found, the result stays "".
            versionCode += pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            // If the package is not found, the result stays "".
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
