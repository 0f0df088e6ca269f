/*
 * Integer axis-aligned rectangle stored as its top-left corner plus width and height. union and
 * intersection return new rectangles and leave both operands unchanged. The edge tests in
 * intersects and containsPoint include the right edge at left+width and the bottom edge at
 * top+height.
 */
package com.fennovex.barcodereader.inner;

public class Rectangle2
        implements Shape
{
    public int left;

    public int top;

    public int width;

    public int height;

    public Rectangle2()
    {
        left = 0;
        top = 0;
        width = 0;
        height = 0;
    }

    public Rectangle2( int l, int t, int w, int h )
    {
        left = l;
        top = t;
        width = w;
        height = h;
    }

    public Rectangle2 union( Rectangle2 v )
    {
        // Takes the smaller left and top and the larger right and bottom edges; for example,
        // (0,0,2,2) with (3,1,1,4) gives (0,0,4,5).
        int a = ( left < v.left ) ? left : v.left;
        int b = ( left + width > v.left + v.width ) ? left + width : v.left + v.width;
        int c = ( top < v.top ) ? top : v.top;
        int d = ( top + height > v.top + v.height ) ? top + height : v.top + v.height;

        return new Rectangle2( a, c, b - a, d - c );
    }

    public boolean intersects( Rectangle2 v )
    {
        // Rectangles that only share an edge count as intersecting; for example, (0,0,2,2) and
        // (2,0,1,1) return true.
        if( v.left > left + width ) return false;
        if( left > v.left + v.width ) return false;
        if( v.top > top + height ) return false;
        if( top > v.top + v.height ) return false;

        return true;
    }

    public Rectangle2 intersection( Rectangle2 v )
    {
        int a = ( left > v.left ) ? left : v.left;
        int b = ( left + width < v.left + v.width ) ? left + width : v.left + v.width;
        int c = ( top > v.top ) ? top : v.top;
        int d = ( top + height < v.top + v.height ) ? top + height : v.top + v.height;

        // An empty overlap, including one where the rectangles only touch, yields (0,0,0,0), so
        // intersects may be true while intersection has zero size.
        if( ( a < b ) && ( c < d ) ) return new Rectangle2( a, c, b - a, d - c );

        return new Rectangle2( 0, 0, 0, 0 );
    }

    public boolean contains( Marker p )
    {
        // The int casts truncate the marker centre toward zero before the edge-inclusive test.
        return containsPoint( (int) p.getCenter().pointX, (int) p.getCenter().pointY );
    }

    public boolean containsPoint( int x, int y )
    {
        if( x < left ) return false;
        if( x > left + width ) return false;
        if( y < top ) return false;
        if( y > top + height ) return false;

        return true;
    }

    public boolean sameBounds( Rectangle2 v )
    {
        if( left != v.left ) return false;
        if( top != v.top ) return false;
        if( width != v.width ) return false;
        if( height != v.height ) return false;

        return true;
    }
}
