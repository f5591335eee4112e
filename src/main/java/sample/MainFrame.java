/*
 * Builds a window holding one five-by-five string table, where cut, copy and paste work through
 * both Ctrl+X/C/V and a right-click menu. The constructor runs initialize, which pulls in the
 * content pane, the scroll pane and the table through lazy getters. Each getter creates its
 * component on the first call and returns the cached instance after that. getJTable fills the
 * model and then attaches the key bindings and the popup menu, so both are wired to the same table
 * that the scroll pane shows.
 */
package sample;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class MainFrame extends JFrame {
    private static final long serialVersionUID = 1L;
    private JPanel jContentPane = null;
    private JScrollPane jScrollPane = null;
    private JTable jTable = null;

    // ショートカットキーを定義する
    private static final KeyStroke CUT = KeyStroke.getKeyStroke(
            KeyEvent.VK_X, KeyEvent.CTRL_MASK, false);
    /**
     * As with CUT, the false argument makes each stroke fire when the key is pressed rather than
     * released.
     */
    private static final KeyStroke COPY = KeyStroke.getKeyStroke(
            KeyEvent.VK_C, KeyEvent.CTRL_MASK, false);
    private static final KeyStroke PASTE = KeyStroke.getKeyStroke(
            KeyEvent.VK_V, KeyEvent.CTRL_MASK, false);

    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            // Absolute bounds are required because the content pane has a null layout. 30+286 and
            // 30+76 keep the scroll pane inside the 354x200 frame set in initialize.
            jScrollPane.setBounds(new Rectangle(30, 30, 286, 76));
            jScrollPane.setViewportView(getJTable());
        }
        return jScrollPane;
    }


    private JTable getJTable() {
        if (jTable == null) {

            // テーブルのモデルを作成
            DefaultTableModel dm = new DefaultTableModel(
                new Object[][]{
                    {"AAA", "BBB", "CCC", "DDD", "EEE"},
                    {"FFF", "GGG", "HHH", "III", "JJJ"},
                    {"KKK", "LLL", "MMM", "NNN", "OOO"},
                    {"PPP", "QQQ", "RRR", "SSS", "TTT"},
                    {"UUU", "VVV", "WWW", "XXX", "YYY"}, },
                new Object[]{"Col_1", "Col_2", "Col_3", "Col_4", "Col_5"});

            // テーブルオブジェクトの作成
            jTable = new JTable(dm);

            // 各種設定
            jTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            // JTable.setSelectionMode applies single-interval mode to both the row and column
            // selection models, and cell selection then allows a rectangular block. The copy and
            // paste code still checks contiguity through checkSelectError.
            jTable.setCellSelectionEnabled(true);
            jTable.setRowSelectionAllowed(true);
            initializeKeyShortCut(jTable);
            initializeRightClickMenu(jTable);

        }
        return jTable;
    }

    public static void main(String[] args) {
        // Building and showing the frame happen on the event dispatch thread, which Swing requires
        // for creating components.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MainFrame frame = new MainFrame();
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setVisible(true);
            }
        });
    }

    /**
     * コンストラクター
     */
    public MainFrame() {
        initialize();
    }

    /**
     * 画面の初期化
     */
    private void initialize() {
        setSize(354, 200);
        setContentPane(getJContentPane());
        setTitle("Sample");
    }

    /**
     * jContentPaneアクセスメソッド
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            jContentPane = new JPanel();
            // With no layout manager, the scroll pane is visible only because getJScrollPane gives
            // it explicit bounds.
            jContentPane.setLayout(null);
            jContentPane.add(getJScrollPane(), null);
        }
        return jContentPane;
    }

    /**
     * テーブルのショートカットキー初期化
     */
    private void initializeKeyShortCut(JTable table) {

        // ActionListenerを作成
        SampleActionListener actionCut = new SampleActionListener(table, "Cut");
        SampleActionListener actionCopy = new SampleActionListener(table, "Copy");
        SampleActionListener actionPaste = new SampleActionListener(table, "Paste");

        // ショートカットキーを割り当てる
        table.getInputMap().put(CUT, "Cut");
        // The no-argument getInputMap returns the WHEN_FOCUSED map, so these shortcuts act only
        // while the table has focus. Each string key links a stroke to a listener whose command
        // selects the matching branch in actionPerformed.
        table.getActionMap().put("Cut", actionCut);
        table.getInputMap().put(COPY, "Copy");
        table.getActionMap().put("Copy", actionCopy);
        table.getInputMap().put(PASTE, "Paste");
        table.getActionMap().put("Paste", actionPaste);
    }

    /**
     * テーブルの右クリックメニュー初期化
     */
    private void initializeRightClickMenu(JTable table) {

        // メニュー項目とActionListenerを作成
        JMenuItem cutMenuItem = new JMenuItem("Cut    Ctrl+X");
        JMenuItem copyMenuItem = new JMenuItem("Copy   Ctrl+C");
        JMenuItem pasteMenuItem = new JMenuItem("Paste  Ctrl+V");
        // One listener serves all three items. Because it is built with the items, its command
        // stays empty and it tells them apart by event source.
        SampleActionListener listener =
                new SampleActionListener(table, cutMenuItem, copyMenuItem, pasteMenuItem);

        // メニューにActionListenerを登録
        cutMenuItem.addActionListener(listener);
        copyMenuItem.addActionListener(listener);
        pasteMenuItem.addActionListener(listener);

        // 右クリックメニューを作成
        JPopupMenu jpopup = new JPopupMenu();
        jpopup.add(cutMenuItem);
        jpopup.add(copyMenuItem);
        jpopup.add(pasteMenuItem);

        // テーブルにポップアップメニューを登録
        table.addMouseListener(new SampleMouseListener(table, jpopup));

        // 右クリックメニューを追加
        this.add(jpopup);
    }
}
