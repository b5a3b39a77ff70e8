package main.java.jsonviewer;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Helpers shared by the tests: running code on the event dispatch thread, finding components and
 * waiting for the background work of the viewer
 */
public class TestSupport
{
    /**
     * Runs the call on the event dispatch thread and returns its result
     */
    public static <T> T onEdt(Callable<T> call) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                result.set(call.call());
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    /**
     * Returns the first component of the given class in the container, depth first
     */
    public static <T> T find(Container container, Class<T> type)
    {
        for(Component child : container.getComponents())
        {
            if(type.isInstance(child))
            {
                return type.cast(child);
            }
            if(child instanceof Container)
            {
                T found = find((Container) child, type);
                if(found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits up to five seconds for the condition, checked on the event dispatch thread
     */
    public static void waitFor(BooleanSupplier condition) throws Exception
    {
        for(int i = 0; i < 100; i++)
        {
            if(onEdt(condition::getAsBoolean))
            {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }

    /**
     * The text of each shown row, as the nodes give it
     */
    public static List<String> rows(JTree tree)
    {
        List<String> rows = new ArrayList<>();
        for(int i = 0; i < tree.getRowCount(); i++)
        {
            rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
        }
        return rows;
    }

    /**
     * A pane showing the tree, once its background expansion has finished
     */
    public static JsonTreePane showTree(JsonTreeNode root, int expectedRows) throws Exception
    {
        JsonTreePane pane = onEdt(JsonTreePane::new);
        SwingUtilities.invokeAndWait(() -> pane.setTreeModel(root));
        JsonTree tree = find(pane, JsonTree.class);
        waitFor(() -> tree.getRowCount() == expectedRows);
        return pane;
    }
}
