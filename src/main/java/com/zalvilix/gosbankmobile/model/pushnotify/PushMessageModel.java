package com.zalvilix.gosbankmobile.model.pushnotify;

import io.realm.RealmObject;
import io.realm.annotations.Required;
import io.realm.com_zalvilix_gosbankmobile_model_pushnotify_PushMessageModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Realm model. Public accessors go through realmGet$/realmSet$ so a managed proxy subclass can
 * override them to read and write the database. Reading the fields directly would bypass that.
 */
public class PushMessageModel extends RealmObject
        implements com_zalvilix_gosbankmobile_model_pushnotify_PushMessageModelRealmProxyInterface {

    @Required
    private String caption;

    @SerializedName("selected")
    private boolean isSelected;

    @Required
    private String description;

    @Required
    private Date date;

    @SerializedName("readed")
    private boolean isReaded;

    public PushMessageModel() {
        // Only Realm's proxy subclasses need the object context injected. Plain unmanaged
        // instances skip this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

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

    @Override
    public String realmGet$caption() {
        return caption;
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public boolean realmGet$isReaded() {
        return isReaded;
    }

    @Override
    public boolean realmGet$isSelected() {
        return isSelected;
    }

    @Override
    public void realmSet$caption(String caption) {
        this.caption = caption;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$isReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    @Override
    public void realmSet$isSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
