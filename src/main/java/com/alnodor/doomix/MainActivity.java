/*
 * Splash screen that collects advertising identifiers into the default shared preferences and then
 * opens MainActivity2. Before MainActivity2 has marked "alreadyopen", it waits for whichever comes
 * first: a stored "mylink" value, polled every 500 ms on a Timer thread, or a one-second Handler
 * fallback. After that mark is set, it forwards at once. The Google advertising ID is requested
 * from Adjust, and the getid task fetches it again from Play services if none is stored when
 * checked. The static helpers supply preference access and the language, encoding and device-ID
 * values that MainActivity2 puts into its page URL.
 */
package com.alnodor.doomix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * handler, openMainRunnable and myTimer are shared by the two racing paths so that each can
     * stop the other.
     */
    Handler handler;
    Runnable openMainRunnable;
    Timer myTimer;
    /**
     * path is the base address for both the page MainActivity2 loads and its ads/ads.json config.
     */
    public static String Apptoken = "YOUR_ADJUST_APP_TOKEN",path ="https://content-host.example";
    /**
     * MainActivity2 starts loading ads once a finished page URL contains this text.
     */
    public static String vertical ="m.html";
    private ProgressBar progressBar;
    private int progressStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progressBar_cyclic);
        try {
            while (progressStatus < 100) {
                progressStatus += 1;
            }
        }catch (Exception e){}
        try {
            // The callback arrives asynchronously, so the read just below may run before it has
            // stored "advid".
            Adjust.getGoogleAdId(MainActivity.this, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    saveData(MainActivity.this, "advid", googleAdId);
                }
            });
        }catch (Exception e){}

        // An empty or absent value starts the Play services lookup in getid, which writes the same
        // key.
        String data = getData(this, "advid","");

        if (data == null || data.isEmpty()){
            new getid(this).execute();
        }

        String alreadyopen = getData(this,"alreadyopen","");

        // MainActivity2 stores "yes" under "alreadyopen" when it starts, so later launches take
        // the else branch and skip the wait.
        if (alreadyopen ==""){

            // Whichever fires first opens MainActivity2: this one-second fallback, or the poll
            // below once "mylink" is stored. The poll removes this callback when it wins, and
            // this callback cancels the poll when it wins.
            handler = new Handler();
            openMainRunnable = new Runnable() {
                @Override
                public void run() {
                    // myTimer is assigned right after this is posted, well inside the one-second
                    // delay, so it is set by the time this runs.
                    myTimer.cancel();
                    Intent myIntent = new Intent(MainActivity.this, MainActivity2.class);
                    startActivity(myIntent);
                    finish();
                }
            };
            handler.postDelayed(openMainRunnable, 1000);

            // Poll for a stored link and open the next screen as soon as it appears
            myTimer = new Timer();
            // Runs on the Timer's own thread, starting at once and repeating every 500 ms. It
            // cancels itself after finding a non-empty link, or the fallback cancels it.
            myTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    String mylink = getData(MainActivity.this,"mylink","");
                    if (mylink == null || mylink.isEmpty()) {

                    }else{
                        Intent myintent = new Intent(MainActivity.this, MainActivity2.class);
                        startActivity(myintent);
                        this.cancel();
                        handler.removeCallbacks(openMainRunnable);
                        finish();
                    }
                }
            }, 0, 500);
        }else{
            Intent myintent = new Intent(MainActivity.this, MainActivity2.class);
            startActivity(myintent);
            finish();
        }
    }


    /**
     * Locale.toString gives values such as "en_US", and the part before the first underscore is
     * kept ("en_US" becomes "en", "de" stays "de"). Any exception falls back to "en".
     */
    public static String getLanguageCode(){
        String lang_code = "en";
        try {
            lang_code = Locale.getDefault().toString().split("_")[0];
        }catch (Exception e){
            lang_code = "en";
        }
        return lang_code;
    }

    /**
     * Form-encodes the value for use as a query parameter, for example "a b&c" becomes "a+b%26c".
     * Any exception yields an empty string.
     */
    public static String encodeUrl(String url){
        String encodedUrl = "";
        try {
            encodedUrl = URLEncoder.encode(url, "utf-8");
        }catch (Exception e){
            encodedUrl = "";
        }
        return encodedUrl;
    }

    /**
     * Returns an empty string if reading the Android ID throws.
     */
    public static String getAndroidId(Context context){
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            android_id = "";
        }
        return android_id;
    }

    /**
     * Runs the advertising-ID lookup off the main thread, because the Play services call blocks
     * while it fetches the ID.
     */
    public class getid extends AsyncTask<Void, Void, String> {
        private Context context;

        public getid(Context context) {
            this.context = context;
        }


        @Override
        protected String doInBackground(Void... params) {

            String adId = null;
            AdvertisingIdClient.Info idInfo = null;
            try {
                // Each failure is only logged and leaves idInfo null, which the next block
                // handles.
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // A null idInfo throws here and is caught, so adId stays null and null is what
                // gets saved.
                adId = idInfo.getId();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            saveData(context, "advid", adId);
            return adId;
        }

    }


    /**
     * Stores Adjust's ID under "adjid", which MainActivity2 sends as AdjustId. A null ID is stored
     * as an empty string. An exception skips the write.
     */
    public static void saveAdjustId(Context context){
        String adjust = "";
        try {
            adjust = Adjust.getAdid();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (adjust == null){
                adjust = "";
            }
            sharedPreferences.edit().putString("adjid",adjust).commit();
        }catch (Exception e){
            adjust = "";
        }

    }

    /**
     * commit writes synchronously, so the value is already stored when the Timer thread or the
     * next screen reads it.
     */
    public static void saveData(Context context,String key, String value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(key,value).commit();
    }

    /**
     * Returns d_value when the key has never been stored.
     */
    public static String getData(Context context , String key,String d_value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key,d_value);
    }

}
