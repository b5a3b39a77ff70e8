package main.java.jsonviewer;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

/**
 * Custom cell editor rendering cells using JsonTreeCellRenderer
 */
public class JsonTreeCellEditor extends DefaultTreeCellEditor
{
    public JsonTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer)
    {
        super(tree, renderer);
    }

    @Override
    protected TreeCellEditor createTreeCellEditor()
    {
        // Return a DefaultCellEditor backed by a borderless DefaultTextField
        return new DefaultCellEditor(new DefaultTextField(null));
    }

    /**
     * Only a double click starts editing immediately. The event is cast to MouseEvent, so it has
     * to be a mouse event.
     */
    @Override
    protected boolean canEditImmediately(EventObject event)
    {
        // Start editing on a double click
        MouseEvent mouseEvent = (MouseEvent) event;
        return mouseEvent.getClickCount() >= 2;
    }
}
