package unnamed;

/**
 * Posted on EventBus once the session is cleared; the host returns to the login.
 */
public class LogoutEvent {
}
