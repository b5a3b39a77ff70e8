/*
 * Drives a shown viewer window with java.awt.Robot: the search bar through Ctrl+F, typing, Enter,
 * Escape and its buttons, editing a row by double click and F2, and selecting by dragging.
 * showWindow builds a fresh 400x300 frame for each test and closeWindow disposes it. Robot input
 * is handled later on the event dispatch thread, so every check polls with waitFor; highlights
 * reads the matches each row's node holds.
 */
package main.java.jsonviewer;

import static main.java.jsonviewer.TestSupport.find;
import static main.java.jsonviewer.TestSupport.onEdt;
import static main.java.jsonviewer.TestSupport.rows;
import static main.java.jsonviewer.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import main.java.search.SearchPane;
import main.java.search.SearchResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives a shown viewer window with the mouse and the keyboard, as a user does
 */
public class ShownViewerTest
{
    private JFrame frame;
    private JsonTree tree;
    private Robot robot;

    @Before
    public void showWindow() throws Exception
    {
        // The frame is built and shown on the event dispatch thread; once expanded it has six
        // rows: "{", "name", "string", "b", "c" and "}".
        frame = onEdt(() ->
        {
            JFrame shown = new JFrame();
            JsonTreePane pane = new JsonTreePane();
            shown.getContentPane().add(pane);
            pane.setTreeModel(JsonNodeBuilder.jsonStringToNode(
                    "{\"name\":\"TreeTest\",\"string\":\"test\",\"b\":2,\"c\":3}"));
            shown.setBounds(50, 50, 400, 300);
            shown.setVisible(true);
            return shown;
        });
        tree = find(frame, JsonTree.class);
        waitFor(() -> tree.isShowing() && tree.getRowCount() == 6);
        robot = new Robot();
        // The Robot waits 30 ms after each event so Swing handles one before the next.
        robot.setAutoDelay(30);
        robot.waitForIdle();
    }

