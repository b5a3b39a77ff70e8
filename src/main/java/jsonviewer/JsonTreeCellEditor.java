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
     * Of the mouse events, only a double click starts editing immediately. A null event, as the
     * keyboard, the edit timer and startEditingAtPath pass, starts it too.
     */
    @Override
    protected boolean canEditImmediately(EventObject event)
    {
        if(!(event instanceof MouseEvent))
        {
            return event == null;
        }
        // Start editing on a double click
        MouseEvent mouseEvent = (MouseEvent) event;
        return mouseEvent.getClickCount() >= 2;
    }
}
