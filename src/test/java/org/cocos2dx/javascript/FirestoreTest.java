/*
 * Checks Firestore through the script bridge. Documents and queries are int handles from newDoc
 * and queryNew, and every answer is a logged window.NativeBridge call carrying the request id and
 * the handle. The tests cover set, get and delete of one document, and a reserved id. They also
 * cover document and query listeners, where, order and limit on queries, and cleanup of the handle
 * lists.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.cocos.Bridge;
import org.cocos2dx.javascript.firebase.FirebaseAndroidFirestore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirestoreTest {
    @Before
    public void start() {
        Host.start();
    }

    /**
     * Takes a fresh document handle for each write, with request id 0.
     */
    private static void set(String path, String json) {
        Bridge.setDocData(0, Bridge.newDoc(path), json);
    }

    /** The documents that queryGetItemData gives for a query, as the script receives them. */
    private static String items(int query) {
        // Request id 9 marks these answers, and the last one belongs to this call.
        Bridge.queryGetItemData(9, query);
        List<String> answers = Host.calls("onQueryGetItemDataOnSuccess");
        return answers.get(answers.size() - 1);
    }

    @Test
    public void documentIsSetReadAndDeleted() {
        int doc = Bridge.newDoc("players/p1");
        Bridge.setDocData(1, doc, "{\"name\":\"ann\",\"score\":5}");
        Bridge.getDocData(2, doc);
        Bridge.deleteDoc(3, doc);
        Bridge.getDocData(4, doc);
        // Numbers come back as doubles, so score 5 reads 5.0. After deletion the get answers
        // "null".
        assertEquals(Arrays.asList(
                "window.NativeBridge.onSetFirestoreDocSuccess(1," + doc + ",\"\\u00DFset success\")",
                "window.NativeBridge.onGetFirestoreDocSuccess(2," + doc + ",\"{\\\"name\\\":\\\"ann\\\",\\\"score\\\":5.0}\")",
                "window.NativeBridge.onDeleteFirestoreDocSuccess(3," + doc + ",\"delete success\")",
                "window.NativeBridge.onGetFirestoreDocSuccess(4," + doc + ",\"null\")"), Host.calls());
    }

    @Test
    public void reservedDocumentIdFailsEachCall() {
        // Firestore rejects the __p__ id, so set, get and delete each answer with a fail call and
        // nothing else.
        int doc = Bridge.newDoc("players/__p__");
        Bridge.setDocData(1, doc, "{\"name\":\"ann\"}");
        Bridge.getDocData(2, doc);
        Bridge.deleteDoc(3, doc);
        List<String> calls = Host.calls();
        assertEquals(3, calls.size());
        assertTrue(calls.get(0).startsWith("window.NativeBridge.onSetFirestoreDocFail(1," + doc + ",\"com.google.firebase.firestore.FirebaseFirestoreException: INVALID_ARGUMENT"));
        assertTrue(calls.get(1).startsWith("window.NativeBridge.onGetFirestoreDocFail(2," + doc + ","));
        assertTrue(calls.get(2).startsWith("window.NativeBridge.onDeleteFirestoreDocFail(3," + doc + ","));
    }

    @Test
    public void listenedDocumentIsHeardAtEachChangeUntilUnlistened() {
        int doc = Bridge.newDoc("players/listened");
        // Listening starts before the document exists, so the first snapshot is a failure.
        Bridge.listentoDoc(doc);
        Host.idle();
        Bridge.setDocData(1, doc, "{\"score\":1}");
        Host.idle();
        Bridge.setDocData(2, doc, "{\"score\":2}");
        Host.idle();
        Bridge.deleteDoc(3, doc);
        Host.idle();
        Bridge.unlistenfromDoc(doc);
        // After unlistening, this write sends no snapshot.
        Bridge.setDocData(4, doc, "{\"score\":4}");
        List<String> heard = Host.calls();
        // Only snapshot calls are kept; the set and delete answers are dropped.
        heard.removeIf(call -> !call.contains("Snapshot"));
        assertEquals(Arrays.asList(
                "window.NativeBridge.onSnapshotFail(" + doc + ",\"file doesnt exist\")",
                "window.NativeBridge.onSnapshotSuccess(" + doc + ",\"{\\\"score\\\":1.0}\")",
                "window.NativeBridge.onSnapshotSuccess(" + doc + ",\"{\\\"score\\\":2.0}\")",
                "window.NativeBridge.onSnapshotFail(" + doc + ",\"file doesnt exist\")"), heard);
    }

    @Test
    public void queryIsFilteredOrderedAndLimited() {
        set("players/a", "{\"name\":\"ann\",\"score\":5}");
        set("players/b", "{\"name\":\"bob\",\"score\":2}");
        set("players/c", "{\"name\":\"cid\",\"score\":9}");
        set("players/d", "{\"name\":\"dan\",\"score\":7}");
        set("players/e", "{\"name\":\"eve\"}");
        set("players/a/items/x", "{\"score\":8}");
        int query = Bridge.queryNew("players");
        // The value is wrapped as {"v": ...}. Tracing it: score > 3 keeps a 5, c 9 and d 7.
        // Descending order gives c, d, a, and limit 2 leaves c and d.
        Bridge.queryWhere(query, "score", ">", "{\"v\":3}");
        Bridge.queryOrderby(query, "score", "desc");
        Bridge.queryLimit(query, 2);
        assertEquals("window.NativeBridge.onQueryGetItemDataOnSuccess(9," + query + ",\"[{\\\"id\\\":\\\"c\\\",\\\"data\\\":{\\\"name\\\":\\\"cid\\\",\\\"score\\\":9.0}},"
                + "{\\\"id\\\":\\\"d\\\",\\\"data\\\":{\\\"name\\\":\\\"dan\\\",\\\"score\\\":7.0}}]\")", items(query));
        // queryGetSize counts the same limited result, 2.
        Bridge.queryGetSize(8, query);
        assertEquals(Arrays.asList("window.NativeBridge.onQueryGetSizeOnSuccess(8," + query + ",2)"), Host.calls("onQueryGetSizeOnSuccess"));

        // players/a names a document, not a collection, and yields 0.
        assertEquals(0, Bridge.queryNew("players/a"));
        Bridge.firestoreCleanUp();
        // Cleanup empties both handle lists, which the test reads directly.
        assertTrue(FirebaseAndroidFirestore.getInstance().queryList.isEmpty());
        assertTrue(FirebaseAndroidFirestore.getInstance().docList.isEmpty());
    }

    @Test
    public void whereOperatorsSelectTheirDocuments() {
        set("items/a", "{\"n\":1,\"tags\":[\"red\",\"big\"]}");
        set("items/b", "{\"n\":2,\"tags\":[\"blue\"]}");
        set("items/c", "{\"n\":3}");
        // Each row is an operator, a value and the expected ids, over n values 1, 2 and 3. The
        // unknown "~" keeps all three.
        String[][] cases = {{"==", "2", "b"}, {">=", "2", "b c"}, {"<", "2", "a"}, {"<=", "2", "a b"},
                {"array-contains", "\"red\"", "a"}, {"~", "0", "a b c"}};
        for (String[] where : cases) {
            int query = Bridge.queryNew("items");
            // A quoted value is a string and is tested against tags; other values are tested
            // against n.
            Bridge.queryWhere(query, where[1].startsWith("\"") ? "tags" : "n", where[0], "{\"v\":" + where[1] + "}");
            String answer = items(query);
            StringBuilder ids = new StringBuilder();
            for (String id : new String[] {"a", "b", "c"}) {
                // Ids are found by their escaped form in the answer and joined with spaces, so the
                // result is always in a, b, c order.
                if (answer.contains("\\\"id\\\":\\\"" + id + "\\\"")) {
                    ids.append(ids.length() > 0 ? " " : "").append(id);
                }
            }
            // The operator is the assertion message, so it names the failing case.
            assertEquals(where[0], where[2], ids.toString());
        }
    }

    @Test
    public void ascendingOrderSkipsDocumentsWithoutTheField() {
        set("scores/a", "{\"v\":3}");
        set("scores/b", "{\"w\":1}");
        set("scores/c", "{\"v\":1}");
        int query = Bridge.queryNew("scores");
        Bridge.queryOrderby(query, "v", "asc");
        String answer = items(query);
        // Ascending by v puts c (1) before a (3), and b, which has no v, is left out.
        assertTrue(answer, answer.indexOf("\\\"c\\\"") < answer.indexOf("\\\"a\\\""));
        assertTrue(answer, !answer.contains("\\\"b\\\""));
    }

    @Test
    public void listenedQueryHearsAddedModifiedAndRemovedUntilUnlistened() {
        set("rooms/r1", "{\"open\":true}");
        int query = Bridge.queryNew("rooms");
        Bridge.listenChangesToQuery(query);
        Host.idle();
        set("rooms/r2", "{\"open\":true}");
        Host.idle();
        set("rooms/r1", "{\"open\":false}");
        Host.idle();
        // Deletion needs a document handle, so one is made for the path.
        Bridge.deleteDoc(0, Bridge.newDoc("rooms/r2"));
        Host.idle();
        Bridge.unlistenChangesfromQuery(query);
        set("rooms/r3", "{\"open\":true}");
        String prefix = "window.NativeBridge.onQuerySnapshotSuccess(" + query + ",\"[{\\\"type\\\":\\\"";
        // Each change arrives as its own call. First comes the initial r1 as added, then r2 added,
        // then r1 modified, and then r2 removed with its last data. r3, written after unlistening,
        // is absent.
        assertEquals(Arrays.asList(
                prefix + "added\\\",\\\"doc\\\":{\\\"id\\\":\\\"r1\\\",\\\"data\\\":{\\\"open\\\":true}}}]\")",
                prefix + "added\\\",\\\"doc\\\":{\\\"id\\\":\\\"r2\\\",\\\"data\\\":{\\\"open\\\":true}}}]\")",
                prefix + "modified\\\",\\\"doc\\\":{\\\"id\\\":\\\"r1\\\",\\\"data\\\":{\\\"open\\\":false}}}]\")",
                prefix + "removed\\\",\\\"doc\\\":{\\\"id\\\":\\\"r2\\\",\\\"data\\\":{\\\"open\\\":true}}}]\")"),
                Host.calls("onQuerySnapshotSuccess"));
    }
}
