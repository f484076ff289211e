/*
 * Lets the user pick which diagrams of the game view to print, a column count, paper and printer,
 * then prepares a PrinterJob with a filled PrintContext as its printable. Callers set the game
 * view and call initPrintJob before showing the dialog. initPrintJob creates the job, restores
 * service, attributes and columns from PrintSettings, fills in default media and margins, and
 * creates the PrintContext that buildPrintContext later refills. The requestAttributes set is
 * shared state: the page and printer dialogs edit it, getPageFormat reads it and savePrintService
 * stores it. Closing with Print saves the settings and attaches the context to the job without
 * starting printing, while cancel only disposes.
 */
package alromex.gui.print;

import alromex.gui.ActionBase;
import alromex.gui.GameView;
import alromex.gui.HelpViewer;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.GraphicStyle;
import alromex.sgf.SGFUtil;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JRootPane;

/**
 * This is the meat of the print dialog.  It allows users to set
 * print options.  It also prepares the print job.
 */
public class PrintDialog extends javax.swing.JDialog {
  /** Value returned if user cancels form. */
  public static final int RET_CANCEL = 0;

  /** Value returned if user selects Print. */
  public static final int RET_OK = 1;
  /**
   * Starts as cancel, so a dialog closed by its window counts as cancelled unless Print was
   * pressed.
   */
  private int returnStatus = RET_CANCEL;

  private GameView gameView;

  private PrinterJob job;

  /**
   * Created by initPrintJob and cleared and refilled by each buildPrintContext call, so it is null
   * until initPrintJob has run.
   */
  private PrintContext printGen;

  /**
   * The same set is passed to the page and printer dialogs, which update it in place, and
   * savePrintService stores it for the next session.
   */
  private PrintRequestAttributeSet requestAttributes;

  private javax.swing.JButton ConfigurePrinterButton;
  private javax.swing.JButton SetPaperButton;
  private javax.swing.JPanel buttonPanel;
  private javax.swing.JButton cancelButton;
  private alromex.gui.print.ExportDiagramSelection exportSelection;
  private javax.swing.JButton helpButton;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JButton okButton;
  private javax.swing.JPanel optionPanel;
  private javax.swing.JButton printOptionButton;
  private javax.swing.JComboBox printStyleComboBox;

  /** Create a new PrintDialog. */
  public PrintDialog(java.awt.Frame parent, boolean modal) {
    super(parent, modal);

    initComponents();
    // Done after initComponents because the cancel and help buttons must exist before they are
    // configured.
    alromex.gui.editor.BaseDialog.configureButtons(
        getRootPane(), cancelButton, helpButton);
    printStyleComboBox.addItem(Utilities.getString(
        "alromex/text/GuiText", "PR_COL_NORMAL"));
    printStyleComboBox.addItem(Utilities.getString(
        "alromex/text/GuiText", "PR_COL_2"));
    printStyleComboBox.addItem(Utilities.getString(
        "alromex/text/GuiText", "PR_COL_3"));
    // Index 1 is the second entry; a combo index plus one gives the column count, so this means
    // two columns, the same default PrintSettings.getColumns returns.
    printStyleComboBox.setSelectedIndex(1);
  }

  /** Returns the current printer job */
  public PrinterJob getJob() {
    return job;
  }

  /** Returns the status the dialog was closed with. */
  public int getReturnStatus() {
    return returnStatus;
  }

  /** Pick up one remembered by settings. */
  void setPrintService() {
    // setPrintService on the job can throw PrinterException; when it does, the steps after it are
    // skipped and the attributes and column choice are not restored.
    try {
      PrintSettings printSet = PrintSettings.getPrintSettings();
      String name = printSet.getService();
      // An empty or missing stored name leaves the job on its current service.
      if((name != null) && (name.length() > 0)) {
        PrintService[] all = PrinterJob.lookupPrintServices();
        for(int ct = 0; ct < all.length; ++ct) {
          // Services are matched by exact name; if none matches, the job keeps its current
          // service.
          if(all[ct].getName().equals(name)) {
            getJob().setPrintService(all[ct]);
            break;
          }
        }
      }
      // When the stored value yields null, initPrintJob builds a fresh attribute set afterwards.
      requestAttributes = printSet.getPrinterSettings();
      // Stored columns map back to a combo index by subtracting one, so 2 columns selects index 1.
      printStyleComboBox.setSelectedIndex(printSet.getColumns() - 1);
    } catch(PrinterException e) {
      SGFUtil.printLog("Printer exception");
    }
  }

