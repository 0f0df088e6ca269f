/*
 * Holds a quarter-turn rotation code and an x/y offset; the constructor swaps the rotation codes
 * in pairs, and sameAs compares the rotation and the x offset.
 */
package com.fennovex.barcodereader.inner;

public class Orientation {
	/// 90度旋转角度
    public int rotation;
  /// X轴偏移量
    public int offsetX;
  /// Y轴偏移量
    public int offsetY;
    
    /**
     * 构造函数
     * @param rotation 90度旋转角度
     * @param offX X轴偏移量
     * @param offY Y轴偏移量
     */
    public Orientation(int rotation, int offX, int offY){
        // 0 and 1 trade places, as do 2 and 3; any other value leaves rotation at its default 0.
        switch (rotation){
            case 0:
            	this.rotation = 1;
                break;
            case 1:
            	this.rotation = 0;
                break;
            case 2:
            	this.rotation = 3;
                break;
            case 3:
            	this.rotation = 2;
                break;
        }
        this.offsetX = offX;
        this.offsetY = offY;
    }
    
    /**
     * 方向比较
     */
    public boolean sameAs(Orientation orientation){
        return this.rotation == orientation.rotation && this.offsetX == orientation.offsetX;
    }

    

}
