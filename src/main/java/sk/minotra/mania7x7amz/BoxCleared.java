/*
 * Records the type of one cleared piece, starting at BOX_TYPE_NONE; init resets it.
 */
package sk.minotra.mania7x7amz;

public class BoxCleared
{
    public static final byte BOX_TYPE_NONE = -1;

    public int iType;
    
    public BoxCleared()
    {
        init();
    }

    public void init()
    {
        iType = BOX_TYPE_NONE;
    }
}
