package unnamed;

/**
 * Posted on EventBus when the push token changed while the user is logged in.
 */
public class PushTokenRefreshedEvent {
    private final String token;

    public PushTokenRefreshedEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
