/*
 * Maps a four-cornered region of a black/white pixel matrix onto a grid of modules and reads
 * pixels at grid points, with a matrix value of 0 meaning black. Grid points come from
 * intersecting lines interpolated between the region's four corners, which are held in a private
 * copy. sampleModule reads one point. countAlternations scores how well two paths near the
 * region's edges alternate colours, and adjustCorner searches pixel offsets of the corners for the
 * best score. collectTimings walks a pixel line and records run centres as timing points. Corners
 * are in image coordinates, so origin's left and top are subtracted before indexing the matrix.
 */
package com.fennovex.barcodereader.inner;

/**
 * Each instance keeps its own corner copy but shares the reader's matrix and bounds; column and
 * row locate the region and decide in adjustCorner which extra corners move.
 */
public class AlignmentSampler
{
	/// class AlignmentSampler -- samples a grid region of the pixel matrix
    
	private Rectangle2                  origin;      // offset to convert to image coords
	
	/**
	 * Indexed as [x][y], so length is the width and matrix[0].length the height.
	 */
	private byte[][]                 matrix;      // matrix of black/white pixels
	
	private int                   columnCount;      // number of columns
	private int                      rowCount;      // number of rows
	
	private int                        column;      // column of this region
	private int                           row;      // row of this region
	
	/**
	 * Stay null unless collectTimings finds the expected number of runs; entries are image
	 * coordinates.
	 */
	private Dimension[]       columnTimings;      // timing mark centers, one per column
	private Dimension[]          rowTimings;      // timing mark centers, one per row
 
  /**
   * Edges run 0-1, 1-2, 2-3 and 3-0; adjustCorner moves these points in place.
   */
  public Point2[]       corners;      // points for 4 corners of the region
		
	public AlignmentSampler ( QrCodeReader reader, Point2[] newCorners, 
	                          int newColumnCount, int newRowCount, int newColumn, int newRow )
	{
		// Both references are shared with the reader, not copied.
		this.origin = reader.bounds;
		this.matrix = reader.pixelGrid;
		
		this.columnCount = newColumnCount;
		this.rowCount = newRowCount;
		
		this.column = newColumn;
		this.row = newRow;
		
		this.columnTimings = null;
		this.rowTimings = null;
		
		// use copy because these corners move a lot during processing
		this.corners = new Point2[newCorners.length];
		
		// Needs every element non-null, and the other methods read indices 0 to 3, so at least
		// four corners.
		for(int pos = 0; pos < newCorners.length; pos++)
			this.corners[pos] = new Point2(newCorners[pos].pointX, newCorners[pos].pointY);
	}
	
	public void release()
	{
 		// After this, any sampling method dereferences null, so call it only when the region is
 		// finished.
 		this.origin = null;
		this.matrix = null;
 		this.corners = null;
	}
		
  // Find intersection of two lines
  private Dimension intersectLines (int locX, int locY, int columnCount, int rowCount)
  {
    
    // Grid line k lies at fraction (k+1)/(count+2) along an edge, leaving one step of margin at
    // each side.
    int temp_ = rowCount + 2;
    
    // Example: corners (0,0), (100,0), (100,100), (0,100) with rowCount 8 and locX 0 give fraction
    // 1/10, so A is (10,0) and B is (10,100).
    double aX = this.corners[0].pointX + ((this.corners[1].pointX - this.corners[0].pointX) * (locX + 1)) / temp_;
    double aY = this.corners[0].pointY + ((this.corners[1].pointY - this.corners[0].pointY) * (locX + 1)) / temp_;
    
    double bX = this.corners[3].pointX + ((this.corners[2].pointX - this.corners[3].pointX) * (locX + 1)) / temp_;
    double bY = this.corners[3].pointY + ((this.corners[2].pointY - this.corners[3].pointY) * (locX + 1)) / temp_;
    
    int temp__ = columnCount + 2;
    
    double cX = this.corners[0].pointX + ((this.corners[3].pointX - this.corners[0].pointX) * (locY + 1)) / temp__;
    double cY = this.corners[0].pointY + ((this.corners[3].pointY - this.corners[0].pointY) * (locY + 1)) / temp__;
    
    double dX = this.corners[1].pointX + ((this.corners[2].pointX - this.corners[1].pointX) * (locY + 1)) / temp__;
    double dY = this.corners[1].pointY + ((this.corners[2].pointY - this.corners[1].pointY) * (locY + 1)) / temp__;
    
    // A B joins the edge through corners 0,1 and the edge through corners 3,2
    // C D joins the edge through corners 0,3 and the edge through corners 1,2
    
    double temp1 = (aX - bX) * (cY - dY) - (aY - bY) * (cX - dX);
    
    // Standard intersection of line AB with line CD; with C (0,10) and D (100,10) from the example
    // this gives (10,10). Adding 0.5 before the int cast rounds non-negative values to the nearest
    // pixel.
    double x = (((bX - aX) * (cX * dY - cY * dX) - (dX - cX) * (aX * bY - aY * bX)) / temp1) + 0.5;
    double y = (((cY - dY) * (aX * bY - aY * bX) - (aY - bY) * (cX * dY - cY * dX)) / temp1) + 0.5;
    
    // Converts image coordinates into matrix indices.
    Dimension point = new Dimension((int) x - this.origin.left, (int) y - this.origin.top);
    
    return point;
  }
  
