/*
 * Mutable record of one payment service as read from JSON: an id, links to a provider and a parent
 * by id, an enabled flag, a commission, an order number, a name, a description and two image
 * strings. Gson fills it by field name through the no-arg constructor, while the other
 * constructors build it directly in code. Every field is read and replaced through final getters
 * and setters that do no checks, so null strings and any numeric value pass through unchanged.
 */
package com.zalvilix.gosbankmobile.model;

import com.google.gson.annotations.SerializedName;

public class PaymentService {

    private String id;
    private String providerId;
    private String parentId;
    /**
     * Maps the JSON key "enabled" onto isEnabled, so the payload must use that key; when the key
     * is absent the flag stays false.
     */
    @SerializedName(value = "enabled")
    private boolean isEnabled;
    /**
     * Held as a plain double with no rounding or range check; an absent key leaves 0.0.
     */
    private double commission;
    private int orderNumber;

    private String name;
    private String description;
    private String image;
    private String hoverImage;

    public PaymentService() {
    }

    /**
     * Sets only description; every other field keeps its Java default of null, false or 0.
     */
    public PaymentService(String description) {
        super();
        this.description = description;
    }

    /**
     * Full form including description; name comes before providerId here, and with this many
     * adjacent String parameters a swapped argument still compiles.
     */
    public PaymentService(String id, String name, String description, String image, String hoverImage, String providerId, String parentId, boolean isEnabled, double commission,
                          int orderNumber) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.image = image;
        this.hoverImage = hoverImage;
        this.providerId = providerId;
        this.parentId = parentId;
        this.isEnabled = isEnabled;
        this.commission = commission;
        this.orderNumber = orderNumber;
    }

    /**
     * Same fields minus description, which stays null; the order starts with providerId and
     * parentId, unlike the constructor above, so check each argument when switching between them.
     */
    public PaymentService(String id, String providerId, String parentId, boolean isEnabled, double commission, int orderNumber, String name, String image, String hoverImage) {

        this.id = id;
        this.providerId = providerId;
        this.parentId = parentId;
        this.isEnabled = isEnabled;
        this.commission = commission;
        this.orderNumber = orderNumber;
        this.name = name;
        this.image = image;
        this.hoverImage = hoverImage;
    }

    public final double getCommission() {
        return commission;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getHoverImage() {
        return hoverImage;
    }

    public final String getId() {
        return id;
    }

    public final String getImage() {
        return image;
    }

    public final String getName() {
        return name;
    }

    public final int getOrderNumber() {
        return orderNumber;
    }

    public final String getParentId() {
        return parentId;
    }

    public final String getProviderId() {
        return providerId;
    }

    public final boolean isEnabled() {
        return isEnabled;
    }

    public final void setCommission(double commission) {
        this.commission = commission;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public final void setHoverImage(String hoverImage) {
        this.hoverImage = hoverImage;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public final void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public final void setProviderId(String providerId) {
        this.providerId = providerId;
    }
}
