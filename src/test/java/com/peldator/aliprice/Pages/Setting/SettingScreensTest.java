/*
 * Robolectric tests for the settings screens: changing the name, gender and country from the
 * settings list, binding an email with a mailed code, changing the password, and asking to delete
 * the account. Each test signs an account in with Host.account, drives the screens by taps and
 * typing, then checks what the list or the next screen shows and what the backend holds, read back
 * with Host.member or Host.feedback. Screens that a row opens for a result run through the opened
 * helper, which hands their result back to the settings screen.
 */
package com.peldator.aliprice.Pages.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.peldator.aliprice.BackendRule;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.Pages.Host;
import com.peldator.aliprice.Pages.Login.NewPasswordSettingActivity;
import com.peldator.aliprice.Pages.Login.PasswordChangeSuccessActivity;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.UserInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Each test gets its own backend; Host.code reads the code it mailed, and Host.feedback what
     * it was asked.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Builds a fresh view for the row and reads its value label; in these tests row 1 shows the
     * user name, 2 the country and 3 the gender.
     */
    private static String row(ListView rows, int position) {
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.setting_tv_value)).getText().toString();
    }

    /**
     * The tap only works if the adapter sets a click listener on the row view itself, since no
     * ListView item click is fired.
     */
    private static void tapRow(ListView rows, int position) {
        rows.getAdapter().getView(position, null, rows).performClick();
    }

    /** The screen a row opened for its result runs, and its result comes back. */
    private static <T extends Activity> T opened(Activity setting, Class<T> screen, java.util.function.Consumer<T> use) {
        // Takes the intent the settings screen started and runs that screen, then lets the caller
        // act on it and waits until it finishes. Its result code and intent then go to
        // receiveResult on the settings screen, which delivers them to onActivityResult.
        Intent intent = Host.next(setting);
        T opened = Host.start(screen, intent);
        use.accept(opened);
        Host.await(opened::isFinishing);
        shadowOf(setting).receiveResult(intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        return opened;
    }

    /** The user turns the wheel to an option. */
    private static void turnWheel(OptionPicker picker, int position) throws Exception {
        NumberPicker wheel = picker.getWheelLayout().getWheelView();
        // NumberPicker's change listener is a private field, read by reflection because setValue
        // does not call it; calling it with the old and new values acts like a user turning the
        // wheel.
        Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        listener.setAccessible(true);
        int old = wheel.getValue();
        wheel.setValue(position);
        ((NumberPicker.OnValueChangeListener) listener.get(wheel)).onValueChange(wheel, old, position);
    }

    @Test
    public void theUserNameGenderAndCountryAreChanged() throws Exception {
        Host.account("fay", "fay@mail.example", "secret1");
        SettingActivity setting = Host.start(SettingActivity.class);
        // Waits until the latest dialog is hidden before the rows are read.
        Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ListView rows = setting.findViewById(R.id.setting_list_view);
        assertEquals("fay", row(rows, 1));

        tapRow(rows, 1);
        opened(setting, UserNameActivity.class, name -> {
            Host.type(name, R.id.userName_et_user, "fay_2");
            Host.click(name, R.id.userName_tv_submit);
        });
        assertEquals("fay_2", row(rows, 1));

        // A user with no gender yet takes the wheel's first option as it is.
        tapRow(rows, 3);
        ((OptionPicker) ShadowDialog.getLatestDialog()).getOkView().performClick();
        // The row changes only after the backend answers, so the test waits for the male label
        // instead of checking at once.
        Host.await(() -> row(rows, 3).equals(setting.getString(R.string.gender_male)));

        tapRow(rows, 3);
        OptionPicker picker = (OptionPicker) ShadowDialog.getLatestDialog();
        // Option 1 on the wheel shows as female on the row and is stored as gender 2 on the
        // server.
        turnWheel(picker, 1);
        picker.getOkView().performClick();
        Host.await(() -> row(rows, 3).equals(setting.getString(R.string.gender_female)));

        tapRow(rows, 2);
        opened(setting, CountryActivity.class, country -> {
            TextView search = country.findViewById(R.id.currency_et_search);
            // Typing Germany filters the list; after the looper idles, position 1 is taken as the
            // German row.
            search.setText("Germany");
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = country.findViewById(R.id.recyclerView_country);
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
        });
        // The row shows the country code "DE", not the country name.
        assertEquals("DE", row(rows, 2));

        // Reads the member back from the backend, proving all three changes were saved and not
        // only displayed.
        UserInfoBean me = Host.member("Member/getMember", null).data;
        assertEquals("fay_2", me.username);
        assertEquals(2, me.gender);
        assertEquals("DE", me.country);
    }

    @Test
    public void anEmailIsBoundWithTheEmailedCode() throws Exception {
        Host.account("gus", "gus@mail.example", "secret1");
        // The screen starts with the extra type set to 1 and opens with the account's current
        // address filled in.
        EmailActivity email = Host.start(EmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmailActivity.class).putExtra("type", 1));
        assertEquals("gus@mail.example", ((TextView) email.findViewById(R.id.email_et_email)).getText().toString());

        // A mistyped address is refused, and the user can correct it and go on.
        Host.type(email, R.id.email_et_email, "gus.other.example");
        Host.type(email, R.id.email_et_verCode, "123456");
        Host.click(email, R.id.email_tv_next);
        // An address with no @ is refused with this toast, and the next button stays shown so the
        // user can correct it.
        assertEquals(email.getString(R.string.register_email_error_tips), Host.toast(email));
        assertTrue(email.findViewById(R.id.email_tv_next).isShown());

        Host.type(email, R.id.email_et_email, "gus@other.example");
        Host.click(email, R.id.email_bt_code);
        // Host.code reads from the backend the code mailed to the new address; this flow passes
        // "1" as the third argument, the password test "2".
        Host.type(email, R.id.email_et_verCode, Host.code(backend, "gus@other.example", "1"));
        Host.click(email, R.id.email_tv_next);

        // Success opens EmailSuccessActivity, and the new address is in both the locally stored
        // user and the server's member.
        assertEquals(EmailSuccessActivity.class.getName(), Host.screenOf(Host.next(email)));
        assertEquals("gus@other.example", UserInfoUtil.getUserInfo().email);
        assertEquals("gus@other.example", Host.member("Member/getMember", null).data.email);
    }

    @Test
    public void thePasswordIsChangedWithTheCodeMailedToTheAccount() throws Exception {
        Host.account("hal", "hal@mail.example", "secret1");
        PasswordChangeActivity change = Host.start(PasswordChangeActivity.class);
        assertEquals("hal@mail.example", ((TextView) change.findViewById(R.id.setpwd_tv_email)).getText().toString());
        Host.click(change, R.id.setpwd_bt_getcode);
        Host.type(change, R.id.setpwd_et_code, Host.code(backend, "hal@mail.example", "2"));
        Host.click(change, R.id.setpwd_tv_next);

        Intent second = Host.next(change);
        // The default passed here is true, so the check proves the screen put false into the
        // intent.
        assertFalse(second.getBooleanExtra("pageFromLogin", true));
        NewPasswordSettingActivity fresh = Host.start(NewPasswordSettingActivity.class, second);
        Host.type(fresh, R.id.password_et_new, "secret8");
        Host.type(fresh, R.id.password_et_repeat, "secret8");
        Host.click(fresh, R.id.password_tv_submit);

        assertEquals(PasswordChangeSuccessActivity.class.getName(), Host.screenOf(Host.next(fresh)));
        // Logging out and in again with the new password proves the change reached the server.
        Host.logOut();
        assertEquals(200, Host.login("hal", "secret8").code);
    }

    @Test
    public void deletingTheAccountIsAskedForAfterAConfirmation() throws Exception {
        UserInfoBean ivy = Host.account("ivy", "ivy@mail.example", "secret1");
        SettingActivity setting = Host.start(SettingActivity.class);
        // The delete entry must be shown for a signed-in user.
        assertTrue(setting.findViewById(R.id.setting_tv_deleteAccount).isShown());
        Host.click(setting, R.id.setting_tv_deleteAccount);
        DeleteAccountActivity delete = Host.start(DeleteAccountActivity.class, Host.next(setting));
        Host.click(delete, R.id.deleteAccountButton);
        // The request is sent after the confirmation's yes button, not by the first button.
        Host.click(delete, R.id.yesButton);

        assertEquals(DeleteSuccessActivity.class.getName(), Host.screenOf(Host.next(delete)));
        JsonObject request = Host.feedback(backend).get(0).getAsJsonObject();
        // The backend got the user's id under userid and an empty email field.
        assertEquals(ivy.userId, request.get("userid").getAsLong());
        assertEquals("", request.get("email").getAsString());
    }
}
