/*
 * Builds a two-page clipboard copy wizard for a game view. The constructor configures both pages
 * from the view's current node, the clipboard media of the media factory and the clipboard graphic
 * style. The user then goes through the pages in the order start sets. Finish reads the checked
 * media ids and each medium's chosen option-set id from the format page and the board-or-diagram
 * choice from the source page, and hands them to the view's copy action. The format page keeps
 * three arrays indexed alike, so its readers depend on setMedia having run first.
 */
package alromex.gui.wizard;

import alromex.export.Media;
import alromex.export.MediaFactory;
import alromex.gui.GameView;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardException;
import alromex.gui.editor.BaseWizardPage;
import alromex.gui.editor.BaseWizardState;
import alromex.gui.util.SettingGroup;
import alromex.gui.view.GraphicStyle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

/**
 * Wizard that copies a diagram to the clipboard. The first page chooses
 * what is copied (the board as shown, or the diagram of the current figure),
 * the second the clipboard formats and the option set of each. Finishing
 * puts all chosen formats on the clipboard at once.
 */
public class CopyWizardState extends BaseWizardState {

    /** The view whose diagram is copied. */
    private GameView view;

    /**
     * The pages are created here, before the constructor configures them; createAllPages returns
     * these same instances, so those settings are what the wizard shows.
     */
    private SourcePage sourcePage = new SourcePage();
    private FormatPage formatPage = new FormatPage();

    /**
     * Indexes into the array from createAllPages, so they must follow its order.
     */
    static final int sourcePageNro = 0;
    static final int formatPageNro = 1;

    public CopyWizardState(GameView v) {
        view = v;
        // Turns off the diagram choice unless the current node lies in a figure.
        sourcePage.setOptions(view.getGame().isInFigure(view.getCurrentNode()));
        formatPage.setMedia(MediaFactory.getFactory().getClipboardMedia(),
                UserSettings.getSettings().getGraphicStyle(GraphicStyle.STYLE_CLIPBOARD));
    }

    private static String text(String key) {
        return Utilities.getString("alromex/text/WizardText", key);
    }

    public BaseWizardPage[] createAllPages() {
        return new BaseWizardPage[] { sourcePage, formatPage };
    }

    public void start() {
        setCurrentPages(new int[] { sourcePageNro, formatPageNro });
    }

    public String getTitle() {
        return text("COPYWIZARD_CAP");
    }

    public String getDialogHelpId() {
        return "alromex.dialogs.CopyWizard";
    }

    /**
     * Copy to the clipboard.
     * @exception BaseWizardException no format is chosen
     */
    public void finish() throws BaseWizardException {
        HashSet active = formatPage.getActive();
        // Without any checked format nothing is copied; the exception text comes from the wizard
        // bundle.
        if (active.isEmpty()) {
            throw new BaseWizardException(text("COPYWIZARD_NO_FORMAT"));
        }
        view.getActions().copy(sourcePage.isPrintDiagram(), active,
                formatPage.getOptions(), null);
    }

    /** Page choosing what is copied. */
    static class SourcePage extends BaseWizardPage {
        private JRadioButton boardButton = new JRadioButton(text("COPYWIZARD_BOARD"));
        private JRadioButton diagramButton = new JRadioButton(text("COPYWIZARD_DIAGRAM"));

        SourcePage() {
            setHeaderText(text("COPYWIZARD_SOURCE_PAGE"));
            ButtonGroup group = new ButtonGroup();
            group.add(boardButton);
            group.add(diagramButton);
            // Board is the default so the group always starts with a selected, enabled button.
            boardButton.setSelected(true);
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = new Insets(5, 11, 0, 11);
            add(boardButton, gbc);
            // Only the last button takes the spare space, which keeps both buttons packed at the
            // top left.
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            add(diagramButton, gbc);
        }

        /** The diagram can be copied only when the current node is in a figure. */
        void setOptions(boolean inFigure) {
            diagramButton.setEnabled(inFigure);
            // Keeps a disabled diagram button from staying the selection.
            if (!inFigure) {
                boardButton.setSelected(true);
            }
        }

        boolean isPrintDiagram() {
            return diagramButton.isSelected();
        }
    }

    /** Page choosing the clipboard formats and their option sets. */
    static class FormatPage extends BaseWizardPage {
        private Media[] media;
        private JCheckBox[] activeBox;
        private JComboBox[] optionBox;

        FormatPage() {
            setHeaderText(text("COPYWIZARD_FORMAT_PAGE"));
            setLayout(new GridBagLayout());
        }

        /** Show the media, the active formats of the style checked. */
        void setMedia(Media[] m, GraphicStyle style) {
            // media, activeBox and optionBox share each index, and getActive and getOptions read
            // them by that index.
            media = m;
            activeBox = new JCheckBox[m.length];
            optionBox = new JComboBox[m.length];
            for (int ct = 0; ct < m.length; ct++) {
                // A medium starts checked when the clipboard style lists its id as active.
                activeBox[ct] = new JCheckBox(m[ct].getName(),
                        style.isActiveFormat(m[ct].getId()));
                SettingGroup sg = m[ct].getConfiguration();
                optionBox[ct] = new JComboBox();
                for (int cs = 0; cs < sg.getSettingCount(); cs++) {
                    // Items are added in getSetting order, so a combo index is also a setting
                    // index, which getOptions relies on.
                    optionBox[ct].addItem(sg.getSetting(cs).getName());
                }
                // A negative lookup result falls back to the first option set; for example -1
                // becomes index 0.
                optionBox[ct].setSelectedIndex(Math.max(sg.getById(sg.getDefaultId()), 0));
                // A single option set leaves nothing to choose, so the combo is disabled.
                optionBox[ct].setEnabled(sg.getSettingCount() > 1);

                GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridx = 0;
                // Each medium gets its own row: check box in column 0, option combo stretched
                // across column 1.
                gbc.gridy = ct;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets(5, 11, 0, 5);
                add(activeBox[ct], gbc);
                gbc = new GridBagConstraints();
                gbc.gridx = 1;
                gbc.gridy = ct;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.weightx = 1.0;
                gbc.insets = new Insets(5, 0, 0, 11);
                add(optionBox[ct], gbc);
            }
        }

        /** Ids of the checked media. */
        HashSet getActive() {
            HashSet active = new HashSet();
            for (int ct = 0; ct < media.length; ct++) {
                if (activeBox[ct].isSelected()) {
                    // Media with equal ids collapse to one entry in the set.
                    active.add(media[ct].getId());
                }
            }
            return active;
        }

        /** Media id to the id of its chosen option set. */
        HashMap getOptions() {
            HashMap options = new HashMap();
            for (int ct = 0; ct < media.length; ct++) {
                int inx = optionBox[ct].getSelectedIndex();
                // A combo with no selection gives -1, and that medium is left out of the map.
                if (inx >= 0) {
                    options.put(media[ct].getId(),
                            media[ct].getConfiguration().getSetting(inx).getId());
                }
            }
            return options;
        }
    }
}
