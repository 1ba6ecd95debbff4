package com.zalvilix.gosbankmobile;

import android.location.Location;

/**
 * Location provider with start, pause, resume and stop steps.
 */
public interface LocationSource {

    void startLocating();

    void pauseLocating();

    void resumeLocating();

    void stopLocating();

    Location getLocation();

}
