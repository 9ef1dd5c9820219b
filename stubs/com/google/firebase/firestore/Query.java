/*
 * Part of the Firestore stand-in (see FirebaseFirestore). Each narrowing returns a new Query.
 * Numbers compare by value whatever their boxed type; a document without a field drops out of a
 * where or an orderBy on it; without orderBy the order is by document id.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private interface Filter {
        boolean accepts(Object value);
    }

    private final FirebaseFirestore db;
    private final String collectionPath;
    private final List<String> filterFields = new ArrayList<>();
    private final List<Filter> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private int limit = -1;

    Query(FirebaseFirestore db, String collectionPath) {
        this.db = db;
        this.collectionPath = collectionPath;
    }

    private Query copy() {
        Query query = new Query(db, collectionPath);
        query.filterFields.addAll(filterFields);
        query.filters.addAll(filters);
        query.orderFields.addAll(orderFields);
        query.orderDirections.addAll(orderDirections);
        query.limit = limit;
        return query;
    }

    private Query where(String field, Filter filter) {
        Query query = copy();
        query.filterFields.add(field);
        query.filters.add(filter);
        return query;
    }

    /** Returns the order of two values of one kind, or null when they can't be compared. */
    static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return null;
    }

    static boolean same(Object a, Object b) {
        Integer order = compare(a, b);
        return order != null ? order == 0 : Objects.equals(a, b);
    }

    public Query whereEqualTo(String field, final Object value) {
        return where(field, v -> same(v, value));
    }

    public Query whereGreaterThan(String field, final Object value) {
        return where(field, v -> compare(v, value) != null && compare(v, value) > 0);
    }

    public Query whereGreaterThanOrEqualTo(String field, final Object value) {
        return where(field, v -> compare(v, value) != null && compare(v, value) >= 0);
    }

    public Query whereLessThan(String field, final Object value) {
        return where(field, v -> compare(v, value) != null && compare(v, value) < 0);
    }

    public Query whereLessThanOrEqualTo(String field, final Object value) {
        return where(field, v -> compare(v, value) != null && compare(v, value) <= 0);
    }

    public Query whereArrayContains(String field, final Object value) {
        return where(field, v -> {
            if (v instanceof List) {
                for (Object element : (List<?>) v) {
                    if (same(element, value)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        // A limit of zero or below is accepted here: zero gives an empty result, and any negative
        // value gives no limit at all. The real Query.limit throws IllegalArgumentException for a
        // limit that is not positive. This stub also casts the long to int, so a limit beyond the
        // int range wraps, while the real method takes the long as it is.
        query.limit = (int) limit;
        return query;
    }

    public Task<QuerySnapshot> get() {
        if (FirebaseFirestore.rejected(collectionPath) != null) {
            return Tasks.forException(FirebaseFirestore.rejected(collectionPath));
        }
        List<DocumentSnapshot> documents = matching();
        List<DocumentChange> changes = new ArrayList<>();
        for (DocumentSnapshot document : documents) {
            changes.add(new DocumentChange(document, DocumentChange.Type.ADDED));
        }
        return Tasks.forResult(new QuerySnapshot(documents, changes));
    }

    /**
     * The listener hears the current result at once, then each change of it, typed against the
     * result this listener heard before.
     */
    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        return db.watch(new Runnable() {
            private Map<String, DocumentSnapshot> previous = null;

            @Override
            public void run() {
                if (FirebaseFirestore.rejected(collectionPath) != null) {
                    listener.onEvent(null, FirebaseFirestore.rejected(collectionPath));
                    return;
                }
                List<DocumentSnapshot> documents = matching();
                Map<String, DocumentSnapshot> current = new LinkedHashMap<>();
                List<DocumentChange> changes = new ArrayList<>();
                for (DocumentSnapshot document : documents) {
                    current.put(document.getId(), document);
                    DocumentSnapshot before = previous == null ? null : previous.get(document.getId());
                    if (before == null) {
                        changes.add(new DocumentChange(document, DocumentChange.Type.ADDED));
                    } else if (!before.getData().equals(document.getData())) {
                        changes.add(new DocumentChange(document, DocumentChange.Type.MODIFIED));
                    }
                }
                if (previous != null) {
                    for (DocumentSnapshot before : previous.values()) {
                        if (!current.containsKey(before.getId())) {
                            changes.add(new DocumentChange(before, DocumentChange.Type.REMOVED));
                        }
                    }
                }
                if (previous == null || !changes.isEmpty()) {
                    previous = current;
                    listener.onEvent(new QuerySnapshot(documents, changes), null);
                }
            }
        });
    }

    private List<DocumentSnapshot> matching() {
        List<DocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : db.documents.entrySet()) {
            String id = entry.getKey().startsWith(prefix) ? entry.getKey().substring(prefix.length()) : "";
            Map<String, Object> data = entry.getValue();
            boolean accepted = !id.isEmpty() && !id.contains("/");
            for (int i = 0; accepted && i < filters.size(); i++) {
                accepted = data.containsKey(filterFields.get(i)) && filters.get(i).accepts(data.get(filterFields.get(i)));
            }
            for (int i = 0; accepted && i < orderFields.size(); i++) {
                accepted = data.containsKey(orderFields.get(i));
            }
            if (accepted) {
                result.add(new DocumentSnapshot(id, data));
            }
        }
        Collections.sort(result, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (int i = 0; i < orderFields.size(); i++) {
                    Integer order = Query.compare(a.getData().get(orderFields.get(i)), b.getData().get(orderFields.get(i)));
                    // Values of different kinds compare as null here, so they count as a tie and
                    // the order falls through to the document id. Firestore instead orders mixed
                    // kinds by type, for example every boolean before every number.
                    if (order != null && order != 0) {
                        return orderDirections.get(i) == Direction.DESCENDING ? -order : order;
                    }
                }
                return a.getId().compareTo(b.getId());
            }
        });
        return limit >= 0 && result.size() > limit ? new ArrayList<>(result.subList(0, limit)) : result;
    }
}
