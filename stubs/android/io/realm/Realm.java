package io.realm;

import android.content.Context;

import io.realm.annotations.Required;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realm database, which can't be had here: it needs native code and a bytecode
 * plugin that the JVM host lacks. This one keeps the objects in memory for the life of the process,
 * one store shared by every instance and thread. A transaction holds the store alone; when it
 * throws, the objects it created or deleted are put back (changed fields stay). Objects read from
 * the store are the stored ones, so setters change them; copyFromRealm gives detached copies.
 */
public class Realm {
    private static final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private static boolean initialized;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            Map<Class<?>, List<RealmObject>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : store.entrySet()) {
                before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                store.clear();
                store.putAll(before);
                throw e;
            }
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Required.class)) {
                        field.setAccessible(true);
                        if (field.getType() == String.class) {
                            field.set(object, "");
                        } else if (field.getType() == Date.class) {
                            field.set(object, new Date(0));
                        }
                    }
                }
            }
            object.realm = this;
            synchronized (store) {
                List<RealmObject> objects = store.get(clazz);
                if (objects == null) {
                    objects = new ArrayList<>();
                    store.put(clazz, objects);
                }
                objects.add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Detached copies: changing them leaves the store as it is.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        try {
            for (E object : objects) {
                @SuppressWarnings("unchecked")
                E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
                for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(copy, field.get(object));
                        }
                    }
                }
                copies.add(copy);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy", e);
        }
        return copies;
    }

    public void deleteAll() {
        synchronized (store) {
            store.clear();
        }
    }

    /**
     * Nothing to release: the store outlives every instance.
     */
    public void close() {
    }

    void delete(RealmObject object) {
        synchronized (store) {
            List<RealmObject> objects = store.get(object.getClass());
            if (objects != null) {
                objects.remove(object);
            }
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        synchronized (store) {
            List<RealmObject> objects = store.get(clazz);
            return objects == null ? new ArrayList<>() : new ArrayList<>((List<E>) (List<?>) objects);
        }
    }

    static Object readField(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "'");
    }
}
