/*
 * Checks every event name from GoogleEventUtils against the Firebase Analytics naming rule: a
 * letter first, then letters, digits or underscores, 40 characters at most.
 */
package com.peldator.aliprice.Utils;

import static org.junit.Assert.assertTrue;

import com.peldator.aliprice.Beans.GoogleEventBean;

import org.junit.Test;

public class GoogleEventUtilsTest {
    @Test
    public void everyEventHasANameThatFirebaseRecords() {
        for (GoogleEventBean bean : GoogleEventUtils.getAllGoogleEventData()) {
            assertTrue(bean.event, bean.event.matches("[A-Za-z][A-Za-z0-9_]{0,39}"));
        }
    }
}
