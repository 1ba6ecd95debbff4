/*
 * Checks this device's push registration with the server, using the Firebase instance token and
 * the app's getDeviceId2 value.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvilix.gosbankmobile.MyApplication;
import com.zalvilix.gosbankmobile.model.pushnotify.DeviceForPush;

import unnamed.ApiResult;
import unnamed.AppException;
import unnamed.BaseRequestTask;

public class DevicePushTask extends BaseRequestTask<Void, Void, DeviceForPush> {

    @Override
    public ApiResult<DeviceForPush> performRequest(Void... voids) throws AppException {
        MyApplication app = MyApplication.getInstance();

        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        String deviceId = app.getDeviceId2();

        DeviceForPush device = null;
        // Without a Firebase token no request is made, and the result holds a null device.
        if (deviceToken != null)
            device = api.checkDefaultDevice(deviceToken, deviceId);

        return new ApiResult<>(device);
    }

    /**
     * Protected constructor that passes null for the api, auth context and callback.
     */
    protected DevicePushTask() {
        super(null, null, null);
    }
}
