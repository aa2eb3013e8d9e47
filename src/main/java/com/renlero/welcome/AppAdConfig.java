/*
 * Supplies ad unit ids, on/off switches, a priority list and a splash type, all read from two
 * remote config nodes. The shared first node comes from the RxConfigApp singleton, and a second
 * node named "node2" is fetched for the given context. Most keys come from getKey, which joins a
 * provider prefix and a name with an underscore. Boolean and some string getters pass an explicit
 * default. The getEString getters pass none, and only some of them swap an empty result for a
 * placeholder id.
 */
package com.renlero.welcome;

import android.content.Context;
import android.text.TextUtils;

import com.appconfig.constant.RXConstant;
import com.rxconfig.app.RxConfigApp;
import com.rxconfig.app.RxConfigNode;

public class AppAdConfig implements ILoadConfigRepo{

    /**
     * Provider prefixes handed to getKey, giving keys such as "gad_nt_home".
     */
    private static final String GAD = "gad";
    private static final String FAN = "fan";

    private RxConfigNode rxConfigNode1;
    private RxConfigNode rxConfigExtra;

    {
        // The instance initializer runs before the constructor body, so both nodes are set before
        // any getter can be called.
        rxConfigNode1 = RxConfigApp.get().getNode1();
    }

    public AppAdConfig(Context context){
        // The splash type and the two splash live switches are read from this node, not from the
        // first one.
        rxConfigExtra = RxConfigApp.getNode(context, "node2");
    }

    @Override
    public String getMvtAppId() {
        // Looks up the key "mvt_app_id" and falls back to the constant when the node has no value.
        return rxConfigNode1.getString(getKey("mvt","app_id"),RXConstant.MVT_APP_ID);
    }

    @Override
    public String getMvtAppKey() {
        return rxConfigNode1.getString(getKey("mvt", "app_key"), "YOUR_MVT_APP_KEY");
    }

    @Override
    public boolean isLiveMvtNativeId() {
        return rxConfigNode1.getBool(getKey("mvt","native_id_live"),true);
    }
    @Override
    public String getMvtNativeId() {
        return rxConfigNode1.getString(getKey("mvt","native_id"),RXConstant.MVT_DEF_NATIVE_ID);
    }

    @Override
    public boolean isLiveMvtInterstitialId() {
        // Defaults to off, while the native switch above defaults to on.
        return rxConfigNode1.getBool(getKey("mvt","interstitial_id_live"),false);
    }
    @Override
    public String getMvtInterstitialId() {
        return rxConfigNode1.getString(getKey("mvt","interstitial_id"),RXConstant.MVT_DEF_INTERSTITIAL_ID);
    }

    @Override
    public boolean isLiveNTSplash() {
        // The key becomes "extra_nt_splash_live".
        return rxConfigExtra.getBool(getKey("extra","nt_splash_live"),true);
    }

    @Override
    public boolean isLiveITSplash() {
        return rxConfigExtra.getBool(getKey("extra","it_splash_live"),true);
    }

    @Override
    public boolean isLiveYMNative() {
        // These keys are passed directly, without getKey or a provider prefix.
        return rxConfigNode1.getBool("ym_native_id_live",true);
    }
    @Override
    public String getYMNativeId() {
        return rxConfigNode1.getString("ym_native_id",RXConstant.YM_DEF_NATIVE_ID);
    }

    @Override
    public boolean isLiveYMInterstitial() {
        return rxConfigNode1.getBool("ym_interstitial_id_live",true);
    }
    @Override
    public String getYMInterstitialId() {
        return rxConfigNode1.getString("ym_interstitial_id",RXConstant.YM_DEF_INTERSTITIAL_ID);
    }
    @Override
    public String getAdPriority() {
        // Returns a comma-separated list; the default "gad,fan" uses the same two prefixes as GAD
        // and FAN.
        return rxConfigNode1.getString("netPriority","gad,fan");
    }
    @Override
    public String getSplashType(){
        // Falls back to "NATIVE" when the second node has no "extra_ad_splash_type" value.
        return rxConfigExtra.getString(getKey("extra","ad_splash_type"),"NATIVE");
    }

    //Admob
    @Override
    public boolean isLiveAMNativeSplash() {
        // The literal key is the same string that getKey(GAD, "nt_splash_live") would build.
        return rxConfigNode1.getBool("gad_nt_splash_live", true);
    }

    @Override
    public String getAMNativeIdSplash() {
        // getEString takes no default, and TextUtils.isEmpty treats null and "" alike, so either
        // result falls back to the placeholder id.
        String unitId = rxConfigNode1.getEString(getKey(GAD, "nt_splash"));
        if(TextUtils.isEmpty(unitId)){
            return "YOUR_ADMOB_NATIVE_SPLASH_UNIT_ID";
        }
        return unitId;
    }

    @Override
    public String getAMInterIdSplash() {
        String unitId = rxConfigNode1.getEString(getKey(GAD, "it_splash"));
        if(TextUtils.isEmpty(unitId)){
            return "YOUR_ADMOB_INTERSTITIAL_SPLASH_UNIT_ID";
        }
        return unitId;
    }

