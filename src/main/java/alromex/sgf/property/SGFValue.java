package alromex.sgf.property;

/**
 * Base of SGF values that are parsed from text and written back: the text
 * after the parsed part is kept as the comment.
 */
public abstract class SGFValue
{
    /**
     * Text that follows the parsed part, never null after parsing.
     */
    protected String comment;

    /**
     * Get the SGF text of this value.
     */
    public abstract String getSgfString();

    /**
     * Number of the first run of digits in val, so "-05" gives 5 and
     * "-03-04" gives 3; 0 when val holds no digit.
     */
    protected int toNum(String val)
    {
        int res = 0;
        boolean digits = false;
        for (int ct = 0; ct < val.length(); ct++)
        {
            char ch = val.charAt(ct);
            if (ch >= '0' && ch <= '9')
            {
                res = res * 10 + (ch - '0');
                digits = true;
            }
            else if (digits)
                break;
        }
        return res;
    }
}
