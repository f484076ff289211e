package alromex.sgf.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads an SGF file byte by byte: each byte becomes one char from 0 to 255.
 * The text is decoded later with the charset of the game (CA property, see
 * GameIOConfig.decode).
 */
public class SGFInStream extends Reader {
    private Reader in;

    public SGFInStream(InputStream stream) {
        in = new InputStreamReader(stream,
            StandardCharsets.ISO_8859_1);
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        return in.read(cbuf, off, len);
    }

    public void close() throws IOException {
        in.close();
    }
}
