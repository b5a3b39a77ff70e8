/*
 * Checks how JsonTreePane and JsonTree show a tree: setTreeModel expands every container, an
 * expanded container gets a closing row, and collapsing removes it. Expansion finishes after
 * setTreeModel returns, so the tests wait for the expected row count through waitFor or showTree
 * before reading rows.
 */
package main.java.jsonviewer;

import static main.java.jsonviewer.TestSupport.find;
import static main.java.jsonviewer.TestSupport.onEdt;
import static main.java.jsonviewer.TestSupport.rows;
import static main.java.jsonviewer.TestSupport.showTree;
import static main.java.jsonviewer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

import org.junit.Test;

public class JsonTreePaneTest
{
    /**
     * Fully expanded this gives nine rows: "{", "o", "n", "e", "},", "a", "true", "]", "}".
     */
    private static final String SAMPLE = "{\"o\":{\"n\":1,\"e\":{}},\"a\":[true]}";

    @Test
    public void setTreeModelShowsAHandBuiltTreeFullyExpanded() throws Exception
    {
        JsonTreeNode root = new JsonTreeNode(JsonTreeNode.Type.array);
        JsonTreeNode top = root.addArray(null);
        JsonTreeNode inner = top.addArray(null);
        inner.addArrayItem("x");
        inner.addObject(null).addNumber("n", 2);
        top.addArrayItem(false);

        JsonTreePane pane = onEdt(JsonTreePane::new);
        JsonTree tree = find(pane, JsonTree.class);
        // Expansion events may be added by one thread while the test thread reads the list, hence
        // a list that allows that.
        List<Boolean> expandedOnEdt = new CopyOnWriteArrayList<>();
        tree.addTreeExpansionListener(new TreeExpansionListener()
        {
            public void treeExpanded(TreeExpansionEvent event)
            {
                expandedOnEdt.add(SwingUtilities.isEventDispatchThread());
            }

            public void treeCollapsed(TreeExpansionEvent event)
            {
            }
        });
        SwingUtilities.invokeAndWait(() -> pane.setTreeModel(root));
        // The root is not a row; the nine rows are the outer "[", the inner "[", "x", the object
        // "{", "n", its "}", the inner "],", "false" and the outer "]".
        waitFor(() -> tree.getRowCount() == 9);

        assertEquals(Arrays.asList("[", "[", "\"x\",", "{", "\"n\" : 2", "}", "],", "false", "]"),
                     onEdt(() -> rows(tree)));
        // Three containers expand (outer array, inner array, object), and every event must arrive
        // on the event dispatch thread.
        assertEquals(List.of(true, true, true), expandedOnEdt);
    }

    @Test
    public void collapsingRemovesTheEndRowAndExpandingPutsItBack() throws Exception
    {
        JsonTree tree = find(showTree(JsonNodeBuilder.jsonStringToNode(SAMPLE), 9), JsonTree.class);

        // Row 1 is "o"; collapsing it hides "n", "e" and its "}," row, and its text becomes
        // "{...}".
        SwingUtilities.invokeAndWait(() -> tree.collapseRow(1));
        assertEquals(Arrays.asList("{", "\"o\" : {...}", "\"a\" : [", "true", "]", "}"),
                     onEdt(() -> rows(tree)));

        SwingUtilities.invokeAndWait(() -> tree.expandRow(1));
        // Expanding brings back the closing row; the empty "e" shows "{ }" and adds no rows.
        assertEquals(Arrays.asList("{", "\"o\" : {", "\"n\" : 1,", "\"e\" : { }", "},",
                                   "\"a\" : [", "true", "]", "}"), onEdt(() -> rows(tree)));
    }

    @Test
    public void aCollapsedRowIsMeasuredForItsFullText() throws Exception
    {
        JsonTree tree = find(showTree(JsonNodeBuilder.jsonStringToNode(SAMPLE), 9), JsonTree.class);

        // The collapse and both measurements happen in one call on the event dispatch thread, so
        // the bounds are read right after the row text changes.
        int[] widths = onEdt(() ->
        {
            tree.collapseRow(1);
            Object node = tree.getPathForRow(1).getLastPathComponent();
            int textWidth = tree.getCellRenderer()
                                .getTreeCellRendererComponent(tree, node, false, false, false, 1,
                                                              false)
                                .getPreferredSize().width;
            return new int[] {textWidth, tree.getRowBounds(1).width};
        });
        // The row must be as wide as the renderer's preferred width for the collapsed text, so
        // "{...}" is not cut to the width the row had before.
        assertEquals(widths[0], widths[1]);
    }
}
