package com.ixleza.imaging.imageprocessing.filters;

import com.ixleza.products.imaging.ImagingProduct;

/**
 * A matrix of integers, stored row by row in a single array.
 */
public class IntegerMatrix
	{

	private int rows;
	private int columns;
	private int[] items;

	/**
	 * Creates a new matrix with the specified number of rows and columns.
	 * 
	 * @param rows the number of rows of the matrix
	 * @param columns the number of columns of the matrix
	 */
	public IntegerMatrix(int rows, int columns)
		{
		ImagingProduct.checkLicense();
		this.rows = rows;
		this.columns = columns;
		this.items = new int[rows * columns];
		}

	/** Returns the row-first array of integers in this matrix.
	 * 
	 * @return the array.
	 * 
	 */
	public int[] getArray()
		{
		return items;
		}

	/** Returns the number of rows in this matrix.
	 * 
	 * @return the number of rows
	 */
	public int getRows()
		{
		return rows;
		}

	/** Returns the number of columns in this matrix.
	 * 
	 * @return the number of columns.
	 */
	public int getColumns()
		{
		return columns;
		}

	/** Sets the elements in row (starting with column 0).
	 * 
	 * @param row the row to set (0 is the first row)
	 * @param values the vararg list of values to set into this row.
	 */
	public void setRow(int row, int... values)
		{
		for (int i = 0; i < values.length;i++)
			items[row * columns + i] = values[i];
		}

	/** Gets all the elements in row.
	 * 
	 * @param row the row index to get the values of (0 is the first row).
	 * @return the elements of the row.
	 */
	public int[] getRow(int row)
		{
		int[] rowValues = new int[columns];
		for (int i = 0; i < columns; i++)
			 rowValues[i] = getItem(row,i);
		return rowValues;
		}

	/** Gets the item at row and column.
	 * 
	 * @param row the row index (0 is the first row).
	 * @param column the column index (0 is the first column).
	 * @return the value of the item at row and column.
	 */
	public int getItem(int row,int column)
		{
		return items[row * columns + column];
		}

	/** Sets the item at row and column to value.
	 * 
	 * @param row the row index (0 is the first row).
	 * @param column the column index (0 is the first column).
	 * @param value the value to set.
	 */
	public void setItem(int row,int column, int value)
		{
		items[row * columns + column] = value;
		}
	}
