/*
 * Runs the app under Robolectric from its launcher activity through the splash to MainActivity2's
 * WebView, with a MockWebServer answering for the content host. Each test first points
 * MainActivity.path at that server, so page URLs and the ads.json fetch land there. The helpers
 * act out device steps: launch starts the app, next builds the screen the splash started,
 * finishPage plays a finished page load, and banner waits on the config fetch. Tests set up and
 * check state through MainActivity.saveData and getData. The splash's one-second fallback is
 * advanced with the looper's idleFor, but the mylink poll is waited out with Thread.sleep.
 */
package com.alnodor.doomix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Keyed by the package name the page URL carries; the no-ads test derives its cases by text
     * replacement: true to false turns ads off, and a renamed key leaves the package absent.
     */
    private static final String ACTIVE = "{\"com.example.doomix\":{\"active\":true,\"Banner\":\"banner-id\",\"Inter\":\"inter-id\"}}";

    /**
     * Robolectric builds this Application from the manifest and runs its onCreate before the test,
     * so Adjust has already started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointAtServer() throws Exception {
        server.start();
        // Set before any activity starts; the URL ends in /content, so the ads fetch path is
        // /content/ads/ads.json.
        MainActivity.path = server.url("/content").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Starts the app as Android does: the manifest's launcher activity for this package. */
    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The screen the splash opened, or null. */
    private MainActivity2 next(Activity splash) {
        // Takes the intent off Robolectric's queue of started activities, so each start is seen
        // once; later calls give null until another start.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // Builds MainActivity2 whatever class the intent names.
        return intent == null ? null : Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
    }

    /** A later launch: the splash opens the web screen at once. */
    private MainActivity2 openWebScreen() throws Exception {
        // This is the value a first visit leaves, so the splash skips its wait.
        MainActivity.saveData(app, "alreadyopen", "yes");
        Activity splash = launch();
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    /** Plays the WebView going to a page of the content host and finishing it. */
    private WebView finishPage(MainActivity2 web, String page) {
        WebView view = web.findViewById(R.id.webView1);
        // Robolectric loads nothing, so the URL goes into the view's history by hand; for example,
        // /page.html gives path + /page.html, which back navigation then finds.
        shadowOf(view).pushEntryToHistory(MainActivity.path + page);
        shadowOf(view).getWebViewClient().onPageFinished(view, MainActivity.path + page);
        return view;
    }

    /** Gives the ads config answer time to arrive, running what it posts to the main thread. */
    private LinearLayout banner(MainActivity2 web) throws Exception {
        LinearLayout banner = web.findViewById(R.id.banner_container);
        // Up to 50 rounds of 20 ms, about one second of real time, ending early once the banner
        // has a child; each idle runs what the background fetch posted.
        for (int i = 0; i < 50 && banner.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return banner;
    }

    @Test
    public void firstLaunchStoresAdIdAndOpensWebScreenAfterOneSecond() throws Exception {
        Activity splash = launch();
        assertTrue(splash.findViewById(R.id.progressBar_cyclic).isShown());
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), MainActivity.getData(app, "advid", ""));
        // 900 ms, then 100 ms, of looper time pins the start to the full second: nothing at 900,
        // the screen at 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(next(splash) != null && splash.isFinishing());
        MainActivity.saveData(app, "mylink", "https://link.example/");
        Thread.sleep(600); // the poll has stopped: a later link opens no second screen
        assertNull(next(splash));
    }

    @Test
    public void deferredDeepLinkOpensWebScreenAsReferringLink() throws Exception {
        Activity splash = launch();
        // The attribution callback, posted to the main looper at Application start, has saved this
        // by the end of launch.
        assertEquals(Adjust.getAdid(), MainActivity.getData(app, "adjid", null));
        // Reads the listener MyApplication registered from Adjust's private static config, to hand
        // it a link as Adjust's server would.
        AdjustConfig config = ReflectionHelpers.getStaticField(Adjust.class, "config");
        OnDeferredDeeplinkResponseListener listener = ReflectionHelpers.getField(config, "deferredDeeplinkListener");
        // The space, ? and & in this link exercise the encoding checked below.
        assertFalse(listener.launchReceivedDeeplink(Uri.parse("https://link.example/?a=b c&d")));
        Thread.sleep(1000); // the poll's time; the 1 s fallback waits for the main looper's clock
        MainActivity2 web = next(splash);
        assertTrue(splash.isFinishing());
        WebView view = web.findViewById(R.id.webView1);
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("&referringLink=https%3A%2F%2Flink.example%2F%3Fa%3Db+c%26d"));
    }

    @Test
    public void webScreenLoadsPageWithIds() throws Exception {
        MainActivity2 web = openWebScreen();
        WebView view = web.findViewById(R.id.webView1);
        // With no mylink saved, referringLink stays present but empty.
        assertEquals(MainActivity.path + "/index.html?packageName=com.example.doomix&flowName=xamBA&lang=en"
                + "&deviceId=" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "&AdjustId=" + Adjust.getAdid()
                + "&gpsAdid=" + AdvertisingIdClient.getAdvertisingIdInfo(app).getId()
                + "&referringLink=", shadowOf(view).getLastLoadedUrl());
        assertEquals("yes", MainActivity.getData(app, "alreadyopen", ""));
        WebSettings settings = view.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getDatabaseEnabled());
        // false: the WebView loads every URL itself, even off the content host.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/"));
    }

    @Test
    public void backStepsThroughHistoryAndKeepsScreen() throws Exception {
        MainActivity2 web = openWebScreen();
        WebView view = finishPage(web, "/index.html");
        finishPage(web, "/page.html");
        web.onBackPressed();
        assertTrue(view.getOriginalUrl().endsWith("/index.html"));
        web.onBackPressed();
        assertFalse(web.isFinishing());
    }

    @Test
    public void verticalPageShowsBannerAndInterstitial() throws Exception {
        server.enqueue(new MockResponse().setBody(ACTIVE));
        MainActivity2 web = openWebScreen();
        finishPage(web, "/" + MainActivity.vertical);
        // takeRequest gives null after 5 s without a fetch, which fails here.
        assertEquals("/content/ads/ads.json", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertTrue(banner(web).getChildAt(0) instanceof AdView);
        // The log line is what InterstitialAd.show writes, so this proves show ran with the Inter
        // placement.
        assertEquals("show inter-id", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void inactiveMissingOrFailedConfigLoadsNoAds() throws Exception {
        MockResponse[] answers = {
            new MockResponse().setBody(ACTIVE.replace("true", "false")),
            new MockResponse().setBody(ACTIVE.replace("com.example.doomix", "other.app")),
            new MockResponse().setResponseCode(500).setBody(ACTIVE),
        };
        for (MockResponse answer : answers) {
            server.enqueue(answer);
            MainActivity2 web = openWebScreen();
            finishPage(web, "/" + MainActivity.vertical);
            // Waits for the fetch, so the empty banner below comes from the answer and not from a
            // fetch not yet made.
            server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals(0, banner(web).getChildCount());
        }
    }

    @Test
    public void configIsFetchedOncePerScreenAndOnlyAfterVertical() throws Exception {
        // Two answers are queued, so an extra fetch would succeed and be caught by the last
        // takeRequest.
        server.enqueue(new MockResponse().setBody(ACTIVE));
        server.enqueue(new MockResponse().setBody(ACTIVE));
        MainActivity2 web = openWebScreen();
        finishPage(web, "/page.html");
        // A non-vertical page fetches nothing within 500 ms.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
        finishPage(web, "/" + MainActivity.vertical);
        finishPage(web, "/" + MainActivity.vertical);
        server.takeRequest(5, TimeUnit.SECONDS);
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }
}
