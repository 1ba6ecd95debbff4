package unnamed;

import android.os.AsyncTask;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.zalvilix.gosbankmobile.MyApplication;

/**
 * A request to the bank run in the background: the screen's progress is shown around it, the
 * server's failure becomes an ApiResult with its message and code, and the callback gets the
 * result on the main thread unless the task was cancelled.
 */
public abstract class BaseRequestTask<P, Pr, R> extends AsyncTask<P, Pr, ApiResult<R>> {
    protected static final Logger logger = LoggerManager.getLogger();

    protected final BankApiClient api;
    private final AuthContext authContext;
    private final ResultCallback<R> callback;

    public BaseRequestTask(BankApiClient api, AuthContext authContext, ResultCallback<R> callback) {
        this.api = api;
        this.authContext = authContext != null ? authContext : new DefaultRequestParams();
        this.callback = callback;
    }

    protected abstract ApiResult<R> performRequest(P... params) throws AppException;

    @Override
    protected void onPreExecute() {
        authContext.showProgress();
    }

    @SafeVarargs
    @Override
    protected final ApiResult<R> doInBackground(P... params) {
        try {
            return performRequest(params);
        } catch (AppException e) {
            return new ApiResult<>(e);
        } catch (Throwable t) {
            logger.e("Error: %s", t.getMessage());
            return new ApiResult<>(0, 0, MyApplication.getInstance().getString(com.zalvilix.fl.R.string.error_server_unavailable));
        }
    }

    @Override
    protected void onPostExecute(ApiResult<R> result) {
        authContext.hideProgress();
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        authContext.hideProgress();
    }
}
