package alromex.sgf;

import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.FamilyMark;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.FamilyRoot;
import alromex.sgf.property.FamilySetup;
import alromex.sgf.property.FamilyTerritory;
import alromex.sgf.property.FamilyTime;
import alromex.sgf.property.FamilyUnknown;

/**
 * Knows every property family and finds the definition of a property by its SGF id.
 */
public class PropertyFactory
{
    /**
     * All families, highest priority first. Node values are applied in this order, so the figure
     * (which may restart numbering) comes before the move, and setup before marks.
     */
    private static FamilyDef[] families;

    static
    {
        families = new FamilyDef[] {
            FamilyRoot.getFamilyRoot(),
            FamilyInfo.getFamilyInfo(),
            FamilyFigure.getFamilyFigure(),
            FamilySetup.getFamilySetup(),
            FamilyMove.getFamilyMove(),
            FamilyTime.getFamilyTime(),
            FamilyMark.getFamilyMark(),
            FamilyTerritory.getFamilyTerritory(),
            FamilyComment.getFamilyComment(),
            FamilyUnknown.getFamilyUnknown()
        };
        for (int ct = 0; ct < families.length; ct++)
            families[ct].setPriority(families.length - ct);
    }

    private PropertyFactory()
    {
    }

    /**
     * @return all property families, highest priority first
     */
    public static FamilyDef[] getFamilyPriority()
    {
        return (FamilyDef[]) families.clone();
    }

    /**
     * Finds the definition of a property. An id no family knows gets an unknown property.
     * @param id SGF id such as "C"
     */
    public static PropertyDef getProperty(String id)
    {
        // The unknown family creates a property for any id, so it is asked last.
        for (int ct = 0; ct < families.length - 1; ct++)
        {
            PropertyDef def = families[ct].getProperty(id);
            if (def != null)
                return def;
        }
        return FamilyUnknown.getFamilyUnknown().getProperty(id);
    }
}
