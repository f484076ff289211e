package alromex.export;

/**
 * Base of the converters that turn drawing calls into the text of a vector
 * file format (PostScript, SVG). It holds what the converters share: the
 * formatting of numbers for the output text.
 */
public abstract class ExportConvert {

    /**
     * Format a number with at most the given count of decimals. Trailing
     * zeros and a trailing decimal point are dropped, so 2.500 gives "2.5",
     * 3.0 gives "3" and -0.0004 with 3 decimals gives "0".
     * @param value the number to format
     * @param decimals the largest count of decimals written
     * @return the number as text, always with '.' as decimal point
     */
    protected String strVal(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        long l = Math.round(Math.abs(value) * scale);
        if (l == 0) {
            return "0";
        }
        StringBuffer sb = new StringBuffer(Long.toString(l));
        while (sb.length() <= decimals) {
            sb.insert(0, '0');
        }
        if (decimals > 0) {
            sb.insert(sb.length() - decimals, '.');
            int end = sb.length();
            while (sb.charAt(end - 1) == '0') {
                end--;
            }
            if (sb.charAt(end - 1) == '.') {
                end--;
            }
            sb.setLength(end);
        }
        if (value < 0) {
            sb.insert(0, '-');
        }
        return sb.toString();
    }
}
