/*
 * Tests the window's table and its clipboard commands by driving them as a user would, on the
 * Swing event thread. Before each test, openFrame builds and shows the frame and finds its table,
 * and closeFrame disposes it afterwards. Tests pick a cell block with select. They run Cut, Copy
 * or Paste either by shortcut through pressCtrl or through the popup menu with clickMenuItem. They
 * then check the system clipboard and the cell values. The fixture data reads row by row, so row 0
 * holds AAA to EEE and row 4 holds UUU to YYY.
 */
package sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the window's jobs the way Swing does for a user: shortcuts through the table's input and
 * action maps, the popup menu through a right-button press handed to the table's mouse listeners.
 */
public class MainFrameTest {
    /**
     * The real system clipboard, shared with other programs; tests that check it keep nothing from
     * earlier tests, because each one writes it or fills it by a command before reading.
     */
    private final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    private MainFrame frame;
    private JTable table;

    @Before
    public void openFrame() throws Exception {
        // Building the frame with invokeAndWait keeps Swing work on the event thread and ensures
        // both fields are set before any test runs.
        SwingUtilities.invokeAndWait(() -> {
            frame = new MainFrame();
            frame.setVisible(true);
            // The casts assume the content pane's first child is a scroll pane whose viewport
            // shows the table; any other layout fails here with a ClassCastException.
            JScrollPane scrollPane = (JScrollPane) frame.getContentPane().getComponent(0);
            table = (JTable) scrollPane.getViewport().getView();
        });
    }

    @After
    public void closeFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void startsWithTitleAndData() {
        assertEquals("Sample", frame.getTitle());
        assertEquals(5, table.getRowCount());
        assertEquals(5, table.getColumnCount());
        assertEquals("Col_1", table.getColumnName(0));
        assertEquals("AAA", table.getValueAt(0, 0));
        assertEquals("YYY", table.getValueAt(4, 4));
    }

    @Test
    public void copyPutsSelectedBlockOnClipboard() throws Exception {
        select(0, 1, 0, 1);
        pressCtrl(KeyEvent.VK_C);
        // Rows 0-1 by columns 0-1 give two lines of tab-separated cells, each line ending in a
        // newline.
        assertEquals("AAA\tBBB\nFFF\tGGG\n", clipboardText());
        assertEquals("AAA", table.getValueAt(0, 0));
    }

    @Test
    public void cutCopiesSelectedBlockAndEmptiesItsCells() throws Exception {
        select(1, 1, 2, 3);
        pressCtrl(KeyEvent.VK_X);
        // Row 1, columns 2-3 hold HHH and III, while the neighbouring cells GGG and JJJ must stay
        // unchanged.
        assertEquals("HHH\tIII\n", clipboardText());
        assertEquals("", table.getValueAt(1, 2));
        assertEquals("", table.getValueAt(1, 3));
        assertEquals("GGG", table.getValueAt(1, 1));
        assertEquals("JJJ", table.getValueAt(1, 4));
    }

    @Test
    public void pasteTilesBlockOverSelectionAndStopsAtTableEdge() throws Exception {
        setClipboard("1\t2\n3\t4\n");
        select(0, 4, 0, 4);
        pressCtrl(KeyEvent.VK_V);
        // Whole copies of the 2 x 2 block fit in rows 0-3 and columns 0-3 only.
        assertEquals("1", table.getValueAt(0, 0));
        assertEquals("4", table.getValueAt(1, 1));
        // Cell (2,3) lies at offset (0,1) in the second tile down and across, so it takes "2";
        // (3,2) lies at offset (1,0) and takes "3".
        assertEquals("2", table.getValueAt(2, 3));
        assertEquals("3", table.getValueAt(3, 2));
        // Row 4 and column 4 stay unchanged, because a third copy would need rows or columns 4-5.
        assertEquals("UUU", table.getValueAt(4, 0));
        assertEquals("EEE", table.getValueAt(0, 4));

        // Text from another program may lack the last newline; its cells past the edge are skipped.
        setClipboard("x\ty");
        select(4, 4, 4, 4);
        pressCtrl(KeyEvent.VK_V);
        // "x" lands in (4,4), and "y" would need column 5, so it is dropped.
        assertEquals("x", table.getValueAt(4, 4));
        assertEquals("XXX", table.getValueAt(4, 3));
    }

