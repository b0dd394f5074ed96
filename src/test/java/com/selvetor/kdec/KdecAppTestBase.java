package com.selvetor.kdec;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test class under Robolectric with the API stand-in started before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KdecAppTestBase {

    @BeforeClass
    public static void startApi() throws Exception {
        KdecTestSupport.startApi();
    }
}
