package alromex.gui.editor;

import alromex.gui.Utilities;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Detail panel listing the text values of one property family at the current node, one
 * "name: value" row each, with buttons to edit or delete the value where the family allows it.
 * Properties in the excluded set are not listed. The panel hides itself when the node has no
 * value of the family.
 */
public class GenericInfoPanel extends GenericBasePanel {

    /** SGF ids left out of the list. */
    private HashSet excluded = new HashSet();

    private JPanel rowPanel;

    private JButton editButton;

    private JButton deleteButton;

    private EditorWindowFactory editorFactory = EditorWindowFactory.getEditorWindowFactory();

    public GenericInfoPanel() {
        rowPanel = new JPanel(new GridBagLayout());
        rowPanel.setOpaque(false);
        getInfoPane().add(rowPanel, BorderLayout.CENTER);

        editButton = new JButton(EditUtil.getString("GI_EDIT"));
        deleteButton = new JButton(EditUtil.getString("GI_DELETE"));
        editButton.setMargin(new Insets(0, 2, 0, 2));
        deleteButton.setMargin(new Insets(0, 2, 0, 2));
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editValue();
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteValue();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        buttons.setOpaque(false);
        buttons.add(editButton);
        buttons.add(deleteButton);
        getInfoPane().add(buttons, BorderLayout.SOUTH);
        setVisible(false);
    }

    /** Sets the SGF ids that are not listed. */
    public void setExcluded(HashSet ids) {
        excluded = ids;
        updateData();
    }

    private FamilyValue getValue() {
        Node n = gameView.getCurrentNode();
        return n.getFamilyValue(family);
    }

    /** Rebuilds the rows from the value at the current node; hides the panel without a value. */
    public boolean updateData() {
        boolean ret = super.updateData();
        rowPanel.removeAll();
        if (ret) {
            Map text = getValue().getTextValues();
            int row = 0;
            Iterator iter = text == null ? null : text.entrySet().iterator();
            while (iter != null && iter.hasNext()) {
                Map.Entry ent = (Map.Entry) iter.next();
                String id = (String) ent.getKey();
                if (excluded.contains(id)) {
                    continue;
                }
                String name = Utilities.getPropertyString(id);
                addRow(row++, name == null ? id : name, String.valueOf(ent.getValue()));
            }
            editButton.setVisible(editorFactory.showEditButton(family));
            deleteButton.setVisible(editorFactory.showDeleteButton(family));
        }
        setVisible(ret);
        revalidate();
        repaint();
        return ret;
    }

    private void addRow(int row, String name, String value) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 4, 0, 4);
        JLabel nameLabel = new JLabel(name + ":");
        nameLabel.setFont(getFont());
        rowPanel.add(nameLabel, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        JLabel valueLabel = new JLabel(value);
        valueLabel.setFont(getFont());
        rowPanel.add(valueLabel, c);
    }

    /** Opens the editor of the family for the value at the current node. */
    void editValue() {
        if (!super.updateData()) {
            return;
        }
        editorFactory.editProperty(gameView, gameView.getCurrentNode(), family, getValue());
    }

    /** Removes the value of the family from the current node. */
    void deleteValue() {
        if (!super.updateData()) {
            return;
        }
        Game g = gameView.getGame();
        g.editDeleteProperty(gameView.getCurrentNode(), family);
        gameView.fireStopEditEvent();
    }
}