    @After
    public void closeWindow() throws Exception
    {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /**
     * The point on screen in the middle of a row
     */
    private Point onRow(int row) throws Exception
    {
        // Row bounds are relative to the tree, so the tree's screen origin is added to reach the
        // centre of the row on screen.
        return onEdt(() ->
        {
            Rectangle bounds = tree.getRowBounds(row);
            Point origin = tree.getLocationOnScreen();
            return new Point(origin.x + bounds.x + bounds.width / 2,
                             origin.y + bounds.y + bounds.height / 2);
        });
    }

    private void click(int row, int times) throws Exception
    {
        Point p = onRow(row);
        robot.mouseMove(p.x, p.y);
        // All presses land on one point; two in quick succession count as a double click.
        for(int i = 0; i < times; i++)
        {
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
    }

    /**
     * All keys go down before any comes up, so VK_CONTROL then VK_F acts as Ctrl+F.
     */
    private void press(int... keys)
    {
        for(int key : keys)
        {
            robot.keyPress(key);
        }
        for(int key : keys)
        {
            robot.keyRelease(key);
        }
    }

    /**
     * Each highlighted match as "row:start", with a "*" on the current one
     */
    private List<String> highlights()
    {
        List<String> found = new ArrayList<>();
        for(int row = 0; row < tree.getRowCount(); row++)
        {
            JsonTreeNode node = (JsonTreeNode) tree.getPathForRow(row).getLastPathComponent();
            // A node with no search matches holds null, read here as no matches.
            for(SearchResult match : node.getMatches() == null ? List.<SearchResult>of()
                                                               : node.getMatches())
            {
                // For example "1:14*" is a match at offset 14 on row 1 that is the current one.
                found.add(row + ":" + match.getStart() + (match.isCurrent() ? "*" : ""));
            }
        }
        return found;
    }

    private void waitForHighlights(String... expected) throws Exception
    {
        waitFor(() -> highlights().equals(Arrays.asList(expected)));
    }

    @Test
    public void theSearchBarHighlightsMatchesAndEndsOnEscapeOrClose() throws Exception
    {
        SearchPane bar = find(frame, SearchPane.class);
        Map<String, AbstractButton> controls = new HashMap<>();
        for(Component c : bar.getComponents())
        {
            if(c instanceof AbstractButton)
            {
                AbstractButton button = (AbstractButton) c;
                // The three arrow and close buttons are keyed by their tooltips, "Previous",
                // "Next" and "Close", the check boxes by their text.
                controls.put(button.getToolTipText() != null ? button.getToolTipText()
                                                             : button.getText(), button);
            }
        }
        // Clicking row 0 gives the tree focus before Ctrl+F.
        click(0, 1);
        press(KeyEvent.VK_CONTROL, KeyEvent.VK_F);
        waitFor(() -> bar.isVisible() && find(bar, JTextField.class).isFocusOwner());
        for(char key : "TEST".toCharArray())
        {
            // Each upper-case letter's char is also its VK_ key code, and no Shift is held, so the
            // field gets "test"; it matches "TreeTest" at 14 on row 1 and "test" at 12 on row 2.
            press(key);
        }
        waitForHighlights("1:14*", "2:12");

        // Enter in the field moves to the next match; Previous then goes back to the first.
        press(KeyEvent.VK_ENTER);
        waitForHighlights("1:14", "2:12*");
        SwingUtilities.invokeAndWait(() -> controls.get("Previous").doClick());
        waitForHighlights("1:14*", "2:12");
        // With Match case the typed "test" no longer matches "Test", and with Whole word it no
        // longer matches inside "TreeTest"; either way only row 2 is left and becomes current, and
        // turning the option off restores both matches with the first current.
        for(String option : new String[] {"Match case", "Whole word"})
        {
            SwingUtilities.invokeAndWait(() -> controls.get(option).doClick());
            waitForHighlights("2:12*");
            SwingUtilities.invokeAndWait(() -> controls.get(option).doClick());
            waitForHighlights("1:14*", "2:12");
        }

        // Escape is pressed with the tree focused, not the field.
        click(0, 1);
        press(KeyEvent.VK_ESCAPE);
        waitFor(() -> !bar.isVisible());
        waitForHighlights();

        press(KeyEvent.VK_CONTROL, KeyEvent.VK_F);
        press(KeyEvent.VK_T);
        // A lone "t" matches several times in the rows, so more than two highlights show the
        // search ran.
        waitFor(() -> highlights().size() > 2);
        SwingUtilities.invokeAndWait(() -> controls.get("Close").doClick());
        waitFor(() -> !bar.isVisible());
        waitForHighlights();
    }

    @Test
    public void aDoubleClickOpensTheRowTextWithTheCaretWhereItFell() throws Exception
    {
        List<String> before = onEdt(() -> rows(tree));
        // The double click is at the middle of row 1, so the caret must land strictly inside the
        // text, neither at its start nor at its end.
        click(1, 2);
        waitFor(() -> tree.isEditing());

        JTextField field = onEdt(() -> find(tree, JTextField.class));
        assertEquals("\"name\" : \"TreeTest\",", onEdt(field::getText));
        int caret = onEdt(field::getCaretPosition);
        assertTrue("caret at " + caret, caret > 0 && caret < field.getText().length());

        press(KeyEvent.VK_ENTER);
        waitFor(() -> !tree.isEditing());
        // Enter ends the edit, and the rows must read as before.
        assertEquals(before, onEdt(() -> rows(tree)));

        // F2 starts editing the selected row with no mouse event
        press(KeyEvent.VK_F2);
        waitFor(() -> tree.isEditing());
    }

    @Test
    public void draggingAddsEachRowReachedToTheSelection() throws Exception
    {
        // The mouse is pressed on row 1 and moved down through rows 2 to 4 at the same x before
        // release.
        Point start = onRow(1);
        robot.mouseMove(start.x, start.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for(int row = 2; row <= 4; row++)
        {
            robot.mouseMove(start.x, onRow(row).y);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();

        int[] selected = onEdt(() -> tree.getSelectionRows());
        // The rows are sorted because the order getSelectionRows returns is not relied on.
        Arrays.sort(selected);
        assertArrayEquals(new int[] {1, 2, 3, 4}, selected);
    }
}
