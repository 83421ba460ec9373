/*
 * Tests the promoted-app card. HomeActivity asks the ad endpoint for data; when the answer reports
 * a changed status, it starts DemoActivity and finishes. DemoActivity shows the stored ad data and
 * splits a button text that has exactly one "##" into the app name and the button label. Each test
 * runs a local HTTP server that answers "/app/getAds" with whatever answer holds and counts its
 * replies, so the test can wait for the app's request, which runs off the main thread. setUp
 * resets app state and deletes the stored ad-data file. tearDown stops the server so the port is
 * free for the next test.
 */
package com.lorronia.permissionmanager.screens.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorronia.permissionmanager.FakeDevice;
import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.storage.AppPref;
import com.lorronia.permissionmanager.screens.home.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import app.permission2.PermissionLists;
import utils.AdDataLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad server is not rebuilt: a stand-in answers on ad.server.url (http://127.0.0.1:18080/).
 */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    /**
     * A successful answer with isStatusChanged true; the button text joins the app name and the
     * button label with "##".
     */
    private static final String PROMOTED = "{\"isError\":false,\"privacyUrl\":\"\",\"changeStatus\":{"
            + "\"description\":\"Blocks trackers while you browse\",\"buttonText\":\"Safe Browser##Install\","
            + "\"playStoreUrl\":\"https://play.example/safebrowser\",\"appLogo\":\"http://127.0.0.1:18080/logo.png\","
            + "\"isStatusChanged\":true}}";

    private Context context;
    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile; it must
     * be set before the app sends its request.
     */
    private volatile String answer;
    /**
     * Counts the answers sent, so awaitAnswer can tell when a new request has been served.
     */
    private final AtomicInteger served = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FakeDevice.reset();
        context.deleteFile(PermissionLists.adDataFileName);

        // Binds the fixed local port that the app's ad URL uses; a backlog of 0 means the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        // Sends the current answer as JSON with its exact length, then counts it, so the count
        // rises only after the body has been written and closed.
        server.createContext("/app/getAds", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            served.incrementAndGet();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity of the given type among those the screen started so far, else null. */
    private static Intent started(Activity activity, Class<?> type) {
        // Idling first lets pending main-looper work, such as handling the answer, start its
        // activities. The loop then drains the started-activity queue, so intents that don't match
        // are consumed and lost to later calls.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The activity of the given type that the screen starts once the ad server has answered. */
    private static Intent awaitStarted(Activity activity, Class<?> type) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, because the answer arrives on
        // another thread; returns null if the activity never starts.
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(100);
            intent = started(activity, type);
        }
        return intent;
    }

    /** Waits until the stand-in has answered once more, then for the app to take the answer. */
    private void awaitAnswer(int before) throws InterruptedException {
        // Waits up to about ten seconds for the count to pass before; the extra half second and
        // the idle give the app time to handle the reply. A timeout does not fail here; the
        // assertions that follow do.
        for (int i = 0; i < 100 && served.get() == before; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheCardTheAdServerSentAndLeadsOnFromIt() throws Exception {
        answer = PROMOTED;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent demo = awaitStarted(home, DemoActivity.class);
        assertNotNull(demo);
        // A changed-status answer makes home start the card and finish itself.
        assertTrue(home.isFinishing());

        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class, demo).setup().get();
        assertEquals("Safe Browser", text(activity, R.id.tvName));
        assertEquals("Install", text(activity, R.id.tvNavigate));
        assertEquals("Blocks trackers while you browse", text(activity, R.id.tvDescription));

        // The button opens the store URL as a VIEW intent. Skip returns to home flagged
        // comeFromDemo and finishes the card.
        activity.findViewById(R.id.tvNavigate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.example/safebrowser", store.getDataString());

        activity.findViewById(R.id.tvSkip).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("comeFromDemo", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeStaysAfterTheCardOrAnErrorAnswerWhichKeepsTheStoredData() throws Exception {
        answer = PROMOTED;
        int before = served.get();
        // Coming from the card, home still fetches and stores the status, but it does not start
        // the card again.
        HomeActivity fromCard = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("comeFromDemo", true)).setup().get();
        awaitAnswer(before);
        assertTrue(AppPref.getInstance(context).getValue("isStatusChanged", false));
        assertNull(started(fromCard, DemoActivity.class));
        assertFalse(fromCard.isFinishing());

        // An error answer starts no card and keeps the data stored from the earlier answer, which
        // is read back through AdDataLoader.
        answer = "{\"isError\":true}";
        before = served.get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        awaitAnswer(before);
        assertNull(started(home, DemoActivity.class));
        assertTrue(AdDataLoader.loadAdData(context).contains("Safe Browser##Install"));
    }

    @Test
    public void cardTextsWithoutOneSeparatorOrWithoutDataAndBack() throws Exception {
        // Writes the ad data straight to the file, so DemoActivity reads it without the server.
        // With two separators, the button text is shown whole and the name stays empty.
        try (FileOutputStream out = context.openFileOutput(PermissionLists.adDataFileName, Context.MODE_PRIVATE)) {
            out.write("{\"changeStatus\":{\"buttonText\":\"A##B##C\",\"playStoreUrl\":\"\"}}".getBytes(StandardCharsets.UTF_8));
        }
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals("A##B##C", text(activity, R.id.tvNavigate));
        assertEquals("", text(activity, R.id.tvName));
        // An empty store address opens nothing.
        activity.findViewById(R.id.tvNavigate).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        context.deleteFile(PermissionLists.adDataFileName);
        // With no stored file both texts are empty, and back still finishes the card.
        DemoActivity empty = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals("", text(empty, R.id.tvNavigate));
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }
}
