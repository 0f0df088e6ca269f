/*
 * Reed-Solomon error correction over a 64-element Galois field. decode computes syndromes from the
 * received word and uses Gaussian elimination on their matrix to get the error count and the
 * error-locator coefficients. It then searches the codeword positions for locator roots, solves a
 * second system for the error values and XORs them into the data in place. The helpers share the
 * scratch arrays rsSTmp, rsCWrd, rsLamb and rsErrL, so each step relies on what the previous step
 * left there, and an instance must not decode two words at once.
 */
package com.fennovex.barcodereader.inner;

public class ReedSolomonDecoder
{
    private int[] gfLog;

    private int[] gfExp;

    /**
     * Reduction polynomial x^6 + x + 1, applied when a shift leaves the 6-bit range.
     */
    private int gfPoly = 0x43;

    private int gfCycleMinusOne = 62;

    private int gfCycle = 63;

    private int gfSize = 64;

    private int numDataCodes;

    /**
     * Sets the size of rsLamb and rsErrL, so at most 4 errors can be held, and is the row stride
     * of rsSTmp.
     */
    private int numECCodes = 4;

    private int[] rsTmp2;

    private int[] rsCWrd;

    private int[] rsSTmp;

    private int[] rsLamb;

    private int[] rsErrL;

    /**
     * Total codewords in the word being decoded, data plus check words.
     */
    private int rsK;

    public ReedSolomonDecoder()
    {

        numDataCodes = gfSize;

        gfExp = new int[gfCycle];
        // gfLog[0] stays 0 even though zero has no logarithm; gfMpy and gfDiv test for zero before
        // using it.
        gfLog = new int[gfSize];

        for( int x = 0; x < gfSize; x++ )
            gfLog[x] = 0;

        int primitive = 1;

        // gfExp[i] is the generator raised to the power i. The sequence runs 1, 2, 4, 8, 16, 32;
        // then 64 exceeds 63 and 64 ^ 0x43 = 3, so gfExp[6] = 3 and gfLog[3] = 6.
        for( int i = 0; i < gfCycle; i++ )
        {
            gfExp[i] = primitive;
            gfLog[primitive] = i;
            primitive = primitive << 1;
            if( primitive > gfCycle ) primitive ^= gfPoly;
        }

        // These arrays limit the word length to 64 codewords.
        rsTmp2 = new int[numDataCodes];
        rsCWrd = new int[numDataCodes];
        rsSTmp = new int[ numECCodes * ( numECCodes + 10 ) ];
        rsLamb = new int[numECCodes];
        rsErrL = new int[numECCodes];
    }

    /**
     * Multiplies by adding logs modulo 63; for example, 2 times 32 has logs 1 + 5 = 6, which gives
     * gfExp[6] = 3.
     */
    private int gfMpy(int a, int b)
    {
        if( ( a == 0 ) || ( b == 0 ) ) return 0;

        int c = gfLog[a] + gfLog[b];
        if( c > gfCycleMinusOne ) c -= gfCycle;
        return gfExp[c];
    }

    /**
     * Divides by subtracting logs; dividing by zero gives 0 instead of failing.
     */
    private int gfDiv(int a, int b)
    {
        if( b == 0 ) return 0;
        if( a == 0 ) return 0;

        int c = gfLog[a] - gfLog[b];
        if( c < 0 ) c += gfCycle;
        if( c > gfCycleMinusOne ) c -= gfCycle;
        return gfExp[c];
    }

    /**
     * Corrects data[0 .. k + ecccount - 1] in place and returns the number of corrected codewords,
     * or -1 when the errors cannot be located. wLen is 1, so the loop runs once and the y == 8
     * branch is never taken.
     */
    public int decode( int data[], int k, int ecccount )
    {
        int wLen = 1;
        int base = k;
        int totalCorrections = 0;

        for( int y = 0; y < wLen; y++ )
        {
            if( y == 8 ) base--;

            rsK = base + ecccount;
            rsSynd( data, rsK, ecccount / 2, wLen, y );
            int numErrors = rsSolve( ecccount / 2 );

            if( numErrors > 0 )
            {
                // Errors were found but the first matrix entry is zero, so the word is treated as
                // uncorrectable.
                if( rsSTmp[0] == 0 )
                {
                    return -1;
                }

                rsCoef( numErrors );

                // There must be as many locator roots as errors.
                if( rsFind( numErrors ) == 0 )
                {
                    return -1;
                }

                rsBMat( numErrors );
                if( rsSolve( numErrors ) != numErrors )
                {
                    return -1;
                }

                rsCoef( numErrors );

                for( int e = 0; e < numErrors; e++ )
                {
                    int a = ( rsErrL[e] != 0 ) ? rsErrL[e] : gfCycle;
                    // Locations count from the end: location 1 with rsK = 20 corrects data[19],
                    // and location 0 stands for 63.
                    data[y + ( ( rsK - a ) * wLen )] ^= rsLamb[e];
                }
            }

            totalCorrections += numErrors;
        }

        return totalCorrections;
    }

