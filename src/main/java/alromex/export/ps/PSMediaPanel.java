/*
 * A dialog panel for EPS export settings that holds only a font export selector filling the whole
 * panel. Values given to putNewValue and applyToValue are passed straight through to that
 * selector.
 */
package alromex.export.ps;

import alromex.gui.editor.BaseDialogContent;
import alromex.gui.editor.FontExportSelector;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PSMediaPanel extends JPanel implements BaseDialogContent {

  private FontExportSelector fontSelector;

  public PSMediaPanel() {
    initComponents();
  }

  private void initComponents() {
    fontSelector = new FontExportSelector();
    setLayout(new BorderLayout());
    add(fontSelector, BorderLayout.CENTER);
  }

  @Override
  public Object applyToValue(Object val) {
    fontSelector.applyToValue(val);
    // The selector updates the given value itself, so the panel always returns null instead of a
    // new value.
    return null;
  }

  @Override
  public String getDialogHelpID() {
    return null;
  }

  @Override
  public String getDialogTitle() {
    return null;
  }

  public void putNewValue(Object val) {
    fontSelector.putNewValue(val);
  }

  @Override
  public void resetValue() {
  }
}
