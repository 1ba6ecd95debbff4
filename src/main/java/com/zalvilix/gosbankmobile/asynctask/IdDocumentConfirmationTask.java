/*
 * Opens a card and then requests confirmation for the document that request created, returning
 * both in an IdDocumentConfirmation. The calls must run in this order, because the second call
 * uses the id of the first call's document.
 */
package com.zalvilix.gosbankmobile.asynctask;

import com.zalvilix.gosbankmobile.model.IdDocument;
import com.zalvilix.gosbankmobile.model.confirmation.ConfirmationInfo;

import unnamed.ApiResult;
import unnamed.AuthContext;
import unnamed.BankApiClient;
import unnamed.BaseRequestTask;
import unnamed.ResultCallback;

public class IdDocumentConfirmationTask extends BaseRequestTask<Object, Void, IdDocumentConfirmationTask.IdDocumentConfirmation> {

    public IdDocumentConfirmationTask(BankApiClient api, AuthContext authContext, ResultCallback<IdDocumentConfirmationTask.IdDocumentConfirmation> onPostExecute) {
        super(api, authContext, onPostExecute);
    }

    @Override
    protected ApiResult<IdDocumentConfirmationTask.IdDocumentConfirmation> performRequest(Object... objects) {
        // Expects ten arguments in this order: account id, Boolean send-SMS flag, Boolean citizen
        // flag, reason, residence country code, email, card offer code, phone, agent contract id
        // and Boolean developerCopy. Swapping a String and a Boolean makes the casts throw
        // ClassCastException.
        String accountId = (String) objects[0];
        Boolean sendSMS = (Boolean) objects[1];
        Boolean citizen = (Boolean) objects[2];
        String reason = (String) objects[3];
        String residenceCountryCode = (String) objects[4];
        String email = (String) objects[5];
        String cardOfferCode = (String) objects[6];
        String phone = (String) objects[7];
        String agentContractId = (String) objects[8];
        Boolean developerCopy = (Boolean) objects[9];

        IdDocumentConfirmationTask.IdDocumentConfirmation output = new IdDocumentConfirmationTask.IdDocumentConfirmation();
        output.idDocument = api.openCard(accountId, sendSMS, citizen, reason, residenceCountryCode, email, cardOfferCode, phone, agentContractId, developerCopy);

        // A null document skips the confirmation request, leaving confirmationInfo null in the
        // returned value.
        if (output.idDocument != null)
            output.confirmationInfo = api.requestDocumentConfirmation(output.idDocument.getId());

        return new ApiResult<>(output);
    }

    public class IdDocumentConfirmation {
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
