package com.selvetor.kdec;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.selvetor.kdec.controller.KdecController;

/**
 * Creates what KdecController hands out before any screen runs.
 */
public class KdecApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // The settings come first: the image library's http client reads them.
        KdecController controller = KdecController.getInstance();
        controller.createSettingsManager(this);
        controller.createDatabaseHelper(this);
        controller.initializeImageLibrary(this);

        // Needed by the share dialog.
        FacebookSdk.sdkInitialize(this);
    }
}
