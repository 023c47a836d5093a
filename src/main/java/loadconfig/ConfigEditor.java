/*
 * Builds a Swing editor inside a caller-supplied panel. It splits a config text into named
 * sections and shows each one as an editable text area, picked from a list on the left.
 * ProcessActualConfig treats the lines before the first "[name]" tag as the header, which must
 * contain "result=ok". It then turns each "[name]" … "[end-name]" section into a Block, adding it
 * in the same order to the blocks list, the list model and the card panel. Edits set a shared
 * modified flag, and MakeConfig writes the sections back without the header.
 */
package loadconfig;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ConfigEditor {

    /**
     * One parsed section: its name, the text area holding its body, and the titled panel
     * registered as a card under that name.
     */
    private class Block
    {
        String name;
        JTextArea textArea;
        JPanel panel;
    }

    private final JPanel hostPanel;

    private final DefaultListModel<String> listModel;
    private final JList<String> moduleList;

    private final JPanel cardPanel;
    private final CardLayout cardLayout;

    private final JSplitPane splitPane;

    private final List<Block> blocks;
    private String header;
    /**
     * Set by any document change in a block's text area; cleared by Clear, by a successful parse
     * and by ResetModified.
     */
    private boolean modified;

    private Consumer<String> onBlockSelected;   // Callback vaši aplikaci

    public ConfigEditor(JPanel hostPanel) {

        this.hostPanel = hostPanel;

        blocks=new ArrayList<Block>();
        header = "";

        modified=false;

        listModel = new DefaultListModel<>();
        moduleList = new JList<>(listModel);

        moduleList.setFont(new Font("Segoe UI", Font.PLAIN, 14));

        moduleList.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Skips the intermediate events fired while a selection is still changing, so the
                // card switch and callback run once per final choice.
                if (e.getValueIsAdjusting()) return;

                String name = moduleList.getSelectedValue();
                // The name is null when nothing is selected; the card is then left as it is, but
                // the callback still receives null.
                if (name != null)
                    cardLayout.show(cardPanel, name);

                if (onBlockSelected != null)
                    onBlockSelected.accept(name);
            }
        });

        // The selection listener above reads these fields only when it fires, which happens after
        // the constructor has assigned them.
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(moduleList), cardPanel);
        splitPane.setDividerLocation(120);

        hostPanel.setLayout(new BorderLayout());
        hostPanel.add(splitPane, BorderLayout.CENTER);
    }

    public void Clear()
    {
        blocks.clear();
        listModel.clear();
        cardPanel.removeAll();
        header = "";
        modified = false;

        cardPanel.revalidate();
        cardPanel.repaint();

        moduleList.repaint();
    }

    public boolean ProcessActualConfig(String msg)
    {
        // Clearing first means any failed parse leaves no blocks. If "result=ok" is missing, the
        // header still holds the lines read before the check.
        Clear();

        if (msg==null) return false;
        // Carriage returns are stripped so CRLF input splits into the same lines as LF input.
        String[] lines = msg.replace("\r", "").split("\n");

        int i;

        // ---- HEADER ----
        StringBuilder sbHeader = new StringBuilder();
        for (i = 0; i < lines.length; i++) {
            String line = lines[i].trim();

            // A line starting with "[" but not "[end-" opens the first block. Other non-blank
            // lines, stray end tags included, stay in the header with their original spacing.
            if (line.startsWith("[") && !line.startsWith("[end-"))
                break;

            if (!line.isEmpty())
                sbHeader.append(lines[i]).append("\n");
        }

        header = sbHeader.toString();

        if (!header.contains("result=ok"))
            return false;

        // ---- BLOCKS ----
        while (i < lines.length)
        {
            String begin = lines[i].trim();
            if (begin.isEmpty()) {
                i++;
                continue;
            }

            if (begin.startsWith("[") && !begin.startsWith("[end-")) {

                // Drops the brackets, e.g. "[net]" gives the name "net" and the end tag
                // "[end-net]".
                String blockName = begin.substring(1, begin.length() - 1);
                String endTag = "[end-" + blockName + "]";

                i++;

                StringBuilder text = new StringBuilder();

                while (i < lines.length) {
                    String line = lines[i];

                    // Body lines are kept untrimmed; only the end tag comparison trims.
                    if (line.trim().equals(endTag))
                        break;

                    // Lines are joined by "\n" with no trailing newline, so the body lines "a" and
                    // "b" give "a\nb".
                    if (text.length() > 0)
                        text.append("\n");

                    text.append(line);
                    i++;
                }

                // The block is created even without a matching end tag, with the rest of the input
                // as its body.
                CreateBlock(blockName, text.toString());

                while (i < lines.length && !lines[i].trim().equals(endTag))
                    i++;

                // Steps past the end tag line.
                if (i < lines.length)
                    i++;
            } else {
                // Non-tag lines between blocks, orphan end tags included, are skipped.
                i++;
            }
        }

        // Selecting the first entry fires the selection listener, which shows its card and
        // notifies the callback.
        if (!blocks.isEmpty())
            moduleList.setSelectedIndex(0);

        modified=false;
        cardPanel.revalidate();
        cardPanel.repaint();

        return true;
    }

    private void CreateBlock(String name, String text)
    {
        Block block = new Block();

        block.name = name;
        // The text is set before the listener is attached, so the loaded content does not mark the
        // editor modified.
        block.textArea = new JTextArea(text);
        block.textArea.setFont(new Font("Consolas", Font.PLAIN, 14));
        block.textArea.setLineWrap(false);
        block.textArea.setTabSize(4);
        block.textArea.getDocument().addDocumentListener(new ModifiedListener());

        JScrollPane scroll = new JScrollPane(block.textArea);

        block.panel = new JPanel(new BorderLayout());
        block.panel.setBorder(BorderFactory.createTitledBorder(name));
        block.panel.add(scroll, BorderLayout.CENTER);

        cardPanel.add(block.panel, name);
        listModel.addElement(name);

        blocks.add(block);
    }

    /**
     * Any insert, remove or attribute change marks the editor modified; nothing here clears it.
     */
    private class ModifiedListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            modified = true;
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            modified = true;
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            modified = true;
        }
    }

    /**
     * Writes each block in list order as "[name]", body and "[end-name]", followed by a blank
     * line. A block x with body "a\nb" gives "[x]\na\nb\n[end-x]\n\n", and an empty body gives
     * "[x]\n[end-x]\n\n".
     */
    public String MakeConfig()
    {
        StringBuilder sb = new StringBuilder();

        for (Block block : blocks) {

            sb.append("[").append(block.name).append("]\n");

            String txt = block.textArea.getText();
            sb.append(txt);

            if (!txt.isEmpty() && !txt.endsWith("\n"))
                sb.append("\n");

            sb.append("[end-").append(block.name).append("]\n\n");
        }

        return sb.toString();
    }

    public String GetHeader()
    {
        return header;
    }

    public void SetHeader(String header)
    {
        // Null is stored as an empty string, so GetHeader never returns null.
        if (header==null)
            this.header="";
        else
            this.header=header;
    }


    public boolean IsModified() { return modified; }

    public void ResetModified() { modified = false; }

    // CALLBACK
    public void setOnBlockSelected(Consumer<String> listener) {
        this.onBlockSelected = listener;

        if (listener != null)
            listener.accept(moduleList.getSelectedValue());
    }

    public String getSelectedBlockName()
    {
        return moduleList.getSelectedValue();
    }

    public String getSelectedBlockText()
    {
        // The list index is used directly as the blocks index; both are filled in the same order
        // by CreateBlock and cleared together.
        int index=moduleList.getSelectedIndex();

        if (index<0) return null;
        return blocks.get(index).textArea.getText();
    }

    public void appendToSelectedBlock(String text)
    {
        int index = moduleList.getSelectedIndex();
        if (index < 0) return;
        if (text == null || text.isEmpty()) return;

        Block block = blocks.get(index);

        int pos=block.textArea.getText().length();
        System.out.println(pos);

        boolean addNewLine = false;

        if (pos > 0) {
            char ch = block.textArea.getText().charAt(pos - 1);
            // A newline is inserted only when the existing text does not end in one, so the
            // appended text starts on its own line; an empty area gets none.
            addNewLine = (ch != '\n');
        }

        if (addNewLine) {
            block.textArea.append("\n");
        }

        // Appending goes through the document, so it also marks the editor modified.
        block.textArea.append(text);
        // Moves the caret to the end so the view follows the appended text.
        block.textArea.setCaretPosition(block.textArea.getDocument().getLength());
    }


}
