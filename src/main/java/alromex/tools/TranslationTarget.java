package alromex.tools;

import java.awt.Component;

/**
 * One translatable string found under a picked component: the text storage (bundle) it comes
 * from, its key there, and the component that showed it, if any.
 */
public class TranslationTarget
{
    private final String storage;
    private final String key;
    private Component source;

    /**
     * @param storage name of the text storage, for example "alromex/text/GuiText"
     * @param key key of the string in that storage
     */
    public TranslationTarget( String storage, String key )
    {
        this.storage = storage;
        this.key = key;
    }

    public String getStorage()
    {
        return storage;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * @return the component showing the string, or null when it came from a model
     */
    public Component getSource()
    {
        return source;
    }

    public void setSource( Component source )
    {
        this.source = source;
    }

    public String toString()
    {
        return storage + ":" + key;
    }
}