    @Override
    public String getFANNativeSplashId() {
        String unitId = rxConfigNode1.getEString(getKey(FAN, "nt_splash"));
        if(TextUtils.isEmpty(unitId)){
            return "YOUR_FAN_NATIVE_SPLASH_PLACEMENT_ID";
        }
        return unitId;
    }

    //Home
    @Override
    public boolean isLiveAMNTHomeVideo() {
        return rxConfigNode1.getBool(getKey(GAD, "nt_home_live"), true);
    }

    @Override
    public String getAMNTHomeVideo() {
        // Unlike the splash and editor getters, the node value is returned with no placeholder
        // fallback.
        return rxConfigNode1.getEString(getKey(GAD, "nt_home"));
    }

    @Override
    public boolean isLiveFANNTHomeVideo() {
        return rxConfigNode1.getBool(getKey(FAN, "nt_home_live"), true);
    }

    @Override
    public String getFANNTHomeVideo() {
        return rxConfigNode1.getEString(getKey(FAN, "nt_home"));
    }

    @Override
    public boolean isLiveFANNTToolsVideo() {
        return rxConfigNode1.getBool(getKey(FAN, "nt_tool_live"), true);
    }

    @Override
    public String getFANNTToolsVideo() {
        return rxConfigNode1.getEString(getKey(FAN, "nt_tool"));
    }

    //Tools
    @Override
    public boolean isLiveAMNTToolsVideo() {
        return rxConfigNode1.getBool(getKey(GAD, "nt_tool_live"), true);
    }

    @Override
    public String getAMNTToolsVideo() {
        return rxConfigNode1.getEString(getKey(GAD, "nt_tool"));
    }

    //Result
    @Override
    public boolean isLiveAMNTResult() {
        return rxConfigNode1.getBool(getKey(GAD, "nt_result_edit_video_live"), true);
    }

    @Override
    public String getAMNTResult() {
        return rxConfigNode1.getEString(getKey(GAD, "nt_result_edit_video"));
    }

    @Override
    public boolean isLiveFANNTResult() {
        return rxConfigNode1.getBool(getKey(FAN, "nt_result_edit_video_live"), true);
    }

    @Override
    public String getFANNTResult() {
        return rxConfigNode1.getEString(getKey(FAN, "nt_result_edit_video"));
    }

    //Image Editors
    @Override
    public boolean isLiveAMITEditImage() {
        return rxConfigNode1.getBool(getKey(GAD, "it_edit_image_live"), true);
    }

    @Override
    public String getAMITEditImage() {
        String unitId = rxConfigNode1.getEString(getKey(GAD, "it_edit_image"));
        if(TextUtils.isEmpty(unitId)){
            return "YOUR_ADMOB_EDIT_IMAGE_UNIT_ID";
        }
        return unitId;
    }

    @Override
    public boolean isLiveFANITEditImage() {
        // The FAN interstitial switches default to false, while the matching GAD ones default to
        // true.
        return rxConfigNode1.getBool(getKey(FAN, "it_edit_image_live"), false);
    }

    @Override
    public String getFANITEditImage() {
        return rxConfigNode1.getEString(getKey(FAN, "it_edit_image"));
    }

    //Video Editors
    @Override
    public boolean isLiveAMITEditVideo() {
        return rxConfigNode1.getBool(getKey(GAD, "it_edit_video_live"), true);
    }

    @Override
    public String getAMITEditVideo() {
        String unitId = rxConfigNode1.getEString(getKey(GAD, "it_edit_video"));
        if(TextUtils.isEmpty(unitId)){
            return "YOUR_ADMOB_EDIT_VIDEO_UNIT_ID";
        }
        return unitId;
    }

    @Override
    public boolean isLiveFANITEditVideo() {
        return rxConfigNode1.getBool(getKey(FAN, "it_edit_video_live"), false);
    }

    @Override
    public String getFANITEditVideo() {
        return rxConfigNode1.getEString(getKey(FAN, "it_edit_video"));
    }

    //Splashes
    @Override
    public boolean isLiveAMInterSplash() {
        // Reads "gad_it_splash_live", the switch for the unit that getAMInterIdSplash returns.
        return rxConfigNode1.getBool(getKey(GAD, "it_splash_live"), true);
    }

    @Override
    public boolean isLiveFANNativeSplashId() {
        return rxConfigNode1.getBool(getKey(FAN, "nt_splash_live"), true);
    }

    @Override
    public boolean isLiveFANInterstitialSplashId() {
        return rxConfigNode1.getBool(getKey(FAN, "it_splash_live"), false);
    }

    @Override
    public String getFANInterstitialSplashId() {
        return rxConfigNode1.getEString(getKey(FAN, "it_splash"));
    }


    @Override
    public String getKey(String provider, String name) {
        // For example, getKey("fan", "nt_tool") gives "fan_nt_tool"; under Java string
        // concatenation a null argument becomes the text "null".
        return provider + "_" + name;
    }
}
