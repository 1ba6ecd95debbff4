/*
 * Gathers system data into a SystemInfoHolder. It calls ping first, then loads the system
 * services, and returns the holder wrapped in an ApiResult. The holder has a has-method for each
 * of its four parts, so callers can test which parts were filled.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.ChatProperties;
import com.zalvilix.gosbankmobile.model.SystemInfoResponse;
import com.zalvilix.gosbankmobile.model.SystemProperties;
import com.zalvilix.gosbankmobile.model.SystemServices;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class SystemInfoTask extends BaseRequestTask<String, Void, SystemInfoTask.SystemInfoHolder> {
    public SystemInfoTask(BankApiClient authClient, AuthContext authContext, ResultCallback<SystemInfoTask.SystemInfoHolder> callback) {
        super(authClient, authContext, callback);
    }

    @Override
    protected ApiResult<SystemInfoHolder> performRequest(String... params) {
        SystemInfoHolder systemInfoHolder = new SystemInfoHolder();
        // ping runs first and its result is discarded; if it throws, getSystemServices is not
        // reached.
        api.ping();
        systemInfoHolder.systemServices = api.getSystemServices();

        // Only systemServices is assigned here. In a holder from this task, systemInfo,
        // systemProperties and chatProperties stay null, and their has-methods return false.
        return new ApiResult<>(systemInfoHolder);
    }

    /**
     * A non-static inner class, so each holder is tied to the SystemInfoTask instance that created
     * it.
     */
    public class SystemInfoHolder {
        SystemInfoResponse systemInfo;
        SystemProperties systemProperties;
        SystemServices systemServices;
        ChatProperties chatProperties;

        public ChatProperties getChatProperties() {
            return chatProperties;
        }

        public SystemInfoResponse getSystemInfo() {
            return systemInfo;
        }

        public SystemProperties getSystemProperties() {
            return systemProperties;
        }

        public SystemServices getSystemServices() {
            return systemServices;
        }

        public boolean hasChatProperties() {
            return chatProperties != null;
        }

        public boolean hasSystemInfo() {
            return systemInfo != null;
        }

        public boolean hasSystemProperties() {
            return systemProperties != null;
        }

        public boolean hasSystemServices() {
            return systemServices != null;
        }
    }
}
