/*
 * Builds an export job from the user's choices of diagrams, format, option set and file. Callers
 * set the game view, call initJob and show the dialog. Choosing a format calls formatChanged,
 * which refills the graphic-media and option combos through fillOptions. The format combo lists
 * the media first and the generations after them, and most lookups work out their meaning from its
 * index. OK goes through doClose to buildJob, which stores the job for getJob and writes the
 * choices back into the export graphic style for the next run. For graphic media, the nested
 * GraphicContext writes each diagram to its own file.
 */
package alromex.gui.print;

import alromex.export.ExportConfiguration;
import alromex.export.ExportContext;
import alromex.export.ExportGeneration;
import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.export.MediaFactory;
import alromex.gui.GameView;
import alromex.gui.HelpViewer;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialog;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.FormatOptions;
import alromex.gui.util.SettingGroup;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.GraphicStyle;
import alromex.sgf.BoardItem;
import alromex.sgf.Node;
import alromex.sgf.SGFUtil;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The export dialog. The user picks the diagrams, the format (a graphic
 * media, written as one file for each diagram, or a document generation such
 * as HTML with its graphics), the option set and the file. Closing with OK
 * prepares the job that writes the files.
 */
public class ExportDialog extends JDialog {
    /** Value returned if user cancels form. */
    public static final int RET_CANCEL = 0;

    /** Value returned if user selects Export. */
    public static final int RET_OK = 1;

    /** Graphic style used for exports. */
    private static final int EXPORT_STYLE = GraphicStyle.STYLE_EXPORT;

    /** Id of the format chosen last, for the next export. */
    private static String lastFormat;

    /**
     * Stays RET_CANCEL unless the dialog is closed through OK.
     */
    private int returnStatus = RET_CANCEL;
    private GameView gameView;
    /**
     * Set only by buildJob, so it stays null after a cancel.
     */
    private ExportJob job;

    /** Formats in combo order: the export media, then the generations. */
    private Media[] media;
    /**
     * The generations take the combo indexes after the media. With 3 media and 2 generations,
     * index 4 means generation[1].
     */
    private ExportGeneration[] generation;

    private ExportDiagramSelection exportSelection;
    private JComboBox formatComboBox;
    private JComboBox optionComboBox;
    private JButton optionEditButton;
    private JComboBox graphicComboBox;
    private JTextField fileField;
    private JButton browseButton;
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;

