/*
 * Holds one board cell's fixed coordinates and its changing play state. init resets the cell to
 * empty and available, and setType places a piece, marking the cell occupied and unavailable with
 * step 1.
 */
package sk.minotra.mania7x7amz;

public class Box
{
	public static final byte BOX_TYPE_NONE = -1;

	public int iStep;
	public int iCoordX;
	public int iCoordY;
	public int iType;
	public boolean bAvailable;
	public boolean bTrace;

	public boolean bDestination;
	public boolean bDestination2;
	/**
	 * BFS reads this flag to decide whether a cell blocks the search.
	 */
	public boolean bEmpty;
	public boolean bSelected;
	
	public Box(int iCoordX, int iCoordY)
	{
		this.iCoordX = iCoordX;
		this.iCoordY = iCoordY;
		init();
	}

	public void init()
	{
		iType = BOX_TYPE_NONE;
		iStep= 0;
		bEmpty = true;
		bAvailable = true;
		bTrace = false;
		bDestination = false;
		bDestination2 = false;
		bSelected = false;
	}

	public void setType(int iType)
	{
		this.iType = iType;
		bEmpty = false;
		bAvailable= false;
		iStep = 1;
	}
}
