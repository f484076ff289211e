package alromex.sgf.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes an SGF file: each char from 0 to 255 becomes one byte. Text is
 * encoded before with the charset of the game (see GameIOConfig.encode).
 */
public class SGFOutStream extends Writer {
    private Writer out;

    public SGFOutStream(OutputStream stream) {
        out = new OutputStreamWriter(stream,
            StandardCharsets.ISO_8859_1);
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        out.write(cbuf, off, len);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