    /** Create a new ExportDialog. */
    public ExportDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        BaseDialog.configureButtons(getRootPane(), cancelButton, helpButton);
    }

    private static String text(String key) {
        return Utilities.getString("alromex/text/EditText", key);
    }

    /** Add a label and its component as one row of the option panel. */
    private void addRow(JPanel p, int row, String key, java.awt.Component c,
            java.awt.Component extra) {
        // Each row has three columns: the label at the right of column 0, the component filling
        // column 1, and an optional extra button in column 2.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(5, 5, 0, 5);
        p.add(new JLabel(text(key)), gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(5, 0, 0, 5);
        p.add(c, gbc);
        if (extra != null) {
            gbc = new GridBagConstraints();
            gbc.gridx = 2;
            gbc.gridy = row;
            gbc.insets = new Insets(5, 0, 0, 5);
            p.add(extra, gbc);
        }
    }

    private void initComponents() {
        exportSelection = new ExportDiagramSelection();
        formatComboBox = new JComboBox();
        optionComboBox = new JComboBox();
        optionEditButton = new JButton(text("EXPORTCOMMENT_EDITOPTIONS"));
        graphicComboBox = new JComboBox();
        fileField = new JTextField(25);
        browseButton = new JButton(text("EXPORT_BROWSE"));
        okButton = new JButton(text("EXPORT_OK"));
        cancelButton = new JButton(Utilities.getString("DIALOG_CANCEL"));
        helpButton = new JButton(Utilities.getString("DIALOG_HELP"));

        setTitle(text("EXPORTOPT_EXPORT_CAP"));
        // The window's close box goes through doClose(RET_CANCEL) as well, so the status is set
        // and the dialog is disposed in the same way as with the Cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                doClose(RET_CANCEL);
            }
        });

        // The diagram selection takes rows 0 and 1 across all three columns. Rows 2 to 5 hold the
        // format, options, graphic media and file.
        JPanel optionPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5, 5, 0, 0);
        optionPanel.add(new JLabel(Utilities.getString(
                "alromex/text/GuiText", "PRINT_SELECT_ITEMS")), gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        optionPanel.add(exportSelection, gbc);
        addRow(optionPanel, 2, "EXPORTOPT_DEFAULT_FORMAT", formatComboBox, null);
        addRow(optionPanel, 3, "EXPORTOPT_DEFAULT_OPTIONS", optionComboBox, optionEditButton);
        addRow(optionPanel, 4, "EXPORT_GRAPHIC", graphicComboBox, null);
        addRow(optionPanel, 5, "EXPORT_FILE", fileField, browseButton);
        getContentPane().add(optionPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // One listener serves every button and the format combo, and picks the action by the event
        // source.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Object src = evt.getSource();
                if (src == formatComboBox) {
                    formatChanged();
                } else if (src == optionEditButton) {
                    editOptions();
                } else if (src == browseButton) {
                    browse();
                } else if (src == okButton) {
                    // OK with an empty file name opens the file chooser first. If the chooser is
                    // cancelled the name stays empty and the dialog stays open.
                    if (fileField.getText().trim().length() == 0) {
                        browse();
                    }
                    if (fileField.getText().trim().length() > 0) {
                        doClose(RET_OK);
                    }
                } else if (src == cancelButton) {
                    doClose(RET_CANCEL);
                } else if (src == helpButton) {
                    HelpViewer.getHelpViewer().showHelp(ExportDialog.this,
                            "alromex.dialogs.export");
                }
            }
        };
        formatComboBox.addActionListener(listener);
        optionEditButton.addActionListener(listener);
        browseButton.addActionListener(listener);
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        helpButton.addActionListener(listener);
    }

    /** Returns the export job prepared on OK, null before. */
    public PrinterJob getJob() {
        return job;
    }

    /** Returns the status the dialog was closed with. */
    public int getReturnStatus() {
        return returnStatus;
    }

    /** Sets the game view whose diagrams are exported. */
    public void setGameView(GameView gameView) {
        this.gameView = gameView;
    }

    /**
     * Fill the dialog for the game view: the diagram choices and the formats,
     * with the format used last chosen.
     */
    public void initJob() {
        // Clears any job left from an earlier use, so getJob stays null until OK.
        job = null;
        MediaFactory mf = MediaFactory.getFactory();
        media = mf.getExportMedia();
        generation = mf.getExportGeneration();
        exportSelection.setSelectionOptions(gameView);
        // The format used last in this session comes before the active format stored in the export
        // style.
        String active = lastFormat;
        if (active == null) {
            active = UserSettings.getSettings().getGraphicStyle(EXPORT_STYLE).getActiveFormat();
        }
        formatComboBox.removeAllItems();
        // Falls back to the first format when no id matches.
        int sel = 0;
        for (int ct = 0; ct < media.length; ct++) {
            formatComboBox.addItem(media[ct].getName());
            if (media[ct].getId().equals(active)) {
                sel = ct;
            }
        }
        for (int ct = 0; ct < generation.length; ct++) {
            formatComboBox.addItem(generation[ct].getName());
            if (generation[ct].getId().equals(active)) {
                // Generations are offset by the number of media in the combo.
                sel = media.length + ct;
            }
        }
        formatComboBox.setSelectedIndex(sel);
        // Refills the graphic and option combos for the chosen format.
        formatChanged();
        pack();
    }

    /** The chosen generation, or null when a media is chosen. */
    private ExportGeneration getGeneration() {
        int inx = formatComboBox.getSelectedIndex();
        // A negative index with no selection gives null here, and getMedia treats it as media.
        return (inx >= media.length) ? generation[inx - media.length] : null;
    }

    /** The chosen media: the format itself, or the graphic media of a generation. */
    private Media getMedia() {
        ExportGeneration gen = getGeneration();
        if (gen == null) {
            int inx = formatComboBox.getSelectedIndex();
            return (inx >= 0) ? media[inx] : null;
        }
        // For a generation, the media is the entry chosen in the graphic combo, from the
        // generation's own media list.
        int inx = graphicComboBox.getSelectedIndex();
        return (inx >= 0) ? gen.getExportMedia()[inx] : null;
    }

    /** The option sets of the chosen format. */
    private SettingGroup getFormatConfiguration() {
        ExportGeneration gen = getGeneration();
        if (gen != null) {
            return gen.getConfiguration();
        }
        Media m = getMedia();
        return (m == null) ? null : m.getConfiguration();
    }

    /** Refill the option sets and graphic media after a format change. */
    private void formatChanged() {
        // Guards the calls where no format is chosen yet: before initJob has loaded the media, or
        // while the format combo is empty.
        if (media == null || formatComboBox.getSelectedIndex() < 0) {
            return;
        }
        ExportGeneration gen = getGeneration();
        GraphicStyle style = UserSettings.getSettings().getGraphicStyle(EXPORT_STYLE);
        graphicComboBox.removeAllItems();
        if (gen != null) {
            Media[] gm = gen.getExportMedia();
            int sel = 0;
            for (int ct = 0; ct < gm.length; ct++) {
                graphicComboBox.addItem(gm[ct].getName());
                // Picks the media marked active in the export style. buildJob marks the media it
                // uses, and if several are active the last one wins.
                if (style.isActiveFormat(gm[ct].getId())) {
                    sel = ct;
                }
            }
            graphicComboBox.setSelectedIndex(sel);
        }
        graphicComboBox.setEnabled(gen != null);
        // For a generation, the option set chosen last is taken from style parameter 1, which
        // buildJob stores. For a media, null falls back to the group's default id, which buildJob
        // sets.
        fillOptions((gen != null) ? style.getParam(1) : null);
    }

    /** Fill the option combo, choosing the given id or else the group's default. */
    private void fillOptions(String id) {
        optionComboBox.removeAllItems();
        SettingGroup sg = getFormatConfiguration();
        if (sg == null) {
            optionComboBox.setEnabled(false);
            optionEditButton.setEnabled(false);
            return;
        }
        for (int ct = 0; ct < sg.getSettingCount(); ct++) {
            optionComboBox.addItem(sg.getSetting(ct).getName());
        }
        int inx = sg.getById(id != null ? id : sg.getDefaultId());
        // A negative index from getById falls back to the first setting.
        optionComboBox.setSelectedIndex(Math.max(inx, 0));
        // A single setting leaves nothing to choose, so the combo is disabled.
        optionComboBox.setEnabled(sg.getSettingCount() > 1);
        optionEditButton.setEnabled(getConfigurationPanel() != null);
    }

    private BaseDialogContent getConfigurationPanel() {
        ExportGeneration gen = getGeneration();
        if (gen != null) {
            return gen.getConfigurationPanel();
        }
        Media m = getMedia();
        return (m == null) ? null : m.getConfigurationPanel();
    }

    /** Edit the option sets of the chosen format. */
    private void editOptions() {
        BaseDialogContent bdc = getConfigurationPanel();
        SettingGroup sg = getFormatConfiguration();
        if (bdc == null || sg == null) {
            return;
        }
        // The options dialog edits the whole setting group, not only the chosen setting.
        FormatOptions fo = new FormatOptions((JPanel) bdc);
        BaseDialog bd = new BaseDialog(getOwner() instanceof java.awt.Frame
                ? (java.awt.Frame) getOwner() : null, fo, 22);
        bd.setDialogHelpID("alromex.dialogs.formatoptions");
        fo.putNewValue(sg);
        bd.show();
        if (bd.getReturnStatus() == 1) {
            // The chosen index is taken before applying, because editing can change the settings.
            // It is reselected by id only when it still points to a setting.
            int inx = optionComboBox.getSelectedIndex();
            fo.applyToValue(sg);
            fillOptions(inx >= 0 && inx < sg.getSettingCount()
                    ? sg.getSetting(inx).getId() : null);
        }
    }

    /** File name extension of the chosen format; text media without one write "txt". */
    private String getExtension() {
        if (getGeneration() != null) {
            return "html";
        }
        String ext = getMediaConfiguration().getDefaultExtension();
        if ((ext == null || ext.length() == 0) && (getMedia().getOutputOptions() & 16) != 0) {
            ext = "txt";
        }
        return ext;
    }

    /** Configuration of the chosen media: the chosen option, or the media's default. */
    private MediaConfiguration getMediaConfiguration() {
        Media m = getMedia();
        // Only for a plain media does the option combo list the media's settings. For a generation
        // it lists the generation's settings, so the media uses its own default.
        if (getGeneration() == null) {
            int inx = Math.max(optionComboBox.getSelectedIndex(), 0);
            return (MediaConfiguration) m.getConfiguration().getSetting(inx);
        }
        return m.getConfiguration(m.getConfiguration().getDefaultId());
    }

    /** Choose the file with a file chooser. */
    private void browse() {
        JFileChooser fc = new JFileChooser();
        // Starts the chooser at the name already typed.
        if (fileField.getText().trim().length() > 0) {
            fc.setSelectedFile(new File(fileField.getText().trim()));
        }
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            fileField.setText(fc.getSelectedFile().getPath());
        }
    }

    /** The chosen file, with the format's extension when it has none. */
    private File getFile() {
        File f = new File(fileField.getText().trim());
        String ext = getExtension();
        // The extension is added only when the name has no dot. Example: "game" becomes
        // "game.png", while "game.v2" stays as typed. Dots in directory names do not count,
        // because only getName is checked.
        if (ext != null && ext.length() > 0 && f.getName().indexOf('.') < 0) {
            f = new File(f.getPath() + "." + ext);
        }
        return f;
    }

    /** Build the job from the choices and remember them in the export style. */
    private void buildJob() {
        GraphicStyle style = UserSettings.getSettings().getGraphicStyle(EXPORT_STYLE);
        ExportGeneration gen = getGeneration();
        Media m = getMedia();
        MediaConfiguration mConf = getMediaConfiguration();
        File file = getFile();
        ExportContext context;
        File graphicFile;
        if (gen != null) {
            SettingGroup sg = gen.getConfiguration();
            ExportConfiguration conf = (ExportConfiguration)
                sg.getSetting(Math.max(optionComboBox.getSelectedIndex(), 0));
            // The generation context is built from the chosen option set, or from the first one
            // when nothing is chosen.
            context = gen.getContext(conf);
            // Graphics go beside the page, named after it.
            graphicFile = new File(file.getParentFile(),
                    SGFUtil.removeExtension(file.getName()) + "."
                    + mConf.getDefaultExtension());
            // Parameters 0 and 1 of the export style keep the generation and the option set, so
            // formatChanged can choose them again next time.
            style.setParam(0, gen.getId());
            style.setParam(1, conf.getId());
            lastFormat = gen.getId();
        } else {
            // A plain media writes straight to the chosen file. Its chosen option becomes the
            // group default, which fillOptions(null) picks next time.
            context = new GraphicContext();
            graphicFile = file;
            m.getConfiguration().setDefaultId(mConf.getId());
            lastFormat = m.getId();
        }
        // Marking the media active lets formatChanged preselect it in the graphic combo later.
        style.addActiveFormat(m.getId());
        BoardMetrics met = new BoardMetrics();
        met.setStyle(style);
        met.setMedia(m);
        // The selection adds the chosen diagrams to the context, drawn with the metrics for this
        // style and media.
        exportSelection.addSelected(gameView, met, context);
        MediaContext mc = m.createContext(mConf);
        job = new ExportJob(context, mc, file, graphicFile);
    }

    private void doClose(int retStatus) {
        returnStatus = retStatus;
        // The job is built before the dialog is hidden, so getJob has it as soon as the dialog
        // closes.
        if (returnStatus == RET_OK) {
            buildJob();
        }
        setVisible(false);
        dispose();
    }

    /** Packs on first show and makes Enter export. */
    public void show() {
        // Packs only the first time. Later shows keep the size that initJob's pack gave.
        if (!isDisplayable()) {
            pack();
        }
        getRootPane().setDefaultButton(okButton);
        super.show();
    }

    /**
     * Context of an export to graphic files: each diagram is drawn into a file
     * of its own, the first into the graphic file, the others into files
     * named after it with their number (game.png, game_2.png, ...). Text
     * media write their text into the file.
     */
    static class GraphicContext extends ExportContext {
        /**
         * The two lists run in step: the diagram at each index is drawn with the metrics at the
         * same index.
         */
        private ArrayList diagrams = new ArrayList();
        private ArrayList metrics = new ArrayList();

        /** Graphic files belong to no document generation. */
        public ExportGeneration getGeneration() {
            return null;
        }

        public void addNode(Node n) {
        }

        public void addDiagram(Node n, Diagram d, BoardMetrics met) {
            diagrams.add(d);
            metrics.add(met);
        }

        /** Comments are not part of a graphic. */
        public void addComment(TextComment txt) {
        }

        public void paginationNeeded() {
        }

        /**
         * Reports one page, because page 0 writes every file in one pass.
         */
        public int getPageCount(PageFormat pageFormat) {
            return 1;
        }

        /** Page 0 writes all the files. */
        public int print(ExportJob job, MediaContext mc, PageFormat pageFormat,
                int pnro) throws PrinterException {
            if (pnro > 0) {
                return Printable.NO_SUCH_PAGE;
            }
            File gr = job.getGraphicFile();
            String name = gr.getName();
            String base = SGFUtil.removeExtension(name);
            // ext keeps the dot. Example: "game.png" gives base "game" and ext ".png", so the
            // diagrams go to game.png, game_2.png, game_3.png and so on.
            String ext = name.substring(base.length());
            try {
                for (int ct = 0; ct < diagrams.size(); ct++) {
                    File f = (ct == 0) ? gr
                        : new File(gr.getParentFile(), base + "_" + (ct + 1) + ext);
                    OutputStream out = new FileOutputStream(f);
                    // The finally block closes each file even when drawing fails. A failure stops
                    // the loop, and the files already written remain.
                    try {
                        mc.setStream(out);
                        mc.outputBoard((Diagram) diagrams.get(ct),
                                (BoardMetrics) metrics.get(ct), (BoardItem) null);
                        // Text media return their text here, and it is written after the board
                        // output as UTF-8.
                        String txt = mc.outputText();
                        if (txt != null) {
                            out.write(txt.getBytes("UTF-8"));
                        }
                        mc.deletePaint();
                    } finally {
                        out.close();
                    }
                }
            } catch (IOException e) {
                // print may throw only PrinterException, so the I/O error is wrapped and kept as
                // the cause.
                throw (PrinterException) new PrinterException(e.toString()).initCause(e);
            }
            return Printable.PAGE_EXISTS;
        }
    }
}
