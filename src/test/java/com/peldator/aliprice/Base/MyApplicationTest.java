/*
 * Checks the start-up that runs when Robolectric creates the Application. ALiPrice.inst and
 * MyApplication.getAppContext both refer to that same instance. The stored language, currency,
 * version and switch settings are filled in. The device's language qualifier sets the starting
 * language: Russian is kept along with its currency, while Japanese falls back to English and USD.
 * A language that is already stored survives LanguageConfig.initLanguage running again.
 */
package com.peldator.aliprice.Base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.peldator.aliprice.Config.LanguageConfig;
import com.peldator.aliprice.Utils.SPUtils;
import com.peldator.aliprice.app.ALiPrice;
import com.peldator.aliprice.config.MultiLanguageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private static String appLanguage() {
        // Reads the first locale in the app context's configuration, which is the language the
        // app's resources are using.
        return MyApplication.getAppContext().getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void theAppRunsTheStartUpOfBothVersions() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, ALiPrice.Companion.getInst());
        assertSame(app, MyApplication.getAppContext());
        // This only checks that the call returns without throwing once start-up has run.
        MultiLanguageConfig.Companion.instance();

        assertEquals("en", SPUtils.get("languageCode", ""));
        assertEquals("USD", SPUtils.get("CurrencyUnit", ""));
        assertEquals("USD $", SPUtils.get("displayCurrency", ""));
        assertEquals("1.0", SPUtils.get("currentVersion", ""));
        // There are six switches, each stored as the string "true" on a first start.
        assertArrayEquals(new String[]{"true", "true", "true", "true", "true", "true"}, SPUtils.getSwitchStatus());
    }

    @Test
    @Config(qualifiers = "ru")
    public void aDeviceLanguageOfTheAppIsTakenWithItsCurrency() {
        assertEquals("ru", SPUtils.get("languageCode", ""));
        assertEquals("RUB руб.", SPUtils.get("displayCurrency", ""));
        assertEquals("ru", appLanguage());
    }

    @Test
    @Config(qualifiers = "ja")
    public void anyOtherDeviceLanguageGivesEnglishAndDollars() {
        assertEquals("en", SPUtils.get("languageCode", ""));
        assertEquals("USD", SPUtils.get("CurrencyUnit", ""));
        assertEquals("en", appLanguage());
    }

    @Test
    public void aStoredLanguageIsKeptOnTheNextStart() {
        // Stored before initLanguage runs again, as an earlier start would have left them.
        SPUtils.put("languageCode", "de");
        SPUtils.put("CurrencyUnit", "EUR");

        LanguageConfig.initLanguage();

        assertEquals("de", SPUtils.get("languageCode", ""));
        assertEquals("EUR", SPUtils.get("CurrencyUnit", ""));
        assertEquals("de", appLanguage());
    }
}
