/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: one JSON
 * tree in memory. The system property firebase.data names a JSON file (the console's export) that
 * the tree starts from; firebase.rules names a rules file, of which only ".read" is honoured.
 */
package com.google.firebase.database;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Listening> listenings = new ArrayList<>();
    private long lastPush;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String data = System.getProperty("firebase.data");
            instance.root = data == null ? null : read(data, Object.class);
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Clock-based and always growing, so keys sort in the order they were made. */
    synchronized String pushKey() {
        lastPush = Math.max(System.currentTimeMillis(), lastPush + 1);
        // Gives a minus sign and a millisecond count. Firebase's push keys are 20 characters, a
        // time part followed by random characters, and also sort by creation.
        return "-" + lastPush;
    }

    synchronized void set(String path, Object value) {
        root = put(root, path.split("/"), 0, value);
        for (Listening listening : new ArrayList<>(listenings)) {
            listening.dispatch();
        }
    }

    synchronized void listen(String path, ChildEventListener listener) {
        if (!readable(path.split("/"))) {
            listener.onCancelled(new DatabaseError());
            return;
        }
        Listening listening = new Listening(path, listener);
        listenings.add(listening);
        listening.dispatch();
    }

    synchronized void forget(ChildEventListener listener) {
        listenings.removeIf(listening -> listening.listener == listener);
    }

    /** Copies the maps along the path, so that what listeners were told stays as it was. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(map.remove(keys[i]), keys, i + 1, value);
        if (child != null) {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> children(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        // Children are ordered here by plain string comparison. Firebase puts keys that parse as
        // 32-bit integers first, in numeric order, so "10" comes before "2" only in this stub.
        return node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
    }

    /** Granted where ".read": true stands on the path or above it, under its key or a $ wildcard. */
    private static boolean readable(String[] keys) {
        String rules = System.getProperty("firebase.rules");
        if (rules == null) {
            return true;
        }
        JsonNode node = read(rules, JsonNode.class).path("rules");
        for (String key : keys) {
            // Only a JSON true grants access. An expression string such as "auth != null", which
            // Firebase evaluates, counts as false here.
            if (node.path(".read").booleanValue()) {
                return true;
            }
            JsonNode child = node.get(key);
            for (Iterator<String> names = node.fieldNames(); child == null && names.hasNext(); ) {
                String name = names.next();
                child = name.startsWith("$") ? node.get(name) : null;
            }
            node = child == null ? MissingNode.getInstance() : child;
        }
        return node.path(".read").booleanValue();
    }

    private static <T> T read(String file, Class<T> type) {
        try {
            return MAPPER.readValue(new File(file), type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One listener on one path, with the children it has been told of. */
    private class Listening {
        final String path;
        final ChildEventListener listener;
        Map<String, Object> told = new TreeMap<>();

        Listening(String path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        void dispatch() {
            Map<String, Object> before = told;
            told = children(path);
            for (Map.Entry<String, Object> child : before.entrySet()) {
                if (!told.containsKey(child.getKey())) {
                    listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> child : told.entrySet()) {
                Object old = before.get(child.getKey());
                DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                if (old == null) {
                    listener.onChildAdded(snapshot, previous);
                } else if (!old.equals(child.getValue())) {
                    listener.onChildChanged(snapshot, previous);
                }
                previous = child.getKey();
            }
        }
    }
}
