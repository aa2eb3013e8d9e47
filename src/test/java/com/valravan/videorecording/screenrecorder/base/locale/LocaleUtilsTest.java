/*
 * Checks that LocaleUtils.setLanguage takes a display name and that getCurrentLanguage gives it
 * back, with English as the start value and as the result for an unknown name.
 */
package com.valravan.videorecording.screenrecorder.base.locale;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {

    @Test
    public void setLanguageSwitchesTheResourcesThatCurrentLanguageNames() {
        assertEquals("English", LocaleUtils.getCurrentLanguage());

        LocaleUtils.setLanguage("Deutsch");
        assertEquals("Deutsch", LocaleUtils.getCurrentLanguage());

        // The two Chinese rows differ only by country.
        LocaleUtils.setLanguage("繁體中文");
        assertEquals("繁體中文", LocaleUtils.getCurrentLanguage());
        LocaleUtils.setLanguage("简体中文");
        assertEquals("简体中文", LocaleUtils.getCurrentLanguage());
    }

    @Test
    public void anUnknownNameFallsBackToEnglish() {
        // A known name is set first, so the English result comes from the fallback and not from an
        // unchanged start.
        LocaleUtils.setLanguage("Français");
        LocaleUtils.setLanguage("Klingon");
        assertEquals("English", LocaleUtils.getCurrentLanguage());
    }
}
