package alromex.sgf.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Splits SGF text into tokens: '(', ')', ';', property ids and bracketed
 * values. Values are returned raw, with their escapes; unquoting and
 * decoding are done by the elementary values. The tokenizer counts lines so
 * that errors can tell where they are, and it collects the warnings of the
 * reading.
 */
public class SGFTokenizer {
    public static final int TT_EOF = 0;
    public static final int TT_OPEN = 1;
    public static final int TT_CLOSE = 2;
    public static final int TT_NODE = 3;
    public static final int TT_ID = 4;
    public static final int TT_VALUE = 5;
    /** Any other character; getString holds it. */
    public static final int TT_OTHER = 6;

    private Reader in;
    private char[] buf = new char[8192];
    private int bufPos = 0;
    private int bufLen = 0;

    /** Current line, counted from 1. */
    private int line = 1;

    /** Last token read. */
    private int type = TT_EOF;
    private String text;
    private int tokenLine;
    private boolean pushedBack = false;

    private ArrayList warnings = null;

    public SGFTokenizer(Reader rdr) {
        in = rdr;
    }

    /**
     * Get warnings found while reading, null if there are none.
     */
    public ArrayList getWarnings() {
        return warnings;
    }

    public void addWarning(SGFReadWarning warning) {
        if (warnings == null) {
            warnings = new ArrayList();
        }
        warnings.add(warning);
    }

    /**
     * Line where the last token started.
     */
    public int getLine() {
        return tokenLine;
    }

    /**
     * Text of the last id or value token.
     */
    public String getString() {
        return text;
    }

    /**
     * The next call of nextToken returns the last token again.
     */
    public void pushBack() {
        pushedBack = true;
    }

    private int peekChar() throws IOException {
        if (bufPos >= bufLen) {
            bufLen = in.read(buf, 0, buf.length);
            bufPos = 0;
            if (bufLen <= 0) {
                bufLen = 0;
                return -1;
            }
        }
        return buf[bufPos];
    }

    private int readChar() throws IOException {
        int ch = peekChar();
        if (ch < 0) {
            return ch;
        }
        bufPos++;
        // CR LF counts once: the line is counted at the LF.
        if (ch == '\n' || (ch == '\r' && peekChar() != '\n')) {
            line++;
        }
        return ch;
    }

    /**
     * Skip text outside game trees, up to the next '(' or the end.
     */
    public void skipToTree() throws IOException {
        pushedBack = false;
        int ch;
        while ((ch = peekChar()) >= 0 && ch != '(') {
            readChar();
        }
    }

    /**
     * Read next token.
     * @return one of the TT_ constants
     * @throws SGFReadError when the file ends inside a value
     */
    public int nextToken() throws IOException, SGFReadError {
        if (pushedBack) {
            pushedBack = false;
            return type;
        }
        text = null;
        int ch;
        do {
            ch = readChar();
        } while (ch >= 0 && Character.isWhitespace((char)ch));
        tokenLine = line;
        if (ch < 0) {
            type = TT_EOF;
        } else if (ch == '(') {
            type = TT_OPEN;
        } else if (ch == ')') {
            type = TT_CLOSE;
        } else if (ch == ';') {
            type = TT_NODE;
        } else if (ch == '[') {
            type = TT_VALUE;
            text = readValue();
        } else if (Character.isLetter((char)ch) && ch < 128) {
            type = TT_ID;
            text = readId(ch);
        } else {
            type = TT_OTHER;
            text = String.valueOf((char)ch);
        }
        return type;
    }

    /**
     * Read a property id. Lower case letters, as in the old long form
     * "AddBlack", are dropped, so only the upper case letters remain.
     */
    private String readId(int first) throws IOException {
        StringBuffer id = new StringBuffer();
        int ch = first;
        for (;;) {
            if (Character.isUpperCase((char)ch)) {
                id.append((char)ch);
            }
            ch = peekChar();
            if (ch < 0 || ch >= 128 || !Character.isLetter((char)ch)) {
                break;
            }
            readChar();
        }
        return id.toString();
    }

    /**
     * Read a value up to its closing bracket, keeping escapes as they are.
     */
    private String readValue() throws IOException, SGFReadError {
        StringBuffer val = new StringBuffer();
        int start = line;
        for (;;) {
            int ch = readChar();
            if (ch < 0) {
                throw new SGFReadError(start, "ERR_EOF_IN_VALUE", null);
            }
            if (ch == ']') {
                break;
            }
            val.append((char)ch);
            if (ch == '\\') {
                ch = readChar();
                if (ch < 0) {
                    throw new SGFReadError(start, "ERR_EOF_IN_VALUE", null);
                }
                val.append((char)ch);
            }
        }
        return val.toString();
    }
}
