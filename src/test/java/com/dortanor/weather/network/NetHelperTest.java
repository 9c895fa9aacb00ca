/*
 * Checks how NetHelper changes the static Configs.apiKey when a current-weather request for London
 * fails, under Robolectric against the servers Host starts once for the whole class. Each test
 * begins from AppStatics.reset(), and fetch() turns the Subscriber callbacks into a single word by
 * pumping Host.runUntil until one is heard.
 */
package com.dortanor.weather.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortanor.weather.App;
import com.dortanor.weather.AppStatics;
import com.dortanor.weather.Host;
import com.dortanor.weather.util.AppPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Before
    public void freshSingletons() throws Exception {
        AppStatics.reset();
    }

    @Test
    public void http429SwitchesToTheRemoteAppIdElseToTheNextKey() throws Exception {
        // The remote config that the app syncs at start holds the remote app id.
        assertTrue(Host.runUntil(() -> !AppPrefs.getRemoteOpweatherAppId(App.appContext).isEmpty()));
        // With quota 1 the next fetch is answered and the one after it fails; the finally block
        // puts 0 back because the servers are started once and shared by every test in the class.
        Host.weather.setQuota(1);
        try {
            Configs.apiKey = "spent-key";
            assertEquals("ok", fetch());
            assertEquals("error", fetch());
            // The failed request replaced the spent key with the remote app id that the start-up
            // config stored.
            assertEquals(AppPrefs.getRemoteOpweatherAppId(App.appContext), Configs.apiKey);

            // With the remote id cleared, the next failure has to take a key from the built-in
            // list instead.
            AppPrefs.savePref(App.appContext, "config", "remote_opweather_appid", "");
            Configs.apiKey = "spent-key";
            assertEquals("error", fetch());
            assertEquals("YOUR_OPENWEATHERMAP_API_KEY_2", Configs.apiKey);
            // After id_index is stored as 9, the test expects one more success and then a failure
            // that leaves KEY_1 in Configs.apiKey.
            AppPrefs.savePref(App.appContext, "config", "id_index", 9);
            assertEquals("ok", fetch());
            assertEquals("error", fetch());
            assertEquals("YOUR_OPENWEATHERMAP_API_KEY_1", Configs.apiKey);
        } finally {
            Host.weather.setQuota(0);
        }
    }

    /** Asks for London's weather with the current key; "ok" or "error" as the subscriber hears it. */
    private static String fetch() throws Exception {
        final List<String> heard = new ArrayList<>();
        NetHelper.fetchCurrentByCity("London", new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                heard.add("error");
            }

            @Override
            public void onNext(Object response) {
                heard.add("ok");
            }
        });
        Host.runUntil(() -> !heard.isEmpty());
        // If runUntil gives up with nothing heard, "none" comes back so the assertEquals fails
        // with a readable value; only the first callback counts.
        return heard.isEmpty() ? "none" : heard.get(0);
    }
}
