/*
 * Swing form that edits an HtmlConfiguration in place: putNewValue copies the configuration's four
 * flags into two radio buttons and three check boxes, and applyToValue writes the current
 * selections back into the passed object. One FormListener routes action events from the link and
 * inline buttons and the XHTML box to handlers that keep the dependent boxes' enabled states in
 * step. Graphic references stay enabled only while inline is chosen, and SVG-inside only while
 * inline and XHTML are both chosen. putNewValue applies the same two rules itself, and resetValue
 * does nothing.
 */
package alromex.export.html;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

import javax.swing.JPanel;

/**
 * Configuration panel for HTML generation parameters.
 */
public class HtmlGenerationPanel extends JPanel implements BaseDialogContent {

    /**
     * Create a new form of HtmlGenerationPanel.
     */
    public HtmlGenerationPanel() {
        // The controls are built here, so every other method that reads a control field relies on
        // the constructor having run.
        initComponents();
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The group makes link and inline mutually exclusive; before putNewValue runs neither is
        // selected, so applyToValue would then store inline as false.
        inlinebuttonGroup = new javax.swing.ButtonGroup();
        linkImageButton = new javax.swing.JRadioButton();
        inlineImageButton = new javax.swing.JRadioButton();
        graphicReferencesCheckBox = new javax.swing.JCheckBox();
        xhtmlCheckBox = new javax.swing.JCheckBox();
        insideXmlCheckBox = new javax.swing.JCheckBox();

        // One listener serves three controls; the graphic-references and SVG-inside boxes get none
        // because toggling them changes no other control.
        FormListener formListener = new FormListener();

        inlinebuttonGroup.add(linkImageButton);
        linkImageButton.setText(Utilities.getString(
                "alromex/text/FormatText", "HTML_OPTIONS_LINK")); //$NON-NLS-1$ //$NON-NLS-2$
        linkImageButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        linkImageButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        linkImageButton.addActionListener(formListener);

        inlinebuttonGroup.add(inlineImageButton);
        inlineImageButton.setText(Utilities.getString(
                "alromex/text/FormatText", "HTML_OPTIONS_INLINE")); //$NON-NLS-1$ //$NON-NLS-2$
        inlineImageButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        inlineImageButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        inlineImageButton.addActionListener(formListener);

        graphicReferencesCheckBox.setText("Use graphics in move comments"); //$NON-NLS-1$
        graphicReferencesCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        graphicReferencesCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        xhtmlCheckBox.setText("Generate XHTML file"); //$NON-NLS-1$
        xhtmlCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        xhtmlCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        xhtmlCheckBox.addActionListener(formListener);

        insideXmlCheckBox.setText("Put SVG graphics inside XHTML file"); //$NON-NLS-1$
        insideXmlCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // It starts disabled, and the action handlers and putNewValue enable it.
        insideXmlCheckBox.setEnabled(false);
        insideXmlCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));

        // The 17-pixel gaps indent the two dependent check boxes under the radio buttons, and the
        // trailing container gaps, which may grow to Short.MAX_VALUE, push any extra width and
        // height to the right and bottom.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(insideXmlCheckBox))
                    .add(layout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(graphicReferencesCheckBox))
                    .add(linkImageButton)
                    .add(inlineImageButton)
                    .add(xhtmlCheckBox))
                .addContainerGap(136, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(linkImageButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(inlineImageButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(graphicReferencesCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(xhtmlCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(insideXmlCheckBox)
                .addContainerGap(191, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox graphicReferencesCheckBox;
    private javax.swing.JRadioButton inlineImageButton;
    private javax.swing.ButtonGroup inlinebuttonGroup;
    private javax.swing.JCheckBox insideXmlCheckBox;
    private javax.swing.JRadioButton linkImageButton;
    private javax.swing.JCheckBox xhtmlCheckBox;
    // End of variables declaration//GEN-END:variables

    // Handling events from form.
    private class FormListener implements java.awt.event.ActionListener {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            // Dispatch is by the source's identity, so only the three controls registered with
            // this listener can reach a handler.
            if (evt.getSource() == linkImageButton) {
                HtmlGenerationPanel.this.linkImageButtonActionPerformed(evt);
            }
            else if (evt.getSource() == inlineImageButton) {
                HtmlGenerationPanel.this.inlineImageButtonActionPerformed(evt);
            }
            else if (evt.getSource() == xhtmlCheckBox)
                HtmlGenerationPanel.this.xhtmlCheckBoxActionPerformed(evt);
        }
    }

    // Embedding graphics is possible only for inline XHTML output.
    private void xhtmlCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
        // Disabling does not clear the box, so applyToValue still stores its checked state;
        // HtmlContext.writeGraphics embeds graphics only when XHTML headers are on, SVG-inside is
        // set and the media supports "insideHTML", so that stored flag alone changes nothing.
        insideXmlCheckBox.setEnabled(inlineImageButton.isSelected() && xhtmlCheckBox.isSelected());
    }

    /**
     * The inline and link handlers are identical: each recomputes both enable states from the
     * current selection.
     */
    private void inlineImageButtonActionPerformed(java.awt.event.ActionEvent evt) {
        graphicReferencesCheckBox.setEnabled(inlineImageButton.isSelected());
        insideXmlCheckBox.setEnabled(inlineImageButton.isSelected() && xhtmlCheckBox.isSelected());
    }

    /**
     * Clicking link deselects inline without firing inline's action, so this handler must redo the
     * same update, e.g. graphic references turn disabled here.
     */
    private void linkImageButtonActionPerformed(java.awt.event.ActionEvent evt) {
        graphicReferencesCheckBox.setEnabled(inlineImageButton.isSelected());
        insideXmlCheckBox.setEnabled(inlineImageButton.isSelected() && xhtmlCheckBox.isSelected());
    }

    /**
     * {@inheritDoc}
     */
    public Object applyToValue(Object val) {
        // The cast requires an HtmlConfiguration; the object is changed in place and null is
        // returned instead of a new value.
        HtmlConfiguration ac = (HtmlConfiguration)val;
        ac.setInlineGraphic(inlineImageButton.isSelected());
        ac.setGraphicReferences(graphicReferencesCheckBox.isSelected());
        ac.setXmlHeaders(xhtmlCheckBox.isSelected());
        ac.setGraphicsInHtml(insideXmlCheckBox.isSelected());
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String getDialogHelpID() {
        return "export.html.options"; //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public String getDialogTitle() {
        return "HTML options"; //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public void putNewValue(Object val) {
        // As in applyToValue, any other object type fails at this cast.
        HtmlConfiguration ac = (HtmlConfiguration)val;
        // setSelected fires no action events, so the enabled states of the dependent boxes are
        // refreshed here.
        if (ac.isInlineGraphic())
            inlineImageButton.setSelected(true);
        else
            linkImageButton.setSelected(true);
        // Selection states are copied even for boxes that end up disabled, so a stored flag is
        // shown and kept until the user changes it.
        graphicReferencesCheckBox.setSelected(ac.isGraphicReferences());
        xhtmlCheckBox.setSelected(ac.isXmlHeaders());
        insideXmlCheckBox.setSelected(ac.isGraphicsInHtml());
        // Example: inline true and XHTML false gives graphic references enabled and SVG-inside
        // disabled; link selected disables both.
        graphicReferencesCheckBox.setEnabled(inlineImageButton.isSelected());
        insideXmlCheckBox.setEnabled(inlineImageButton.isSelected() && xhtmlCheckBox.isSelected());
    }

    /**
     * {@inheritDoc}
     */
    public void resetValue() {}
}
