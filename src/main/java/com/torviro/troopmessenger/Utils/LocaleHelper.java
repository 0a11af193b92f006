package com.torviro.troopmessenger.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the language the user picked (a code such as "en" or "zh-rHK") in the app's
 * SharedPreferences and wraps a context so that its resources resolve in that language. With
 * nothing saved, the device language is used.
 */
public class LocaleHelper {

    private static final String PREFERENCES = "com.torviro.troopmessenger_SP";
    /** The same key as Helper.SharedPreferenceConstants.APP_LANGUAGE. */
    private static final String APP_LANGUAGE = "app_language";

    public static Context onAttach(Context context) {
        return onAttach(context, getLanguage(context));
    }

    public static Context onAttach(Context context, String language) {
        return updateResources(context, language);
    }

    public static String getLanguage(Context context) {
        return preferences(context).getString(APP_LANGUAGE, Locale.getDefault().getLanguage());
    }

    /** Saves the language and returns the context wrapped in it. */
    public static Context setLocale(Context context, String language) {
        preferences(context).edit().putString(APP_LANGUAGE, language).apply();
        return updateResources(context, language);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static Context updateResources(Context context, String language) {
        // "zh-rHK" is the resource qualifier of traditional Chinese; it is shown as zh_TW.
        Locale locale = "zh-rhk".equalsIgnoreCase(language) ? new Locale("zh", "TW") : new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