  // Saves settings for later use.
  void savePrintService() {
    PrintSettings printSet = PrintSettings.getPrintSettings();
    PrintService serv = getJob().getPrintService();
    String name = null;
    // The service name is stored only when both the service and its name are non-null, so an
    // earlier stored name is kept otherwise.
    if(serv != null) {
      name = serv.getName();
      if(name != null) {
        printSet.setService(name);
      }
    }
    printSet.setPrinterSettings(requestAttributes);
    // With no selection the index is -1 and the column count is left as stored.
    if(printStyleComboBox.getSelectedIndex() >= 0) {
      printSet.setColumns(printStyleComboBox.getSelectedIndex() + 1);
    }
  }

  /** Creates widgets for the dialog. */
  private void initComponents() {
    buttonPanel = new javax.swing.JPanel();
    okButton = new javax.swing.JButton();
    cancelButton = new javax.swing.JButton();
    helpButton = new javax.swing.JButton();
    optionPanel = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    exportSelection = new ExportDiagramSelection();
    jLabel2 = new javax.swing.JLabel();
    printStyleComboBox = new javax.swing.JComboBox();
    jPanel1 = new javax.swing.JPanel();
    SetPaperButton = new javax.swing.JButton();
    ConfigurePrinterButton = new javax.swing.JButton();
    printOptionButton = new javax.swing.JButton();

    FormListener formListener = new FormListener();

    // Closing the window is routed through FormListener.windowClosing to closeDialog, which
    // cancels and disposes.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle(alromex.gui.Utilities.getString("PR_CAP"));
    addWindowListener(formListener);

    buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

    okButton.setText(alromex.gui.Utilities.getString("PR_PRINT"));
    okButton.addActionListener(formListener);

    buttonPanel.add(okButton);

    cancelButton.setText(alromex.gui.Utilities.getString("DIALOG_CANCEL"));
    cancelButton.addActionListener(formListener);

    buttonPanel.add(cancelButton);

    helpButton.setText(alromex.gui.Utilities.getString("DIALOG_HELP"));
    helpButton.addActionListener(formListener);

    buttonPanel.add(helpButton);

    getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

    optionPanel.setLayout(new java.awt.GridBagLayout());

    jLabel1.setText(alromex.gui.Utilities.getString(
        "alromex/text/GuiText", "PRINT_SELECT_ITEMS"));
    java.awt.GridBagConstraints gridBagConstraints = new
        java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor =
          java.awt.GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets =
          new java.awt.Insets(5, 5, 0, 0);
    optionPanel.add(jLabel1, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor =
          java.awt.GridBagConstraints.NORTHWEST;
    optionPanel.add(exportSelection, gridBagConstraints);

    jLabel2.setText(alromex.gui.Utilities.getString(
        "alromex/text/EditText", "PR_PRINT_STYLE"));
    gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor =
          java.awt.GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets =
          new java.awt.Insets(5, 5, 0, 0);
    optionPanel.add(jLabel2, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor =
          java.awt.GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets =
          new java.awt.Insets(5, 5, 0, 0);
    optionPanel.add(printStyleComboBox, gridBagConstraints);

    jPanel1.setLayout(new java.awt.GridLayout(0, 1, 5, 5));

    SetPaperButton.setText(alromex.gui.Utilities.getString("PR_SET_PAPER"));
    SetPaperButton.addActionListener(formListener);

    jPanel1.add(SetPaperButton);

    ConfigurePrinterButton.setText(alromex.gui.Utilities.getString("PR_CONFIGURE_PRINTER"));
    ConfigurePrinterButton.addActionListener(formListener);

    jPanel1.add(ConfigurePrinterButton);

    printOptionButton.setText(alromex.gui.Utilities.getString("PR_ADJUST_PRINTING"));
    printOptionButton.addActionListener(formListener);

    jPanel1.add(printOptionButton);

    gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 0;
      // The button column spans five rows on the right of the two label and control columns.
      gridBagConstraints.gridheight = 5;
      gridBagConstraints.anchor =
          java.awt.GridBagConstraints.NORTHWEST;
      gridBagConstraints.insets =
          new java.awt.Insets(5, 50, 5, 5);
    optionPanel.add(jPanel1, gridBagConstraints);

    getContentPane().add(optionPanel, java.awt.BorderLayout.CENTER);

  }

  private void helpButtonActionPerformed(java.awt.event.ActionEvent evt) {
    HelpViewer hv = HelpViewer.getHelpViewer();
    hv.showHelp(this, "alromex.dialogs.print");
  }

  private void printOptionButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // Needs gameView to be set; the style action is run with a null event.
    ActionBase ab = gameView.getActions().getAction("SET_STYLE_PRINT");
    ab.actionPerformed(null);
  }

  private void SetPaperButtonActionPerformed(java.awt.event.ActionEvent evt) {
    // The page dialog edits requestAttributes in place when the user confirms, so later calls see
    // the chosen paper.
    getJob().pageDialog(requestAttributes);
  }

  private void ConfigurePrinterButtonActionPerformed(
      java.awt.event.ActionEvent evt) {
    // The printable is attached before the printer dialog opens so the job already holds the
    // current content while the user configures it.
    PrintContext context = buildPrintContext();
    getPageFormat();
    PrinterJob pjob = getJob();
    pjob.setPrintable(context);
    // The printer dialog also writes the user's choices into requestAttributes.
    pjob.printDialog(requestAttributes);
  }

  private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
    doClose(RET_OK);
  }

