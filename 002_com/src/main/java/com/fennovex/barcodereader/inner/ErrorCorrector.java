/*
 * Reed–Solomon decoding over GF(256) for blocks of codewords held as ints, correcting the caller's
 * array in place. decodeInterleaved and decodeColumn run the same steps for each block.
 * computeSyndromes fills coeffs and a syndrome matrix, and solveMatrix's rank gives the error
 * count. Back substitution then yields locator coefficients, findErrorLocations searches for their
 * roots, and buildMatrix sets up the equations for the error values. A second solve gives the
 * values that are XORed into the data. The steps must run in this order because they pass results
 * through matrix, coeffs, errorValues, errorLocs and searchLimit, fields reused by every call on
 * the instance.
 */
package com.fennovex.barcodereader.inner;

/**
 * QRCode纠错
 *
 */
public class ErrorCorrector {

	/// 分块信息
	private int[] lengths = new int[]{3, 5, 8, 12, 18, 22, 30, 36, 44, 62, 86, 114, 144, 
            174, 102, 140, 92, 114, 144, 174, 136, 175, 163, 156, 5, 10, 16, 22, 32, 49};
	/**
	 * Per-version block layout indexed by decodeInterleaved's version argument: lengths is the
	 * base codeword count of a block, widths the check-codeword count whose half bounds the errors
	 * looked for, and counts the number of interleaved blocks.
	 */
	private int[] widths = new int[]{5, 7, 10, 12, 14, 18, 20, 24, 28, 36, 42, 48, 56, 
			68, 42, 56, 36, 48, 56, 68, 56, 68, 62, 62, 7, 11, 14, 18, 24, 28};
	private int[] counts = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 4, 
			4, 4, 4, 6, 6, 8, 10, 1, 1, 1, 1, 1, 1};
	private int fieldSize, primitivePoly;  // 有限域的大小， 本原多项式
	private int[] expTable, logTable;  // 指数表，对数表
	private int fieldOrder;  // 阶数
	private int maxErrors, tableSize; // 最大纠错数，表总数
	/**
	 * Scratch state passed between steps. work holds per-codeword logarithms and coeffs the
	 * syndromes. matrix is a row-major system whose rows lie maxErrors ints apart, with the
	 * right-hand side in column number. errorValues first holds locator coefficients, then error
	 * magnitudes, and errorLocs holds the found positions.
	 */
	private int[] work, coeffs, matrix, errorLocs, errorValues;
	/**
	 * Length of the current block, set by the decode methods and used by findErrorLocations as the
	 * last step of its root search.
	 */
	private int searchLimit;
	
	/**
	 * 构造函数
	 * @param highPrimPoly 是否使用301作为本原多项式（否则为285）
	 */
    public ErrorCorrector(boolean highPrimPoly){
    	this.fieldSize = 256;
        this.fieldOrder = this.fieldSize - 1;
        if(highPrimPoly){
        	this.primitivePoly = 301;
        }
        else{
        	this.primitivePoly = 285;
        }
        this.maxErrors = 37;
        this.tableSize = 256;
        // expTable[i] is the generator raised to i for i in 0..254, and logTable is its inverse;
        // logTable[0] stays 0 because zero has no logarithm, so callers test for zero first.
        this.expTable = new int[fieldOrder];
        this.logTable = new int[fieldSize];
        for(int i=0; i<fieldSize; i++){
        	this.logTable[i] = 0;
        }
        int power = 1;
        for (int i = 0; i < fieldOrder; i++){
        	expTable[i] = power;
            logTable[power] = i;
            // Multiplying by the generator is a left shift; once the value reaches 256 it is
            // reduced by XOR with the chosen polynomial, keeping it within one byte.
            power <<= 1;
            if (power >= fieldSize){
                power ^= primitivePoly;
            }
        }
        this.work = new int[tableSize];
        this.coeffs = new int[tableSize];
        this.matrix = new int[maxErrors * (maxErrors + 10)];
        this.errorValues = new int[maxErrors];
        this.errorLocs = new int[maxErrors];
    }

	/**
	 * 校验与纠错
	 * @param data 待解码数据
	 * @param version 分块信息索引
	 * @return  纠正的错误总数，失败返回-1
	 */
    public int decodeInterleaved(int[] data, int version){
    	// Codeword p of block i sits at data[i + p * mBlockCount]. Example for index 0:
    	// searchLimit is 3 + 5 = 8, four syndromes are computed and at most 5 / 2 = 2 errors are
    	// looked for.
    	int mCodewordsNum = lengths[version];  // 分块数（组数）
    	int mCodewordsSize = widths[version];  // 块宽度
    	int mBlockCount = counts[version];    // 块总数（所有组的总块数）
        int codewordNumber = mCodewordsNum;
        int totalErrors = 0;
        for (int i = 0; i < mBlockCount; i++){
            // From block index 8 on, each block is one codeword shorter, so its searchLimit drops
            // by one.
            if (i == 8){
                codewordNumber--;
            }
            searchLimit = codewordNumber + mCodewordsSize;
            computeSyndromes(data, searchLimit, mCodewordsSize / 2, mBlockCount, i);
            // Rank of the halfWidth-square syndrome system; 0 means every syndrome is zero and the
            // block is left as is.
            int unknowns = solveMatrix(mCodewordsSize / 2);
            if (unknowns > 0){
                // With errors present but a zero top-left entry after elimination, back
                // substitution has no pivot, so the block is reported as failed.
                if (this.matrix[0] == 0){
                    return -1;
                }
                // This first back substitution leaves the error-locator coefficients in
                // errorValues; the root search must then find exactly unknowns roots.
                computeErrorValues(unknowns);
                if (this.findErrorLocations(unknowns) == 0){
                    return -1;
                }
                // Second system, built from powers of each location against the syndromes; it must
                // have full rank, and its solution overwrites errorValues with the error
                // magnitudes.
                buildMatrix(unknowns);
                if (solveMatrix(unknowns) != unknowns){
                    return -1;
                }
                computeErrorValues(unknowns);
                // A location j counts back from the block end, so it maps to position searchLimit
                // - j, with 0 standing for 255. With searchLimit 8, location 1 corrects data[i + 7
                // * mBlockCount].
                for (int k = 0; k < unknowns; k++){
                    if (this.errorLocs[k] == 0){
                        data[i + (searchLimit - 255) * mBlockCount] ^= this.errorValues[k];
                    }
                    else{
                    	data[i + (searchLimit - this.errorLocs[k]) * mBlockCount] ^= this.errorValues[k];
                    }
                }
            }
            // Error counts of all blocks add up. A failing block returns -1 at once, and
            // corrections already made to earlier blocks stay in data.
            totalErrors += unknowns;
        }
        return totalErrors;
    }
 
	/**
	 * 单块校验与纠错
	 * @param data 待解码数据
	 * @param dataLength 数据码字数
	 * @param eccLength 纠错码字数
	 * @return  纠正的错误总数，失败返回-1
	 */
    public int decodeColumn(int[] data, int dataLength, int eccLength){
    	// Same sequence as decodeInterleaved for one contiguous block: stride 1, offset 0,
    	// searchLimit dataLength + eccLength, at most eccLength / 2 errors.
    	int mBlockCount = 1;
        int codewordNumber = dataLength;
        int totalErrors = 0;
        for (int i = 0; i < mBlockCount; i++){
            if (i == 8){
                codewordNumber--;
            }
            searchLimit = codewordNumber + eccLength;
            computeSyndromes(data, searchLimit, eccLength / 2, mBlockCount, i);
            int unknowns = solveMatrix(eccLength / 2);
            if (unknowns > 0){
                if (this.matrix[0] == 0){
                    return -1;
                }
                computeErrorValues(unknowns);
                if (this.findErrorLocations(unknowns) == 0){
                    return -1;
                }
                buildMatrix(unknowns);
                if (solveMatrix(unknowns) != unknowns){
                    return -1;
                }
                computeErrorValues(unknowns);
                for (int k = 0; k < unknowns; k++){
                    if (this.errorLocs[k] == 0){
                        data[i + (searchLimit - 255) * mBlockCount] ^= this.errorValues[k];
                    }
                    else{
                    	data[i + (searchLimit - this.errorLocs[k]) * mBlockCount] ^= this.errorValues[k];
                    }
                }
            }
            totalErrors += unknowns;
        }
        return totalErrors;
    }

    /**
     * Field product by adding logarithms modulo 255; a zero operand gives 0. Example: 2 times 2
     * adds logs 1 + 1 and returns expTable[2] = 4.
     */
    private int multiply(int valueA, int valueB){
        if (valueA == 0 || valueB == 0){
            return 0;
        }
        int powerA = this.logTable[valueA];
        int powerB = this.logTable[valueB];
        int powerC = powerA + powerB;
        if (powerC >= this.fieldOrder){
            powerC -= this.fieldOrder;
        }
        return this.expTable[powerC];
    }

    /**
     * Field quotient by subtracting logarithms modulo 255; it returns 0 when either operand is
     * zero, so a zero divisor gives 0 rather than an exception.
     */
    private int divide(int valueA, int valueB){
    	if (valueA == 0 || valueB == 0){
            return 0;
        }
        int powerA = this.logTable[valueA];
        int powerB = this.logTable[valueB];
        int powerC = powerA - powerB;
        if (powerC < 0){
            powerC += this.fieldOrder;
        }
        if (powerC >= this.fieldOrder){
            powerC -= this.fieldOrder;
        }
        return this.expTable[powerC];
    }

    /**
     * coeffs[j] is the XOR over i of data value i times the generator to the power (length - i) *
     * (j + 1), so the last codeword has position 1. work keeps each running log, with fieldOrder
     * marking a zero codeword that adds nothing. The 2 * halfWidth syndromes then fill halfWidth
     * matrix rows; row r takes coeffs[r..r + halfWidth], and the last entry is the right-hand
     * side.
     */
    private void computeSyndromes(int[] data, int length, int halfWidth, int stride, int offset){
        
       for (int i = 0; i < length; i++){
            int value = data[offset + i * stride];
            int power = 0;
            if (value != 0){
                power = this.logTable[value];
            }
            else{
                power = this.fieldOrder;
            }
            if (power != this.fieldOrder){
                power += length - i;
                if (power >= this.fieldOrder){
                    power -= this.fieldOrder;
                }
            }
            this.work[i] = power;
        }
        for (int j = 0; j < (2 * halfWidth); j++){
            this.coeffs[j] = 0;
            for (int i = 0; i < length; i++){
                if (this.work[i] != this.fieldOrder){
                	this.coeffs[j] ^= this.expTable[this.work[i]];
                    this.work[i] += length - i;
                    if (this.work[i] >= this.fieldOrder){
                    	this.work[i] -= this.fieldOrder;
                    }
                }
            }
        }
        int index1 = 0;
        int index2 = 0;
        while (index1 < (this.maxErrors * halfWidth)){
        	for (int k = 0; k <= halfWidth; k++){
        		this.matrix[index1 + k] = this.coeffs[index2 + k];
            }
        	index1 += this.maxErrors;
        	index2++;
        }
    }

    /**
     * Gaussian elimination over GF(256) to upper-triangular form on the first number rows and
     * columns, carrying column number along as the right-hand side. A zero pivot is swapped with a
     * lower row that is nonzero in that column. If there is none, the row index stays put for the
     * next column. The returned count of pivot rows is the rank, which the decoder takes as the
     * number of errors.
     */
    private int solveMatrix(int number){
        int i = 0;
        int j = 0;
        int pivotFound = 0;
       while (j < number){
            pivotFound = 1;
            if (this.matrix[j + (this.maxErrors * i)] == 0){
                int pivotRow = i + 1;
                while (pivotRow < number){
                    if (this.matrix[j + (this.maxErrors * pivotRow)] == 0){
                        pivotRow++;
                        continue;
                    }
                    for (int m = j; m <= number; m++){
                        int temp = this.matrix[m + (this.maxErrors * pivotRow)];
                        this.matrix[m + (this.maxErrors * pivotRow)] = this.matrix[m + (this.maxErrors * i)];
                        this.matrix[m + (this.maxErrors * i)] = temp;
                    }
                    break;
                }
                if (pivotRow == number){
                	i--;
                    pivotFound = 0;
                }
            }
            if (pivotFound == 1){
                for (int n = i + 1; n < number; n++)
                {
                    if (this.matrix[j + (this.maxErrors * n)] != 0){
                        // In characteristic 2, subtracting a multiple of the pivot row is XOR, and
                        // the factor is the ratio of the two column-j entries.
                        int factor = this.divide(this.matrix[j + (this.maxErrors * n)], this.matrix[j + (this.maxErrors * i)]);
                        this.matrix[j + (this.maxErrors * n)] = 0;
                        for (int col = j + 1; col <= number; col++)
                        {
                            this.matrix[col + (this.maxErrors * n)] ^= this.multiply(factor,this.matrix[col + (this.maxErrors * i)]);
                        }
                    }
                }
            }
            j++;
            i++;
        }
        return i;
    }

    /**
     * Back substitution from the last row upward: each unknown subtracts the already solved ones
     * to its right and divides by its diagonal entry.
     */
    private void computeErrorValues(int number){
    	for (int i = number - 1; i >= 0; i--){
    		int value = this.matrix[number + (this.maxErrors * i)];
            for (int j = number - 1; j > i; j--){
            	value ^= this.multiply(this.errorValues[j], this.matrix[j + (this.maxErrors * i)]);
            }
            this.errorValues[i] = this.divide(value, this.matrix[i + (this.maxErrors * i)]);
            
        }
    }

    /**
     * Root search. logs[k] starts as the log of errorValues[number-1-k] and drops by k+1 at each
     * step j, so 1 plus the sum of the terms is the locator evaluated for location j. Each zero
     * sum records j, with j of 255 or more stored as 0. The method returns 1 only when number
     * roots appear within searchLimit steps.
     */
    private int findErrorLocations(int number){
        int found = 0;
        int[] logs = new int[this.maxErrors];
        for (int i = 0; i < number; i++){
            logs[i] = this.logTable[this.errorValues[(number - 1) - i]];
        }
        int j = 1;
        while (j <= this.searchLimit){
            int sum = 1;
            for (int k = 0; k < number; k++){
                logs[k] -= k + 1;
                if (logs[k] < 0){
                	logs[k] += 255;
                }
                sum ^= this.expTable[logs[k]];
            }
            if (sum == 0)
            {
                this.errorLocs[found] = (j >= 255) ? 0 : j;
                found++;
                if (found >= number){
                	break;
                }
            }
            j++;
        }
        return (found >= number) ? 1 : 0;
    }

    /**
     * Row j, column k holds the generator to the power errorLocs[k] * (j + 1) mod 255, with
     * syndrome coeffs[j] as the right-hand side. Example: location 2 gives powers 2, 4, 6 down its
     * column.
     */
    private void buildMatrix(int number){
        int[] steps = new int[this.maxErrors];
        int[] powers = new int[this.maxErrors];
        for (int i = 0; i < number; i++){
        	powers[i] = this.errorLocs[i];
            steps[i] = this.errorLocs[i];
        }
        for (int j = 0; j < number; j++){
            int k;
            for (k = 0; k < number; k++){
            	this.matrix[k + (this.maxErrors * j)] = this.expTable[powers[k]];
                powers[k] += steps[k];
                if (powers[k] > 254){
                	powers[k] -= 255;
                }
            }
            this.matrix[k + (this.maxErrors * j)] = this.coeffs[j];
        }
    }
}
