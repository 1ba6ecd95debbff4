package com.altatro.paycontrol.sdk;

import android.app.Application;

/**
 * Stand-in for the application base class of an outside signing SDK that no registry serves. The
 * app extends it and calls only Application's own members, so it is a plain Application.
 */
public class f extends Application {
}