	// Sample the pixel at a grid point: 1 for black, 0 for white or outside
	public int sampleModule (  int locX, int locY,  int columnCount, int rowCount )
	{
    Dimension point = intersectLines (locX, locY, columnCount, rowCount);    
    int targetX = point.width;
    int targetY = point.height;
    
    // A point outside the matrix reads as white.
    if(targetX < 0 || targetX >= this.matrix.length || targetY < 0 || targetY >= this.matrix[0].length)
      return 0;
    
    return this.matrix[targetX][targetY] == 0 ? 1 : 0;
	}

	// Score (in percent) how well two timing paths alternate black and white
	public int countAlternations ( int columnCount, int rowCount )
	{
    // Find four corner points of grid points
	  double ax = this.corners[0].pointX;
	  double ay = this.corners[0].pointY;
	  
	  double bx = this.corners[1].pointX;
	  double by = this.corners[1].pointY;
	  
	  double cx = this.corners[2].pointX;
	  double cy = this.corners[2].pointY;
	  
	  double dx = this.corners[3].pointX;
	  double dy = this.corners[3].pointY;
	  
    // Ends of the first timing path, moved inward from corners 1 and 2
	  double startX = bx + (dx - bx) / (columnCount + 2);
	  double startY = by + (dy - by) / (rowCount + 2);
	  
	  double endX = cx - (cx - ax) / (columnCount + 2);
	  double endY = cy - (cy - ay) / (rowCount + 2);
	  
    // First timing path
    int alternations = 0;
    
    // Takes columnCount+1 evenly spaced samples; even steps should be white and odd steps black.
    for(int stepX = 0; stepX <= columnCount; stepX++)
    {
    	int moveX = stepX;
    	
      double x = startX + (((endX - startX) * moveX) / columnCount);
      double y = startY + (((endY - startY) * moveX) / columnCount);
      
      int sampleX = (int) (x + 0.5) - this.origin.left;
      int sampleY = (int) (y + 0.5) - this.origin.top;

      // Samples outside the matrix add nothing to the score.
      if(sampleX < 0 || sampleX >= this.matrix.length ||  sampleY < 0 || sampleY >= this.matrix[0].length)
        continue;

      boolean black = this.matrix[sampleX][sampleY] == 0;

      if(moveX % 2 == 0 && !black)
        alternations++;
      else if(moveX % 2 != 0 && black)
          alternations++;
    }

    // The second path starts where the first ended, so that point is scored twice.
    startX = endX;
    startY = endY;

    // end of the second timing path, moved inward from corner 3
    endX = dx - (dx - bx) / (columnCount + 2);
    endY = dy - (dy - by) / (rowCount + 2);
    
    // Second timing path
    for(int stepY = 0; stepY <= rowCount; stepY++)
    {
      double x = startX + (((endX - startX) * stepY) / rowCount);
      double y = startY + (((endY - startY) * stepY) / rowCount);
      
      int sampleX = (int) (x + 0.5) - this.origin.left;
      int sampleY = (int) (y + 0.5) - this.origin.top;
      
      if(sampleX < 0 || sampleX >= this.matrix.length || sampleY < 0 || sampleY >= this.matrix[0].length)
        continue;

      boolean black = this.matrix[sampleX][sampleY] == 0;

      if(stepY % 2 == 0 && !black)
        alternations++;
      else if(stepY % 2 != 0 && black)
        alternations++;
    }

    // Up to columnCount+rowCount+2 samples can match, so the score can exceed 100: with both
    // counts at 10 and all 22 matching, it is 2200/20 = 110. Both counts must be non-zero.
    return (alternations * 100) / (columnCount + rowCount);
	}

