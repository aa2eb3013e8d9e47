package com.valravan.videorecording.screenrecorder.base.locale;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.valravan.videorecording.editor.R;
import com.valravan.videorecording.screen.recorder.DuRecorderApplication;

import java.util.Locale;

/**
 * Maps between display name, ISO language code and country code. Each LANGUAGES row is {name,
 * language, country}. The country is empty except for the two Chinese rows, which share "zh" and
 * differ only by country. Language plus country must stay unique, because lookups by locale code
 * compare that concatenation.
 */
public class LocaleUtils {
    
    /**
     * All supported language codes
     */
    public static final String[][] LANGUAGES = new String[][] {
            {"Bahasa Indonesia", "in", ""},
            {"Bahasa Melayu", "ms", ""},
            {"čeština", "cs", ""},
            {"Deutsch", "de", ""},
            {"English", "en", ""},
            {"Español", "es", ""},
            {"Filipino", "fil", ""},
            {"Français", "fr", ""},
            {"Italiano", "it", ""},
            {"Nederlands", "nl", ""},
            {"Polski", "pl", ""},
            {"Português", "pt", ""},
            {"Română", "ro", ""},
            {"Tiếng Việt", "vi", ""},
            {"Türkçe", "tr", ""},
            {"Ελληνικά", "el", ""},
            {"ру́сский", "ru", ""},
            {"українська", "uk", ""},
            {"فارسی", "fa", ""},
            {"हिन्दी", "hi", ""},
            {"ภาษาไทย", "th", ""},
            {"বাংলা", "bn", ""},
            {"العربية", "ar", ""},
            {"한국어", "ko", ""},
            {"日本語", "ja", ""},
            {"简体中文", "zh", "cn"},
            {"繁體中文", "zh", "tw"}
    };
    
    /**
     * Get current language displayed in the LANGUAGES
     * @return Language displayed in the array in this class
     */
    public static String getCurrentLanguage() {
        //Current language code, like "zhcn"
        final String code = DuRecorderApplication.getInstance()
                .getResources().getString(R.string.durec_current_language);
        
        // A code with no matching row falls back to "English".
        return getLanguageName(code);
    }

    /**
     * Set locale to application
     * @param lang The language name in the LANGUAGES.
     */
    public static void setLanguage(String lang) {
        //Language code in ISO, such as "en", "zh"
        final String languageCode = getLanguageCode(lang);
        // Empty for all but the Chinese rows, giving for example Locale("zh", "tw") or
        // Locale("en", "").
        final String countryCode = getCountryCode(lang);

        final Resources resources = DuRecorderApplication.getInstance().getResources();
        final Configuration config = resources.getConfiguration();
        // Changes the application resources' configuration in place, then pushes it back with the
        // current display metrics.
        config.locale = new Locale(languageCode, countryCode);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Get the language code in ISO of <strong>lang</strong>.
     * @param lang Just as those names in the LANGUAGES array.
     * @return Language code in ISO.
     */
    protected static String getLanguageCode(final String lang) {
        // The first row whose name matches wins. An unknown or null name yields "en", and
        // getCountryCode then yields "", so the result is Locale("en", "").
        for (String[] local : LANGUAGES) {
            if (TextUtils.equals(local[0], lang)) {
                return local[1];
            }
        }
        return "en";
    }

    /**
     * Get the country code in ISO of <strong>lang</strong>.
     * @param lang Just as those names in the LANGUAGES array.
     * @return Country code in ISO.
     */
    protected static String getCountryCode(final String lang) {
        for (String[] local : LANGUAGES) {
            if (TextUtils.equals(local[0], lang)) {
                return local[2];
            }
        }
        return "";
    }

    /**
     * Get language name displayed in the LANGUAGES
     * @param localeCode Locale code, like "zhcn"
     * @return Language displayed in the array in this class
     */
    private static String getLanguageName(final String localeCode) {
        for (String[] local : LANGUAGES) {
            // Example: the row {"繁體中文", "zh", "tw"} matches "zhtw", and {"English", "en", ""}
            // matches "en".
            if (TextUtils.equals((local[1] + local[2]), localeCode)) {
                return local[0];
            }       
        }
        return "English";
    }
}
