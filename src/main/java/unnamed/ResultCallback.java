/*
 * Callback that receives the ApiResult of a call typed T.
 */
package unnamed;

public interface ResultCallback<T> {
    void onResult(ApiResult<T> result);
}
