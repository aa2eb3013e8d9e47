/*
 * Checks CalreVelOptions.Builder: each with... call turns on its own flag and stores its ids,
 * flags that are not set stay false, and the logger flag defaults to true.
 */
package com.calrevel.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalreVelOptionsTest {

    @Test
    public void withCallsEnableTheirNetworksAndTheLoggerStaysOnUnlessTurnedOff() {
        CalreVelOptions.Builder builder = new CalreVelOptions.Builder().withAdMob("gad").withMobVista("mvt", "key");
        CalreVelOptions options = builder.build();
        assertTrue(options.isInitGad);
        assertEquals("gad", options.gadAppId);
        assertTrue(options.isInitMvt);
        assertEquals("mvt", options.mvtAppId);
        assertEquals("key", options.mvtAppKey);
        // None of the five flags left out of the first chain is on.
        assertFalse(options.isInitYm || options.isInitAl || options.isInitMp || options.isInitDu || options.isInitAdX);
        assertTrue(options.isEnableLogger);

        // The same builder is chained further, and build() returns a separate object, as the last
        // checks show.
        CalreVelOptions later = builder.withYeahMobi("ym").withAppLovin().withMoPub("mp").withDU("{}")
                .withAdX("dev").enableLogger(false).build();
        assertTrue(later.isInitYm && later.isInitAl && later.isInitMp && later.isInitDu && later.isInitAdX);
        // The four stored ids are joined so they can be checked in one comparison.
        assertEquals("ym|mp|{}|dev", later.ymUnitId + "|" + later.mpUnitId + "|" + later.duJsonString + "|" + later.adxDevKey);
        assertFalse(later.isEnableLogger);
        // Built earlier, so it keeps the values it was built with.
        assertFalse(options.isInitYm);
        assertTrue(options.isEnableLogger);
    }
}
