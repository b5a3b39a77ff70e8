/*
 * Checks how JsonTree's cell renderer draws rows by painting its component into an image and
 * reading pixel colours, and by reading the text of the HTML view Swing builds for it. Each test
 * waits through showTree for the expanded rows, then runs on the event dispatch thread through
 * onEdt, since renderers and painting are Swing calls.
 */
package main.java.jsonviewer;

import static main.java.jsonviewer.TestSupport.find;
import static main.java.jsonviewer.TestSupport.onEdt;
import static main.java.jsonviewer.TestSupport.showTree;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.Document;
import javax.swing.text.View;

import org.junit.Test;

public class JsonTreeCellRendererTest
{
    /**
     * The expected exact colours: names, string values, and the colour rows 2 and 3 show for a
     * number and a boolean.
     */
    private static final Color NAME = new Color(0x62, 0x00, 0x62);
    private static final Color STRING = new Color(0x19, 0x86, 0x1b);
    private static final Color NAVY = new Color(0, 0, 128);

    /**
     * The component painted at its preferred size
     */
    private static BufferedImage paint(Component c)
    {
        // The component gets a size first; at zero width or height the BufferedImage constructor
        // would throw.
        c.setSize(c.getPreferredSize());
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(),
                                                BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    /**
     * The syntax colours and white that the row's pixels hold, in that order
     */
    private static List<Color> coloursOf(JsonTree tree, int row, boolean selected)
    {
        Object node = tree.getPathForRow(row).getLastPathComponent();
        // The renderer is asked for the row as selected or not, expanded, not a leaf and without
        // focus.
        Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, selected,
                                                                          true, false, row, false);
        BufferedImage image = paint(c);
        List<Color> found = new ArrayList<>();
        // Colours are looked for in this fixed order, so the list holds the ones present in this
        // order, not in their order on screen; the inner loop breaks at the first pixel found and
        // the outer loop then stops for that colour.
        for(Color colour : new Color[] {NAME, STRING, NAVY, Color.WHITE})
        {
            for(int x = 0; x < image.getWidth() && !found.contains(colour); x++)
            {
                for(int y = 0; y < image.getHeight(); y++)
                {
                    if(image.getRGB(x, y) == colour.getRGB())
                    {
                        found.add(colour);
                        break;
                    }
                }
            }
        }
        return found;
    }

    @Test
    public void rowsAreColouredByWhatTheyShow() throws Exception
    {
        // Five rows: the outer "{", the three fields and the closing "}".
        JsonTree tree = find(showTree(JsonNodeBuilder.jsonStringToNode(
                "{\"s\":\"x\",\"n\":1,\"b\":true}"), 5), JsonTree.class);
        onEdt(() ->
        {
            // Row 1 ("s" : "x") shows the name and string colours on white; rows 2 and 3 show the
            // name colour and navy.
            assertEquals(List.of(NAME, STRING, Color.WHITE), coloursOf(tree, 1, false));
            assertEquals(List.of(NAME, NAVY, Color.WHITE), coloursOf(tree, 2, false));
            assertEquals(List.of(NAME, NAVY, Color.WHITE), coloursOf(tree, 3, false));
            // When selected the row shows none of the three syntax colours, only white.
            assertEquals(List.of(Color.WHITE), coloursOf(tree, 1, true));
            return null;
        });
    }

    @Test
    public void markupInNamesAndValuesIsShownAsText() throws Exception
    {
        JsonTree tree = find(showTree(JsonNodeBuilder.jsonStringToNode(
                "{\"<b>k</b>\":\"<i>a</i> &amp;\"}"), 3), JsonTree.class);
        onEdt(() ->
        {
            for(boolean selected : new boolean[] {false, true})
            {
                // The same row is rendered unselected and selected, and both must give the same
                // text.
                JComponent c = (JComponent) tree.getCellRenderer().getTreeCellRendererComponent(
                        tree, tree.getPathForRow(1).getLastPathComponent(), selected, true,
                        false, 1, false);
                // Swing keeps the View it builds for HTML text in this client property, so its
                // document holds the text as it will be drawn.
                Document shown = ((View) c.getClientProperty(BasicHTML.propertyKey)).getDocument();
                // The tags and the &amp; entity in both name and value must appear literally;
                // non-breaking spaces become spaces and the ends are trimmed so padding doesn't
                // count.
                assertEquals("\"<b>k</b>\" : \"<i>a</i> &amp;\"",
                             shown.getText(0, shown.getLength()).trim().replace('\u00a0', ' '));
            }
            return null;
        });
    }

    @Test
    public void theTreeDrawsNoHorizontalLinesAndNoRootLevelLine() throws Exception
    {
        JsonTree tree = find(showTree(JsonNodeBuilder.jsonStringToNode(
                "{\"s\":\"x\",\"n\":1,\"b\":true}"), 5), JsonTree.class);
        // Tree.hash is the look and feel's colour for tree lines.
        int hash = UIManager.getColor("Tree.hash").getRGB();
        onEdt(() ->
        {
            BufferedImage image = paint(tree);
            // Row 2 is the "n" field, a row under the outer object.
            Rectangle field = tree.getRowBounds(2);
            // Across the middle of a field row only its parent's vertical line is drawn: no
            // horizontal leg and no line for the root level
            int lines = 0;
            // Pixels are counted, not runs, so a line two pixels wide would also fail the test.
            for(int x = 0; x < field.x; x++)
            {
                lines += image.getRGB(x, field.y + field.height / 2) == hash ? 1 : 0;
            }
            assertEquals(1, lines);
            return null;
        });
    }
}
