/*
 * Finds which empty cells of a 49-cell board can be reached from a selected cell by steps to
 * orthogonal neighbours, and marks the path to a chosen destination. Both public methods copy
 * coordinates and emptiness from the caller's Box array into shared static arrays. They then run a
 * breadth-first search that labels cells FRESH, OPEN, CLOSED or NOT_EMPTY and records each reached
 * cell's parent, and getTrace walks those parents back from the destination. getBoxIdByCoords
 * reads the most recent board passed in, so it depends on one of those calls having run first. All
 * state is static, so calls must not overlap across threads.
 */
package sk.minotra.mania7x7amz;

public class BFS
{
    public static final byte STATE_FRESH = 0;
    public static final byte STATE_OPEN = 1;
    public static final byte STATE_CLOSED = 2;
    public static final byte STATE_NOT_EMPTY = 3;
    public static final byte TOTAL_BOXES = 49;

    /**
     * Per-cell search state indexed by box id, refilled at the start of every search.
     */
    static byte[] iState = new byte[TOTAL_BOXES];
    /**
     * TOTAL_BOXES marks a cell as not reached: 49 fits in a byte and is larger than any path on 49
     * cells.
     */
    static byte[] iDistance = new byte[TOTAL_BOXES];
    /**
     * Parent id on the shortest path; it stays -1 for the start and for unreached cells.
     */
    static byte[] iParent = new byte[TOTAL_BOXES];
    static byte[] iCoordX = new byte[TOTAL_BOXES];
    static byte[] iCoordY = new byte[TOTAL_BOXES];
    static boolean[] bAvailable = new boolean[TOTAL_BOXES];
    static boolean[] bTrace = new boolean[TOTAL_BOXES];
    static Box[] boxesNew = new Box[TOTAL_BOXES];
    /**
     * Holds open cells in discovery order. iQueuePointer is not reset at the start of a search and
     * relies on the previous search having drained it back to 0.
     */
    static byte[] queue = new byte[TOTAL_BOXES];
    static int iQueuePointer = 0;

    public static boolean[] getAvailableBoxes(int iSelectedBox, Box[] boxes)
    {
        int i, j, iStartCoordX, iStartCoordY, iAux;

        // Keeps a reference to the caller's array so that getBoxIdByCoords searches the same
        // board.
        boxesNew = boxes;

        // Requires at least TOTAL_BOXES non-null entries in boxes.
        for(i = 0; i < TOTAL_BOXES; i++)
        {
            iCoordX[i] = (byte)boxesNew[i].iCoordX;
            iCoordY[i] = (byte)boxesNew[i].iCoordY;
            if(boxesNew[i].bEmpty)
                iState[i] = STATE_FRESH;
            else
                iState[i] = STATE_NOT_EMPTY;
            iDistance[i] = TOTAL_BOXES;
            iParent[i] = -1;
        }
        // The start is opened even though it is occupied, so the moving piece's own cell does not
        // block the search.
        iState[iSelectedBox] = STATE_OPEN;
        iDistance[iSelectedBox] = 0;
        for(i = 0; i < TOTAL_BOXES; i++)
        {
            bAvailable[i] = false;
            queue[i] = -1;
        }
        queue[iQueuePointer] = (byte)iSelectedBox;
        iQueuePointer++;
        byte selectedX = iCoordX[iSelectedBox];
        byte selectedY = iCoordY[iSelectedBox];
        // The offsets are up (0,-1), right (1,0), down (0,1) and left (-1,0); entries not set
        // default to 0.
        int[] pomX = new int[4];
        int[] pomY = new int[4];
        pomX[1] = 1;
        pomX[3] = -1;
        pomY[0] = -1;
        pomY[2] = 1;
        while(iQueuePointer > 0)
        {
            // Each pass expands the front entry: its fresh neighbours are appended with distance
            // plus one and this cell as parent, then the entry is closed and removed by shifting
            // the rest left. The i-- revisits the slot that now holds the next entry, so cells are
            // expanded in FIFO order and distances are shortest. For example, a start at (3,3)
            // gives an empty (3,2) distance 1.
            for(i = 0; i < iQueuePointer; i++)
            {
                if(iState[queue[i]] == STATE_OPEN)
                {
                    iStartCoordX = iCoordX[queue[i]];
                    iStartCoordY = iCoordY[queue[i]];
                    for(j = 0; j < 4; j++)
                    {
                        // Off-board coordinates return -1, so edge cells simply have fewer
                        // neighbours.
                        iAux = getBoxIdByCoords(iStartCoordX + pomX[j], iStartCoordY + pomY[j]);
                        if(iAux != -1 && iState[iAux] == STATE_FRESH)
                        {
                            // Only cells entered here are marked, so the start cell is never
                            // marked available.
                            bAvailable[iAux] = true;
                            iDistance[iAux] = (byte)(iDistance[queue[i]] + 1);
                            iParent[iAux] = queue[i];
                            iState[iAux] = STATE_OPEN;
                            queue[iQueuePointer] = (byte)iAux;
                            iQueuePointer++;
                        }
                    }
                    iState[queue[i]] = STATE_CLOSED;
                    for(j = i+1; j < iQueuePointer; j++)
                        queue[j-1] = queue[j];
                    iQueuePointer--;
                    i--;
                }
            }
        }
        // The returned array is shared and is overwritten by the next call to either method.
        return bAvailable;
    }

