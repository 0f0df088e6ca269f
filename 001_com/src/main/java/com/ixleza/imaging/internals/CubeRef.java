package com.ixleza.imaging.internals;

// Reference to a cube by its level and index
class CubeRef {

	/* Fields */

	public int _level;
	public int _index;
	
	/* Constructors */

	CubeRef(int level, int index) {
		_level = level;
		_index = index;
	}

	/* Property getters/setters */
	
	public int getLevel() {
		return _level;
	}

	public void setLevel(int value) {
		_level = value;
	}

	public int getIndex() {
		return _index;
	}

	public void setIndex(int value) {
		_index = value;
	}

	/* Static methods */
	
	public static CubeRef emptyFCube() {
		return new CubeRef(0, 0);
	}
	
	public static CubeRef[] fcubeArray(int size) {
		CubeRef[] result = new CubeRef[size];
		for (int i=0; i<result.length; i++)
			result[i] = emptyFCube();
		return result;
	}
	
}
