package main.java.jsonviewer;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import main.java.search.SearchResult;

/**
 * Custom JTree implementation the JSON viewer.
 */
public class JsonTree extends JTree
{
    /**
     * Both the renderer/editor setup and the expansion listeners must be in place before a model
     * is set, because the listeners keep the closing-brace rows in step with expansion.
     */
    public JsonTree()
    {
        init();
        addListeners();
    }

    private void init()
    {
        // Enable LargeModel for trees with many nodes
        setLargeModel(true);

        // Cell renderer (displays the row)
        JsonTreeCellRenderer cellRenderer = new JsonTreeCellRenderer();
        setCellRenderer(cellRenderer);
        // The editor is given the same renderer instance, so a row being edited keeps the look it
        // has when it is only displayed.
        setCellEditor(new JsonTreeCellEditor(this, cellRenderer));

        setUI(new JsonTreeUI());
        setEditable(true);
        setFont(new Font("Courier New", Font.PLAIN, 14));
        // The root only shows the word "JSON"; hiding it puts the top-level container first, and
        // root handles keep that container expandable.
        setRootVisible(false);
        setShowsRootHandles(true);
        setScrollsOnExpand(false);
    }

    private void addListeners()
    {
        addTreeExpansionListener(new TreeExpansionListener()
        {
            public void treeExpanded(TreeExpansionEvent event)
            {
                onTreeExpanded(event);
            }

            public void treeCollapsed(TreeExpansionEvent event)
            {
                onTreeCollapsed(event);
            }
        });
        addMouseMotionListener(new MouseMotionListener()
        {
            public void mouseDragged(MouseEvent e)
            {
                onMouseDragged(e);
            }

            public void mouseMoved(MouseEvent e)
            {
            }
        });
    }

    private void onMouseDragged(MouseEvent mouseEvent)
    {
        // automatically add new selections when dragging
        Point p = mouseEvent.getPoint();
        // getClosestPathForLocation returns the nearest row even when the pointer is past the last
        // row, so dragging below the tree keeps extending the selection to that row.
        TreePath path = getClosestPathForLocation(p.x, p.y);
        addSelectionPath(path);
    }

    /**
     * Called by a listener that listens to nodes expansion
     */
    private void onTreeExpanded(TreeExpansionEvent event)
    {
        // Retrieve the node that was expanded and change its state to "expanded"
        JsonTreeNode node = (JsonTreeNode) event.getPath().getLastPathComponent();
        // The collapsed flag decides what buildBraces shows, so it must change before the row is
        // measured and painted again.
        node.setCollapsed(false);

        // The root has no parent to hold an end node. For any other expanded container, the rule
        // is that its next sibling is its objectEnd or arrayEnd node, which draws the closing
        // brace.
        if(node.isRoot())
        {
            return;
        }

        // Create the extra node
        JsonTreeNode.Type type;
        if(node.isObject())
        {
            type = JsonTreeNode.Type.objectEnd;
        }
        else if(node.isArray())
        {
            type = JsonTreeNode.Type.arrayEnd;
        }
        else
        {
            return;
        }
        JsonTreeNode extraNode = new JsonTreeNode(type);

        // Insert the extra node after the expanded node
        DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
        JsonTreeNode parent = (JsonTreeNode) node.getParent();
        int index = parent.getIndex(node);
        // Inserting through the model fires the insertion event, so the view adds a row for the
        // closing brace.
        treeModel.insertNodeInto(extraNode, parent, index + 1);
    }

    /**
     * Called by a listener that listens to nodes collapsing
     */
    private void onTreeCollapsed(TreeExpansionEvent event)
    {
        // Retrieve the node that was collapsed and change its state to "collapsed"
        JsonTreeNode node = (JsonTreeNode) event.getPath().getLastPathComponent();
        node.setCollapsed(true);

        if(node.isRoot())
        {
            return;
        }

        // Retrieve the extra node and remove it
        JsonTreeNode parent = (JsonTreeNode) node.getParent();
        // This relies on the rule set at expansion: the sibling right after an expanded container
        // is its end node.
        JsonTreeNode extraNode = (JsonTreeNode) parent.getChildAfter(node);
        DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
        treeModel.removeNodeFromParent(extraNode);
        // The row was measured while it read "{"; it is measured again now that it reads "{...}".
        treeModel.nodeChanged(node);
    }

    /**
     * Search for the given string within the tree. SearchResults corresponding
     * to the matches are returned. Every node that has matching
     * SearchResults has its variable "matches" set
     *
     * @param term       The term that is used to encompass the search
     * @param wholeWord  Whether or not the search should be between word
     *                   boundaries
     * @param caseSensit Whether or not the search should be case sensitive
     */
    public ArrayList<SearchResult> search(String term, boolean wholeWord,
                                          boolean caseSensit)
    {
        // Start the search from the root
        ArrayList<SearchResult> results = new ArrayList<>();
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        JsonTreeNode rootNode = (JsonTreeNode) model.getRoot();
        // The recursive pass also overwrites the matches of every node, so highlights from the
        // previous search do not remain.
        search(rootNode, term, wholeWord, caseSensit, results);
        // The renderer reads each node's matches when it paints, so the new highlights appear only
        // after a repaint.
        repaint();
        return results;
    }

