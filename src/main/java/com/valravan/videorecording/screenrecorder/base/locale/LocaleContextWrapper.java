package com.valravan.videorecording.screenrecorder.base.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleContextWrapper {

    /**
     * A context whose resources are in the named language (a LocaleUtils.LANGUAGES name); with no
     * name the context is returned as it is.
     */
    public static Context wrap(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(LocaleUtils.getLanguageCode(language), LocaleUtils.getCountryCode(language)));
        return context.createConfigurationContext(config);
    }
}
