/*
 * Holds the settings for text diagram output: cell width, alignment, the largest move number
 * shown, a line prefix, an eight-character border, header and footer patterns, and a table that
 * maps point contents to text. reset fills all of these from one of several presets chosen by the
 * default index. saveOptions and loadOptions persist the scalar and string fields under fixed
 * keys. ASCIIMediaContext reads every field while drawing.
 */
package alromex.export.ascii;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

import java.util.ArrayList;

/** Configuration of the Ascii (text) media */

public class ASCIIMediaConfiguration
        extends MediaConfiguration {

    private int columnWidth = 2;
    private boolean alignLeft = false;
    private int moveNumberMax = 9;
    private String linePrefix = "";
    /**
     * Eight characters read by position: 0 to 2 are the top-left corner, top edge and top-right
     * corner; 3 and 4 are the left and right edges; 5 to 7 are the bottom-left corner, bottom edge
     * and bottom-right corner.
     */
    private String border = "+-+||+-+";
    private String header = "";
    private String footer = "";
    /**
     * Ordered list of String[2] pairs: the key letters describing a point, then a MessageFormat
     * pattern in which {0} is the move number text and {1} the label; the last pair is the
     * catch-all.
     */
    private ArrayList txtConf;

    public Object clone() {
        try {
            ASCIIMediaConfiguration mc = (ASCIIMediaConfiguration)
                    super.clone();
            // The table and each of its pairs are copied, so editing the clone's table leaves the
            // original untouched; the other fields are primitives or immutable Strings and need no
            // copy.
            mc.txtConf = new ArrayList(txtConf.size());
            for (int ct = 0; ct < txtConf.size(); ct++) {
                mc.txtConf.add(((String []) txtConf.get(ct)).clone());
            }
            return mc;
        } catch (Throwable e) {
            // Any failure, checked or not, is rethrown as it is rather than wrapped.
            throw rethrow(e);
        }
    }

    public int getDefaultCount() {
        // Matches the four presets handled in reset, indices 0 to 3.
        return 4;
    }

    public void reset() {
        super.reset();

        columnWidth = 2;
        alignLeft = false;
        moveNumberMax = 9;
        linePrefix = "";
        border = "+-+||+-+";
        header = "";
        footer = "";

        // A fresh list is built on every reset, so a table handed out earlier by getTxtConf is not
        // altered by it.
        txtConf = new ArrayList();

        // reset rebuilds every field from the preset picked by getDefaultValue, discarding loaded
        // or edited values.
        int inx = getDefaultValue();

        switch (inx) {
            case 0:
                setName("rec.games.go");
                setId("rec.games.go");
                moveNumberMax = 30;

                txtConf.add(new String[]{ "B", "{0}"});
                txtConf.add(new String[]{ "W", "{0}"});
                // Entry order matters: "b" comes before "h", so a stone on a handicap point shows
                // as a stone, and "L" comes before "h", so a labelled handicap point shows its
                // label.
                txtConf.add(new String[]{ "b", "#"});
                txtConf.add(new String[]{ "w", "O"});
                txtConf.add(new String[]{ "L", "{1}"});
                txtConf.add(new String[]{ "h", ","});
                txtConf.add(new String[]{ "", "."});

                break;

            case 1:
                setName("Senseis library - wiki");
                setId("Senseis library");
                columnWidth = 2;
                moveNumberMax = 10;
                setLinePrefix("$$ ");
                // Header argument {1} is the first move's color, 1 or 2, so the choice yields
                // "$$B" or "$$W" followed by the title; for example, white first with title "Dia
                // 1" gives "$$W Dia 1".
                setHeader("$${1,choice,1#B|2#W} {0}\n");

                txtConf.add(new String[]{ "B", "{0}"});
                txtConf.add(new String[]{ "W", "{0}"});
                txtConf.add(new String[]{ "bc", "B"});
                txtConf.add(new String[]{ "wc", "W"});
                txtConf.add(new String[]{ "bs", "#"});
                txtConf.add(new String[]{ "ws", "@"});
                txtConf.add(new String[]{ "b", "X"});
                txtConf.add(new String[]{ "w", "O"});
                txtConf.add(new String[]{ "c", "C"});
                txtConf.add(new String[]{ "r", "S"});
                txtConf.add(new String[]{ "L", "{1}"});
                txtConf.add(new String[]{ "h", ","});
                txtConf.add(new String[]{ "", "."});

                break;

            case 2:
                setName("SuomiGo.fi - wiki");
                setId("SuomiGo.fi");
                columnWidth = 3;
                moveNumberMax = 99;
                // In MessageFormat a quoted '{' emits a literal brace and a doubled apostrophe
                // emits one apostrophe, so with title T and black first the output begins
                // "[{GoDiagram", then "label='T'" and "first='black'" on separate lines.
                setHeader("['{'GoDiagram\nlabel=''{0}''\nfirst=''{1," +
                    "choice,1#black|2#white}''\n\n");
                setFooter("'}']\n");

                // Cells here are three characters wide: numbers get a trailing space and marks are
                // padded on both sides, matching columnWidth 3.
                txtConf.add(new String[]{ "B", "{0} "});
                txtConf.add(new String[]{ "W", "{0} "});
                txtConf.add(new String[]{ "bt", " #t"});
                txtConf.add(new String[]{ "wt", " Ot"});
                txtConf.add(new String[]{ "b", " # "});
                txtConf.add(new String[]{ "w", " O "});
                txtConf.add(new String[]{ "L", "{1} "});
                txtConf.add(new String[]{ "h", " , "});
                txtConf.add(new String[]{ "", " . "});

                break;

            case 3:
                setName("Custom");
                setId("Custom");

                txtConf.add(new String[]{ "B", "{0}"});
                txtConf.add(new String[]{ "W", "{0}"});
                txtConf.add(new String[]{ "b", "#"});
                txtConf.add(new String[]{ "w", "O"});
                txtConf.add(new String[]{ "L", "{1}"});
                txtConf.add(new String[]{ "h", ","});
                txtConf.add(new String[]{ "", "."});
                break;
            default:
                // Indices past the presets get a generated name, e.g. index 4 gives "Default - 2",
                // and an empty table.
                setName("Default - " + (inx - 2));
                setId(getName());
                break;
        }
    }

    public ASCIIMediaConfiguration(int inx) {
        super(inx);

        // reset runs after super(inx), so the new object already holds a full preset, including a
        // non-null txtConf.
        reset();
    }

    /** Get the media related to this configuration. */
    public Media getMedia() {
        return ASCIIMedia.getASCIIMedia();
    }

    /** Save options */
    public void saveOptions(SettingStorage prop) {
        // alignLeft is stored as 1 or 0 because only int and string values are written.
        prop.setInt("columnwidth", columnWidth);
        prop.setInt("alignleft", alignLeft ? 1 : 0);
        prop.setInt("movenumbermax", moveNumberMax);
        prop.setString("lineprefix", linePrefix);
        prop.setString("border", border);
        prop.setString("header", header);
        prop.setString("footer", footer);
        super.saveOptions(prop);
    }

    /** Load options */
    public void loadOptions(SettingStorage prop) {
        // The current values serve as fallbacks, so keys absent from storage keep their preset
        // values.
        columnWidth = prop.getInt("columnwidth", columnWidth);
        alignLeft = prop.getInt("alignleft", alignLeft ? 1 : 0) != 0;
        moveNumberMax = prop.getInt("movenumbermax", moveNumberMax);
        linePrefix = prop.getString("lineprefix", linePrefix);
        border = prop.getString("border", border);
        header = prop.getString("header", header);
        footer = prop.getString("footer", footer);
        super.loadOptions(prop);
    }

    /** Return initial set of options for this
     * settings class (either user or default)
     */
    public SavedSettings createInitial(int inx) {
        return new ASCIIMediaConfiguration(inx);
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int column_width) {
        this.columnWidth = column_width;
    }

    public boolean isAlignLeft() {
        return alignLeft;
    }

    public void setAlignLeft(boolean alignLeft) {
        this.alignLeft = alignLeft;
    }

    public int getMoveNumberMax() {
        return moveNumberMax;
    }

    public void setMoveNumberMax(int move_number_max) {
        this.moveNumberMax = move_number_max;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    /**
     * The live list is returned, so changes to it alter this configuration directly.
     */
    public ArrayList getTxtConf() {
        return txtConf;
    }

    public void setTxtConf(ArrayList txt) {
        this.txtConf = txt;
    }

    public String getLinePrefix() {
        return linePrefix;
    }

    public void setLinePrefix(String linePrefix) {
        this.linePrefix = linePrefix;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    /** Rethrow the given throwable unchanged, without wrapping it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler treat T as unchecked, so checked exceptions leave
        // clone without a throws clause; the RuntimeException return type only lets callers write
        // "throw rethrow(e)".
        throw (T) thrown;
    }
}
