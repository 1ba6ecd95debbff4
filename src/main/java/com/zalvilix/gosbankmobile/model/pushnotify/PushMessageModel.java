/*
 * Realm-persisted push message holding a caption, a description, a date, and selected and read
 * flags, also mapped by Gson through its SerializedName keys. Each public getter and setter calls
 * the matching realmGet$ or realmSet$ method instead of touching the field, and those field-backed
 * bodies serve unmanaged instances.
 */
package com.zalvilix.gosbankmobile.model.pushnotify;

import io.realm.RealmObject;
import io.realm.annotations.Required;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Realm model. Public accessors go through realmGet$/realmSet$.
 */
public class PushMessageModel extends RealmObject {

    /**
     * Realm refuses null for the three Required fields, so caption, description and date must be
     * set before the object is stored.
     */
    @Required
    private String caption;

    /**
     * Gson reads and writes this flag under the JSON key "selected"; the other flag uses "readed".
     */
    @SerializedName("selected")
    private boolean isSelected;

    @Required
    private String description;

    @Required
    private Date date;

    @SerializedName("readed")
    private boolean isReaded;

    /**
     * Going through realmGet$ lets a managed proxy that overrides it return the stored value;
     * reading the field directly would bypass it.
     */
    public String getCaption() {
        return realmGet$caption();
    }

    public void setCaption(String caption) {
        realmSet$caption(caption);
    }

    public boolean isSelected() {
        return realmGet$isSelected();
    }

    public void setSelected(boolean selected) {
        realmSet$isSelected(selected);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public Date getDate() {
        return realmGet$date();
    }

    public void setDate(Date date) {
        realmSet$date(date);
    }

    public boolean isReaded() {
        return realmGet$isReaded();
    }

    public void setReaded(boolean readed) {
        realmSet$isReaded(readed);
    }

    public String realmGet$caption() {
        return caption;
    }

    public Date realmGet$date() {
        return date;
    }

    public String realmGet$description() {
        return description;
    }

    public boolean realmGet$isReaded() {
        return isReaded;
    }

    public boolean realmGet$isSelected() {
        return isSelected;
    }

    public void realmSet$caption(String caption) {
        this.caption = caption;
    }

    public void realmSet$date(Date date) {
        this.date = date;
    }

    public void realmSet$description(String description) {
        this.description = description;
    }

    public void realmSet$isReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public void realmSet$isSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
