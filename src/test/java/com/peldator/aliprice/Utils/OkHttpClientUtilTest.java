/*
 * Runs the app's login and member calls against a Backend started anew for each test, with its
 * state in a JUnit temporary folder. The test sets the aliprice.server property to the backend's
 * address before each test and clears it after. The first test checks that a successful login
 * stores the user and that the session cookie is sent back on the next member call. The second
 * checks that a wrong password leaves nobody signed in. The third asks OkHttpClientUtil for a
 * tracker link and parses the JSON it returns.
 */
package com.peldator.aliprice.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.peldator.aliprice.Beans.AliExpressLinkBean;
import com.peldator.aliprice.Beans.BaseBean;
import com.peldator.aliprice.Beans.UserInfoBean;
import com.peldator.aliprice.Pages.Host;
import com.peldator.aliprice.http.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientUtilTest {
    @Rule
    public TemporaryFolder state = new TemporaryFolder();
    private Backend backend;

    @Before
    public void startBackend() {
        // JUnit deletes the temporary folder after each test, so no backend state is carried from
        // one test to the next.
        backend = Backend.start(0, state.getRoot().toPath());
        System.setProperty("aliprice.server", backend.url());
        // The jar outlives the test's Application under Robolectric: give it this test's one, as the app start would.
        ApiClient.INSTANCE.setCookieJars(new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication())));
    }

    @After
    public void stopBackend() {
        System.clearProperty("aliprice.server");
        backend.stop();
    }

    /** What LoginActivity does with the answer of Member/login. */
    private static BaseBean<UserInfoBean> login(String username, String password) throws Exception {
        BaseBean<UserInfoBean> b = Host.login(username, password);
        // Only a 200 answer stores the user; any other code leaves the stored info as it was,
        // which is why checekIsLogin stays false after a wrong password.
        if (b.code == 200) {
            UserInfoUtil.storeUserInfoMessage(b.data);
        }
        return b;
    }

    @Test
    public void aLoginStoresTheUserAndItsCookieIsResentOnTheNextCall() throws Exception {
        Host.account("ann", "ann@mail.example", "secret1");
        // Logging out after creating the account makes the test start signed out, which getMember
        // confirms by answering 1004 instead of 200.
        Host.logOut();
        assertEquals(1004, Host.member("Member/getMember", null).code);

        assertEquals(200, login("ann@mail.example", "secret1").code);

        assertTrue(UserInfoUtil.checekIsLogin());
        assertEquals("ann", UserInfoUtil.getUserInfo().username);
        BaseBean<UserInfoBean> me = Host.member("Member/getMember", null);
        assertEquals(200, me.code);
        assertEquals("ann@mail.example", me.data.email);
    }

    @Test
    public void aWrongPasswordLogsNobodyIn() throws Exception {
        Host.account("bob", "bob@mail.example", "secret2");
        Host.logOut();

        BaseBean<UserInfoBean> b = login("bob", "secret3");

        assertNotEquals(200, b.code);
        // A failed login carries a message as well as a non-200 code.
        assertFalse(b.errMsg.isEmpty());
        assertFalse(UserInfoUtil.checekIsLogin());
        // The same member call that answers 200 after a good login still answers 1004 here, so no
        // session cookie was stored.
        assertEquals(1004, Host.member("Member/getMember", null).code);
    }

    @Test
    public void anAliExpressProductGetsItsAffiliateLink() throws Exception {
        // Host.answer hands the callback to the request and returns the text it receives, which is
        // parsed below as the link bean.
        String json = Host.answer(cb -> OkHttpClientUtil.getInstance()
                .getAliExpressTrackerUrl("https://www.aliexpress.com/item/1005004417360081.html", cb));

        AliExpressLinkBean.resp_result_class result = new Gson().fromJson(json, AliExpressLinkBean.class)
                .aliexpress_affiliate_link_generate_response.resp_result;
        assertEquals(200, result.resp_code);
        // Checks only that the first promotion link is an https address, not its exact value.
        assertTrue(result.result.promotion_links.promotion_link.get(0).promotion_link.startsWith("https://"));
    }
}