	/**
	 * Tries every offset within maxDistance in x and y, scores each with countAlternations, and
	 * leaves the corners at the centre of the offsets that tie for the best score.
	 */
	public void adjustCorner ( int columnCount, int rowCount,  int maxDistance )
	{
	  // Adjust corner 2, and corners 1 and 3 on the first column or row
	  countAlternations (columnCount, rowCount);
	  
    Point2[] points = this.corners; 
    
	  // location of initial grid point
	  double ax = points[2].pointX;
	  double ay = points[2].pointY;
	  
    double bx = 0.0;
    double by = 0.0;
    double cx = 0.0;
    double cy = 0.0;
    
    // Corners 1 and 3 are saved only for regions in the first column or row, which are the only
    // cases where they move.
    if(this.column == 0)
    {
      // location of initial grid point
      bx = points[1].pointX;
      by = points[1].pointY;
    }

    
    if(this.row == 0)
    {
      // location of initial grid point
      cx = points[3].pointX;
      cy = points[3].pointY;
    }

    // values of best adjustment so far
    int bestAlternations = -1;
    int minDeltaX = -1;
    int maxDeltaX = -1;
    int minDeltaY = -1;
    int maxDeltaY = -1;

    // If maxDistance is negative, no offset is tried and both deltas stay -1, so the corners end
    // one pixel up and left.
    for(int deltaY = -maxDistance; deltaY <= maxDistance; deltaY++)
    {
      for(int deltaX = -maxDistance; deltaX <= maxDistance; deltaX++)
      {
        points[2].pointX = ax + deltaX;
        points[2].pointY = ay + deltaY;

        // Uses the field counts, not the parameters, so the last row's region never moves corner
        // 1.
        if(this.column == 0 && this.row < this.rowCount - 1)
        {
          points[1].pointX = bx + deltaX;
          points[1].pointY = by + deltaY;
        }
        
        if(this.row == 0 && this.column < this.columnCount - 1)
        {
          points[3].pointX = cx + deltaX;
          points[3].pointY = cy + deltaY;
        }
        
        int alternations = countAlternations (columnCount, rowCount);
        
        if (alternations > bestAlternations) 
        {
          bestAlternations = alternations;
          
          minDeltaX = deltaX;
          maxDeltaX = deltaX;
          
          minDeltaY = deltaY;
          maxDeltaY = deltaY;          
        }
        else if(alternations == bestAlternations)
        {
          // X and Y bounds widen separately, forming a box around all tied offsets even if the
          // ties are not contiguous.
          if(deltaX < minDeltaX)
            minDeltaX = deltaX;
          else if(deltaX > maxDeltaX)
            maxDeltaX = deltaX;
          
          if(deltaY < minDeltaY)
            minDeltaY = deltaY;
          else if(deltaY > maxDeltaY)
            maxDeltaY = deltaY;
        }
      }
    }
    
    // Example: ties from deltaX -1 to 3 give (-1+3)/2 = 1; integer division truncates toward zero.
    int moveX = (minDeltaX + maxDeltaX) / 2;
    int moveY = (minDeltaY + maxDeltaY) / 2;

    // Restores the saved positions plus the chosen move, undoing the last trial offset.
    points[2].pointX = ax + moveX;
    points[2].pointY = ay + moveY;
    
    if(this.column == 0 && this.row < this.rowCount - 1)
    {
      points[1].pointX = bx + moveX;
      points[1].pointY = by + moveY;
    }
  
    if(this.row == 0 && this.column < this.columnCount - 1)
    {
      points[3].pointX = cx + moveX;
      points[3].pointY = cy + moveY;
    }
	}
		
