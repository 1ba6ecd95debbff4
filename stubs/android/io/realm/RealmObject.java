package io.realm;

/**
 * Stand-in for Realm's base of stored classes (see Realm). An object made by createObject belongs
 * to the store until it is deleted.
 */
public abstract class RealmObject {
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        realm.delete(this);
    }
}