    /**
     * First stores each codeword's log, with 63 marking zero, already multiplied by its position
     * power. Each pass then XORs the powers into one syndrome and advances every exponent by its
     * position again, so syndrome j weights codeword x by the power (dataLen - x) * (j + 1).
     * Finally it lays out a Hankel matrix whose row x holds syndromes x to x + syndLen, the last
     * column being the right-hand side. An all-zero word gives zero syndromes and rank 0.
     */
    private void rsSynd( int[] data, int dataLen, int syndLen, int wLen, int wNum )
    {

        for( int x = 0; x < dataLen; x++ )
        {
            int y = ( data[wNum + ( x * wLen )] != 0 ) ? gfLog[data[wNum + ( x * wLen )]] : gfCycle;
            if( y != gfCycle )
            {
                y += ( dataLen - x );
                y = ( y <= gfCycleMinusOne ) ? y : y - gfCycle;
            }

            rsTmp2[x] = y;
        }

        for( int x = 0; x < ( 2 * syndLen ); x++ )
        {
            rsCWrd[x] = 0;

            for( int y = 0; y < dataLen; y++ )
            {
                if( rsTmp2[y] != gfCycle )
                {
                    rsCWrd[x] = rsCWrd[x] ^ gfExp[rsTmp2[y]];
                    rsTmp2[y] += ( dataLen - y );

                    rsTmp2[y] = ( rsTmp2[y] <= gfCycleMinusOne ) ? rsTmp2[y] : rsTmp2[y]
                            - gfCycle;
                }
            }
        }

        for( int x = 0; x < syndLen; x++ )
        {

            for( int y = 0; y <= syndLen; y++ )
            {

                rsSTmp[y + ( x * numECCodes )] = rsCWrd[x + y];
            }
        }
    }

    /**
     * Forward elimination over the field on ecLen rows plus the right-hand column at index ecLen.
     * It returns the number of pivot rows found, which decode uses as the error count.
     */
    private int rsSolve( int ecLen )
    {

        int length = ecLen;
        int row = 0;

        int x = 0;

        while( x < length )
        {
            eliminate:
            {
                if( rsSTmp[x + ( numECCodes * row )] == 0 ) {

                    int y = row + 1;
                    while( y < length )
                    {
                        if( rsSTmp[x + ( numECCodes * y )] != 0 )
                        {

                            for( int z = x; z <= length; z++ )
                            {

                                int tmp = rsSTmp[z + ( numECCodes * y )];
                                rsSTmp[z + ( numECCodes * y )] =
                                        rsSTmp[z + ( numECCodes * row )];
                                rsSTmp[z + ( numECCodes * row )] = tmp;

                            }

                            break;
                        }

                        y++;
                    }

                    if( y == length )
                    {
                        // no pivot in this column: the same row is used for the next column
                        row = row - 1;

                        break eliminate;
                    }
                }

                // Clears column x below the pivot by subtracting (XOR) the factor times the pivot
                // row.
                for( int y = row + 1; y < length; y++ )
                {

                    if( rsSTmp[x + ( numECCodes * y )] != 0 )
                    {

                        int intg = gfDiv( rsSTmp[x + ( numECCodes * y )],
                                          rsSTmp[x + ( numECCodes * row )] );

                        rsSTmp[x + ( numECCodes * y )] = 0;

                        for( int z = x + 1; z <= length; z++ )

                            rsSTmp[z + ( numECCodes * y )] = rsSTmp[z + ( numECCodes * y )]
                                    ^ gfMpy( intg, rsSTmp[z + ( numECCodes * row )] );

                    }

                }
            }

            x = x + 1;
            row = row + 1;

        }
        return row;
    }

    /**
     * Back substitution into rsLamb on the upper triangular system that rsSolve leaves, from the
     * last row upward.
     */
    private void rsCoef( int ecLen )
    {

        for( int x = ecLen - 1; x >= 0; x-- )
        {

            int s = rsSTmp[ecLen + ( numECCodes * x )];

            for( int y = ecLen - 1; y > x; y-- )

                s = s ^ gfMpy( rsLamb[y], rsSTmp[y + ( numECCodes * x )] );

            rsLamb[x] = gfDiv( s, rsSTmp[x + ( numECCodes * x )] );
        }
    }

    /**
     * Tries each position from 1 to rsK. Each step multiplies term y by the generator to the power
     * -(y + 1), and a zero sum with the constant 1 marks a root. The positions go into rsErrL, and
     * it returns 1 only when ecLen roots were found.
     */
    private int rsFind( int ecLen )
    {

        int counter = 0;
        int[] tmp = new int[numECCodes];

        for( int x = 0; x < ecLen; x++ )
            tmp[x] = gfLog[rsLamb[ecLen - 1 - x]];

        for( int x = 1; x <= rsK; x++ )
        {

            int s = 1;

            for( int y = 0; y < ecLen; y++ )
            {

                tmp[y] -= ( y + 1 );

                if( tmp[y] < 0 ) tmp[y] = tmp[y] + gfCycle;

                s = s ^ gfExp[tmp[y]];
            }

            if( s == 0 )
            {

                // Positions of 63 and above are stored as 0, which decode maps back to 63.
                rsErrL[counter] = ( x >= gfCycle ) ? 0 : x;

                counter = counter + 1;

                if( counter >= ecLen ) break;

            }

        }

        return ( counter < ecLen ) ? 0 : 1;
    }

    /**
     * Row y, column x holds the generator to the power location_x * (y + 1), and the last column
     * holds syndrome y, so solving the system gives the error values. For example, location 3
     * gives powers 3, 6 and 9 in rows 0 to 2.
     */
    private void rsBMat( int numErrors )
    {
        int tmp1[] = new int[numECCodes];
        int tmp2[] = new int[numECCodes];

        for( int x = 0; x < numErrors; x++ )
        {
            tmp1[x] = rsErrL[x];
            tmp2[x] = rsErrL[x];
        }

        for( int y = 0; y < numErrors; y++ )
        {
            int x;
            for( x = 0; x < numErrors; x++ )
            {
                rsSTmp[x + ( y * numECCodes )] = gfExp[tmp2[x]];
                tmp2[x] += tmp1[x];

                if( tmp2[x] > gfCycleMinusOne ) tmp2[x] -= gfCycle;
            }

            rsSTmp[x + ( y * numECCodes )] = rsCWrd[y];
        }

    }
}