  /**
   * Walks a pixel line next to the grid, splits it into colour runs, and stores the run centres as
   * timing points.
   */
  public void collectTimings ( boolean horzFlag, int columnCount, int rowCount )
  {
    //  Get endpoints of horizontal or vertical timing pattern
    Dimension startPoint;
    Dimension endPoint;

    if(horzFlag)
    {
      // Horizontal case: the line lies on grid line locY = columnCount and runs from locX -1,
      // which is on edge 0-3, to locX rowCount.
      startPoint = intersectLines (-1, columnCount, columnCount, rowCount);
      endPoint = intersectLines (rowCount, columnCount, columnCount, rowCount);
    }
    else
    {
      // Vertical case: locX is fixed at rowCount and locY runs from -1 to columnCount; both paths
      // end at the same point.
      startPoint = intersectLines (rowCount, -1, columnCount, rowCount);
      endPoint = intersectLines (rowCount, columnCount, columnCount, rowCount);
    }

    // scan about path between endpoints
    int x0 = startPoint.width;
    int y0 = startPoint.height;
    
    int x1 = endPoint.width;
    int y1 = endPoint.height;
        
    int dx = Math.abs (x1 - x0);
    int dy = Math.abs (y1 - y0);

    // True when x is the major axis; k is the major delta and t the minor, and the error term c
    // starts at half of k.
    boolean steep = dx > dy;

    int k = steep ? dx : dy;
    int t = steep ? dy : dx;
    int c = k / 2;

    // One point for each step along the major axis, both ends included.
    int n = 1 + Math.max (dx, dy);
    
    int[] clrBuff = new int[n];
    Dimension[] pntBuff = new Dimension[n];

    int x = x0;
    int y = y0;

    for (int i = 0; i < n; i++) 
    {
      pntBuff[i] = new Dimension(x, y);

      // Pixels outside the matrix are recorded as 1, which is white.
      if(x < 0 || x >= this.matrix.length || y < 0 || y >= this.matrix[0].length)
        clrBuff[i] = 1;
      else
        clrBuff[i] = this.matrix[x][y];

      c -= t;

      boolean temp = false;

      // When the error goes negative, the minor axis also steps this time and k is added back.
      if(c < 0) 
      {
        temp = true;
        c += k;
      }

      if (steep) 
      {
        // Stops after recording the end point.
        if (x == x1)
          break;
        x = (x1 > x0) ? x + 1 : x - 1;
        y = !temp ? y : (y1 > y0) ? y + 1 : y - 1;
      } 
      else 
      {
        if (y == y1)
          break;
        y = (y1 > y0) ? y + 1 : y - 1;
        x = !temp ? x : (x1 > x0) ? x + 1 : x - 1;
      }
    }

    // count ends as the number of colour runs; toc marks where the current run began.
    int pix = clrBuff[0];
    int toc = 0;
    int count = 1;

    // At a change at index i, count becomes the new run's number and midBuff[count] gets the
    // midpoint of the run that just ended, so midBuff[2] is the first run's centre and the last
    // run's centre is never stored.
    int[] midBuff = new int[Math.max(rowCount, columnCount) + 3];

    for(int i = 1; i < n; i++)
    {
      
      if (clrBuff[i] != pix) 
      {
        pix = clrBuff[i];
        count++;

        // Example: runs at indices 0-3 and 4-7 give a change at i = 4 and a midpoint of (0+4)/2 =
        // 2.
        int mid = (toc + i) / 2;

        if(count < midBuff.length)
          midBuff[count] = mid;

        toc = i;
      }      
    }

    // Needs exactly rowCount+2 runs, starting with black. Example: rowCount 3 with runs B W B W B
    // gives count 5, and the three inner runs supply the timings.
    if(horzFlag 
         && count == rowCount + 2 && clrBuff[0] == 0)
    {
      this.rowTimings = new Dimension[rowCount];
      
      for(int i = 0; i < rowCount; i++)
      {
        // midBuff[i+3] skips the leading black run, and the stored point index is shifted back to
        // image coordinates.
        int fx = pntBuff[midBuff[i + 3]].width + origin.left;
        int fy = pntBuff[midBuff[i + 3]].height + origin.top;

        this.rowTimings[i] = new Dimension(fx, fy);
      }
    }
    else if(!horzFlag && count == columnCount + 2 && clrBuff[0] == 0)
    {
      // Same as the horizontal case, but fills columnTimings from columnCount inner runs.
      this.columnTimings = new Dimension[columnCount];
      
      for(int i = 0; i < columnCount; i++)
      {
        int fx = pntBuff[midBuff[i + 3]].width + origin.left;
        int fy = pntBuff[midBuff[i + 3]].height + origin.top;

        this.columnTimings[i] = new Dimension(fx, fy);
      }
    }
  }
	
}
