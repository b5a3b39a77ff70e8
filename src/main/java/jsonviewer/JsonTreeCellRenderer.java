/*
 * Renders each tree row as HTML text on one shared label: end rows show their closing brace,
 * selected rows show the node's full text in white, and other rows show a coloured name followed
 * by a coloured value or brace text. getTreeCellRendererComponent stores the row's node in a
 * field, and paint reads that field afterwards to draw translucent rectangles over the row's
 * search matches. Those rectangles are measured with font metrics on node.toString(), so the HTML
 * text keeps spaces as &nbsp; to stay at the same widths.
 */
package main.java.jsonviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import main.java.search.SearchResult;

/**
 * This class handles how the nodes are displayed
 */
public class JsonTreeCellRenderer extends DefaultTreeCellRenderer
{
    private static final Logger log = Logger.getLogger(JsonTreeCellRenderer.class.getName());

    // Node currently being rendered
    private JsonTreeNode node;

    /**
     * With no icons and no border, the label text starts at the left edge, which is where paint
     * begins measuring highlight positions.
     */
    public JsonTreeCellRenderer()
    {
        setLeafIcon(null);
        setOpenIcon(null);
        setClosedIcon(null);
        setBorder(null);
        setBorderSelectionColor(null);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean isSelected, boolean expanded,
                                                  boolean isLeaf, int row, boolean hasFocus)
    {
        // We use DefaultTreeCellRenderer's superclass method to retrieve a jlabel
        // with appropriate colors and visual properties set according to the state
        // (allows us to know if the item is selected)
        Component c = super.getTreeCellRendererComponent(tree, value, isSelected,
                                                         expanded, isLeaf, row, hasFocus);

        // Any other value keeps the plain label text set by the superclass, and the node field
        // still holds the previous node.
        if(!(value instanceof JsonTreeNode))
        {
            log.log(Level.SEVERE, "Unable to display node: ", value.getClass().getName());
            return c;
        }

        // Kept in a field because this same component is painted right after being configured, and
        // paint needs the node's matches and text.
        node = (JsonTreeNode) value;

        // End rows are checked before selection, so a selected end row still shows only its brace
        // and is not turned white.
        if(node.isObjectEnd() || node.isArrayEnd())
        {
            buildEnding(node);
            return this;
        }
        // A selected row uses toString, so it includes the quoted name, any trailing comma and
        // "{...}" when collapsed, all in a single white font.
        if(isSelected)
        {
            buildSelected(node);
        }
        else
        {
            if(node.isObject() || node.isArray())
            {
                // Objects and arrays get no trailing comma here, unlike primitives.
                buildComposite(node);
            }
            else if(node.isPrimitive())
            {
                buildPrimitive(node);
            }
        }
        return this;
    }

    private void buildSelected(JsonTreeNode jsonTreeNode)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        // Spaces are turned into &nbsp; because HTML collapses runs of spaces, which would move
        // the text away from the measured highlight positions.
        sb.append("<font color=\"#ffffff\">").append(normalize(jsonTreeNode.toString())).append("</font>");
        sb.append("</html>");
        setText(sb.toString());
    }

    private void buildPrimitive(JsonTreeNode jsonTreeNode)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        String name = jsonTreeNode.getName();
        if(name != null)
        {
            sb.append(buildName(name)).append(" : ");
        }
        sb.append(buildValue(jsonTreeNode.getValue()));
        // A comma follows only when another row comes after this one under the same parent, so the
        // last field of an object shows none.
        if(jsonTreeNode.getNextSibling() != null)
        {
            sb.append(",");
        }
        sb.append("</html>");
        setText(sb.toString());
    }

    private void buildComposite(JsonTreeNode node)
    {
        String name = node.getName();
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        if(name != null)
        {
            sb.append(buildName(name)).append(" : ");
        }
        sb.append(node.buildBraces());
        sb.append("</html>");
        setText(sb.toString());
    }

    /**
     * The text is "}" or "]", plus a comma when another row follows it under the same parent.
     */
    private void buildEnding(JsonTreeNode jsonTreeNode)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("&nbsp");
        sb.append(jsonTreeNode.toString());
        sb.append("</html>");
        setText(sb.toString());
    }

    private String buildName(String name)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<font color=\"#620062\">").append("\"").append(normalize(name)).append("\"").append("</font>");
        return sb.toString();
    }

    /**
     * Strings are quoted in green; Booleans and Numbers are appended through their toString in
     * navy, so 3.5 shows as 3.5.
     */
    private String buildValue(Object value)
    {
        StringBuilder sb = new StringBuilder();
        if(value instanceof String)
        {
            sb.append("<font color=\"19861b\">").append("\"").append(normalize((String) value)).append("\"").append("</font>");
        }
        else
        {
            sb.append("<font color=\"navy\">").append(value).append("</font>");
        }
        return sb.toString();
    }

    /**
     * Each space becomes &nbsp; and each newline is dropped, so a multi-line string value stays on
     * a single row. The markup characters &, < and > are escaped, so names and values show as text.
     */
    private String normalize(String s)
    {
        // For example, "a <b>" becomes "a&nbsp;&lt;b&gt;".
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c == ' ')
            {
                sb.append("&nbsp;");
            }
            else if(c == '\n')
            {
                // Don't do anything.
            }
            else if(c == '&')
            {
                sb.append("&amp;");
            }
            else if(c == '<')
            {
                sb.append("&lt;");
            }
            else if(c == '>')
            {
                sb.append("&gt;");
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void paint(Graphics g)
    {
        // The label paints its text first, so the translucent rectangles are drawn over the
        // glyphs.
        super.paint(g);
        // Paint the occurance highlights in the label
        ArrayList<SearchResult> matches = node.getMatches();
        // Null when the last search found nothing in this node or the results were cleared.
        if(matches == null)
        {
            return;
        }
        try
        {
            int startPos;
            int highlightXLeft = 0;
            int highlightXRight = 0;
            int highlightYTop;
            int highlightYBottom;
            // highlight each match
            FontMetrics fm = g.getFontMetrics();
            // Each rectangle's left edge is the previous right edge plus the width of the text
            // between matches, so matches must be in ascending order. For "abcab" with matches
            // [0,2) and [3,5), the first spans 0 to width("ab") and the second starts at
            // width("ab") + width("c").
            startPos = 0;
            String fieldText = node.toString();
            for(SearchResult match : matches)
            {
                // calculate x coords and dimensions of each occurrence
                highlightXLeft = highlightXRight + fm.stringWidth(fieldText.substring(startPos, match.getStart()));
                // Every rectangle covers one font height measured from the top of the label.
                highlightYTop = 0;
                highlightXRight = highlightXLeft + fm.stringWidth(fieldText.substring(match.getStart(), match.getEnd()));
                highlightYBottom = fm.getHeight();
                // The current match uses alpha 144, and the other matches use 80.
                if(match.isCurrent())
                {
                    g.setColor(new Color(51, 102, 255, 144));
                }
                else
                {
                    g.setColor(new Color(51, 102, 255, 80));
                }
                g.fillRect(highlightXLeft, highlightYTop, highlightXRight - highlightXLeft, highlightYBottom);
                startPos = match.getEnd();
            }
        }
        catch(StringIndexOutOfBoundsException e)
        {
            // A match whose start or end lies beyond the current text makes substring throw; it is
            // logged, and no further matches in that row are highlighted.
            log.log(Level.SEVERE, "Exception caught: ", e.getMessage());
        }
    }
}
