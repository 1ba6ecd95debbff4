/*
 * Deletes one template on the server by its id and reports only success or failure, since the
 * result carries no data.
 */
package unnamed;

public class DeleteTemplateTask extends BaseRequestTask<DeleteTemplateTask.Params, Void, Void> {
    public static class Params {
        private String templateId;

        public Params(String templateId) {
            this.templateId = templateId;
        }
    }
    public DeleteTemplateTask(BankApiClient networkClient, AuthContext authContext, ResultCallback<Void> callback) {
        super(networkClient, authContext, callback);
    }

    @Override
    protected ApiResult<Void> performRequest(Params... params) {
        // Only the first Params is read; the returned ApiResult is empty.
        api.deleteTemplate(params[0].templateId);
        return new ApiResult<>();
    }
}
