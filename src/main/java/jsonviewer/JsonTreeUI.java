/*
 * Customises the Swing tree's painting and in-place editing for the JSON viewer. The two
 * leg-painting overrides drop the horizontal connector lines at every level and the vertical line
 * under the root. startEditing rebuilds the base editing start: it settles any current edit,
 * installs the editor component over the row, and resizes the layout if the editor's size differs.
 * It then repaints the row, moves focus into the editor, and puts the caret under the mouse click.
 */
package main.java.jsonviewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

import sun.swing.SwingUtilities2;

/**
 * Tree UI that paints no horizontal connecting lines and no vertical line
 * for the root level.
 */
public class JsonTreeUI extends BasicTreeUI
{
    @Override
    protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds,
            Insets insets, TreePath path)
    {
        // Vertical legs are painted per parent path, and the root's path has one element, so the
        // line joining the root's children is skipped while deeper parents keep theirs.
        if (path.getPath().length > 1)
            super.paintVerticalPartOfLeg(g, clipBounds, insets, path);
    }

    /**
     * The empty body means no horizontal connector is drawn for any row.
     */
    @Override
    protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds,
            Insets insets, Rectangle bounds, TreePath path, int row,
            boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf)
    {
    }

/*
Overridden from:
@see javax.swing.plaf.basic.BasicTreeUI#startEditing(TreePath, MouseEvent).
If another node is in edit mode and stopping its editing fails, nothing is
started. Otherwise completeEditing() cleans up before the editor is installed,
and a mouse click places the caret at the clicked position.
*/ 
    @Override
    protected boolean startEditing(TreePath path, MouseEvent event) {
        // A failed commit of the current edit returns false here, so the old editor stays active
        // and no new one is installed.
        if (isEditing(tree) && tree.getInvokesStopCellEditing()) {
            if(!stopEditing(tree))
                return false;
        }
        completeEditing();
        if(cellEditor != null && tree.isPathEditable(path)) {
            if (!cellEditor.isCellEditable(event)) {
                editingComponent = null;
                return false;
            }
            int row = getRowForPath(tree, path);
            editingComponent = cellEditor.getTreeCellEditorComponent
                                    (tree, path.getLastPathComponent(), 
                                     tree.isPathSelected(path), 
                                     tree.isExpanded(path), 
                                     treeModel.isLeaf(path.getLastPathComponent()), 
                                     row);
            Rectangle new_editing_bounds = getPathBounds(tree, path);
            editingRow = row;
            Dimension editing_comp_pref_size = editingComponent.getPreferredSize();
            // With a fixed row height the editor is forced to it, so an editor preferring 22
            // pixels in 18-pixel rows gets 18.
            if (editing_comp_pref_size.height != new_editing_bounds.height && 
                                                     getRowHeight() > 0) {
                editing_comp_pref_size.height = getRowHeight();
            }
            // If the editor still differs in width or height from the row, the path's cached
            // bounds are dropped and the tree size is recomputed.
            if(editing_comp_pref_size.width != new_editing_bounds.width || 
                                                                editing_comp_pref_size.height != new_editing_bounds.height) { 
                editorHasDifferentSize = true;
                treeState.invalidatePathBounds(path);
                updateSize();
            } else {
                editorHasDifferentSize = false;
            }
            tree.add(editingComponent);
            editingComponent.setBounds(new_editing_bounds.x, new_editing_bounds.y, 
                    editing_comp_pref_size.width, editing_comp_pref_size.height);
            editingPath = path;
            editingComponent.validate();
            Rectangle tree_visible_rect = tree.getVisibleRect();
            // The repaint runs from the editor's left edge to the right edge of the visible area,
            // so with visible x 0, width 400 and editor x 40 the width is 360.
            tree.paintImmediately
                (new_editing_bounds.x, new_editing_bounds.y, 
                tree_visible_rect.width + tree_visible_rect.x - new_editing_bounds.x, 
                editing_comp_pref_size.height);
            // compositeRequestFocus returns the component inside the editor that actually received
            // focus.
            Component tree_edit_text_field = SwingUtilities2.compositeRequestFocus(editingComponent);
            if(event!=null) {
                Point click_point_on_tree = event.getPoint();
                // The click is in tree coordinates, so it is converted to the editor's space
                // before viewToModel maps it to a character offset.
                Point converted_point = SwingUtilities.convertPoint(tree, click_point_on_tree, editingComponent);
                JTextField text_field = (JTextField)tree_edit_text_field;
                text_field.setCaretPosition(text_field.viewToModel(converted_point));
            }
            return true;
        }
        return false;
    }
}
