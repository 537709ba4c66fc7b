/*
 * Checks the launch path through LoginActivity. With nobody signed in, it stays open and shows the
 * login button. After signIn, a newly built LoginActivity starts HomeActivity and finishes itself.
 */
package com.dormetia.odm.kissfit.jobs;

import android.content.Intent;

import com.dormetia.odm.kissfit.AppTestBase;
import com.dormetia.odm.kissfit.ui.activity.HomeActivity;
import com.dormetia.odm.kissfit.ui.activity.LoginActivity;
import com.dormetia.qingling.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher shows the login screen, or the home screen when already signed in. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsLoginThenHomeOnceSignedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.id_login_btn));

        signIn();
        // A new instance is built because the first one already ran its start-up check before
        // signIn.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
