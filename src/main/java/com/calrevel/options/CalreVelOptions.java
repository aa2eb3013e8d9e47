/*
 * Collects which ad providers to start, plus their ids and a logging switch, through a chained
 * builder whose setters return the same builder. Each with* call turns one provider's flag on and
 * stores its ids. build() hands the builder to the private constructor, which copies every value
 * into the public fields of a new options object, so later builder calls do not change an object
 * that was already built.
 */
package com.calrevel.options;

import android.support.annotation.NonNull;

public final class CalreVelOptions {

    /******************************************************************************************
     * STATIC INNER CLASS
     ******************************************************************************************/

    public static class Builder {
        /**
         * Every provider starts disabled with empty-string ids; only its with* call turns it on,
         * and the builder has no call that turns one off again.
         */
        private boolean adMobEnabled = false;
        private String adMobAppId = "";

        private boolean mobVistaEnabled = false;
        private String mobVistaAppId = "";
        private String mobVistaAppKey = "";

        private boolean yeahMobiEnabled = false;
        private String yeahMobiUnitId = "";

        /**
         * This provider takes no id, so only the flag is recorded.
         */
        private boolean appLovinEnabled = false;

        private boolean moPubEnabled = false;
        private String moPubUnitId = "";

        private boolean duEnabled = false;
        private String duJsonString = "";

        private boolean adXEnabled = false;
        private String adXDevKey = "";

        /**
         * Logging stays on unless enableLogger(false) is called.
         */
        private boolean loggerEnabled = true;

        /**
         * Can be called several times; each call copies the builder's current values into a
         * separate new object.
         */
        public CalreVelOptions build() {
            return new CalreVelOptions(this);
        }

        public Builder enableLogger(@NonNull boolean enabled) {
            loggerEnabled = enabled;
            return this;
        }

        /**
         * Calling the same with* method again overwrites the stored id, and the flag stays true.
         */
        public Builder withAdMob(@NonNull String appId) {
            adMobEnabled = true;
            adMobAppId = appId;
            return this;
        }

        public Builder withAdX(@NonNull String devKey) {
            adXEnabled = true;
            adXDevKey = devKey;
            return this;
        }

        public Builder withAppLovin() {
            appLovinEnabled = true;
            return this;
        }

        public Builder withDU(@NonNull String jsonString) {
            duEnabled = true;
            duJsonString = jsonString;
            return this;
        }

        public Builder withMoPub(@NonNull String unitId) {
            moPubEnabled = true;
            moPubUnitId = unitId;
            return this;
        }

        /**
         * The apiKey argument is stored as the app key and ends up in mvtAppKey.
         */
        public Builder withMobVista(@NonNull String appId, @NonNull String apiKey) {
            mobVistaEnabled = true;
            mobVistaAppId = appId;
            mobVistaAppKey = apiKey;
            return this;
        }

        public Builder withYeahMobi(@NonNull String unitId) {
            yeahMobiEnabled = true;
            yeahMobiUnitId = unitId;
            return this;
        }
    }

    /**
     * Private, so Builder.build() is the only way to create an instance; builder fields are copied
     * under shorter names, for example mobVistaAppKey becomes mvtAppKey.
     */
    private CalreVelOptions(Builder builder) {
        isInitGad = builder.adMobEnabled;
        gadAppId = builder.adMobAppId;

        isInitMvt = builder.mobVistaEnabled;
        mvtAppId = builder.mobVistaAppId;
        mvtAppKey = builder.mobVistaAppKey;

        isInitYm = builder.yeahMobiEnabled;
        ymUnitId = builder.yeahMobiUnitId;

        isInitAl = builder.appLovinEnabled;

        isInitMp = builder.moPubEnabled;
        mpUnitId = builder.moPubUnitId;

        isInitDu = builder.duEnabled;
        duJsonString = builder.duJsonString;

        isInitAdX = builder.adXEnabled;
        adxDevKey = builder.adXDevKey;

        isEnableLogger = builder.loggerEnabled;
    }


    /**
     * Public and non-final, so any code holding the object can still change these values after
     * build().
     */
    public boolean isInitGad;
    public String gadAppId;

    public boolean isInitMvt;
    public String mvtAppId;
    public String mvtAppKey;

    public boolean isInitYm;
    public String ymUnitId;

    //init when use applovin
    public boolean isInitAl;

    public boolean isInitMp;
    public String mpUnitId;

    public boolean isInitDu;
    public String duJsonString;

    public boolean isInitAdX;
    public String adxDevKey;

    public boolean isEnableLogger;
}
