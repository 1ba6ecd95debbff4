/*
 * Builds the Products model from JSON with a separate Gson. That Gson knows five array
 * deserializers nested in Products, one each for the Account, Deposit, Bill, Card and Credit
 * arrays. deserialize simply forwards to deserializeProducts.
 */
package com.zalvilix.gosbankmobile.api.json.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.zalvilix.gosbankmobile.model.Account;
import com.zalvilix.gosbankmobile.model.Bill;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.Credit;
import com.zalvilix.gosbankmobile.model.Deposit;
import com.zalvilix.gosbankmobile.model.Products;

import java.lang.reflect.Type;

public class ProductsDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeProducts(json, typeOfT, context);
    }

    public Products deserializeProducts(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The builder and the Gson are created again on every call, and the context passed in is
        // not used. Only these five adapters and the Gson defaults take part, so adapters
        // registered on the calling Gson do not reach nested fields.
        GsonBuilder builder = new GsonBuilder();
        builder
                .registerTypeAdapter(Account[].class, new Products.AccountsDeserializer())
                .registerTypeAdapter(Deposit[].class, new Products.DepositsDeserializer())
                .registerTypeAdapter(Bill[].class, new Products.BillsDeserializer())
                .registerTypeAdapter(Card[].class, new Products.CardsDeserializer())
                .registerTypeAdapter(Credit[].class, new Products.CreditsDeserializer());
        Gson gson = builder.create();
        // Products itself is not registered on this inner Gson, so parsing it here does not loop
        // back into this deserializer.
        Products value = gson.fromJson(json, Products.class);
        return value;
    }

}
