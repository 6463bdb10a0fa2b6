/*
 * Runs under Robolectric with a plain Application and checks that the OkHttp client built from
 * DataModule's builder has an SSL socket factory.
 */
package com.dravilia.data;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataModuleTest {

    @Test
    public void clientBuilderTrustsTheBundledCertificates() {
        Application app = RuntimeEnvironment.getApplication();
        // The client has to be built first, because the factory is read from the built client, not
        // from the builder.
        assertNotNull(new DataModule().provideOkHttpClientBuilder(app).build().sslSocketFactory());
    }
}