  private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
    doClose(RET_CANCEL);
  }

  /** Closes the dialog. */
  private void closeDialog(java.awt.event.WindowEvent evt) {
    doClose(RET_CANCEL);
  }

  /** Initializes job. */
  public void initPrintJob() {
    // Makes sure the shared settings instance exists before setPrintService reads it.
    PrintSettings.getPrintSettings();
    // The job is created once and reused when initPrintJob is called again.
    if(job == null)job = PrinterJob.getPrinterJob();
    setPrintService();
    // Defaults are built only when nothing usable was restored from settings.
    if(requestAttributes == null) {
      requestAttributes = new HashPrintRequestAttributeSet();
      PrintService serv = job.getPrintService();
      if(serv != null) {
        Media med = (Media)serv.getDefaultAttributeValue(
            (null == mediaClass) ? (mediaClass = classForName("javax.print.attribute.standard.Media")) : mediaClass);
        MediaSize mSize = (MediaSize)serv.getDefaultAttributeValue(
            (null == mediaSizeClass) ? (mediaSizeClass = classForName("javax.print.attribute.standard.MediaSize")) : mediaSizeClass);
        if(med != null)requestAttributes.add(med);
        if(mSize != null)requestAttributes.add(mSize);
        // When the service gives no MediaSize but its Media is a named size, the size is derived
        // from that name.
        if((mSize == null) && (med instanceof MediaSizeName)) {
          MediaSizeName media = (MediaSizeName)med;
          mSize = MediaSize.getMediaSizeForName(media);
        }
        if(mSize != null) {
          // Leaves a 15 mm margin on every side; for A4 at 210 by 297 mm this gives an area at
          // 15,15 that is 180 by 267 mm.
          MediaPrintableArea mediaarea = new MediaPrintableArea(
              15, 15, mSize.getX(MediaSize.MM) - 30, mSize.getY(MediaSize.MM) - 30, MediaPrintableArea.MM);
          requestAttributes.add(mediaarea);
        }
      }    
    }
    // Drops any page range left in the set, so a range saved with the settings is not applied to
    // the next print.
    requestAttributes.remove(new PageRanges(1, 1).getCategory());
    setPrintGen(new PrintContext());
    exportSelection.setSelectionOptions(gameView);
    // Packed after setSelectionOptions because the selection panel can change size with the game
    // view's options.
    pack();
  }

  private PrintContext buildPrintContext() {
    UserSettings set = UserSettings.getSettings();
    // The print layout uses graphic style 1 from the user settings.
    GraphicStyle style = set.getGraphicStyle(1);
    BoardMetrics met = new BoardMetrics();
    met.setStyle(style);
    // Cleared first so diagrams from an earlier build are not printed twice.
    printGen.clear();
    exportSelection.addSelected(gameView, met, printGen);
    int styleInx = printStyleComboBox.getSelectedIndex();
    // Index 0 gives one column, 2 gives three.
    printGen.setColumnCount(styleInx + 1);
    return printGen;
  }

  private PageFormat getPageFormat() {
    // Builds a page from the job's default and overrides paper size, printable area and
    // orientation with what the attribute set holds.
    PrintRequestAttributeSet format = requestAttributes;
    PageFormat pf = getJob().defaultPage();
    Paper pap = pf.getPaper();

    Media med = (Media)format.get(
        (null == mediaClass) ? (mediaClass = classForName("javax.print.attribute.standard.Media")) : mediaClass);
    // The Media found is used as a named size to look up its dimensions.
    MediaSizeName media = (MediaSizeName)med;
    MediaSize ms = MediaSize.getMediaSizeForName(media);
    MediaPrintableArea mediaarea = (MediaPrintableArea)format.get(
        (null == mediaPrintableAreaClass) ? (mediaPrintableAreaClass = classForName("javax.print.attribute.standard.MediaPrintableArea")) : mediaPrintableAreaClass);

    if(mediaarea != null) {
      // Attribute sizes are read in inches and multiplied by 72 to get points; a 180 mm wide area
      // is about 7.09 inches, or about 510 points.
      pap.setImageableArea(mediaarea.getX(MediaPrintableArea.INCH)*72,
                           mediaarea.getY(MediaPrintableArea.INCH)*72,
                           mediaarea.getWidth(MediaPrintableArea.INCH)*72,
                           mediaarea.getHeight(MediaPrintableArea.INCH)*72);
    }
    // Paper size is only changed when a known size was found for the media.
    if(ms != null) {
      pap.setSize(
          ms.getX(MediaPrintableArea.INCH)*72,
          ms.getY(MediaPrintableArea.INCH)*72);
    }
    // Paper returns a copy, so the edited paper must be set back on the page format to take
    // effect.
    pf.setPaper(pap);

    OrientationRequested orientation = (OrientationRequested)
        format.get((null == orientationRequestedClass) ? (orientationRequestedClass = classForName("javax.print.attribute.standard.OrientationRequested")) : orientationRequestedClass);
    // Orientation attributes are compared by their integer values.
    if(orientation != null) {
      if(orientation.getValue() ==
          OrientationRequested.LANDSCAPE.getValue())pf.setOrientation(PageFormat.LANDSCAPE);
      if(orientation.getValue() ==
          OrientationRequested.REVERSE_LANDSCAPE.getValue())pf.setOrientation(PageFormat.REVERSE_LANDSCAPE);
      else if(orientation.getValue() ==
          OrientationRequested.PORTRAIT.getValue())pf.setOrientation(PageFormat.PORTRAIT);
      else if(orientation.getValue() ==
          OrientationRequested.REVERSE_PORTRAIT.getValue())pf.setOrientation(PageFormat.PORTRAIT);
    }

    return pf;
  }

  private void doClose(int retStatus) {
    returnStatus = retStatus;
    // Cancel skips saving settings and leaves the job without a new printable.
    if(RET_CANCEL == returnStatus) {
      setVisible(false);
      dispose();
      return;   // Just abandon what we were doing
    }
    // Save the settings and hand the content to the job for printing.
    savePrintService();
    PrintContext context = buildPrintContext();
    PrinterJob pjob = getJob();
    // This only attaches the content; print is not called on the job here.
    pjob.setPrintable(context);
    setVisible(false);
    dispose();
  }

  /** Configures the dialog and displays it */
  public void show() {
    // Packs only the first time, before the dialog has a native peer, so later shows keep its
    // size.
    if(!isDisplayable()) {
      pack();
    }
    JRootPane rp = getRootPane();
    // Makes Enter trigger Print.
    rp.setDefaultButton(okButton);
    super.show();
  }

  /** Returns the game view associated with the dialog */
  public GameView getGameView() {
    return gameView;
  }

  /** Sets the game view associated with the dialog */
  public void setGameView(GameView gameView) {
    this.gameView = gameView;
  }

  public PrintContext getPrintGen() {
    return printGen;
  }

  public void setPrintGen(PrintContext printGen) {
    this.printGen = printGen;
  }

  public PrintRequestAttributeSet getRequestAttributes() {
    return requestAttributes;
  }

  public void setRequestAttributes(PrintRequestAttributeSet requestAttributes) {
    this.requestAttributes = requestAttributes;
  }

  private class FormListener implements java.awt.event.ActionListener,
      java.awt.event.WindowListener {
    FormListener() {}

    public void actionPerformed(java.awt.event.ActionEvent evt) {
      // One listener serves all buttons and picks the handler by comparing the event source with
      // each button.
      if(evt.getSource() == okButton)PrintDialog.this.okButtonActionPerformed(evt);
      else if(evt.getSource() == cancelButton)PrintDialog.this.cancelButtonActionPerformed(evt);
      else if(evt.getSource() == helpButton)PrintDialog.this.helpButtonActionPerformed(evt);
      else if(evt.getSource() == SetPaperButton)PrintDialog.this.SetPaperButtonActionPerformed(evt);
      else if(evt.getSource() == ConfigurePrinterButton)PrintDialog.this.ConfigurePrinterButtonActionPerformed(evt);
      else if(evt.getSource() == printOptionButton)PrintDialog.this.printOptionButtonActionPerformed(evt);
    }

    public void windowActivated(java.awt.event.WindowEvent evt) {
    }

    public void windowClosed(java.awt.event.WindowEvent evt) {
    }

    public void windowClosing(java.awt.event.WindowEvent evt) {
      // Only closing of this dialog itself is handled; the other window events are ignored.
      if(evt.getSource() == PrintDialog.this)PrintDialog.this.closeDialog(evt);
    }

    public void windowDeactivated(java.awt.event.WindowEvent evt) {
    }

    public void windowDeiconified(java.awt.event.WindowEvent evt) {
    }

    public void windowIconified(java.awt.event.WindowEvent evt) {
    }

    public void windowOpened(java.awt.event.WindowEvent evt) {
    }
  }

  // Cached attribute categories, loaded by name on first use.
  private static Class mediaClass, mediaSizeClass, 
      mediaPrintableAreaClass, orientationRequestedClass;

  /**
   * Used to load the attribute category classes cached above.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class is rethrown as NoClassDefFoundError with the original exception as its
      // cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
