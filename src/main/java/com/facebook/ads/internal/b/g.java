/*
 * Runs one native-ad request through an adapter, with a timeout, and sends request, impression and
 * click tracking pings taken from the tracking config. The request method a(AdAdapter, ...) posts
 * a timeout Runnable on the handler from j() and starts the adapter with a listener. Success and
 * error callbacks from the adapter held in e cancel that timeout. Success stores the adapter in f
 * and passes it to c, while failure calls a(adap) and then i(). The no-argument a() needs f to
 * have been set by a successful load before it is called.
 */
package com.facebook.ads.internal.b;

import android.content.Context;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.i;
import com.facebook.ads.internal.adapters.q;
import com.facebook.ads.internal.protocol.AdErrorType;
import com.facebook.support.android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class g extends c_2 {

    public g(Context context, a_2 config) {
        super(context, config);
    }

    @Override
    protected void a() {
        // Casts whatever f holds, so it throws ClassCastException or NullPointerException if no
        // load succeeded. It throws IllegalStateException when A() is false; otherwise it hands
        // the adapter to c.a.
        final i loadedAdapter = (i) this.f;
        if (!loadedAdapter.A()) {
            throw new IllegalStateException("ad is not ready or already displayed");
        }

        c.a(loadedAdapter);
    }

    @Override
    protected void a(com.facebook.ads.internal.adapters.AdAdapter adapter, final com.facebook.ads.internal.m.c_2 adConfig, final com.facebook.ads.internal.m.a_2 trackingConfig, Map<String, Object> map) {
        final i nativeAdAdapter = (i) adapter;
        // One start time is shared by the timeout and the listener, so every "delay" is measured
        // from here; a callback 1200 ms later sends "delay"="1200".
        final long startTime = System.currentTimeMillis();
        // Reports a timeout to the request trackers if the adapter does not answer in time
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                g.this.a(nativeAdAdapter);
                Map<String, String> hashMap = new HashMap();
                hashMap.put("delay", String.valueOf(System.currentTimeMillis() - startTime));
                hashMap.put("error", String.valueOf(-1));
                hashMap.put("msg", "timeout");
                List<String> trackingUrls = trackingConfig.a(com.facebook.ads.internal.m.e_2.REQUEST);
                if (!(trackingUrls == null || trackingUrls.isEmpty())) {
                    for (String trackingUrl : trackingUrls) {
                        // Each tracking URL gets its own e_2 task, all sharing the same parameter
                        // map.
                        new com.facebook.ads.internal.w.e.e_2(g.this.b, hashMap).execute(new String[]{trackingUrl});
                    }
                }
                g.this.i();
            }
        };
        // The delay comes from adConfig.a().j(); both load callbacks remove this Runnable, so it
        // runs only if neither arrives first.
        j().postDelayed(timeout, adConfig.a().j());
        nativeAdAdapter.a(this.b, new q() {
            // These flags belong to this listener instance, so each kind of ping is sent at most
            // once per request.
            boolean requestReported = false;
            boolean impressionReported = false;
            boolean clickReported = false;

            @Override
            public void a(i adap) {
                // Callbacks from an adapter other than e are ignored, so a stale adapter can
                // neither cancel the current timeout nor overwrite f.
                if (adap == g.this.e) {
                    g.this.j().removeCallbacks(timeout);
                    g.this.f = adap;
                    g.this.c.a((AdAdapter) adap);
                    if (!this.requestReported) {
                        this.requestReported = true;
                        Map<String, String> hashMap = new HashMap();
                        hashMap.put("delay", String.valueOf(System.currentTimeMillis() - startTime));
                        List<String> trackingUrls = trackingConfig.a(com.facebook.ads.internal.m.e_2.REQUEST);
                        if (!(trackingUrls == null || trackingUrls.isEmpty())) {
                            for (String trackingUrl : trackingUrls) {
                                new com.facebook.ads.internal.w.e.e_2(g.this.b, hashMap).execute(new String[]{trackingUrl});
                            }
                        }
                    }
                }
            }

            @Override
            public void a(i adap, com.facebook.ads.internal.protocol.a_2 error) {
                if (adap == g.this.e) {
                    g.this.j().removeCallbacks(timeout);
                    g.this.a(adap);
                    if (!this.requestReported) {
                        this.requestReported = true;
                        Map<String, String> hashMap = new HashMap();
                        hashMap.put("delay", String.valueOf(System.currentTimeMillis() - startTime));
                        // The error code and message come from the error object, unlike the
                        // timeout path, which sends -1 and "timeout".
                        hashMap.put("error", String.valueOf(error.a().getErrorCode()));
                        hashMap.put("msg", String.valueOf(error.b()));
                        List<String> trackingUrls = trackingConfig.a(com.facebook.ads.internal.m.e_2.REQUEST);
                        if (!(trackingUrls == null || trackingUrls.isEmpty())) {
                            for (String trackingUrl : trackingUrls) {
                                new com.facebook.ads.internal.w.e.e_2(g.this.b, hashMap).execute(new String[]{trackingUrl});
                            }
                        }
                    }
                    g.this.i();
                }
            }

            @Override
            public void b(i adAdapter) {
                if (!this.impressionReported) {
                    this.impressionReported = true;
                    List<String> trackingUrls = trackingConfig.a(com.facebook.ads.internal.m.e_2.IMPRESSION);
                    if (!(trackingUrls == null || trackingUrls.isEmpty())) {
                        for (String trackingUrl : trackingUrls) {
                            // Impression and click pings send null instead of a parameter map, so
                            // only the URL itself is requested.
                            new com.facebook.ads.internal.w.e.e_2(g.this.b, null).execute(new String[]{trackingUrl});
                        }
                    }
                }
            }

            @Override
            public void c(i clickedAdapter) {
                if (!this.clickReported) {
                    this.clickReported = true;
                    List<String> trackingUrls = trackingConfig.a(com.facebook.ads.internal.m.e_2.CLICK);
                    if (!(trackingUrls == null || trackingUrls.isEmpty())) {
                        for (String trackingUrl : trackingUrls) {
                            new com.facebook.ads.internal.w.e.e_2(g.this.b, null).execute(new String[]{trackingUrl});
                        }
                    }
                }
                // Unlike the click ping, c.a() runs on every click, not only the first.
                if (g.this.c != null) {
                    g.this.c.a();
                }
            }
        }, adConfig, map, NativeAdBase.getViewTraversalPredicate());
    }

    @Override
    protected void a(String jsonStr) {
        // A non-null result from e_2.a is reported through a(error), and the JSON is then never
        // passed to the parent class.
        com.facebook.ads.internal.protocol.a_2 moduleKeyValidator = e_2.a(this.b, Integer.valueOf(0), Integer.valueOf(1));
        if (moduleKeyValidator != null) {
            a(moduleKeyValidator);
        } else {
            super.a(jsonStr);
        }
    }

    @Override
    @Nullable
    com.facebook.ads.internal.protocol.a_2 c() {
        // No error is produced when h.h is null or NONE. Otherwise d() decides, and false yields
        // CLEAR_TEXT_SUPPORT_NOT_ALLOWED with an empty message.
        if (this.h.h == null || this.h.h == com.facebook.ads.internal.t.d_2.NONE) {
            return null;
        }
        return d() ? null : new com.facebook.ads.internal.protocol.a_2(AdErrorType.CLEAR_TEXT_SUPPORT_NOT_ALLOWED, "");
    }
}
