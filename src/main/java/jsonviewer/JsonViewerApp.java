/*
 * Starts the JSON viewer on the Swing event thread. It installs the system look and feel first; a
 * failure is only logged and startup continues. It then builds a frame holding a JsonTreePane
 * loaded with a fixed sample JSON string. The frame is sized to half the screen and centered.
 */
package main.java.jsonviewer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class JsonViewerApp {
    private static Logger log = Logger.getLogger(JsonViewerApp.class.getName());
    
    private void createAndShowGUI() {
        
        try {
            // The look and feel is set before any component is created, so every component picks
            // it up.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException e) {
            logError(e);
        } catch (InstantiationException e) {
            logError(e);
        } catch (IllegalAccessException e) {
            logError(e);
        } catch (UnsupportedLookAndFeelException e) {
            logError(e);
        }
        
        JFrame frame = createFrame();
        
        frame.pack();
        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dimension = toolkit.getScreenSize();
        // This replaces the packed size, so a 1920x1080 screen gives a 960x540 window.
        frame.setSize(dimension.width / 2, dimension.height / 2);
        
        // A null reference component centers the frame on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
    
    private void logError(Exception e) {
        log.log(Level.SEVERE, "Unable to set look and feel: ", e);
    }
    
    private JFrame createFrame() {
        JFrame frame = new JFrame();
        
        JsonTreePane treePane = new JsonTreePane();
        // The pane joins the frame first, so setTreeModel finds the root pane for the wait cursor.
        frame.getContentPane().add(treePane);
        treePane.setTreeModel(JsonNodeBuilder.jsonStringToNode("{\"name\" : \"TreeTest\","
                + "\"object\" : {\"number\" : 24,\"string\" : \"test\",\"boolean\"" +
                " : true   },\"array\" : [ 1, 2, 3]}"));
        
        // Closing the window ends the whole JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        return frame;
    }
    
    public static void main(String[] args) {
        final JsonViewerApp app = new JsonViewerApp();
        
        // invokeLater keeps all Swing construction on the event dispatch thread instead of the
        // main thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                app.createAndShowGUI();
            }
        });
        
    }
}
