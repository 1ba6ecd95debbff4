package unnamed;

/**
 * Request verbs. The constant names are spelled as HTTP method tokens.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}
