/*
 * Checks the application class declared in the manifest, the language it applies from stored
 * settings, and SpUtils' typed reads and removal. clearStore empties the store before each test,
 * so a language or value saved by one test cannot reach another. language reads the first locale
 * of a context's configuration.
 */
package com.peldator.aliprice.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peldator.aliprice.config.MultiLanguageConfig;
import com.peldator.aliprice.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ALiPriceTest {

    @Before
    public void clearStore() {
        SpUtils.INSTANCE.clearSp();
    }

    private static String language(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void applicationFromManifestAppliesStoredLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ALiPrice);
        // The companion's inst is the same object that Robolectric created from the manifest.
        assertSame(app, ALiPrice.Companion.getInst());

        SpUtils.INSTANCE.putValue("languageCode", "ru");
        // attachBaseContext reads languageCode from the store and returns a context whose first
        // locale is that language.
        assertEquals("ru", language(MultiLanguageConfig.Companion.attachBaseContext(app)));

        // Statics outlive the test's Application under Robolectric: the config applies to the context it was given first.
        MultiLanguageConfig config = MultiLanguageConfig.Companion.instance();
        // updateLanguage changes the locale of the config's context and stores the display name
        // and English name under language and languageEnglishName.
        config.updateLanguage("de", "Deutsche", "german");
        assertEquals("de", language(config.getContext()));
        assertEquals("Deutsche", SpUtils.INSTANCE.value("language", ""));
        assertEquals("german", SpUtils.INSTANCE.value("languageEnglishName", ""));
    }

    @Test
    public void languageDefaultsToEnglishWhenNothingIsStored() {
        // With no languageCode stored, the context falls back to en.
        assertEquals("en", language(MultiLanguageConfig.Companion.attachBaseContext(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void spUtilsReadsBackByTheDefaultsType() {
        SpUtils.INSTANCE.putValue("count", 3);
        SpUtils.INSTANCE.putValue("flag", true);
        SpUtils.INSTANCE.putValue("time", 5L);
        // value returns the type of its default: 0 reads back an Int and 0L a Long. assertEquals
        // compares boxed types, so a Long read against the Int 3 would fail.
        assertEquals(3, SpUtils.INSTANCE.value("count", 0));
        assertEquals(true, SpUtils.INSTANCE.value("flag", false));
        assertEquals(5L, SpUtils.INSTANCE.value("time", 0L));
        assertEquals("none", SpUtils.INSTANCE.value("missing", "none"));

        SpUtils.INSTANCE.removeValue("count");
        assertFalse(SpUtils.INSTANCE.contain("count"));
        // Once removed, the key is gone and the given default comes back.
        assertEquals(7, SpUtils.INSTANCE.value("count", 7));
    }
}
