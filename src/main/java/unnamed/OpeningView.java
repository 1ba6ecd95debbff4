/*
 * Contract giving an opening screen a task context for requests and a finish callback.
 */
package unnamed;

public interface OpeningView {
    AuthContext getTaskContext();
    void onFinished();
}
