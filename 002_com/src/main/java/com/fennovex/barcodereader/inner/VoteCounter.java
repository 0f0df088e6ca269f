/*
 * Tallies integer keys, here character codes, and reports the key with the largest total. Weights
 * are summed per key. mostCommon returns -1 when nothing was added, and on a tie it keeps the
 * first key in the map's iteration order, which is not insertion order.
 */
package com.fennovex.barcodereader.inner;

import java.util.Hashtable;

public class VoteCounter
{

    private Hashtable<Integer, Integer> counts;

    public VoteCounter()
    {
        counts = new Hashtable<Integer, Integer>();
    }

    public boolean isEmpty()
    {
        return ( ( counts == null ) || ( counts.size() == 0 ) );
    }

    public void increment( int n )
    {
        if( !counts.containsKey( n ) )
        {
            counts.put( n, 1 );
        }
        else
        {
            counts.put( n, counts.get( n ).intValue() + 1 );
        }
    }

    /**
     * Adds weight v to key n; for example, add('3', 3) followed by add('3', 1) gives 4.
     */
    public void add( int n, int v )
    {
        if( !counts.containsKey( n ) )
        {
            counts.put( n, v );
        }
        else
        {
            counts.put( n, counts.get( n ).intValue() + v );
        }
    }

    public int mostCommon()
    {
        if( counts.size() == 0 ) return -1;
        int m = -1;
        int v = 0;
        for( Integer k : counts.keySet() )
        {
            int x = counts.get( k );
            if( x > m )
            {
                m = x;
                v = k.intValue();
            }
        }

        return v;
    }

}
