/*
 * Shows the given popup menu at the pointer whenever the right mouse button is pressed over the
 * component it was built with.
 */
package sample;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * 右クリックした時にポップアップが出るようにするリスナー
 *
 */
public class SampleMouseListener extends MouseAdapter {
    private Component component;
    JPopupMenu jpopup;

    public SampleMouseListener(Component component, JPopupMenu jpopup) {
        this.component = component;
        this.jpopup = jpopup;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Other buttons are ignored. The event coordinates are relative to the component, which is
        // the frame that show expects.
        if (SwingUtilities.isRightMouseButton(e)) {
            jpopup.show(component, e.getX(), e.getY());
        }
    }

}
