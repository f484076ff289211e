package alromex.gui.editField;

import alromex.sgf.SGFUtil;

import java.awt.FontMetrics;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 *  Class FormatField.  This class is a wrapper class for field
 *  handling format of attached format to presented text.  This also
 *  handles conversion of display format to save format.
 */
public class FormatField extends JTextField
	{
	
	
	/**
	 * Display format, with grouping turned off. A null value means the text is plain and never
	 * parsed.
	 */
	private  NumberFormat format;
	
	/**
	 * Format used for stored text. It is created only by createDefaultModel and
	 * createDefaultFormat, or set through setIoFormat.
	 */
	private  NumberFormat ioFormat;
	
	/**
	 *  This set if integer only values.
	 */
	boolean	intOnly = false;
	
	/**
	 *  This is the internally cached field width.
	 */
	private int fieldWidth = 0;
	
	/**
	 *  This is the string used as a model for field size.
	 */
	private String sizeModel;
	
	/**
	 *  Should this always use format when displaying string.
	 *  This is needed so on open, the format field isn't
	 *  processed unless it's supposed to be.
	 */
	private boolean useFormat = true;
	
		
	/**
	 *  Construct this object using the specified format.
	 *  The optional size constructor argument will be ignored
	 *  if the column count is set to zero.  Otherwise, it sets
	 *  the number of columns.
	 *  
	 * @param columnSize int
	 * @param f NumberFormat
	 */
	public FormatField (int columnSize, NumberFormat f)
		{
		// JTextField's constructor calls createDefaultModel before this class's field initializers
		// run. format and ioFormat have no initializer, so the values set there survive. format is
		// then replaced by f, while ioFormat keeps the default.
		super( columnSize );
		setDocument ( new FormattedDocument(f) );
		format = f;
		}
		
	/**
	 *  Construct this object using the default number formatter.
	 */
	public FormatField( )
		{
		// format and ioFormat come from createDefaultModel, which the superclass constructor
		// calls.
		super( );
		}
		
		
	/**
	 *  Set if this should use the format to save
	 *  data.
	 * @param use boolean
	 */
	protected void setUseFormat( boolean use )
		{
		useFormat = use;
		Document doc = getDocument();
		
		// Only a FormattedDocument gets the flag; any other document relies on the field alone.
		if (doc instanceof FormattedDocument )
			((FormattedDocument)doc).setUseFormat( use );
		}
		
	/**
	 *  Get the number associated with the contents.
	 * @return java.lang.Number
	 */
	public Number getValue( )
		{
		// Returns 0.0 with no format and null when the text cannot be parsed. NumberFormat.parse
		// ignores trailing text, so "12abc" gives 12.
		try
			{
				// This may be be here cuz value is cleared.
			if ( format == null )
				return new Double( 0.0 );
				
				
				
			return ( format.parse( getText()));
			}
		catch ( java.text.ParseException exc )
			{
			SGFUtil.printLog( "getValue internal error: could not parse: "
				+ getText() );
			return null;
			}
		}
		
	/**
	 *  Set the value
	 * @param num java.lang.Number
	 */
	public void setValue( Number num )
		{
		// num must not be null. In integer mode the fraction is dropped, so 2.7 becomes 2.
		if ( intOnly )
			setLongValue( num.longValue() );
		else
			setDoubleValue( num.doubleValue() );
		}
		
		
		/**
	 *  Get long value
	 * @return long
	 */
	public long getLongValue( )
		{
		Number n = getValue();
		if ( n == null )
			return 0;
		return n.longValue();
		}
		
	/**
	 *  Set both the format and the text contents.
	 *  @param value	long
	 */
	public void setLongValue( long value )
		{
		try
			{
			if ( format != null )
				{
				// The overridden setText clears useFormat, so setUseFormat(true) must come after
				// it. With no format, nothing is shown.
				setText( format.format( value ) );
				setUseFormat( true );
				}
			}
		catch ( Exception e )
			{
			SGFUtil.printLog( "FormatField.setValue(long) exception" );
			}
		}
		
		
		/**
	 *  Get double value
	 * @return double
	 */
	public double getDoubleValue( )
		{
		Number n = getValue();
		if ( n == null )
			return 0.0;
		return getValue().doubleValue();
		}
		
	/**
	 *  Set both the format and the text contents.
	 *  @param value	double
	 */
	public void setDoubleValue( double value )
		{
		try
			{
			if ( format != null )
				{
				setText( format.format( value ) );
				setUseFormat( true );
				}
			}
		catch ( Exception e )
			{
			SGFUtil.printLog( "FormatField.setValue(double) exception" );
			}
		}
		
		/**
	 *  Overrode to install default and set default decimal format.
	 * @return Document
	 */
	protected javax.swing.text.Document createDefaultModel( )
		{
		// Creates defaults only when no format exists yet.
		if ( format == null )
			{
			format = NumberFormat.getNumberInstance( 
				Locale.getDefault() );
			format.setGroupingUsed( false );
			ioFormat = NumberFormat.getNumberInstance( );
			}
			
		FormattedDocument doc = new FormattedDocument( format );
		doc.setUseFormat( useFormat );
		return doc;
		}
		
	
	/**
	 * Get the NumberFormat used by this field.
	 * @return The NumberFormat being used by this field.
	 *
	 */
	public NumberFormat getFormat()
		{
		return format;
		}
		
	/**
	 * Set the NumberFormat used by this field.
	 * @param newFormat The NumberFormat to be used by this field.  If the
	 *	value is null, the format is cleared and no longer used.
	 *
	 */
	public void setFormat(NumberFormat newFormat )
		{
		if ( newFormat != null )
			{
			format = newFormat;
			// Installs a fresh document. This fires the "document" property change that
			// EditSGFField listens for.
			this.setDocument( new FormattedDocument( format ) );
			}
		else
			{
			// The current text is kept and from now on treated as plain text.
			format = null;
			setUseFormat( false );
			}
		}
		
	public void createDefaultFormat( )
		{
		// Replaces any existing display and IO formats and installs a new document.
		format = NumberFormat.getNumberInstance( 
			Locale.getDefault() );
		format.setGroupingUsed( false );
		ioFormat = NumberFormat.getNumberInstance( );
		setFormat( format );
		}
		
	/**
	 * Inquire if only integer values are parsed.
	 * @return	boolean
	 */
	public boolean isIntValueOnly()
		{
		return intOnly;
		}
		
	/**
	 * Set if only integer values are parsed.
	 * @param intValueOnly	boolean
	 */
	public void setIntValueOnly( boolean intValueOnly )
		{
		intOnly = intValueOnly;
		
		// Applies only to the formats present now. A format installed later through setFormat or
		// setIoFormat does not get this flag.
		if ( format != null )
			format.setParseIntegerOnly ( intValueOnly );
		if ( ioFormat != null )
			ioFormat.setParseIntegerOnly( intValueOnly );
		}
		
	/**
	 * Set the displayed string in window.  This sets this object such that
	 * saving a Props data type will save this string as found and will not
	 * attempt to reformat it in any way.
	 * @param text String to display in field.
	 */
	public void setText( String text )
		{
		// The flag is cleared before the text is set, so the document stores the text exactly as
		// given. The caret goes to 0 so long text shows its start.
		setUseFormat( false );
		super.setText( text );	
		super.setCaretPosition( 0 );
		}
		
	/**
	 *  Get number format object
	 * @return java.text.NumberFormat
	 */
	public NumberFormat getIoFormat( )
		{
		return ioFormat;
		}
		
	
	/**
	 *  Set number format object
	 * @param ioFormat java.text.NumberFormat
	 */
	public void setIoFormat( NumberFormat ioFormat )
		{
		this.ioFormat = ioFormat;
		}
		
	/**
	 *  Get the value of the string for under IO.
	 * @return String
	 */
	public String getIoText( )
		{
		// Formatted text is re-rendered through ioFormat. Unparseable text yields "0" because the
		// getters map null to 0. Plain text is returned unchanged.
		if ( useFormat ) 
			{
			if ( intOnly )
				return ioFormat.format( getLongValue() );
			return ioFormat.format( getDoubleValue() );
			}
		
		return getText();
		}
		
	/**
	 *  Set the value from input IO text string.
	 * @param ioText String
	 */
	public void setIoText( String ioText )
		{
		// Null and empty both become empty plain text.
		if ( ioText == null || ioText.length() == 0 )
			{
			setText( "" );
			return;
			}
			
			// The trick here is to parse the input string to
			// a value; but to simply use it as text if can't
			// be parsed
		ParsePosition pos = new ParsePosition( 0 );
		Number res = ioFormat.parse( ioText, pos );
		// The whole string must parse. "12" becomes a formatted value, while "12abc" is kept as
		// plain text.
		if ( res == null || pos.getIndex() != ioText.length() )
			setText( ioText );
		else
			setValue( res );
		}
		
	/**
	 *  Figure column size of minumun size model, and place in fieldWidth
	 *  if it can be computed.
	 */
	protected void updateSize( )
		{
		// The width is measured once and cached. Before the field is displayable there is no
		// Graphics, so fieldWidth stays 0 and the default size is used. Example: a 40.2 pixel
		// model gives round(41.7) = 42.
		if ( fieldWidth == 0 && sizeModel != null )
			{
			java.awt.Graphics2D g = (java.awt.Graphics2D)getGraphics();
			String txt;
			if ( g != null )
				{
				txt = sizeModel;
				
				FontMetrics fm = g.getFontMetrics();
				if ( fm != null )
					fieldWidth = (int)Math.round( 1.5 
						+ ( fm.getStringBounds( txt, g ).getWidth() ));
				g.dispose();
				}
			}
		}
		
		/**
		 * @return java.awt.Dimension
		 * @see JTextField#getMinimumSize
		 */
		public java.awt.Dimension getMinimumSize()
			{
			java.awt.Dimension retValue;
			
			retValue = super.getMinimumSize();
			// Only the width is replaced; the height comes from the superclass.
			if ( retValue != null && sizeModel != null )
				{
				if ( fieldWidth == 0 )
					updateSize();
				if ( fieldWidth > 0 )
					retValue.setSize( fieldWidth, retValue.getHeight() );
				}
			return retValue;
			}
		
		/**
		 * @return java.awt.Dimension
		 * @see JTextField#getPreferredSize
		 */
		public java.awt.Dimension getPreferredSize()
			{
			java.awt.Dimension retValue;
			
			retValue = super.getPreferredSize();
			if ( retValue != null  && sizeModel != null )
				{
				if (fieldWidth == 0 )
					updateSize();
				if ( fieldWidth > 0 )
					retValue.setSize( fieldWidth, retValue.getHeight() );
				}
			return retValue;
			}
		
		
		/**
	 *  Return string of text used to size the column.
	 * @return String
	 */
	public String getSizeModel( )
		{
		return sizeModel;
		}
		
	/**
	 *  Set string of text used to size the column.
	 * @param sizeModel String
	 */
	public void setSizeModel( String sizeModel )
		{
		// A width already cached is kept.
		this.sizeModel = sizeModel;
		}
		
	}
