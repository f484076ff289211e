package alromex.sgf.parser;

import alromex.sgf.Game;

/**
 * Elementary value of Property.
 * <p>
 * Elementary values can be:<br>
 *    Point - represents arbitrary point on board<br>
 *    Real Point - represents arbitrary point on board<br>
 *    Move Point - represents arbitrary legal move<br>
 *    Float - real number<br>
 *    String - array of characters<br>
 *    2 Board Points<br>
 *    1 Board Point<br>
 *    No value
 * </p>
 */
public class ElementaryValue implements PropertyConstants {

    /**
     * Characters that must be escaped in SGF strings.
     * <p>
     *   [ - board value delimmiter<br>
     *   ] - board value delimmiter<br>
     *   ; - node separator character<br>
     *   \ - escape character<br>
     *   : - separator<br>
     * </p>
     */
    static final String quoteStr = "[];\\:";

    //
    // Property Group Methods.
    //

    /**
     * Check for diagram value.
     * @return true if this ElementaryValue represents diagram value.
     */
    public boolean isBoard(Game g) {
	// The base class carries no data. Subclasses override the accessors that fit their value type.
	return false;
    }

    /**
     * Get character value (of this ElementaryValue).
     * @return a character
     */
    public String getChar() {
	// This and the other base accessors fail only when assertions are enabled. Otherwise they
	// return null, 0 or false.
	assert false;
	return null;
    }

    /**
     * Get a color value (of this ElementaryValue).
     * @return color this can be Black or White.
     */
    public int getColor() {
	assert false;
	return 0;
    }

    /**
     * Get float value (of this ElementaryValue).
     * @return card float value.
     */
    public double getFloat() {
	assert false;
	return 0;
    }

    /**
     * Get int value (of this ElementaryValue).
     * @return number value
     */
    public int getInt() {
	assert false;
	return 0;
    }

    /**
     * Get location X value (of this ElementaryValue).
     * @return location X of this property.
     */
    public int getLocationX() {
	assert false;
	return 0;
    }

    /**
     * Get location Y value (of this ElementaryValue).
     * @return location Y of this property.
     */
    public int getLocationY() {
	assert false;
	return 0;
    }

    /**
     * Get String value (of this ElementaryValue).
     * @return string value (of this ElementaryValue)
     */
    public String getString() { 
	assert false;
	return null;
    }

    /**
     * Test if this ElementaryValue represents move Pass.
     */
    public boolean isPass() {
	return false;
    }

    //
    // Protected methods.
    //

    protected String quoteString(String val) {
	// Both null and empty input give "".
	if (val == null || val.length() == 0) {
	    return "";
	}

	// The first scan lets a string with nothing to escape be returned as the same instance,
	// without allocation.
	boolean quoted = false;
	for (int ct = 0; ct < val.length(); ct++) {
	    if (quoteStr.indexOf(val.charAt(ct)) >= 0) {
		quoted = true;
		break;
	    }
	}

	if (!quoted) {
	    return val;
	}

	// Ten spare characters hold a few backslashes. The buffer grows if more are needed.
	StringBuffer res = new StringBuffer(val.length() + 10);
	for (int ct = 0; ct < val.length(); ct++) {
	    char ch = val.charAt(ct);
	    if (quoteStr.indexOf(ch) >= 0) {
		// Example: a:b becomes a\:b.
		res.append('\\');
	    }
	    res.append(ch);
	}
	return res.toString();
    }

    /**
     * Transform string from sgf format into java unquoted string.
     * It replaces all \c sequences with c character and \\uXXXX
     * sequences with the unicode character. Transformation is done in
     * an output buffer only if the resulting string differs from the input.
     * @param val sgf string that should be transformed
     * @return resulting buffer
     */
    public String unquoteString(String val) {
	StringBuffer sb = null;
	boolean quote = false;
	// val must not be null. Output is built only once a backslash is seen.
	for (int ct = 0; ct < val.length(); ct++) {
	    char ch = val.charAt(ct);
	    if (quote) {
		quote = false;
		if (ch == 'u' || ch == 'U') {
		    int uniVal = 0;
		    for (int unilen = 0; unilen < 4 
			     && ct + 1 < val.length();) {
			ct++;
			char cc = val.charAt(ct);
			if (cc >= '0' && cc <= '9') {
			    uniVal *= 16;
			    uniVal += cc - '0';
			} else if (cc >= 'a' && cc <= 'f') {
			    uniVal *= 16;
			    uniVal += cc - 'a' + 10;
			} else if (cc >= 'A' && cc <= 'F') {
			    uniVal *= 16;
			    uniVal += cc - 'A' + 10;
			} else {
			    ct--;
			    break;
			}
			unilen++;
		    }
		    if (uniVal != 0) {
			sb.append((char)uniVal);
		    }
		} else {
		    // Any other escaped character is kept literally. Example: \] gives ].
		    sb.append(ch);
		}
	    } else {
		if (ch == '\\') {
		    quote = true;
		    if (sb == null) {
			// The prefix before the first backslash is copied, because it was skipped while sb was
			// null. A trailing lone backslash produces nothing.
			sb = new StringBuffer(val.length());
			if (ct > 0) {
			    sb.append(val.substring(0, ct));
			}
		    }
		} else {
		    if (sb != null) {
			sb.append(ch);
		    }
		}
	    }
	}
	if (sb == null) {
	    return val;
	} else {
	    return sb.toString();
	}
    }
    
    public String testInputConversion(GameIOConfig conf) {
	return null;
    }

    /**
     * Do input conversion from SGF to internal format.
     * Default implementation does nothing.
     * @param g target game for conversion.
     */
    public void doInputConversion(Game g) {
    }

    public boolean isType(int type) {
	assert false;
	return false;
    }

    public String getSGFString(Game g) {
	assert false;
	return null;
    }
}
