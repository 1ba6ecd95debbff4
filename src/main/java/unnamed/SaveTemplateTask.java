/*
 * Saves an edited template's name and description on the server by template id; the result carries
 * no data.
 */
package unnamed;

public class SaveTemplateTask extends BaseRequestTask<SaveTemplateTask.Params, Void, Void> {
    public static class Params {
        private String templateId;
        private String name;
        private String description;

        public Params(String templateId, String name, String description) {
            this.templateId = templateId;
            this.name = name;
            this.description = description;
        }
    }

    public SaveTemplateTask(BankApiClient networkClient, AuthContext authContext, ResultCallback<Void> callback) {
        super(networkClient, authContext, callback);
    }

    @Override
    protected ApiResult<Void> performRequest(Params... params) {
        // Only the first Params is read; the returned ApiResult is empty.
        api.modifyTemplate(params[0].templateId, params[0].name, params[0].description);
        return new ApiResult<>();
    }
}
