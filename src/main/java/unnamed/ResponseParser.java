package unnamed;

/**
 * Turns the body of a successful response into the value a call returns.
 */
public interface ResponseParser<T> {
    T parse(String text) throws Exception;
}