    @Test
    public void rightClickMenuRunsCutCopyAndPaste() throws Exception {
        select(0, 0, 0, 0);
        clickMenuItem("Copy");
        assertEquals("AAA\n", clipboardText());
        assertEquals("AAA", table.getValueAt(0, 0));

        // With the arguments in the order rows then columns, this selects only cell (0,1), BBB,
        // which is later pasted into (2,2).
        select(0, 0, 1, 1);
        clickMenuItem("Cut");
        assertEquals("BBB\n", clipboardText());
        assertEquals("", table.getValueAt(0, 1));

        select(2, 2, 2, 2);
        clickMenuItem("Paste");
        assertEquals("BBB", table.getValueAt(2, 2));
    }

    @Test
    public void commandsOnEmptySelectionDoNothing() throws Exception {
        setClipboard("keep\n");
        SwingUtilities.invokeAndWait(() -> table.clearSelection());
        pressCtrl(KeyEvent.VK_X);
        pressCtrl(KeyEvent.VK_C);
        pressCtrl(KeyEvent.VK_V);
        // The clipboard still holding "keep" shows that neither Cut nor Copy wrote to it, and the
        // unchanged cell shows that Paste wrote nothing.
        assertEquals("keep\n", clipboardText());
        assertEquals("AAA", table.getValueAt(0, 0));
    }

    @Test
    public void nonContiguousSelectionShowsErrorAndKeepsClipboardAndCells() throws Exception {
        setClipboard("keep\n");
        SwingUtilities.invokeAndWait(() -> {
            // Multiple-interval mode is needed, since without it addRowSelectionInterval would
            // replace row 0 rather than add row 2 to make a gapped selection.
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            table.setRowSelectionInterval(0, 0);
            table.addRowSelectionInterval(2, 2);
            table.setColumnSelectionInterval(0, 0);
        });
        pressCtrlClosingErrorDialog(KeyEvent.VK_X);
        pressCtrlClosingErrorDialog(KeyEvent.VK_V);
        assertEquals("keep\n", clipboardText());
        assertEquals("AAA", table.getValueAt(0, 0));
        assertEquals("KKK", table.getValueAt(2, 0));
    }

    private void select(int firstRow, int lastRow, int firstCol, int lastCol) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(firstRow, lastRow);
            table.setColumnSelectionInterval(firstCol, lastCol);
        });
    }

    private void pressCtrl(int keyCode) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Resolves the Ctrl shortcut through the table's focused input map, so an unbound key
            // yields a null action and fails with a NullPointerException.
            Object name = table.getInputMap().get(
                    KeyStroke.getKeyStroke(keyCode, InputEvent.CTRL_DOWN_MASK));
            table.getActionMap().get(name).actionPerformed(
                    new ActionEvent(table, ActionEvent.ACTION_PERFORMED, String.valueOf(name)));
        });
    }

    /** Presses the shortcut while another thread waits for the error dialog and closes it. */
    private void pressCtrlClosingErrorDialog(int keyCode) throws Exception {
        // A one-element array lets the closer thread record the dialog where the test thread can
        // read it after join.
        JDialog[] seen = new JDialog[1];
        Thread closer = new Thread(() -> {
            // Polls about every 50 ms and stops after 100 tries, about five seconds, if no dialog
            // appears.
            for (int i = 0; i < 100 && seen[0] == null; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()
                            && "エラー".equals(((JDialog) window).getTitle())) {
                        seen[0] = (JDialog) window;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (seen[0] != null) {
                // Disposing is queued on the event thread, so it runs while pressCtrl's action is
                // still waiting on the dialog; this lets invokeAndWait return.
                SwingUtilities.invokeLater(() -> seen[0].dispose());
            }
        });
        // The closer must start before pressCtrl, because pressCtrl blocks until the dialog is
        // gone.
        closer.start();
        pressCtrl(keyCode);
        // Joining before the assertion ensures the closer's write to seen is visible here.
        closer.join();
        assertNotNull("error dialog", seen[0]);
    }

    private void clickMenuItem(String label) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A right-button press at (10,10) with the popup-trigger flag set is passed straight
            // to each mouse listener, with no real mouse event.
            MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true,
                    MouseEvent.BUTTON3);
            for (MouseListener listener : table.getMouseListeners()) {
                listener.mousePressed(press);
            }
            // A top-level popup becomes the first element of the menu selection path once it
            // shows, so this finds the menu without a reference to it.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            assertTrue(popup.isVisible());
            for (Component item : popup.getComponents()) {
                // Items are matched by prefix, so every item whose text begins with the label is
                // clicked.
                if (((JMenuItem) item).getText().startsWith(label)) {
                    ((JMenuItem) item).doClick();
                }
            }
            // Clearing the path hides the popup so the next call starts with no menu open.
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
    }

    private void setClipboard(String text) {
        clipboard.setContents(new StringSelection(text), null);
    }

    private String clipboardText() throws Exception {
        return (String) clipboard.getData(DataFlavor.stringFlavor);
    }
}
