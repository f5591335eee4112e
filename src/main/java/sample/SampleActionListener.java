/*
 * Moves data between a JTable's selected block and the system clipboard as tab-separated rows of
 * text. An instance holds either the three popup menu items or a fixed command string from a key
 * binding. actionPerformed routes each event to processCopy, which blanks the cells when cutting,
 * or to processPaste. Both paths first call checkSelectError, which rejects an empty selection and
 * shows an error dialog for a non-contiguous one. Paste splits the clipboard text on newlines and
 * tabs, then repeats the resulting block across the selection.
 */
package sample;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class SampleActionListener extends AbstractAction implements ActionListener {
    private static final long serialVersionUID = 1L;
    private JTable jTable;
    private JMenuItem cutMenuItem;
    private JMenuItem copyMenuItem;
    private JMenuItem pasteMenuItem;
    private String command;
    /**
     * Obtained once per instance from the default toolkit. Copy writes here and paste reads here,
     * so text is exchanged with other applications too.
     */
    private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    /**
     * These are the status codes that checkSelectError returns. Callers stop when the result
     * equals RETURN_ERROR.
     */
    private static int RETURN_ERROR = -1;
    private static int RETURN_NORMAL = 0;

    /**
     * コンストラクター
     * 右クリックメニューの時のコンストラクタ
     *
     * @param jTable
     * @param cutMenuItem Cut
     * @param copyMenuItem Copy
     * @param pasteMenuItem Paste
     */
    public SampleActionListener(JTable jTable, JMenuItem cutMenuItem, JMenuItem copyMenuItem, JMenuItem pasteMenuItem) {
        this.jTable = jTable;
        this.cutMenuItem = cutMenuItem;
        this.copyMenuItem = copyMenuItem;
        this.pasteMenuItem = pasteMenuItem;
        // An empty command never equals Cut, Copy or Paste, so an instance built for the menu is
        // routed only by comparing the event source with its items.
        command = "";
    }

    /**
     * コンストラクター
     * ショートカットキーの時のコンストラクタ
     *
     * @param jTable
     * @param command 実行処理
     */
    public SampleActionListener(JTable jTable, String command) {
        this.jTable = jTable;
        // An event's source is never null, so these null items never match it, and only the
        // command decides the branch.
        this.cutMenuItem = null;
        this.copyMenuItem = null;
        this.pasteMenuItem = null;
        this.command = command;
    }

    /**
     * 右クリックメニューとショートカット共通のイベント処理
     *
     * @see java.awt.event.ActionListener
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // The checks run in the order cut, copy, paste. An event that matches none of them does
        // nothing.
        if (e.getSource() == cutMenuItem || command.equals("Cut")) {
            processCopy(jTable, true);
        } else if (e.getSource() == copyMenuItem || command.equals("Copy")) {
            processCopy(jTable, false);
        } else if (e.getSource() == pasteMenuItem || command.equals("Paste")) {
            processPaste(jTable);
        }
    }


    /**
     * コピー&カット処理
     *
     * @param jTable 処理対象のJTable
     * @param delete コピー元のセルを削除するかどうか
     */
    private void processCopy(JTable jTable, boolean delete) {

        // 文字列バッファを作成
        StringBuffer buffer = new StringBuffer();

        // 選択されている範囲を変数に格納
        int numCols = jTable.getSelectedColumnCount();
        int numRows = jTable.getSelectedRowCount();
        int[] rowsSelected = jTable.getSelectedRows();
        int[] colsSelected = jTable.getSelectedColumns();

        // 選択範囲のエラーチェック
        if (RETURN_ERROR == checkSelectError(jTable)) {
            // An empty or split selection leaves both the clipboard and the cells untouched.
            return;
        }

        // バッファに取り込む
        for (int i = 0; i < numRows; i++) {
            // Rows become lines and columns become tab-separated fields. For rows 1-2 and columns
            // 0-1 of the initial data, the buffer becomes FFF tab GGG newline KKK tab LLL newline.
            // Every row, including the last, ends in a newline.
            for (int j = 0; j < numCols; j++) {
                buffer.append(jTable.getValueAt(rowsSelected[i], colsSelected[j]));
                if (delete) {
                    // The value is appended before the cell is blanked, so a cut still carries the
                    // original text.
                    jTable.setValueAt("", rowsSelected[i], colsSelected[j]);
                }
                if (j < numCols - 1) {
                    buffer.append("\t");
                }
            }
            buffer.append("\n");
        }

        // バッファに取り込まれた文字列をクリップボードにコピー
        StringSelection ss = new StringSelection(buffer.toString());
        // The selection acts as its own clipboard owner, so no ownership-lost callback comes back
        // to this class.
        clipboard.setContents(ss, ss);
        jTable.repaint();
    }

    /**
     * 貼り付け処理
     *
     * @param jTable 対象のJTable
     */
    private void processPaste(JTable jTable) {

        // 選択されていない場合は何もしない
        if (jTable.getSelectedRows().length == 0 || jTable.getSelectedColumns().length == 0) {
            // This check happens before the [0] and length-1 index lookups below, which would fail
            // on empty arrays.
            return;
        }

        // 貼り付け先のセルの範囲を記憶
        int startRow = jTable.getSelectedRows()[0];
        int startCol = jTable.getSelectedColumns()[0];
        // The selected indices come back in ascending order, so the first and last entries bound
        // the target rectangle.
        int endRow = jTable.getSelectedRows()[jTable.getSelectedRows().length - 1];
        int endCol = jTable.getSelectedColumns()[jTable.getSelectedColumns().length - 1];

        // 貼り付け時の選択範囲のエラーチェック
        if (RETURN_ERROR == checkSelectError(jTable)) {
            return;
        }

        // クリップボードを取得
        Transferable transferable = clipboard.getContents(jTable);

        // A null result means the clipboard holds nothing. In that case, the repaint below is
        // skipped as well.
        if (transferable != null) {
            try {
                // クリップボードから文字列を取り出す
                String str = (String) transferable.getTransferData(DataFlavor.stringFlavor);

                // 改行コードの場所をリストに格納(TAB Separatorの文字列を改行単位に格納)
                ArrayList<Integer> listLf = new ArrayList<Integer>();
                // Newline positions are collected first and then used as cut points. For a tab b
                // newline c tab d newline they are 3 and 7, which gives the lines "a tab b" and "c
                // tab d" with no remainder.
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) == '\n') {
                        listLf.add(i);
                    }
                }

                // リストに改行コードで区切った文字列を格納(行単位に格納)
                ArrayList<String> listLine = new ArrayList<String>();
                int pos = 0;
                for (int i = 0; i < listLf.size(); i++) {
                    listLine.add(str.substring(pos, listLf.get(i)));
                    pos = listLf.get(i) + 1;
                }
                // 末尾が改行で終わっていない場合は残りを最終行として格納
                if (pos < str.length()) {
                    // Text without a trailing newline still yields its last line. Empty text
                    // yields no lines, and the row loop's isEmpty test then skips pasting.
                    listLine.add(str.substring(pos));
                }

                // 選択されている範囲で繰り返す
                for (int i = startRow; !listLine.isEmpty() && (i == startRow || (i + listLine.size() - 1) <= endRow); i += listLine.size()) {
                    // イテレータを取得
                    Iterator<String> iteratorLine = listLine.iterator();
                    // クリップボードから取得した文字列の行毎ループ
                    for (int j = 0; iteratorLine.hasNext(); j++) {

                        // タブの場所をリストに格納(セル単位に格納)
                        String rowStr = iteratorLine.next();
                        // Clipboard line j lands on table row i+j, and the outer loop steps i by
                        // the number of lines. The first copy is always placed at startRow, and
                        // later copies are placed only if they end by endRow. For 2 lines with
                        // rows 0-3 selected, i takes 0 and 2 and stops at 4.
                        ArrayList<Integer> listTab = new ArrayList<Integer>();
                        for (int k = 0; k < rowStr.length(); k++) {
                            if (rowStr.charAt(k) == '\t') {
                                listTab.add(k);
                            }
                        }

                        // リストにタブ区切りした文字列を格納(セル単位に格納)
                        ArrayList<String> listCell = new ArrayList<String>();
                        int pos1 = 0;
                        for (int k = 0; k < listTab.size(); k++) {
                            listCell.add(rowStr.substring(pos1, listTab.get(k)));
                            pos1 = listTab.get(k) + 1;
                        }

                        // 最後のタブ以降を格納(末尾がタブの場合は空文字)
                        if (pos1 <= rowStr.length() - 1) {
                            // A field after the last tab is taken as it stands. For "a tab b", the
                            // tab at 1 yields "a", and pos1 = 2 then yields "b".
                            listCell.add(rowStr.substring(pos1, rowStr.length()));
                        } else {
                            // A trailing tab or an empty line adds an empty field, so listCell
                            // always holds at least one entry. That keeps x advancing, which the
                            // column loop needs in order to end.
                            listCell.add("");
                        }

                        // 選択されている範囲で繰り返す
                        for (int x = startCol; x == startCol || (x + listCell.size() - 1) <= endCol; x += listCell.size()) {
                            // イテレータを取得
                            Iterator<String> iteratorCell = listCell.iterator();
                            // クリップボードから取得した文字列のセル毎ループ
                            for (int y = 0; iteratorCell.hasNext(); y++) {
                                // セルにデータを挿入
                                String value = iteratorCell.next();
                                // Columns tile the same way rows do, starting at startCol and
                                // repeating only while a whole copy fits by endCol. Because the
                                // first copy is placed even when the block is larger than the
                                // selection, writes past the table's last row or column are
                                // dropped here.
                                if ((i + j) < jTable.getRowCount() && (x + y) < jTable.getColumnCount()) {
                                    jTable.setValueAt(value, i + j, x + y);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e1) {
                // Each failure prints a trace and ends the paste. Cells already written keep their
                // new values, and the repaint below still runs.
                e1.printStackTrace();
            } catch (UnsupportedFlavorException e2) {
                e2.printStackTrace();
            } catch (NullPointerException e3) {
                e3.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            jTable.repaint();
        }
    }

    /**
     * 連続してない複数の範囲を選択しているかどうかのチェック
     *
     * @param jTable 対象のJTable
     * @return チェック結果
     */
    private int checkSelectError(JTable jTable) {

        // 選択されている範囲を変数に格納
        int numCols = jTable.getSelectedColumnCount();
        int numRows = jTable.getSelectedRowCount();
        int[] rowsSelected = jTable.getSelectedRows();
        int[] colsSelected = jTable.getSelectedColumns();

        // 選択されていない場合は処理しない
        if (rowsSelected.length == 0 || colsSelected.length == 0) {
            // An empty selection is rejected without showing the dialog.
            return RETURN_ERROR;
        }

        // 選択範囲のエラーチェック
        if ((numRows - 1) != (rowsSelected[rowsSelected.length - 1] - rowsSelected[0])
                || numRows != rowsSelected.length
                || (numCols - 1) != (colsSelected[colsSelected.length - 1] - colsSelected[0])
                || numCols != colsSelected.length) {
            // A selection is contiguous when its count equals its span. Rows 1, 2 and 4 give count
            // 3, but the span 4 - 1 = 3 differs from count - 1 = 2, so the dialog appears.
            JOptionPane.showMessageDialog(null, "連続していない複数の選択範囲に対してそのコマンドを使用することは出来ません。", "エラー", JOptionPane.ERROR_MESSAGE);
            return RETURN_ERROR;
        } else {
            return RETURN_NORMAL;
        }
    }
}
