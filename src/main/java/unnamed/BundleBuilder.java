/*
 * Fluent wrapper that fills one Bundle through chained put calls and hands that same Bundle back
 * from getBundle.
 */
package unnamed;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BundleBuilder {

    /**
     * getBundle returns this instance itself, so puts made after it still change the Bundle the
     * caller holds.
     */
    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }

    public BundleBuilder putSerializable(String key, Serializable object) {
        bundle.putSerializable(key, object);
        return this;
    }

    /**
     * Boxed arguments are unboxed, so a null Boolean, Double or Integer throws
     * NullPointerException.
     */
    public BundleBuilder putBoolean(String key, Boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putDouble(String key, Double value) {
        bundle.putDouble(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, Integer value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }


    public BundleBuilder putIntegerList(String key, ArrayList<Integer> value) {
        bundle.putIntegerArrayList(key, value);
        return this;
    }


    public BundleBuilder putIntegerCollection(String key, List<Integer> value) {
        // Copies into a new ArrayList, so later edits to the caller's list don't reach the Bundle;
        // a null list throws.
        return putIntegerList(key, new ArrayList<>(value));
    }
}
