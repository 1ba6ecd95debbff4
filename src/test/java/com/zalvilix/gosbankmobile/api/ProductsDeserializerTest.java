/*
 * Checks that ProductsDeserializer reads a products object whose five groups come either as an
 * array or as a single object. Each group must come back as a list, with its fields read onto the
 * model, and getAll must gather every group's items.
 */
package com.zalvilix.gosbankmobile.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonParser;
import com.zalvilix.gosbankmobile.api.json.gson.ProductsDeserializer;
import com.zalvilix.gosbankmobile.model.Card;
import com.zalvilix.gosbankmobile.model.Products;

import org.junit.Test;

public class ProductsDeserializerTest {

    private Products parse(String json) {
        // Gson's JsonParser builds the tree, and the deserializer is called directly with Products
        // as the type and no deserialization context.
        return new ProductsDeserializer().deserializeProducts(new JsonParser().parse(json), Products.class, null);
    }

    @Test
    public void everyGroupIsReadAsArrayOrSingleObject() {
        Products products = parse("{"
                + "\"accounts\":[{\"id\":\"1\",\"number\":\"40817810000000000001\",\"balance\":1500.5,\"currency\":\"RUR\",\"status\":\"active\"},"
                + "{\"id\":\"2\",\"number\":\"40817840000000000002\",\"balance\":20,\"currency\":\"USD\",\"status\":\"active\"}],"
                + "\"cards\":{\"id\":\"3\",\"cardNumber\":\"4276000011112222\",\"cardSign\":\"IVAN IVANOV\",\"balance\":300,\"actual\":\"2026-12-01T10:00:00.000\"},"
                + "\"credits\":{\"id\":\"4\",\"contractId\":\"K-1\",\"balance\":-50000},"
                + "\"deposits\":[{\"id\":\"5\",\"depositIsMove\":true,\"minimumAmount\":1000}],"
                + "\"bills\":{\"id\":\"6\",\"billNumber\":\"B-77\",\"actual\":\"2026-12-01T10:00:00.000\"}"
                + "}");

        assertEquals(2, products.getAccounts().size());
        assertEquals("40817810000000000001", products.getAccounts().get(0).getNumber());
        assertEquals(1500.5, products.getAccounts().get(0).getBalance(), 0.001);
        // The test expects the letter code USD to come back as the numeric currency code 840.
        assertEquals("840", products.getAccounts().get(1).getCurrencyCode());

        // The card is given as a single object, not an array, and must still come back as a
        // one-element list.
        assertEquals(1, products.getCards().size());
        Card card = products.getCards().get(0);
        assertEquals("4276000011112222", card.getCardNumber());
        assertEquals("IVAN IVANOV", card.getCardSignature());
        // actual is given as a date-time string and only has to come back non-null.
        assertNotNull(card.getActual());

        assertEquals("K-1", products.getCredits().get(0).getContractId());
        assertEquals(Boolean.TRUE, products.getDeposits().get(0).isDepositIsMove());
        assertEquals(1000.0, products.getDeposits().get(0).getMinimumAmount(), 0.001);
        assertEquals("B-77", products.getBills().get(0).getBillNumber());
        assertNotNull(products.getBills().get(0).getActual());
        // getAll joins every group: 2 accounts, 1 card, 1 credit, 1 deposit and 1 bill make 6.
        assertEquals(6, products.getAll().size());
    }
}
