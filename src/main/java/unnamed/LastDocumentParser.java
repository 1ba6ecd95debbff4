package unnamed;

import com.google.gson.Gson;
import com.zalvilix.gosbankmobile.model.LastDocumentModel;

/**
 * Reads one document of the recent-documents list in full.
 */
public class LastDocumentParser implements ResponseParser<LastDocumentModel> {
    @Override
    public LastDocumentModel parse(String text) {
        return new Gson().fromJson(text, LastDocumentModel.class);
    }
}
