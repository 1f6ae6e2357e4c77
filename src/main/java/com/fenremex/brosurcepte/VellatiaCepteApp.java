package com.fenremex.brosurcepte;

import android.app.Application;
import android.content.Context;

import app.brochure.ui.BrochureService;

/**
 * The application: gives the app's classes its context, and sets up the image loader before any
 * activity loads an image.
 */
public class VellatiaCepteApp extends Application {
    public static VellatiaCepteApp instance;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        BrochureService.initImageLoader();
    }
}
