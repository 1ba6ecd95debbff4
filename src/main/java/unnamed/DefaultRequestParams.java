package unnamed;

/**
 * An AuthContext that shows nothing, for requests that run without a screen's progress.
 */
public class DefaultRequestParams implements AuthContext {
}
