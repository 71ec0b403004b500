package com.personal.adsdk;

import android.app.Application;

/**
 * Stand-in for the ads SDK's application class (com.personal.adsdk.My_App), which is not served.
 * The stand-in shows no ads, so there is nothing to set up: it is a plain Application.
 */
public class My_App extends Application {
}
