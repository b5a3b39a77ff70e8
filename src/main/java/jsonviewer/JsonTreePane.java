package main.java.jsonviewer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import main.java.search.SearchEvent;
import main.java.search.SearchModel;
import main.java.search.SearchPane;
import main.java.search.SearchResult;

/**
 * JPanel subclass that holds the JSON tree and the SearchPane
 */
public class JsonTreePane extends JPanel implements Observer
{
    private JsonTree tree;
    private SearchPane searchPane;

    public JsonTreePane()
    {
        addComponents();
        addMappings();
    }

    private void addComponents()
    {
        setLayout(new BorderLayout());
        searchPane = new SearchPane();
        // The pane observes the search model; update() receives its SearchEvents.
        searchPane.getModel().addObserver(this);
        searchPane.setVisible(false);
        add(searchPane, BorderLayout.NORTH);

        tree = new JsonTree();
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBorder(null);
        scrollPane.getViewport().setBorder(null);
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        scrollPane.setViewportView(tree);
        add(scrollPane);
    }

    private void addMappings()
    {
        // Both actions are bound in the tree's own maps, and getInputMap() is the WHEN_FOCUSED
        // map, so Ctrl+F and Escape only work while the tree has focus.
        ActionMap map = tree.getActionMap();

        // Start Search
        Action startSearchAction = new StartSearchAction();
        Object startSearchKey = startSearchAction.getValue(Action.ACTION_COMMAND_KEY);
        map.put(startSearchKey, startSearchAction);

        // End Search
        Action endSearchAction = new EndSearchAction();
        Object endSearchKey = endSearchAction.getValue(Action.ACTION_COMMAND_KEY);
        map.put(endSearchKey, endSearchAction);

        // Add mappings
        InputMap input = tree.getInputMap();
        input.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK), startSearchKey);
        input.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), endSearchKey);
    }

    /**
     * Changes the JSON tree node from this tree viewer and expands all rows
     * afterwards on the event dispatch thread, from a background worker
     *
     * @param rootNode The new JSON tree root node
     */
    public void setTreeModel(JsonTreeNode rootNode)
    {
        replaceCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // With asksAllowsChildren false, a node counts as a leaf when it has no children, so an
        // empty object or array gets no expand handle.
        DefaultTreeModel model = new DefaultTreeModel(rootNode, false);
        tree.setModel(model);
        new SwingWorker<Object, Object>()
        {
            @Override
            protected Object doInBackground() throws Exception
            {
                // Swing tree state may only change on the event dispatch thread, so the expansion
                // runs there while this worker waits for it.
                SwingUtilities.invokeAndWait(() -> expandAll());
                return null;
            }

            @Override
            protected void done()
            {
                // done runs on the event dispatch thread after the expansion finishes, so the wait
                // cursor stays for the whole expansion.
                replaceCursor(Cursor.getDefaultCursor());
                repaint();
            }
        }.execute();
    }

    private void replaceCursor(Cursor cursor)
    {
        // Update the root pane's cursor, avoid a NPE just in case
        JRootPane root = getRootPane();
        if(root != null)
        {
            root.setCursor(cursor);
        }
    }

    private void expandAll()
    {
        // getRowCount is read again on every pass, because expanding a row adds rows below it, so
        // a single forward pass reaches every level. For example, one top-level object with two
        // fields is 1 row; expanding row 0 makes 4 rows (two fields plus "}").
        for(int i = 0; i < tree.getRowCount(); i++)
        {
            tree.expandRow(i);
        }
    }

    /**
     * Called by the observer tracking changes in the search model
     *
     * @param o   The model
     * @param arg An object called "SearchEvent", describing the event
     */
    public void update(Observable o, Object arg)
    {
        // arg must be a SearchEvent. Event types not listed here are ignored.
        String type = ((SearchEvent) arg).getType();
        if("query".equals(type) || "case".equals(type) || "word".equals(type))
        {
            // Clear existing matches
            tree.clearSearchResults();
            String query = searchPane.getModel().getQuery();
            // An empty query must not reach JsonTree.compare, whose loop only advances on a
            // non-empty term.
            if(query != null && query.length() > 0)
            {
                // Start a new search
                search();
            }
        }
        else if("reset".equals(type))
        {
            // Clear tree
            tree.clearSearchResults();
        }
        else if("current-result".equals(type))
        {
            // Move the tree cursor to the current match node
            jumpToNode();
        }
    }

    /**
     * Scrolls to the node and repaints the tree
     */
    private void jumpToNode()
    {
        // Retrieve the current SearchResult and get the paths to its parent
        JsonTreeNode node = (JsonTreeNode) searchPane.getModel().getCurrentMatch().getObj();
        // scrollPathToVisible also expands the node's ancestors, which fires the expansion
        // listener and inserts their closing-brace rows.
        tree.scrollPathToVisible(new TreePath(node.getPath()));
        tree.repaint();
    }

    /**
     * Called when the user changes his search "criteria" (word
     * boundaries/query/match case). Performs the search and
     * passes the results to searchPane.
     */
    private void search()
    {
        new SwingWorker<Object, Object>()
        {
            // Written by doInBackground and read in done; done runs only after doInBackground has
            // returned.
            ArrayList<SearchResult> results;

            @Override
            protected Object doInBackground() throws Exception
            {
                SearchModel model = searchPane.getModel();
                results = tree.search(model.getQuery(), model.isWord(),
                                      model.isCaseSensitive());
                return null;
            }

            @Override
            protected void done()
            {
                searchPane.setResults(results);
            }
        }.execute();
    }

    /**
     * Starts a new search in the document
     */
    public class StartSearchAction extends AbstractAction
    {
        public StartSearchAction()
        {
            putValue(Action.NAME, "Start Search");
            // The command key doubles as the ActionMap key that addMappings binds keystrokes to;
            // the accelerator only matters if the action is put in a menu.
            putValue(Action.ACTION_COMMAND_KEY, "start-search");
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        }

        public void actionPerformed(ActionEvent e)
        {
            searchPane.startSearch();
        }
    }

    /**
     * Remove the current search
     */
    public class EndSearchAction extends AbstractAction
    {
        public EndSearchAction()
        {
            putValue(Action.NAME, "End Search");
            putValue(Action.ACTION_COMMAND_KEY, "end-search");
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        }

        public void actionPerformed(ActionEvent e)
        {
            searchPane.endSearch();
        }
    }
}
