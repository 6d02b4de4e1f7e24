/*
 * Pairs a box id with a piece type. Both start at -1 through init, and set overwrites them
 * together.
 */
package sk.minotra.mania7x7amz;

public class BoxUpNext
{
    public static final byte BOX_TYPE_NONE = -1;

    public int iType;
    public int id;
    
    public BoxUpNext()
    {
        init();
    }

    public void init()
    {
        id = -1;
        iType = BOX_TYPE_NONE;
    }
    
    public void set(int id, int iType)
    {
        this.id = id;
        this.iType = iType;
    }
}
