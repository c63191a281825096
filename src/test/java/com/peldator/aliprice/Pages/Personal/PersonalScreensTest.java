/*
 * Robolectric tests that drive the personal screens (currency list, city selector, language,
 * support, version history, personal page) through their views. Each test checks what a screen
 * leaves behind: stored preferences, the result intent, the next screen started, or what the
 * backend received. Each test starts its screen with Host.start against the backend that the
 * BackendRule field provides. It then taps or types, and waits with Host.await where an answer
 * arrives asynchronously. Some tests check the online path first, then set the system property
 * aliprice.server to an unreachable local port to check the offline path.
 */
package com.peldator.aliprice.Pages.Personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldator.aliprice.Adapter.CurrencyContentAdapter;
import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Config.LanguageEnum;
import com.peldator.aliprice.Pages.Host;
import com.peldator.aliprice.Pages.Login.LoginActivity;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.Utils.LoadingDialog;
import com.peldator.aliprice.Utils.UserInfoUtil;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {
    /**
     * Gives each test its own backend; the support and delete tests read back what it received
     * through Host.feedback(backend).
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Reads a view's text as a String; it throws ClassCastException if the id is not a TextView
     * and NullPointerException if the id is not in the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPickedCurrencyIsKeptAndReturned() {
        CurrencyActivity currency = Host.start(CurrencyActivity.class);
        RecyclerView list = currency.findViewById(R.id.rv_city);
        CurrencyContentAdapter rows = (CurrencyContentAdapter) list.getAdapter();
        // Linear search for the EUR item; the loop has no bound, so the test relies on EUR being
        // in the list.
        int euro = 0;
        while (!rows.getItem(euro).getCurrency().equals("EUR")) {
            euro++;
        }
        // The clicked holder sits at euro + 1, so the test treats adapter positions as item
        // indices plus one (EUR at item 4 is at position 5); scrolling there first lets that
        // holder be bound.
        list.scrollToPosition(euro + 1);
        // Lets the RecyclerView lay out after the scroll; until it does,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(euro + 1).itemView.performClick();

        // One tap finishes the screen with RESULT_OK and the display string "EUR €", and also
        // saves the code and the manual-setting flag in SPUtils.
        assertTrue(currency.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(currency).getResultCode());
        assertEquals("EUR €", shadowOf(currency).getResultIntent().getStringExtra("displayCurrency"));
        assertEquals("EUR", SPUtils.get("CurrencyUnit", ""));
        assertEquals(true, SPUtils.get("isManuallySettingCurrency", false));
    }

    @Test
    public void aHotCurrencyPickedInTheCitySelectorIsKeptAndReturned() {
        CitySelectActivity select = Host.start(CitySelectActivity.class);
        RecyclerView hot = select.findViewById(R.id.item_currency_head_recycler);
        // Position 1 of the hot-currency header list is taken to be EUR; the click goes to the
        // row's radio button, not to the row view.
        hot.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_currency_head_item_rb).performClick();

        assertTrue(select.isFinishing());
        assertEquals("EUR €", shadowOf(select).getResultIntent().getStringExtra("displayCurrency"));
        assertEquals("EUR", SPUtils.get("CurrencyUnit", ""));
    }

    @Test
    public void aPickedLanguageIsKeptAndTheAppRestarts() {
        LanguageActivity language = Host.start(LanguageActivity.class);
        ListView rows = language.findViewById(R.id.language_list_view);
        // Builds the French row by the enum's ordinal, so the list must follow LanguageEnum's
        // declaration order.
        rows.getAdapter().getView(LanguageEnum.FRENCH.ordinal(), null, rows).performClick();

        assertEquals("fr", SPUtils.get("languageCode", ""));
        Intent main = Host.next(language);
        assertEquals("com.peldator.aliprice.Pages.MainActivity", Host.screenOf(main));
        // getFlags is compared for equality, so MainActivity must be started with exactly NEW_TASK
        // and CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void aSupportMessageIsSent() throws Exception {
        SupportActivity support = Host.start(SupportActivity.class);
        Host.type(support, R.id.supportMessage, "The price chart stays empty");
        Host.type(support, R.id.supportCommunication, "kim@mail.example");
        Host.click(support, R.id.supportSendButton);

        assertEquals(SupportSuccessActivity.class.getName(), Host.screenOf(Host.next(support)));
        // The first message the backend recorded; its email and message fields must carry the two
        // typed values.
        JsonObject message = Host.feedback(backend).get(0).getAsJsonObject();
        assertEquals("kim@mail.example", message.get("email").getAsString());
        assertEquals("The price chart stays empty", message.get("message").getAsString());
    }

    /** Picks these pictures in the picker that the feedback screen's add cell opens. */
    private static void pick(SupportActivity support, String... paths) {
        // The grid's last cell is the add cell, so each tap aims at getCount() - 1.
        GridView grid = support.findViewById(R.id.pictureImageGridView);
        do { // the picker takes no tap within 600 ms of its last one, in this test or an earlier one
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        } while (shadowOf(support).getNextStartedActivity() == null);
        // Each path becomes one LocalMedia with only its path set.
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String path : paths) {
            LocalMedia picture = new LocalMedia();
            picture.setPath(path);
            picked.add(picture);
        }
        // Delivers the picked list straight to the result listener held in the selector config, so
        // the picker screen that was started never has to run.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
    }

    /**
     * Sends, waits until a toast appears, then walks every dialog shown so far and fails if a
     * LoadingDialog is still showing, so a failed send must both report itself and close the
     * loading dialog.
     */
    private static void sendAndAwaitAMessageInsteadOfTheLoading(SupportActivity support) {
        Host.click(support, R.id.supportSendButton);
        Host.await(() -> Host.toast(support) != null);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void aSupportMessageTakesAtMostThreePicturesAndAFailedUploadIsShown() throws Exception {
        // A picture from the stub server's data; the relative path is resolved against the working
        // directory the tests run in.
        String picture = new File("stubs/server/data/pictures/1005003987654321.png").getAbsolutePath();
        SupportActivity support = Host.start(SupportActivity.class);
        // The two picks add two and then three pictures, five in all, yet the request carries
        // three, so the screen keeps at most three.
        pick(support, picture, picture);
        pick(support, picture, picture, picture);
        Host.type(support, R.id.supportMessage, "The price chart stays empty");
        Host.type(support, R.id.supportCommunication, "kim@mail.example");
        Host.click(support, R.id.supportSendButton);

        assertEquals(SupportSuccessActivity.class.getName(), Host.screenOf(Host.next(support)));
        assertEquals(3, Host.feedback(backend).get(0).getAsJsonObject().getAsJsonArray("picture").size());

        // From here on the server address is port 1 on the local host, where the send is expected
        // to fail, so the same screen's second send must end in a toast.
        System.setProperty("aliprice.server", "http://127.0.0.1:1");
        sendAndAwaitAMessageInsteadOfTheLoading(support);
    }

    @Test
    public void aPictureThatCannotBeReadEndsTheSupportMessage() {
        SupportActivity support = Host.start(SupportActivity.class);
        // A path that does not exist; the send must end with a toast and no loading dialog left
        // open.
        pick(support, new File("target/no-such-picture.png").getAbsolutePath());
        Host.type(support, R.id.supportMessage, "The price chart stays empty");
        Host.type(support, R.id.supportCommunication, "kim@mail.example");
        sendAndAwaitAMessageInsteadOfTheLoading(support);
    }

    @Test
    public void theVersionHistoryShowsEveryVersion() {
        VersionHistoryActivity history = Host.start(VersionHistoryActivity.class);
        ExpandableListView versions = history.findViewById(R.id.versionHistoryExpandView);
        // The adapter is checked for only after the history arrives from the backend, so the test
        // waits for it to be set.
        Host.await(() -> versions.getExpandableListAdapter() != null);

        // The stub data holds two versions; group 0 is the newest, titled "2", and its first child
        // holds the notes joined by newlines.
        assertEquals(2, versions.getExpandableListAdapter().getGroupCount());
        TextView newest = versions.getExpandableListAdapter().getGroupView(0, false, null, versions).findViewById(R.id.versionHistoryTitle);
        assertEquals("2", newest.getText().toString());
        assertEquals("Price rise alerts\nSearch by image on more sites\nBug fixes", ((TextView) versions.getExpandableListAdapter()
                .getChildView(0, 0, false, null, versions).findViewById(R.id.versionHistoryDetail)).getText().toString());

        // Offline, the screen says why the history stays empty.
        System.setProperty("aliprice.server", "http://127.0.0.1:1");
        // A new screen started after the property change fetches from the unreachable address; the
        // toast is the only thing checked.
        VersionHistoryActivity offline = Host.start(VersionHistoryActivity.class);
        Host.await(() -> Host.toast(offline) != null);
    }

    @Test
    public void signingOutForgetsTheUserAndItsCookiesAndTheUserLogsInAgain() throws Exception {
        // Creates and signs in the account before any personal screen starts, so both screens open
        // signed in.
        Host.account("lee", "lee@mail.example", "secret1");
        // A personal screen left with its back arrow gets no later login event.
        ActivityController<PersonalActivity> left = Robolectric.buildActivity(PersonalActivity.class).setup();
        Host.click(left.get(), R.id.setting_iv_back);
        assertTrue(left.get().isFinishing());
        // Takes the finished screen through pause, stop and destroy, ending its lifecycle before
        // the second personal screen opens.
        left.pause().stop().destroy();
        PersonalActivity personal = Host.start(PersonalActivity.class);
        assertEquals("lee", text(personal, R.id.setting_tv_username));
        assertEquals(personal.getString(R.string.sign_out), text(personal, R.id.signOutTitle));

        // Sign-out asks for confirmation first; yesButton confirms it.
        Host.click(personal, R.id.setting_sign_out);
        Host.click(personal, R.id.yesButton);

        // After confirming, no user is stored, both labels switch to their logged-out strings, and
        // the CookiePersistence preferences file is empty.
        assertFalse(UserInfoUtil.checekIsLogin());
        assertEquals(personal.getString(R.string.login_register_caps), text(personal, R.id.setting_tv_username));
        assertEquals(personal.getString(R.string.login_register), text(personal, R.id.signOutTitle));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE).getAll().isEmpty());
        // Sign-out then opens LoginActivity; this same intent starts the login screen below.
        Intent next = Host.next(personal);
        assertEquals(LoginActivity.class.getName(), Host.screenOf(next));

        // Logged in again in the same process: the old session is not sent along.
        LoginActivity login = Host.start(LoginActivity.class, next);
        Host.type(login, R.id.login_et_username, "lee");
        Host.type(login, R.id.login_et_password, "secret1");
        Host.click(login, R.id.login_tv_login);
        // Reaching MainActivity shows that the second login succeeds in the same process after
        // sign-out.
        assertEquals("com.peldator.aliprice.Pages.MainActivity", Host.screenOf(Host.next(login)));
    }
}
