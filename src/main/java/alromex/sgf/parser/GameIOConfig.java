/*
 * Converts text between Java strings and the one-byte-per-char form stored in SGF files, using a
 * named character set. Setting the name, or deserializing, rebuilds the cached Charset and
 * encoder. The decoder used for checked decoding is created lazily on first use. encode stores
 * each output byte of the charset as one char from 0 to 255, and decode packs those chars back
 * into bytes. With no usable charset, encode only escapes chars of 256 or above, and decode
 * returns its input.
 */
package alromex.sgf.parser;

import alromex.sgf.SGFUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Game input / output configuration.
 * <p>Contains methods for encoding to and decoding from SGF file.
 * </p>
 */
public class GameIOConfig implements Serializable {

    /**
     * Character set name.
     */
    private String characterSet;

    private transient Charset charset;
    private transient CharsetEncoder encoder;
    private transient CharsetDecoder decoder;

    private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	// Charset, encoder and decoder are transient, so they must be rebuilt from the restored name.
	in.defaultReadObject();
	updateCharset();
    }

    private void updateCharset () {
	// A null or empty name leaves charset null, so encode falls back to escaping and decode passes
	// its input through.
	if(characterSet==null || characterSet.length()==0) {
	    return;
	}
	try {
	    charset = Charset.forName(characterSet);
	    if(charset!=null) {
		encoder = charset.newEncoder();
	    }
	} catch(IllegalCharsetNameException e) {
	    SGFUtil.printLog
		("Cannot interpret character set name: "+characterSet);
	} catch(UnsupportedCharsetException e) {
	    SGFUtil.printLog
		("Unsupported character set: "+characterSet);
	}
    }

    public void setCharacterSet(String cSet) {
	characterSet = cSet;
	charset = null;
	encoder = null;
	// Clearing the decoder makes the next checked decode build one for the new charset.
	decoder = null;
	updateCharset();
    }

    public boolean canEncode() {
	return charset!=null && encoder!=null;
    }

    public boolean canDecode() {
	return charset!=null;
    }

    private String encodeInternal(String val) {
	if(canEncode()) {
	    if(!encoder.canEncode(val)) {
		StringBuffer rval = new StringBuffer
		    (val.length()+20);
		for(int ct=0; ct<val.length(); ct++) {
		    char ch = val.charAt(ct);
		    if(encoder.canEncode(ch)) {
			rval.append(ch);
		    } else {
			rval.append("\\u");
			// Adding 0x10000 forces five hex digits, so substring(1) always leaves four with
			// leading zeros, e.g. 0x3A9 gives "103a9", then "03a9".
			String numVal = Integer.toHexString(0x10000+ch);
			rval.append(numVal.substring(1));
		    }
		}
		val = rval.toString();
	    }
	    ByteBuffer bb = charset.encode(val);
	    StringBuffer sb = new StringBuffer(bb.limit());
	    for(int ct=0; ct<bb.limit(); ct++) {
		// The 0xff mask maps each signed byte to a char from 0 to 255.
		sb.append((char)(0xff&(int)bb.get(ct)));
	    }
	    return sb.toString();
	}
	return val;
    }

    public String getCharacterSet() {
	return characterSet;
    }

    public String decode(String val) {
	return decode(val, false);
    }
    
    /**
     * Decode String from sgf file <b>after</b> unquoting.
     * @param val string in sgf format
     * @param failCheck if true returns null when characters don't map
     * @return unicode string
     */
    public String decode(String val, boolean failCheck) {
	if(charset==null) {
	    return val;
	}
	ByteBuffer bb = ByteBuffer.allocate(val.length());
	for(int ct=0; ct<val.length(); ct++) {
	    // The byte cast keeps only the low 8 bits of each char.
	    bb.put(ct, (byte)val.charAt(ct));
	}
	if(failCheck) {
	    if(decoder==null) {
		decoder = charset.newDecoder();
		// REPORT makes decode throw instead of substituting, so the method returns null for
		// unmappable or malformed bytes.
		decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
		decoder.onMalformedInput(CodingErrorAction.REPORT);
	    }
	    try {
		CharBuffer cb = decoder.decode(bb);
		return cb.toString();
	    } catch(CharacterCodingException e) {
		return null;
	    }
	} else {
	    // Charset.decode replaces bad input with replacement characters rather than failing.
	    CharBuffer cb = charset.decode(bb);
	    return cb.toString();
	}
    }

    /**
     * Encode String into sgf file format.
     * @param val String that should be encoded
     */
    public String encode(String val) {
	if(canEncode()) {
	    return encodeInternal(val);
	} else {
	    boolean needsQuoting = false;
	    for(int ct=0; ct<val.length(); ct++) {
		if(val.charAt(ct)>=256) {
		    needsQuoting = true;
		    break;
		}
	    }
	    if(!needsQuoting) {
		return val;
	    }
		
	    StringBuffer rval = new StringBuffer(val.length()+20);
	    for(int ct=0; ct<val.length(); ct++) {
		char ch = val.charAt(ct);
		if(ch<256) {
		    rval.append(ch);
		} else {
		    rval.append("\\u");
		    String numVal = Integer.toHexString(0x10000+(int)ch);
		    rval.append(numVal.substring(1));
		}
	    }

	    return rval.toString();
	}
    }
}
