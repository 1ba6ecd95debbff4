package unnamed;

import java.io.IOException;

/**
 * A transport-level refusal that carries the server's code, such as 10003 for a device whose PIN
 * is not registered.
 */
public class ServerCodeException extends IOException {
    private final int code;

    public ServerCodeException(int code) {
        super("Server code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
