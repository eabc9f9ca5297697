/*
 * Shows a WebView page whose URL carries the stored identifiers, then fetches a JSON ad config and
 * shows a banner and an interstitial. onCreate sets the "alreadyopen" flag, which makes
 * MainActivity skip its wait on later launches, and then builds the page URL. The ad config is
 * requested only after a page whose URL contains MainActivity.vertical finishes loading. The
 * config response arrives on an OkHttp thread and is parsed on the UI thread before any ad views
 * are created.
 */
package com.alnodor.doomix;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MainActivity2 extends AppCompatActivity {


    WebView appslibweb;
    boolean adsRequested = false;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * The package name serves both as a query parameter and as the lookup key in ads.json.
     */
    String pkgname ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // The ad SDK is initialised here, before loadads can create any ad views.
        AudienceNetworkAds.initialize(this);
        appslibweb = findViewById(R.id.webView1);

        try {
            pkgname = getApplicationContext().getPackageName();
        }catch (Exception e){
            pkgname = "";
        }

        MainActivity.saveData(this,"alreadyopen","yes");

        loadurl();

    }

    public void loadurl(){

        String link = MainActivity.getData(this,"mylink","");

        String url = "";

        // The result looks like path +
        // "/index.html?packageName=…&flowName=xamBA&lang=en&deviceId=…&AdjustId=…&gpsAdid=…&referringLink=…".
        // Only the link is URL-encoded; the other values are appended as they are.
        url = url+MainActivity.path+"/index.html?";

        url = url+"packageName="+pkgname;

        url = url+"&flowName=xamBA";

        url = url+"&lang="+MainActivity.getLanguageCode();

        url = url+"&deviceId="+MainActivity.getAndroidId(this);

        url = url+"&AdjustId="+MainActivity.getData(this,"adjid","");

        url = url+"&gpsAdid="+MainActivity.getData(this,"advid","");

        url = url+"&referringLink="+MainActivity.encodeUrl(link);

        // Installing MyBrowser makes onPageFinished fire, and that callback triggers the ad fetch.
        appslibweb.setWebViewClient(new MyBrowser());

        // The loaded page relies on scripts and on database and DOM storage, which are off by
        // default.
        appslibweb.getSettings().setJavaScriptEnabled(true);
        appslibweb.getSettings().setDatabaseEnabled(true);
        appslibweb.getSettings().setDomStorageEnabled(true);
        appslibweb.loadUrl(url);

    }


    @Override
    public void onBackPressed() {
        // Because super is not called, Back moves through the WebView history instead of closing
        // the activity.
        appslibweb.goBack();
    }


    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // adsRequested limits the ads config fetch to one per activity instance, even if
            // matching pages finish several times.
            if (url.contains(MainActivity.vertical) && !adsRequested){
                adsRequested = true;
                loadmyads();
            }
        }
    }

    /**
     * The request is queued asynchronously. Network failures are silently ignored, so no ads are
     * shown.
     */
    public void loadmyads(){

        OkHttpClient okHttpClient = new OkHttpClient();
        String url = MainActivity.path + "/ads/ads.json";

        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read on OkHttp's thread, and only the parsing and view work is
                    // posted to the UI thread.
                    final String myResponse = response.body().string();
                    MainActivity2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The config is a top-level object keyed by package name, for
                                // example
                                // {"com.example.doomix":{"active":true,"Banner":"b1","Inter":"i1"}}.
                                // getString turns that entry into text, which is parsed again, so
                                // the entry may be an object or a string holding JSON. A missing
                                // key or field, or active set to false, results in no ads.
                                JSONObject allpkg = new JSONObject(myResponse);
                                JSONObject mypkg = new JSONObject(allpkg.getString(pkgname));
                                Boolean active = mypkg.getBoolean("active");
                                if (active){
                                    String Banner = mypkg.getString("Banner");
                                    String Inter = mypkg.getString("Inter");
                                    loadads(Banner,Inter);
                                }
                            }catch (Exception e){

                            }
                        }
                    });
                }else{
                    // Unsuccessful responses are closed here. On success, reading the body with
                    // string() already releases it.
                    response.close();
                }
            }
        });

    }

    /**
     * The banner is added to banner_container. The interstitial is shown as soon as it finishes
     * loading, through onAdLoaded.
     */
    public void loadads(String bannerid,String interid){
        adView = new AdView(this, bannerid, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        //interstitial
        interstitialAd = new InterstitialAd(this, interid);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();

    }



}
