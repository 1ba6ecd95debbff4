/*
 * Gson target holding an array of payment groups and an array of payment services, each exposed as
 * a list. The nested deserializers accept either a JSON array or a single object for these arrays,
 * so a payload that sends one item without brackets still yields an array. Each getter copies its
 * array before wrapping it, so callers cannot replace the elements this response holds.
 */
package com.zalvilix.gosbankmobile.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public final class ServicesResponse {

    /**
     * The empty-array initializers make the getters return an empty list when nothing replaces
     * these fields.
     */
    private final PaymentGroup[] groups = new PaymentGroup[]{};
    private final PaymentService[] paymentServices = new PaymentService[]{};

    public ServicesResponse() {
    }

    public final List<PaymentGroup> getGroups() {
        // Arrays.asList over a copy gives a fixed-size list: add and remove throw
        // UnsupportedOperationException, and set changes only the copy, though the element objects
        // themselves are shared.
        List<PaymentGroup> list = Arrays.asList(Arrays.copyOf(this.groups, this.groups.length));
        return list;
    }


    public final List<PaymentService> getPaymentServices() {
        List<PaymentService> list = Arrays.asList(Arrays.copyOf(this.paymentServices, this.paymentServices.length));
        return list;
    }

    public static final class GroupsDeserializer implements JsonDeserializer<PaymentGroup[]> {

        @Override
        public PaymentGroup[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // The array path uses a fresh default Gson, so only the element class's own
            // annotations apply, not adapters registered on the calling Gson; the single-object
            // path below goes through the context and keeps them.
            if (json instanceof JsonArray) {
                Object parsed = (new Gson()).fromJson(json, PaymentGroup[].class);
                return (PaymentGroup[]) parsed;
            } else {
                // A single object is wrapped into a one-element array
                Object child = context.deserialize(json, PaymentGroup.class);
                PaymentGroup[] groups = new PaymentGroup[1];
                groups[0] = (PaymentGroup) child;
                return groups;
            }
        }
    }

    public static final class ServicesDeserializer implements JsonDeserializer<PaymentService[]> {

        @Override
        public PaymentService[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Same two paths as the groups deserializer: for example {"id":"7"} comes back as an
            // array of length 1, while [] comes back as an empty array.
            if (json instanceof JsonArray) {
                Object parsed = (new Gson()).fromJson(json, PaymentService[].class);
                return (PaymentService[]) parsed;
            } else {
                // A single object is wrapped into a one-element array
                Object child = context.deserialize(json, PaymentService.class);
                PaymentService[] services = new PaymentService[1];
                services[0] = (PaymentService) child;
                return services;
            }
        }
    }
}
