package com.jalravel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {

    @Test
    public void oaidIsFetchedOnlyOnceTheAgreementIsApproved() {
        Application app = RuntimeEnvironment.getApplication();
        OaidManager manager = OaidManager.getInstance();
        // Reset first so the checks below start from a manager that is not yet initialized.
        manager.reset();
        // commit() writes at once, unlike apply(), so init below already reads the refusal.
        PreferencesUtils.getSharedPreferences(app).edit().putBoolean("approveAgreement", false).commit();

        manager.init(app);
        assertFalse(manager.isInitialized());
        assertEquals("", manager.getOaid());

        PreferencesUtils.getSharedPreferences(app).edit().putBoolean("approveAgreement", true).commit();
        // A refused first init must not block a later one once the agreement is approved.
        manager.init(app);
        assertTrue(manager.isInitialized());
        assertFalse(manager.getOaid().isEmpty());
    }
}