    /**
     * The destination must be reached by the search, or be the start, for the parent walk to end.
     */
    public static boolean[] getTrace(int iSelectedBox, int iDestinationBox, Box[] boxes, boolean bCheatActive)
    {
        int i, pomId;

        boxesNew = boxes;

        for(i = 0; i < TOTAL_BOXES; i++)
        {
            iCoordX[i] = (byte)boxesNew[i].iCoordX;
            iCoordY[i] = (byte)boxesNew[i].iCoordY;
            if(boxesNew[i].bEmpty)
                iState[i] = STATE_FRESH;
            else
                iState[i] = STATE_NOT_EMPTY;
            iDistance[i] = TOTAL_BOXES;
            iParent[i] = -1;
        }
        iState[iSelectedBox] = STATE_OPEN;
        iDistance[iSelectedBox] = 0;
        for(i = 0; i < TOTAL_BOXES; i++)
        {
            bTrace[i] = false;
            bAvailable[i] = false;
            queue[i] = -1;
        }
        if(!bCheatActive)
        {
            queue[iQueuePointer] = (byte)iSelectedBox;
            iQueuePointer++;
            byte selectedX = iCoordX[iSelectedBox];
            byte selectedY = iCoordY[iSelectedBox];
            int iAux;
            int[] pomX = new int[4];
            int[] pomY = new int[4];
            pomX[1] = 1;
            pomX[3] = -1;
            pomY[0] = -1;
            pomY[2] = 1;
            int iStartCoordX, iStartCoordY;
			int j;
            while(iQueuePointer > 0)
            {
                for(i = 0; i < iQueuePointer; i++)
                {
                    if(iState[queue[i]] == STATE_OPEN)
                    {
                        iStartCoordX = iCoordX[queue[i]];
                        iStartCoordY = iCoordY[queue[i]];
                        for(j = 0; j < 4; j++)
                        {
                            iAux = getBoxIdByCoords(iStartCoordX + pomX[j], iStartCoordY + pomY[j]);
                            if(iAux != -1 && iState[iAux] == STATE_FRESH)
                            {
                                bAvailable[iAux] = true;
                                iDistance[iAux] = (byte)(iDistance[queue[i]] + 1);
                                iParent[iAux] = queue[i];
                                iState[iAux] = STATE_OPEN;
                                queue[iQueuePointer] = (byte)iAux;
                                iQueuePointer++;
                            }
                        }
                        iState[queue[i]] = STATE_CLOSED;
                        for(j = i+1; j < iQueuePointer; j++)
                            queue[j-1] = queue[j];
                        iQueuePointer--;
                        i--;
                    }
                }
            }
            // Example: destination 10 with parent 9, whose parent is the start 8, marks 10 and 9
            // but not 8.
            pomId = iDestinationBox;
            while(pomId != iSelectedBox)
            {
                bTrace[pomId] = true;
                pomId = iParent[pomId];
            }
        } else
        {
            // Cheat: straight path ignoring occupied boxes, first along X, then along Y
            if(iDestinationBox != iSelectedBox)
            {
                // Example: with the start at (1,1) and the destination at (3,2), the walk marks
                // (3,2), (2,2) and (1,2), then steps onto the start and stops.
                pomId = iDestinationBox;
                while(pomId != iSelectedBox)
                {
                    bTrace[pomId] = true;
                    if(iCoordX[pomId] != iCoordX[iSelectedBox])
                    {
                        if(iCoordX[pomId] < iCoordX[iSelectedBox])
                        {
                            pomId = getBoxIdByCoords(iCoordX[pomId]+1, iCoordY[pomId]);
                        } else
                        {
                            pomId = getBoxIdByCoords(iCoordX[pomId]-1, iCoordY[pomId]);
                        }
                    } else if(iCoordY[pomId] != iCoordY[iSelectedBox])
                    {
                        if(iCoordY[pomId] < iCoordY[iSelectedBox])
                        {
                            pomId = getBoxIdByCoords(iCoordX[pomId], iCoordY[pomId]+1);
                        } else
                        {
                            pomId = getBoxIdByCoords(iCoordX[pomId], iCoordY[pomId]-1);
                        }
                    }
                }
            }
        }
        return bTrace;
    }

    /**
     * Linear scan of the most recent board; returns the first index with matching coordinates, or
     * -1 when there is none, and callers treat -1 as off the board.
     */
    public static int getBoxIdByCoords(int iCoordX, int iCoordY)
    {
        int aux = -1;

        for(int i = 0; i < TOTAL_BOXES; i++)
        {
            if(boxesNew[i].iCoordX == iCoordX && boxesNew[i].iCoordY == iCoordY)
            {
                aux = i;
                break;
            }
        }
        return aux;
    }

}
