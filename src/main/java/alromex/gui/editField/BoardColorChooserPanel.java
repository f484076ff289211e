/*
 * Offers board colors as a fixed set of five radio buttons inside a Swing color chooser, rather
 * than a free color picker. The constructor builds the buttons through initComponents, one per
 * color constant. A click runs FormListener, which calls the matching handler; the handler writes
 * that constant into the chooser's selection model. In the other direction, updateChooser reads
 * the model's color and selects the button whose constant equals it. The constants, the button
 * fields and the model are the state these paths share.
 */
package alromex.gui.editField;

import alromex.gui.Utilities;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * This class displays a color chooser panel used to select board colors that
 * are preset to a fixed set of color values.  Instead of offering free
 * selection of colors on the full range of HSV values for board selection,
 * a more limited set of these is offered so the user will select a color of
 * which the display is known to give usable results.
 *
 * @see JColorChooser
 * @see AbstractColorChooserPanel
 */
public class BoardColorChooserPanel extends AbstractColorChooserPanel
		{
	/**
	 * Taken from Utilities when the class loads; updateChooser matches it with Color.equals, so a
	 * model color matches only if its RGB and alpha values are exactly equal.
	 */
	public static final Color neutral = 
		Utilities.getDefaultColor();
	/**
	 * Fixed RGB values used both as button backgrounds and as the colors written to the model; for
	 * example, a model color of (237,206,125) selects kayaButton.
	 */
	public static final Color kaya = new Color(237,206,125);
	public static final Color katsura = new Color(210,152,89);
	public static final Color shinKaya = new Color(231,207,143); // Is this shinKaya???
	public static final Color hiba = new Color(236,205,104);

      /**
       * Class constructor.
       */
    public BoardColorChooserPanel () {
        initComponents ();
    }

	/**
	 * Tests the constants in a fixed order (neutral, kaya, katsura, shinKaya, hiba), and the first
	 * equal one wins. A color matching none leaves the current button selected. Selecting a radio
	 * button from code fires no ActionEvent, so this never writes back into the model.
	 */
	public void updateChooser( )
			{
		Color color = getColorFromModel();
		if ( neutral.equals( color ))
			defaultButton.setSelected( true );
		else if ( kaya.equals( color ))
			kayaButton.setSelected( true );
		else if ( katsura.equals( color ))
			katsuraButton.setSelected( true );
		else if ( shinKaya.equals( color ))
			shinKayaButton.setSelected( true );
		else if ( hiba.equals( color ))
			hibaButton.setSelected( true );
			}

	/**
	 * The buttons are already built by the constructor, so the only work here is to mark the
	 * layout as needing validation.
	 */
	protected void buildChooser( )
			{
				// Nothing to build
		this.invalidate();
			}

    /**
     * Lays the buttons out in a single column with 10-pixel gaps. Each button shows its own color
     * as background, takes its label from the EditText resources and has no border or margin.
     * Joining one ButtonGroup keeps at most one button selected.
     */
    private void initComponents () {
        colorButtonGroup = new javax.swing.ButtonGroup ();
        defaultButton = new javax.swing.JRadioButton ();
        kayaButton = new javax.swing.JRadioButton ();
        katsuraButton = new javax.swing.JRadioButton ();
        shinKayaButton = new javax.swing.JRadioButton ();
        hibaButton = new javax.swing.JRadioButton ();

        // A single listener serves all five buttons and tells them apart by event source.
        FormListener formListener = new FormListener ();

        setLayout (new java.awt.GridLayout (0,1,10,10));

        defaultButton.setBackground (BoardColorChooserPanel.neutral);
        colorButtonGroup.add (defaultButton);
        defaultButton.setText ( Utilities.getString("alromex/text/EditText",
            "BOARDCOLOR_DEFAULT") );
        defaultButton.setBorder (javax.swing.BorderFactory.createEmptyBorder (0,0,0,0));
        defaultButton.setMargin (new java.awt.Insets (0,0,0,0));
        defaultButton.addActionListener (formListener);
        add (defaultButton);

        kayaButton.setBackground (BoardColorChooserPanel.kaya);
        colorButtonGroup.add (kayaButton);
        kayaButton.setText ( Utilities.getString("alromex/text/EditText",
            "BOARDCOLOR_KAYA"));
        kayaButton.setBorder (javax.swing.BorderFactory.createEmptyBorder (0,0,0,0));
        kayaButton.setMargin (new java.awt.Insets (0,0,0,0));
        kayaButton.addActionListener (formListener);
        add (kayaButton);

        katsuraButton.setBackground (BoardColorChooserPanel.katsura);
        colorButtonGroup.add (katsuraButton);
        katsuraButton.setText ( Utilities.getString("alromex/text/EditText",
            "BOARDCOLOR_KATSURA"));
        katsuraButton.setBorder (javax.swing.BorderFactory.createEmptyBorder (0,0,0,0));
        katsuraButton.setMargin (new java.awt.Insets (0,0,0,0));
        katsuraButton.addActionListener (formListener);
        add (katsuraButton);

        shinKayaButton.setBackground (BoardColorChooserPanel.shinKaya);
        colorButtonGroup.add (shinKayaButton);
        shinKayaButton.setText ( Utilities.getString("alromex/text/EditText",
            "BOARDCOLOR_SHINKAYA"));
        shinKayaButton.setBorder (javax.swing.BorderFactory.createEmptyBorder (0,0,0,0));
        shinKayaButton.setMargin (new java.awt.Insets (0,0,0,0));
        shinKayaButton.addActionListener (formListener);
        add (shinKayaButton);

        hibaButton.setBackground (BoardColorChooserPanel.hiba);
        colorButtonGroup.add (hibaButton);
        hibaButton.setText ( Utilities.getString("alromex/text/EditText",
            "BOARDCOLOR_HIBA"));
        hibaButton.setBorder (javax.swing.BorderFactory.createEmptyBorder (0,0,0,0));
        hibaButton.setMargin (new java.awt.Insets (0,0,0,0));
        hibaButton.addActionListener (formListener);
        add (hibaButton);

        }

    /**
     * Compares the event source by identity with each button field, so only these five buttons
     * reach a handler.
     */
    private class FormListener implements java.awt.event.ActionListener {
        FormListener () {}
        public void actionPerformed (java.awt.event.ActionEvent evt) {
            if (evt.getSource () == defaultButton) {
                BoardColorChooserPanel.this.defaultButtonActionPerformed (evt);
                }
            else if (evt.getSource () == kayaButton) {
                BoardColorChooserPanel.this.kayaButtonActionPerformed (evt);
                }
            else if (evt.getSource () == katsuraButton) {
                BoardColorChooserPanel.this.katsuraButtonActionPerformed (evt);
                }
            else if (evt.getSource () == shinKayaButton) {
                BoardColorChooserPanel.this.shinKayaButtonActionPerformed (evt);
                }
            else if (evt.getSource () == hibaButton) {
                BoardColorChooserPanel.this.hibaButtonActionPerformed (evt);
                }
            }
        }

    /**
     * Each handler sets the selection model to its constant, which is the only path by which this
     * panel changes the chosen color.
     */
    private void hibaButtonActionPerformed (java.awt.event.ActionEvent evt) {		
        getColorSelectionModel().setSelectedColor( hiba );
			}

    private void shinKayaButtonActionPerformed (java.awt.event.ActionEvent evt) {		
        getColorSelectionModel().setSelectedColor( shinKaya );
			}

    private void defaultButtonActionPerformed (java.awt.event.ActionEvent evt) {		
        getColorSelectionModel().setSelectedColor( neutral );
			}

    private void katsuraButtonActionPerformed (java.awt.event.ActionEvent evt) {		
        getColorSelectionModel().setSelectedColor( katsura );
			}

    private void kayaButtonActionPerformed (java.awt.event.ActionEvent evt) {
        getColorSelectionModel().setSelectedColor( kaya );
		}
    
    
    /**
     * Assigned only in initComponents; updateChooser relies on them being non-null.
     */
    private javax.swing.JRadioButton defaultButton;
    private javax.swing.JRadioButton kayaButton;
    private javax.swing.ButtonGroup colorButtonGroup;
    private javax.swing.JRadioButton katsuraButton;
    private javax.swing.JRadioButton shinKayaButton;
    private javax.swing.JRadioButton hibaButton;
    
	/**
	 * The panel's name in the chooser comes from the BOARDCOLOR_CAP resource key.
	 */
	public String getDisplayName( )
			{
		return  Utilities.getString("alromex/text/EditText",
			"BOARDCOLOR_CAP");
			}
	
	/**
	 * No icon is supplied for either size.
	 */
	public Icon getSmallDisplayIcon( )
			{
		return  null;
			}
	
	public Icon getLargeDisplayIcon( )
			{
		return  null;
			}
	
	}
