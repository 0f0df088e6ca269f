// Stands in for JPedal's org.jpedal.gui.ViewerGUI, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.gui;

/**
 * The viewer's GUI.
 */
public interface ViewerGUI {

    /** @return the viewer's window (a javafx.stage.Stage in the JavaFX viewer) */
    Object getFrame();

    void showMessage(String message);

    void showMessageDialog(String message, String title, int type);
}
