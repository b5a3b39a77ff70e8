/*
 * Starts the application through main and checks the first shown frame: the sample document fully
 * expanded into 13 rows with the root hidden, a window half the screen size in the centre that
 * exits on close, and the system look and feel.
 */
package main.java.jsonviewer;

import static main.java.jsonviewer.TestSupport.find;
import static main.java.jsonviewer.TestSupport.onEdt;
import static main.java.jsonviewer.TestSupport.rows;
import static main.java.jsonviewer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

public class JsonViewerAppTest
{
    @Test
    public void mainShowsTheSampleFullyExpandedInAHalfScreenCentredWindow() throws Exception
    {
        JsonViewerApp.main(new String[0]);
        // main returns before the window appears, so the test polls for a showing frame.
        waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(Frame::isShowing));
        JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(Frame::isShowing)
                                      .findFirst().get();
        JsonTree tree = find(frame, JsonTree.class);
        waitFor(() -> tree.getRowCount() == 13);

        assertEquals(Arrays.asList("{", "\"name\" : \"TreeTest\",", "\"object\" : {",
                                   "\"number\" : 24,", "\"string\" : \"test\",",
                                   "\"boolean\" : true", "},", "\"array\" : [", "1,", "2,", "3",
                                   "]", "}"), onEdt(() -> rows(tree)));
        assertFalse(tree.isRootVisible());
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // For a 1920x1080 screen the frame must be 960x540 at 480,270, a quarter of each dimension
        // in from the corner.
        assertEquals(new Dimension(screen.width / 2, screen.height / 2), frame.getSize());
        assertEquals(screen.width / 4, frame.getX());
        assertEquals(screen.height / 4, frame.getY());
        assertEquals(JFrame.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
        assertEquals(UIManager.getSystemLookAndFeelClassName(),
                     UIManager.getLookAndFeel().getClass().getName());
        // The frame is disposed on the event dispatch thread once the checks pass.
        SwingUtilities.invokeAndWait(frame::dispose);
    }
}
