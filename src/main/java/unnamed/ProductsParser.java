package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvilix.gosbankmobile.api.json.gson.ProductsDeserializer;
import com.zalvilix.gosbankmobile.model.Products;

/**
 * Reads the products response, each group given as an array or as a single object.
 */
public class ProductsParser implements ResponseParser<Products> {
    @Override
    public Products parse(String text) {
        return parseObject(new JsonParser().parse(text).getAsJsonObject());
    }

    public Products parseObject(JsonObject json) {
        return new ProductsDeserializer().deserializeProducts(json, Products.class, null);
    }
}
