/*
 * Stand-in for Firebase's DatabaseReference: a path into FirebaseDatabase's in-memory tree.
 */
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, path + "/" + key);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    /** Stores the value's bean properties, or removes the node for null. */
    public void setValue(Object value) {
        // Applied and reported to listeners at once on this thread, unlike Firebase, whose
        // setValue returns a Task and reports later.
        database.set(path, FirebaseDatabase.MAPPER.convertValue(value, Object.class));
    }

    /** Reports each child there now through onChildAdded, then every later change. */
    public void addChildEventListener(ChildEventListener listener) {
        database.listen(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.forget(listener);
    }
}
