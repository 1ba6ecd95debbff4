/*
 * Runs two requests in order. reopenCard creates a document, then requestDocumentConfirmation
 * fetches confirmation details for that document's id. Both results are returned together in a
 * ConfirmationData.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.IdDocument;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

/**
 * Выполняет операцию на повторное открытие карты.
 */
public class ConfirmationTask extends BaseRequestTask<Object, Void, ConfirmationTask.ConfirmationData> {
    public ConfirmationTask(BankApiClient api, AuthContext authContext, ResultCallback<ConfirmationData> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<ConfirmationData> performRequest(Object... params) {
        // Expects five arguments in this order and type: the account id, a Boolean send-SMS flag,
        // the reason, the residence country code and the email. A wrong type throws
        // ClassCastException.
        String accountId = (String) params[0];
        Boolean sendSMS = (Boolean) params[1];
        String reason = (String) params[2];
        String residenceCountryCode = (String) params[3];
        String email = (String) params[4];

        ConfirmationData output = new ConfirmationData();
        output.idDocument = api.reopenCard(accountId, sendSMS, reason, residenceCountryCode, email);

        // When reopenCard returns null, no confirmation is requested and the caller receives a
        // ConfirmationData with both fields null.
        if (output.idDocument != null)
            output.confirmationInfo = api.requestDocumentConfirmation(output.idDocument.getId());

        return new ApiResult<>(output);
    }

    public class ConfirmationData {
        private IdDocument idDocument;
        private ConfirmationInfo confirmationInfo;

        public IdDocument getIdDocument() {
            return idDocument;
        }

        public ConfirmationInfo getConfirmationInfo() {
            return confirmationInfo;
        }
    }
}
