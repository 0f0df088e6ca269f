/*
 * Tracks one possible barcode bounded by two scan lines, or by opposite edges of an already
 * checked region. Repeated scans feed their raw readings to addText, which counts each distinct
 * string, and matchesText decides whether a new reading belongs to this candidate. decodeWith
 * votes a string character by character, checks it with the reader and then drops the reading
 * counts, so addText, matchesText and decodeWith must not run after it. For scan-line candidates,
 * computeQuad derives the bounds and corner region that overlaps and toResult rely on.
 */
package com.fennovex.barcodereader.inner;

import com.fennovex.barcodereader.inner2.Quadrilateral;

import java.util.ArrayList;
import java.util.Hashtable;

public class BarcodeCandidate
{
    /**
     * Symbology code; decodeWith replaces it with the reader's code type.
     */
    private int type;

    private int orientation;

    private ScanLine startSide;

    private ScanLine endSide;

    private Rectangle2 bounds;

    private CheckedRegion quad;

    /**
     * Distinct raw readings mapped to how many scans produced each; null for the region
     * constructor and after decodeWith.
     */
    private Hashtable<String, Integer> textCounts;

    private String text;

    /**
     * Length of the first reading; matchesText and decodeWith work only with readings of this
     * length.
     */
    private int length;

    /**
     * Counts every addText call, repeats included, plus the first reading.
     */
    private int hits;

    private BarcodeCandidate parent;

    private int matchScore;

    /**
     * Seeds the count map with this one reading but leaves text null until decodeWith or setText
     * assigns it.
     */
    public BarcodeCandidate( String text, ScanLine side1, ScanLine side2, int type )
    {
        this.type = type;
        orientation = side1.getOrientation();
        startSide = side1;
        endSide = side2;
        textCounts = new Hashtable<String, Integer>();
        textCounts.put( text, 1 );
        length = text.length();
        hits = 1;
        parent = null;
    }

    /**
     * The sides are opposite edges of the region, corners e to e+1 and e+2 to e+3 modulo 4; for
     * example, e = 3 gives edges 3-0 and 1-2. No reading counts are kept, hits stays 0 and
     * orientation is -1.
     */
    public BarcodeCandidate( String text, CheckedRegion q, int e, int type, int n )
    {
        this.type = type;
        orientation = -1;
        startSide = new ScanLine( new LineSegment( q.xs[e], q.ys[e], q.xs[( e + 1 ) % 4],
                q.ys[( e + 1 ) % 4] ), n );
        endSide = new ScanLine( new LineSegment( q.xs[( e + 2 ) % 4], q.ys[( e + 2 ) % 4],
                q.xs[( e + 3 ) % 4], q.ys[( e + 3 ) % 4] ), n );

        bounds = q.getBounds();
        quad = q;
        this.text = text;
    }

    public Rectangle2 getBounds()
    {
        return bounds;
    }

