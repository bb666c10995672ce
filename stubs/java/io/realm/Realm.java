/*
 * Stand-in for Realm's io.realm.Realm (its served artifact needs Android-only native code): one
 * in-memory store per process, shared by every instance. Writes happen in transactions, one writer
 * at a time, seen by others on commit and dropped on cancel; readers see the last committed state.
 * Objects go in and come out as deep copies (Java serialization: the models are Serializable), so
 * nothing handed out is shared with the store or with another thread. Each object is kept whole,
 * with the objects it links to, keyed by its @PrimaryKey field when it has one.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.Table;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * Unlike Realm, whose instances are Closeable, this class implements no Closeable, so an instance
 * cannot be opened in a try-with-resources statement.
 */
public class Realm extends BaseRealm {

    private static final ReentrantLock writer = new ReentrantLock();
    private static volatile String defaultPath;
    // class -> its objects in insertion order; once committed, a map and its lists are only read
    private static volatile Map<Class<?>, List<RealmModel>> committed = new HashMap<>();

    final RealmSchema schema = new RealmSchema();
    private Map<Class<?>, List<RealmModel>> transaction;

    private Realm(String path) {
        super(path);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        defaultPath = new File(context.getFilesDir(), "default.realm").getPath();
    }

    public static Realm getDefaultInstance() {
        if (defaultPath == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Makes a new instance on every call, whereas Realm hands back the calling thread's cached
        // instance and counts its references, so closing one instance here leaves the others open.
        return new Realm(defaultPath);
    }

    public boolean isEmpty() {
        checkIfValid();
        for (List<RealmModel> objects : data().values()) {
            if (!objects.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void close() {
        if (closed) {
            return;
        }
        checkIfValid();
        if (transaction != null) {
            cancelTransaction();
        }
        closed = true;
    }

    public void beginTransaction() {
        checkIfValid();
        if (transaction != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writer.lock();
        transaction = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmModel>> entry : committed.entrySet()) {
            transaction.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        committed = transaction;
        transaction = null;
        writer.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        transaction = null;
        writer.unlock();
    }

    public boolean isInTransaction() {
        return transaction != null;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        // Returns a detached copy, whereas Realm returns a managed object, so later changes to the
        // returned object are not stored.
        return store(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        if (objects != null) {
            for (E object : objects) {
                stored.add(store(object, true));
            }
        }
        return stored;
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        // Copies any object, managed or not, whereas Realm rejects an unmanaged one with
        // IllegalArgumentException.
        return detach(realmObject);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E realmObject : realmObjects) {
            copies.add(copyFromRealm(realmObject));
        }
        return copies;
    }

    public void deleteAll() {
        checkInTransaction();
        transaction.clear();
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        try {
            // acceptDefaultValue and excludeFields are ignored, and the object comes back as an
            // unmanaged copy, unlike Realm, which creates and returns a managed object.
            return store(clazz.getDeclaredConstructor().newInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        // Throws for every class, whereas Realm returns the class's table.
        throw new UnsupportedOperationException("The in-memory store keeps objects, not tables: " + clazz.getName());
    }

    <E extends RealmModel> List<E> find(Class<E> clazz, Predicate<Object> condition) {
        checkIfValid();
        List<E> found = new ArrayList<>();
        for (RealmModel object : data().getOrDefault(clazz, Collections.emptyList())) {
            if (condition.test(object)) {
                found.add(clazz.cast(object));
            }
        }
        return found;
    }

    boolean delete(Class<?> clazz, Collection<? extends RealmModel> objects) {
        checkInTransaction();
        Set<Object> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
        deleted.addAll(objects);
        List<RealmModel> stored = transaction.get(clazz);
        return stored != null && stored.removeIf(deleted::contains);
    }

    private Map<Class<?>, List<RealmModel>> data() {
        return transaction != null ? transaction : committed;
    }

    private void checkInTransaction() {
        checkIfValid();
        if (transaction == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private <E extends RealmModel> E store(E object, boolean update) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        E copy = detach(object);
        List<RealmModel> objects = transaction.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
        Field primaryKey = primaryKey(object.getClass());
        if (primaryKey == null) {
            if (update) {
                throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
            }
            objects.add(copy);
            return copy;
        }
        Object key = value(primaryKey, copy);
        for (int i = 0; i < objects.size(); i++) {
            if (Objects.equals(key, value(primaryKey, objects.get(i)))) {
                if (!update) {
                    throw new IllegalArgumentException("Primary key value already exists: " + key);
                }
                objects.set(i, copy);
                return copy;
            }
        }
        objects.add(copy);
        return copy;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static Field field(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // declared higher up, maybe
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <E> E detach(E object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                // A model that is not Serializable fails here with IllegalArgumentException; Realm
                // itself does not require Serializable models.
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (E) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Could not copy " + object.getClass().getName(), e);
        }
    }
}
