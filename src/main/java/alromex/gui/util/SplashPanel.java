package alromex.gui.util;

import alromex.gui.Utilities;
import alromex.sgf.SGFUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SplashPanel extends JPanel
{
  private JLabel translationNameLabel;
  private JLabel translationLabel;
  private JLabel copyrightNameLabel;
  private JLabel copyrightLabel;
  private JLabel appNameLabel;
  private JLabel versionLabel;
  private JLabel jLabel1;
  
  public SplashPanel()
  {
	super();
	// Must run before the setText calls below, because the labels are only created inside
	// initComponents.
	initComponents();
	// The version comes from SGFUtil and the translation texts from Utilities.getString lookups
	// under the keys shown, overwriting the texts set during layout.
	versionLabel.setText("Version " + SGFUtil.getVersion());
	translationLabel.setText(Utilities.getString("TRANSLATION_TYPE"));
	translationNameLabel.setText(Utilities.getString("TRANSLATION_BY"));
  }

  private void initComponents()
  {
	GridBagConstraints gridBagConstraints;
	
	jLabel1 = new JLabel();
	appNameLabel = new JLabel();
	versionLabel = new JLabel();
	translationLabel = new JLabel();
	translationNameLabel = new JLabel();
	copyrightLabel = new JLabel();
	copyrightNameLabel = new JLabel();
	
	setLayout(new GridBagLayout());
	
	setBackground(new Color(255, 255, 255));
	// The logo is loaded from the classpath; gridheight 6 lets it span rows 0 to 5 of column 1,
	// beside the text column.
	jLabel1.setIcon(new ImageIcon(getClass().getResource("/alromex/logo_t.gif")));
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.gridheight = 6;
	gridBagConstraints.insets = new Insets(15, 15, 15, 0);
	add(jLabel1, gridBagConstraints);
	
	// Font style 0 is Font.PLAIN; every label uses 10-point plain SansSerif except the last, which
	// uses 9.
	appNameLabel.setFont(new Font("SansSerif", 0, 10));
	appNameLabel.setForeground(new Color(0, 0, 0));
	appNameLabel.setText("AlroMex 2");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	// The top inset of 15 matches the logo's top inset, so the first text line lines up with the
	// top of the image.
	gridBagConstraints.insets = new Insets(15, 10, 0, 0);
	add(appNameLabel, gridBagConstraints);
	
	versionLabel.setFont(new Font("SansSerif", 0, 10));
	versionLabel.setForeground(new Color(0, 0, 0));
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets = new Insets(0, 10, 0, 0);
	add(versionLabel, gridBagConstraints);
	
	translationLabel.setFont(new Font("SansSerif", 0, 10));
	translationLabel.setForeground(new Color(0, 0, 0));
	// The constructor replaces this text with the translated value.
	translationLabel.setText("Translation");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets = new Insets(10, 10, 0, 0);
	add(translationLabel, gridBagConstraints);
	
	translationNameLabel.setFont(new Font("SansSerif", 0, 10));
	translationNameLabel.setForeground(new Color(0, 0, 0));
	translationNameLabel.setText("Jane Example");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 3;
	gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets = new Insets(0, 10, 0, 0);
	add(translationNameLabel, gridBagConstraints);
	
	copyrightLabel.setFont(new Font("SansSerif", 0, 10));
	copyrightLabel.setForeground(new Color(0, 0, 0));
	copyrightLabel.setText("(c) Copyright 2001-2006 Jane Example");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 6;
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.insets = new Insets(10, 0, 0, 0);
	add(copyrightLabel, gridBagConstraints);
	
	// This label gets no text in this class, so row 7 stays empty after construction.
	copyrightNameLabel.setFont(new Font("SansSerif", 0, 9));
	copyrightNameLabel.setForeground(new Color(0, 0, 0));
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 7;
	gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints.insets = new Insets(0, 30, 0, 0);
	add(copyrightNameLabel, gridBagConstraints);
  }

}
