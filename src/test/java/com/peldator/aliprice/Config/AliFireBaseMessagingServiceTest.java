/*
 * Drives the push service through Robolectric, with intents as the system would send them, against
 * the backend that BackendRule starts. push() delivers one message and returns the intent kept in
 * the notification it posts. The first test checks the targets of three types: 1 opens home, which
 * looks up the link and starts the product page; 3 opens login; 4 views the link. The second test
 * checks that a new token reaches the backend's stored state. The LoadingWebView shadow applies to
 * every test in the class.
 */
package com.peldator.aliprice.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Pages.MainActivity;
import com.peldator.aliprice.Pages.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LoadingWebView.class)
public class AliFireBaseMessagingServiceTest {
    @Rule
    public BackendRule server = new BackendRule();

    private static final String EARBUDS = "https://www.aliexpress.com/item/1005004417360081.html";

    /** Delivers a push as the system does and returns what its notification opens. */
    private static Intent push(String type, String href) {
        // The extras carry the push's fields, and type picks the target that the caller checks.
        Intent message = new Intent(RuntimeEnvironment.getApplication(), AliFireBaseMessagingService.class)
                .putExtra("title", "Price drop").putExtra("content", "Earbuds are cheaper now")
                .putExtra("href", href).putExtra("type", type).putExtra("from", "push");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes sure get(0) below is the notification from this push, not one left
        // from an earlier call in the same test.
        manager.cancelAll();
        // Starts the command with no flags and start id 1.
        Robolectric.buildService(AliFireBaseMessagingService.class, message).create().startCommand(0, 1);
        Notification last = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Price drop", shadowOf(last).getContentTitle().toString());
        // getSavedIntent unwraps the notification's PendingIntent, so the target can be checked
        // without opening it.
        return shadowOf(last.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushOfEachTypeOpensItsTarget() {
        Intent home = push("1", EARBUDS);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home looks the pushed link up and opens its product.
        MainActivity main = Screens.home(home);
        // Gives the next activity that the home screen started after looking up the link.
        Intent detail = Screens.started(main);
        assertEquals("com.peldator.aliprice.Pages.Detail.ProductDetailActivity", detail.getComponent().getClassName());
        // The sku id from the pushed link's path has to reach the detail screen inside the
        // SearchBean JSON extra.
        assertEquals("1005004417360081",
                new Gson().fromJson(detail.getStringExtra("SearchBean"), SearchItemBean.class).sku_id);

        // A type 3 push opens login, here with an empty href.
        assertEquals("com.peldator.aliprice.Pages.Login.LoginActivity", push("3", "").getComponent().getClassName());

        // A type 4 push gives a VIEW intent for the href itself.
        Intent page = push("4", "https://www.aliexpress.com/sale.html");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://www.aliexpress.com/sale.html"), page.getData());
    }

    @Test
    public void aNewPushTokenIsUploaded() throws Exception {
        // The service is handed a fresh install token through the new-token action with a token
        // extra.
        Intent token = new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "token-of-this-install")
                .setClass(RuntimeEnvironment.getApplication(), AliFireBaseMessagingService.class);
        Robolectric.buildService(AliFireBaseMessagingService.class, token).create().startCommand(0, 1);

        // The backend keeps state.json next to its outbox folder. The upload finishes off the test
        // thread, so the file is polled until the token shows up.
        Path state = server.backend.outbox().resolveSibling("state.json");
        Screens.until(() -> read(state).contains("\"sender_id\": \"token-of-this-install\""));
        assertTrue(read(state).contains("\"push_type\": 1"));
    }

    private static String read(Path file) {
        try {
            // A missing file reads as empty, so polling keeps waiting instead of failing before
            // the backend has written the file.
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
