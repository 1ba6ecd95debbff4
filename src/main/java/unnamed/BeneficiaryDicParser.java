/*
 * Turns a response body into a BeneficiaryDic whose element list Gson fills from the
 * "beneficiaryDicElement" key, which may hold either an array or a lone object.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalvilix.gosbankmobile.model.BeneficiaryDic;
import com.zalvilix.gosbankmobile.model.BeneficiaryDicElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads {"beneficiaryDicElement": array or single object}; an empty body gives an empty list.
 */
public class BeneficiaryDicParser implements ResponseParser<BeneficiaryDic> {
    @Override
    public BeneficiaryDic parse(String text) {
        List<BeneficiaryDicElement> elements = new ArrayList<>();
        // A null body is treated like an empty one, so JsonParser never sees it.
        JsonElement json = text == null || text.isEmpty() ? null : new JsonParser().parse(text);
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has("beneficiaryDicElement")) {
            JsonElement list = json.getAsJsonObject().get("beneficiaryDicElement");
            Gson gson = new Gson();
            // An array of two objects yields two elements and a lone object yields one; a JSON
            // null or primitive under the key adds nothing.
            if (list.isJsonArray()) {
                elements.addAll(Arrays.asList(gson.fromJson(list, BeneficiaryDicElement[].class)));
            } else if (list.isJsonObject()) {
                elements.add(gson.fromJson(list, BeneficiaryDicElement.class));
            }
        }
        return new BeneficiaryDic(elements);
    }
}