    /**
     * Called recursively, at any node always starting from the root. Searches
     * from the JSON tree for occurences of "term". Adds all the SearchResults
     * to the arraylist "results".
     *
     * @param node       The node from which we search
     * @param term       The term that is used to encompass the search
     * @param wholeWord  Whether or not the search should be between word
     *                   boundaries
     * @param caseSensit Whether or not the search should be case sensitive
     */
    private void search(JsonTreeNode node, String term, boolean wholeWord,
                        boolean caseSensit, ArrayList<SearchResult> results)
    {
        // Search for the term in the current node & add any found
        // SearchResults to the list
        ArrayList<SearchResult> nodeResults = compare(node, term, wholeWord, caseSensit);
        if(nodeResults.size() > 0)
        {
            results.addAll(nodeResults);
            node.setMatches(nodeResults);
        }
        else
        {
            // Nodes without a hit are reset to null, which is what the renderer checks to skip
            // highlighting.
            node.setMatches(null);
        }

        // Search thru all children of the node in the same way
        Enumeration<?> children = node.children();
        while(children.hasMoreElements())
        {
            search((JsonTreeNode) children.nextElement(), term, wholeWord, caseSensit, results);
        }
    }

    /**
     * Used to compare "term" with a JSON field. Called from inside
     * search().
     *
     * @param node       The node who's field needs to be searched thru
     * @param term       The term that is used to encompass the search
     * @param wholeWord  Whether or not the search should be between word
     *                   boundaries
     * @param caseSensit Whether or not the search should be case sensitive
     * @return the matches of "term" in the field text
     */
    private ArrayList<SearchResult> compare(JsonTreeNode node, String term,
                                            boolean wholeWord,
                                            boolean caseSensit)
    {
        // make the comparison case sensitive or not
        String fieldText = node.toString();
        String searchTerm = term;
        if(!caseSensit)
        {
            fieldText = fieldText.toLowerCase();
            searchTerm = searchTerm.toLowerCase();
        }

        // Perform the search
        ArrayList<SearchResult> results = new ArrayList<>();
        int rIndex;
        int lastIndex = 0;
        // term must be non-empty: an empty term is found at lastIndex with endIndex equal to
        // lastIndex, so lastIndex would never advance. JsonTreePane only searches for non-empty
        // queries.
        while(lastIndex < fieldText.length())
        {
            // Search for the field text starting from the last position
            // index of the last result found
            rIndex = fieldText.indexOf(searchTerm, lastIndex);
            if(rIndex == -1)
            {
                break;
            }
            // Compute the end of this match
            int endIndex = rIndex + searchTerm.length();

            // When the text is no longer than the term, a match can only be the whole text, so no
            // boundary check is needed; "id" in "id" is always accepted.
            if(wholeWord && fieldText.length() > searchTerm.length())
            {
                // If the match is not between word boundaries,
                // skip it and prepare for the next one
                if((rIndex > 0 && isWordCharacter(fieldText.charAt(rIndex - 1)))
                   || (endIndex < fieldText.length() && isWordCharacter(fieldText.charAt(endIndex))))
                {
                    // Matches never overlap, because the next search starts at the end of the
                    // previous match: "aa" in "aaaa" gives 0–2 and 2–4, never 1–3.
                    lastIndex = endIndex;
                    continue;
                }
            }
            // When a match is found, record its parent and its position.
            results.add(new SearchResult(rIndex, endIndex, node));
            lastIndex = endIndex;
        }
        return results;
    }

    /**
     * Only ASCII letters and digits count as word characters, so "_", quotes and accented letters
     * act as boundaries; a whole-word search for "id" matches inside "user_id".
     */
    private boolean isWordCharacter(char c)
    {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    /**
     * Used to clear the results of the last search
     */
    public void clearSearchResults()
    {
        // Start from the root and clear all matches
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        JsonTreeNode rootNode = (JsonTreeNode) model.getRoot();
        clearSearchResults(rootNode);
        repaint();
    }

    /**
     * Recursively clears the matches of every JsonTreeNode (preparing the tree for subsequent
     * searches
     *
     * @param node The node from which we clear the matches
     */
    private void clearSearchResults(JsonTreeNode node)
    {
        // This clears every node, including closing-brace rows, so no highlight is left anywhere
        // in the tree.
        node.setMatches(null);
        Enumeration<?> children = node.children();
        while(children.hasMoreElements())
        {
            clearSearchResults((JsonTreeNode) children.nextElement());
        }
    }

}
