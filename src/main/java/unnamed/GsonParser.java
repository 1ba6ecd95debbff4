package unnamed;

import com.google.gson.Gson;

/**
 * Reads the body as the given class with the given Gson; an empty body gives null.
 */
public class GsonParser<T> implements ResponseParser<T> {
    private final Gson gson;
    private final Class<T> type;

    public GsonParser(Gson gson, Class<T> type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T parse(String text) {
        return gson.fromJson(text, type);
    }
}
