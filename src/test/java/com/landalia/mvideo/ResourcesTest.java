package com.landalia.mvideo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void packagedResourcesAgreeWithR() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.landalia.mvideo", app.getPackageName());
        assertEquals("Music Video", app.getString(R.string.app_name));
    }
}