    public CheckedRegion getQuad()
    {
        return quad;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public BarcodeCandidate getParent()
    {
        return parent;
    }

    public boolean hasParent()
    {
        return ( parent != null );
    }

    public ScanLine getStartSide()
    {
        return startSide;
    }

    public ScanLine getEndSide()
    {
        return endSide;
    }

    public int getHits()
    {
        return hits;
    }

    public void setHits( int hits )
    {
        this.hits = hits;
    }

    public void setParent( BarcodeCandidate parent )
    {
        this.parent = parent;
    }

    public String getText()
    {
        return text;
    }

    public void setText( String text )
    {
        this.text = text;
    }

    public boolean isValidType()
    {
        // Accepts codes 2 to 5 inclusive.
        return ( type >= 2 && type <= 5 );
    }

    public void addText( String s )
    {
        hits++;
        if( textCounts.containsKey( s ) )
            textCounts.put( s, textCounts.get( s ).intValue() + 1 );
        else textCounts.put( s, 1 );
    }

    /**
     * A reading matches when it has the stored length and either equals a stored reading or agrees
     * with one in at least length / 2 positions; for length 7 that is 3 positions, because integer
     * division rounds down.
     */
    public boolean matchesText( String s )
    {
        if( s.length() != length ) return false;

        for( String k : textCounts.keySet() )
        {
            if( k.equals( s ) ) return true;

            int score = 0;

            for( int p = 0; p < length; p++ )
            {
                if( s.charAt( p ) == k.charAt( p ) ) score++;
            }

            if( score >= ( length / 2 ) ) return true;
        }

        return false;
    }

    public boolean decodeWith( OneDReader r )
    {
        // Each position gets a weighted vote, so a reading seen three times adds three votes for
        // each of its characters. For example, "1234" seen 3 times and "1284" seen once give '3' 3
        // votes against '8' 1 at position 2, and the voted string is "1234".
        VoteCounter[] counters = new VoteCounter[length];
        for( int p = 0; p < length; p++ )
            counters[p] = new VoteCounter();

        for( String k : textCounts.keySet() )
        {
            int v = textCounts.get( k );
            for( int p = 0; p < length; p++ )
                counters[p].add( k.charAt( p ), v );
        }

        boolean success = true;
        String s = "";
        for( int p = 0; p < length; p++ )
        {
            if( counters[p].isEmpty() )
            {
                success = false;
                break;
            }

            int c = counters[p].mostCommon();
            if( c == -1 ) success = false;

            s += (char)c;
        }

        boolean ok = false;
        if( success )
        {
            // text is overwritten with the lookup result, so it stays null when the reader rejects
            // the voted string.
            text = r.lookupText( s );
            if( text != null )
            {
                ok = true;
                matchScore = r.lookupScore( s );
            }
        }

        // As a fallback, only readings the reader accepts on their own are kept, and the one seen
        // most often wins, but only if it was seen more than 10 times; ties keep the first one in
        // the map's iteration order.
        if( !ok && r.allowsFallback() )
        {
            ArrayList<String> toRemove = new ArrayList<String>();
            for( String k : textCounts.keySet() )
            {

                if( r.lookupText( k ) == null ) toRemove.add( k );
            }

            for( String k : toRemove )
                textCounts.remove( k );

            if( textCounts.size() != 0 )
            {
                int score = 0;
                for( String k : textCounts.keySet() )
                {
                    int v = textCounts.get( k );
                    if( ( v > 10 ) && ( v > score ) )
                    {
                        text = r.lookupText( k );
                        ok = true;
                        score = v;
                    }
                }
            }
        }

        // The reading counts are released here, so a candidate can be decoded only once.
        textCounts.clear();
        textCounts = null;

        // The type is taken from the reader whether or not decoding succeeded.
        type = r.getCodeType();
        return ok;
    }

    /**
     * Candidates overlap when they share a side object, when their sides overlap pairwise in
     * either pairing, or when one side overlaps and one set of bounds lies nearly inside the
     * other. This relies on bounds, which scan-line candidates have only after computeQuad.
     */
    public boolean overlaps( BarcodeCandidate other )
    {

        if( ( startSide == other.startSide ) || ( endSide == other.endSide ) ) return true;

        // For code type 9 it is enough that the centre of this candidate's bounds lies in the
        // other's bounds.
        if( type == 9 )
        {
            Rectangle2 r1 = getBounds();
            if( other.getBounds().contains( new Marker( r1.left + ( r1.width / 2 ), r1.top
                    + ( r1.height / 2 ) ) ) ) return true;
        }

        if( startSide.overlaps( other.startSide ) && endSide.overlaps( other.endSide ) )
            return true;

        if( startSide.overlaps( other.endSide ) && endSide.overlaps( other.startSide ) )
            return true;

        if( startSide.overlaps( other.startSide ) || endSide.overlaps( other.endSide )
                || startSide.overlaps( other.endSide ) || endSide.overlaps( other.startSide ) )
        {

            Rectangle2 r1 = getBounds();
            Rectangle2 r2 = other.getBounds();

            // A 10% margin, passed to isNearlyInside.
            float r = 0.1F;

            if( isNearlyInside( r1, r2, r ) || isNearlyInside( r2, r1, r ) ) return true;
        }
        return false;
    }

    private static void swapElements( int[] v, int e1, int e2 )
    {
        int x = v[e1];
        v[e1] = v[e2];
        v[e2] = x;
    }

    /**
     * True when r2 fits inside r1 widened on each side by ratio times r1's size. For example, r1 =
     * (0, 0, 100, 50) with ratio 0.1 gives margins 10 and 5, so r2 may span at most x -10 to 110
     * and y -5 to 55.
     */
    private static boolean isNearlyInside( Rectangle2 r1, Rectangle2 r2, float ratio )
    {
        int l = (int)( r1.width * ratio );
        int t = (int)( r1.height * ratio );

        if( ( r2.left + l >= r1.left ) && ( r2.left + r2.width - l <= r1.left + r1.width )
                && ( r2.top + t >= r1.top ) && ( r2.top + r2.height - t <= r1.top + r1.height ) )
            return true;

        return false;
    }

    public Quadrilateral toResult()
    {
        Quadrilateral result = new Quadrilateral();
        result.setType( getType() );
        result.fitToBounds( getQuad(), getBounds() );
        result.setContent( getText() );
        result.setOrder( getMatchScore() );

        // The parent chain is converted recursively, so each ancestor becomes a nested result.
        if( parent != null ) result.setParent( parent.toResult() );

        return result;
    }

    public int getType()
    {
        return type;
    }

    public void computeQuad()
    {
        bounds = startSide.getCorner().union( endSide.getCorner() );

        // Corners run start-side start, end-side start, end-side end, start-side end, so the
        // outline goes along one side and back along the other.
        int[] xs = new int[4];
        int[] ys = new int[4];

        xs[0] = (int)startSide.getStartPoint().pointX;
        ys[0] = (int)startSide.getStartPoint().pointY;
        xs[1] = (int)endSide.getStartPoint().pointX;
        ys[1] = (int)endSide.getStartPoint().pointY;
        xs[2] = (int)endSide.getEndPoint().pointX;
        ys[2] = (int)endSide.getEndPoint().pointY;
        xs[3] = (int)startSide.getEndPoint().pointX;
        ys[3] = (int)startSide.getEndPoint().pointY;

        // For orientations 90 and 270 the sides are compared by their y direction, otherwise by x.
        // If the two sides run in opposite directions the product is negative, and corners 1 and 2
        // are swapped so the outline does not cross itself. For example, ys = {10, 50, 10, 50}
        // gives (10-50)*(50-10) = -1600, so they are swapped.
        boolean clockwise = ( orientation == 90 ) || ( orientation == 270 );
        if( clockwise )
        {

            if( ( ys[0] - ys[3] ) * ( ys[1] - ys[2] ) < 0 )
            {
                swapElements( xs, 2, 1 );
                swapElements( ys, 2, 1 );
            }
        }
        else
        {

            if( ( xs[0] - xs[3] ) * ( xs[1] - xs[2] ) < 0 )
            {
                swapElements( xs, 2, 1 );
                swapElements( ys, 2, 1 );
            }
        }

        quad = new CheckedRegion( xs, ys, 4 );
    }

    public int getMatchScore()
    {
        return matchScore;
    }
}
