/*
 * Runs JsonTree.search on a two-field tree that is never shown and checks the offsets it finds and
 * the matches it leaves on nodes. The search helper turns each result into "name:start-end".
 */
package main.java.jsonviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import main.java.search.SearchResult;

import org.junit.Test;

public class JsonTreeSearchTest
{
    private final JsonTree tree = new JsonTree();
    private final JsonTreeNode top;

    public JsonTreeSearchTest()
    {
        JsonTreeNode root = new JsonTreeNode(JsonTreeNode.Type.object);
        top = root.addObject(null);
        top.addString("user_id", "ID");
        top.addString("idea", "Hid id");
        // The tree gets its model directly, with no pane and no background expansion.
        tree.setModel(new DefaultTreeModel(root));
    }

    /**
     * Each result as "field name:start-end"
     */
    private List<String> search(String term, boolean wholeWord, boolean caseSensit)
    {
        List<String> found = new ArrayList<>();
        for(SearchResult result : tree.search(term, wholeWord, caseSensit))
        {
            found.add(((JsonTreeNode) result.getObj()).getName() + ":" + result.getStart() + "-"
                      + result.getEnd());
        }
        return found;
    }

    @Test
    public void wholeWordAndCaseNarrowTheMatches()
    {
        // "user_id" : "ID",   "idea" : "Hid id"
        assertEquals(List.of("user_id:6-8", "user_id:13-15", "idea:1-3", "idea:11-13",
                             "idea:14-16"), search("id", false, false));
        // Traced on the row texts, "id" is found at 6-8 in "user_id", at 13-15 in "ID", at 1-3 in
        // "idea", at 11-13 in "Hid" and at 14-16 in "id", with each end one past the match;
        // case-sensitive drops "ID".
        assertEquals(List.of("user_id:6-8", "idea:1-3", "idea:11-13", "idea:14-16"),
                     search("id", false, true));
        // Whole word keeps "user_id:6-8", so the underscore and quote count as boundaries, and
        // drops "idea" and "Hid".
        assertEquals(List.of("user_id:6-8", "user_id:13-15", "idea:14-16"),
                     search("id", true, false));
        assertEquals(List.of("user_id:6-8", "idea:14-16"), search("id", true, true));
    }

    @Test
    public void eachSearchReplacesTheHighlightsAndClearingRemovesThem()
    {
        // "idea" occurs only in the second row.
        search("idea", false, false);
        JsonTreeNode idea = (JsonTreeNode) top.getChildAt(1);
        assertEquals(1, idea.getMatches().size());
        search("user", false, false);
        // A new search leaves null, not an empty list, on a node it no longer matches.
        assertNull(idea.getMatches());
        assertEquals(1, ((JsonTreeNode) top.getChildAt(0)).getMatches().size());
        tree.clearSearchResults();
        assertNull(((JsonTreeNode) top.getChildAt(0)).getMatches());
    }
}
