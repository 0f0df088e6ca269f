/*
 * Maps module coordinates of a QR symbol to image pixel positions. For version 1, the three finder
 * centers give an affine frame directly. For later versions, the constructor builds a grid of
 * Markers at AlignmentLayout positions and seeds three corners with the finder centers. Each
 * remaining cell is predicted from three placed neighbors, and refineCell moves it onto the best
 * match in the image. mapToImage then interpolates bilinearly inside the grid cell that holds a
 * point, so the grid must be finished before it is used.
 */
package com.fennovex.barcodereader.inner;

public class PerspectiveGrid {
	private int version;   // QRCode版本
	private BarcodeDecoder image;
	/**
	 * Pixel values below threshold count as dark.
	 */
	private int threshold;
	private Triplet topLeft, topRight, bottomLeft;  // 三个定位标记
	private Marker[][] cells;  // 对齐标签  

	/**
	 * 构造函数
	 * @param version  QRCode版本
	 * @param image  用于读取像素
	 * @param threshold 阈值
	 * @param topLeft 左上标记 [in]
	 * @param topRight 右上标记 [in]
	 * @param bottomLeft 左下标记 [in]
	 */
    public PerspectiveGrid(int version, BarcodeDecoder image, int threshold, Triplet topLeft, Triplet topRight, Triplet bottomLeft){
    	this.version = version;
    	this.image = image;
    	this.threshold = threshold;
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        
        // 特殊情况，版本1不做任何处理
        if(this.version == 1)
        	return;
        
        // 初始化代码
        int totalSize = AlignmentLayout.getGridSize(this.version);
        // cells is indexed [row][column]. Each Marker's size holds its module coordinates, with
        // column j as the first index passed to getPosition, and its center is the pixel position
        // set later.
        this.cells = new Marker[totalSize][];
        for(int i=0; i<totalSize; i++){
        	this.cells[i] = new Marker[totalSize];
        }
        for (int i = 0; i < totalSize; i++){	           
            for (int j = 0; j < totalSize; j++){   
            	 this.cells[i][j] = new Marker(AlignmentLayout.getPosition(this.version, j, i));
            }
        }
        // The three corner cells are given the finder centers, fixing the frame every later
        // prediction builds on.
        this.cells[0][0] = new Marker(AlignmentLayout.getPosition(this.version, 0, 0));
        
        this.cells[0][totalSize - 1] = new Marker(AlignmentLayout.getPosition(this.version, totalSize - 1, 0));
        this.cells[totalSize - 1][0] = new Marker(AlignmentLayout.getPosition(this.version, 0, totalSize - 1));
        this.cells[0][0].setCenter(topLeft.getCenter());
        this.cells[0][totalSize - 1].setCenter(topRight.getCenter());
        this.cells[totalSize - 1][0].setCenter(bottomLeft.getCenter());
        // Below version 7, only cell [1][1] is located, from [0][0], [0][1] and [1][0].
        if (this.version < 7){  // 1-6
            refineCell(this.cells[1][1], this.cells[0][0], this.cells[0][1], this.cells[1][0], true);
        }
        else{  // >= 7
            // From version 7 on, cells [0][1] and [1][0] come from the three finder corners, then
            // ring i is filled outward. Edge cells use the previous edge cell and cells of row or
            // column 1; at i = totalSize - 2 the finder corner beyond replaces the cell two back.
            // At the last index the edge cells are the finder corners, so only interior cells and
            // the diagonal are refined, each from its up-left, up and left neighbors.
            refineCell(this.cells[0][1], this.cells[0][0], this.cells[0][totalSize - 1], this.cells[totalSize - 1][0], true);
            refineCell(this.cells[1][0], this.cells[0][0], this.cells[0][totalSize - 1], this.cells[totalSize - 1][0], true);
            refineCell(this.cells[1][1], this.cells[0][0], this.cells[0][1], this.cells[1][0], true);
            for (int i = 2; i < totalSize; i++){
                if (i == totalSize - 2){
                    refineCell(this.cells[0][i], this.cells[0][i - 1], this.cells[0][i + 1], this.cells[1][i - 1], true);
                    refineCell(this.cells[i][0], this.cells[i - 1][0], this.cells[i + 1][0], this.cells[i - 1][1], true);
                }
                else if(i < totalSize - 2){
                    refineCell(this.cells[0][i], this.cells[0][i - 1], this.cells[1][i - 2], this.cells[1][i - 1], true);
                    refineCell(this.cells[i][0], this.cells[i - 1][0], this.cells[i - 2][1], this.cells[i - 1][1], true);
                }
                for (int j = 1; j < i; j++){
                    refineCell(this.cells[j][i], this.cells[j - 1][i - 1], this.cells[j - 1][i], this.cells[j][i - 1], true);
                    refineCell(this.cells[i][j], this.cells[i - 1][j - 1], this.cells[i - 1][j], this.cells[i][j - 1], true);
                }
                refineCell(this.cells[i][i], this.cells[i - 1][i - 1], this.cells[i - 1][i], this.cells[i][i - 1], true);
            }
        }
        // A marker 3 modules away is placed by prediction alone, without an image search, and
        // replaces a cell. Below version 7, [1][1] moves 3 modules right and down; from 7 on, each
        // finder corner moves 3 modules toward the symbol's interior.
        if (this.version < 7){
            Marker ghost = new Marker(new Dimension(this.cells[1][1].getSize().width + 3, this.cells[1][1].getSize().height + 3));
            refineCell(ghost, this.cells[1][1], this.cells[0][1], this.cells[1][0], false);
            this.cells[1][1] = ghost;
        }
        else{
            Marker ghost2 = new Marker(new Dimension(this.cells[0][0].getSize().width + 3, this.cells[0][0].getSize().height + 3));
            refineCell(ghost2, this.cells[0][0], this.cells[0][1], this.cells[1][0], false);
            this.cells[0][0] = ghost2;
            Marker ghost3 = new Marker(new Dimension(this.cells[0][totalSize - 1].getSize().width - 3, this.cells[0][totalSize - 1].getSize().height + 3));
            refineCell(ghost3, this.cells[0][totalSize - 1], this.cells[0][totalSize - 2], this.cells[1][totalSize - 1], false);
            this.cells[0][totalSize - 1] = ghost3;
            Marker ghost4 = new Marker(new Dimension(this.cells[totalSize - 1][0].getSize().width + 3, this.cells[totalSize - 1][0].getSize().height - 3));
            refineCell(ghost4, this.cells[totalSize - 1][0], this.cells[totalSize - 2][0], this.cells[totalSize - 1][1], false);
            this.cells[totalSize - 1][0] = ghost4;
        }  
    }

    /**
     * Solves the 2 × 2 affine map from module offsets to pixel offsets using main and its two
     * neighbors. stepXX and stepXY are pixels of x per module of x and of y, and stepYX and stepYY
     * the same for pixel y. Example: neighbors 6 modules right at +60 px and 6 down at +60 px give
     * stepXX = stepYY = 10, so a target 12 modules right is predicted 120 px right.
     */
    private void refineCell(Marker targetMarker, Marker mainMarker, Marker rightMarker, Marker bottomMarker, boolean secondPass){
        // 由相邻标记求出模块坐标到像素坐标的仿射变换
        double rightModX = rightMarker.getSize().width - mainMarker.getSize().width;
        double bottomModX = bottomMarker.getSize().width - mainMarker.getSize().width;
        double rightModY = rightMarker.getSize().height - mainMarker.getSize().height;
        double bottomModY = bottomMarker.getSize().height - mainMarker.getSize().height;
        double det = rightModX * bottomModY - rightModY * bottomModX;
        double originX = mainMarker.getCenter().pointX;
        double originY = mainMarker.getCenter().pointY;
        double rightDx = rightMarker.getCenter().pointX - originX;
        double rightDy = rightMarker.getCenter().pointY - originY;
        double bottomDx = bottomMarker.getCenter().pointX - originX;
        double bottomDy = bottomMarker.getCenter().pointY - originY;
        double stepXX = (rightDx * bottomModY - bottomDx * rightModY) / det;
        double stepXY = (bottomDx * rightModX - rightDx * bottomModX) / det;
        double stepYX = (rightDy * bottomModY - bottomDy * rightModY) / det;
        double stepYY = (bottomDy * rightModX - rightDy * bottomModX) / det;
        double modX = targetMarker.getSize().width - mainMarker.getSize().width;
        double modY = targetMarker.getSize().height - mainMarker.getSize().height;
        double x = originX + stepXX * modX + stepXY * modY;
        double y = originY + stepYX * modX + stepYY * modY;
        targetMarker.setCenter(new Point2(x, y));
        // Without the second pass the plain prediction is kept; the ghost markers rely on this.
        if (!secondPass){
            return;
        }
        // neighborhood[a][b] is the predicted pixel of the module offset by b - 2 along x and a -
        // 2 along y from the target, covering the 5 × 5 pattern.
        Point2[][] neighborhood = new Point2[5][];
        for (int r = 0; r < 5; r++){
            neighborhood[r] = new Point2[5];
        }
        for (int deltaX = -2; deltaX <= 2; deltaX++){
            for (int deltaY = -2; deltaY <= 2; deltaY++){
                neighborhood[2 + deltaX][2 + deltaY] = new Point2(
                		originX + stepXX * (modX + deltaY) + stepXY * (modY + deltaX), 
                		originY + stepYX * (modX + deltaY) + stepYY * (modY + deltaX));
            }
        }
        // 以预测位置为起点螺旋搜索最符合对齐图案的中心
        int factor1 = 1;
        int factor2 = 0;
        int factor3 = 0;
        double offsetX = 0.0, offsetY = 0.0;
        Point2 bestPoint = null;
        int bestGain = Integer.MIN_VALUE;
        do{
            // Scores one candidate offset: +1 for each dark sample on the outer ring or at the
            // center and each light sample on the inner ring, -1 for anything else, so a perfect
            // pattern scores 25.
            int gain = 0;
            for (int deltaX2 = -2; deltaX2 <= 2; deltaX2++){
                for (int deltaY2 = -2; deltaY2 <= 2; deltaY2++){
                    int pixelVal = this.image.getPixel((int) (neighborhood[2 + deltaX2][2 + deltaY2].pointX + offsetX),
                            (int) (neighborhood[2 + deltaX2][2 + deltaY2].pointY + offsetY));
                    boolean expectedBlack = pixelVal < this.threshold;
                    if (expectedBlack && (deltaX2 == -2 || deltaX2 == 2 || deltaY2 == -2 || deltaY2 == 2 
                    		|| (deltaY2 == 0 && deltaX2 == 0))){
                        gain++;
                    }
                    else if (!expectedBlack && deltaX2 >= -1 && deltaX2 <= 1 && deltaY2 >= -1 && deltaY2 <= 1 && (deltaY2 != 0
                            || deltaX2 != 0)){
                        gain++;
                    }
                    else{
                        gain--;
                    }
                }
            }
            // Only a strictly higher score replaces bestPoint, so ties keep the earlier candidate;
            // the first candidate always sets it, since any score beats Integer.MIN_VALUE.
            if (gain > bestGain){
                bestGain = gain;
                bestPoint = new Point2(x + offsetX, y + offsetY);
            }
            // Spiral walk in half-module steps along the local axes. factor3 is the direction,
            // factor2 the steps taken on the current leg and factor1 the leg length, which grows
            // after every second turn, giving legs of 1, 1, 2, 2, 3, 3 … steps. The walk stops at
            // a perfect score or when factor1 reaches 7.
            if(gain == 25){
            	break;
            }
            else{
                factor2++;
            }
            if (factor2 > factor1){
                factor2 = 1;
                factor3++;
                if (factor3 == 4){
                    factor3 = 0;
                }
                if (factor3 % 2 == 0){
                    factor1++;
                }
            }
            switch (factor3){
                case 0:
                	offsetX += stepXX / 2.0;
                	offsetY += stepYX / 2.0;
                    break;
                case 1:
                	offsetX -= stepXY / 2.0;
                	offsetY -= stepYY / 2.0;
                    break;
                case 2:
                	offsetX -= stepXX / 2.0;
                	offsetY -= stepYX / 2.0;
                    break;
                case 3:
                	offsetX += stepXY / 2.0;
                	offsetY += stepYY / 2.0;
                    break;
                default:
                    break;
            }
        }
        while(factor1 < 7);
        // delta2 is the largest absolute step component in pixels per module; above 3, bestPoint
        // moves to the mean position of dark pixels in the square of half-width delta2 around it.
        double delta2 = Math.max(Math.abs(Math.max(Math.abs(Math.max(Math.abs(stepXX), Math.abs(stepXY))), Math.abs(stepYX))), Math.abs(stepYY));
        if (delta2 > 3.0){
            // 模块较大时取邻域内黑色像素的重心
            int minY = (int) (bestPoint.pointY - delta2);
            int maxY = (int) (bestPoint.pointY + delta2);
            int minX = (int) (bestPoint.pointX - delta2);
            int maxX = (int) (bestPoint.pointX + delta2);
            int blackCount = 0;
            int sumOfX = 0;
            int sumOfY = 0;
            for (int deltaY3 = minY; deltaY3 <= maxY; deltaY3++){
                for (int deltaX3 = minX; deltaX3 <= maxX; deltaX3++){
                    if (this.image.getPixel(deltaX3, deltaY3) < this.threshold){
                        sumOfX += deltaX3;
                        sumOfY += deltaY3;
                        blackCount++;
                    }
                }
            }
            if (blackCount > 0){
                bestPoint.pointX = (double) (sumOfX / blackCount);
                bestPoint.pointY = (double) (sumOfY / blackCount);
            }
        }
        targetMarker.setCenter(bestPoint);
    }

    /**
     * Fills drill with the pixel position of module point, creating drill when it is null;
     * correction only affects version 1.
     */
    public Dimension mapToImage(Dimension point, Dimension drill, Dimension correction){
    	if(drill == null)
    		drill = new Dimension(0, 0);
    	if (this.version == 1)
        {
            // 简单情况
            return this.mapSingleCell(point, drill, correction);
        }
        return this.interpolateGrid(point, drill);
    }
    
    // 版本2以上情况
    private Dimension interpolateGrid(Dimension point, Dimension drill){  
        // The cell indices stay 0 below version 7, so cells [0..1][0..1] are used.
        int xIndex = 0;                 // 方格X坐标
        int yIndex = 0;                 // 方格Y坐标
        if(this.version >= 7){  // 7以上版本需要读取定位图案信息的方法
	        int[] alignPos = AlignmentLayout.getPositions(this.version);    // 定位图案的位置
	        // Scanning down from the second-to-last position takes the last one strictly below the
	        // coordinate, so index + 1 is at most the last position. Coordinates at or before the
	        // first position use cell 0 and extrapolate.
	        for (int deltaX4 = alignPos.length - 2; deltaX4 >= 0; deltaX4--){
	            if (point.width > alignPos[deltaX4]){
	                xIndex = deltaX4;
	                break;
	            }
	        }
	        for (int deltaY4 = alignPos.length - 2; deltaY4 >= 0; deltaY4--){
	            if (point.height > alignPos[deltaY4])
	            {
	                yIndex = deltaY4;
	                break;
	            }
	        }
        }
        Marker m1 = this.cells[yIndex][xIndex];  // 左上
        Marker m2 = this.cells[yIndex][xIndex+1];  // 右上
        Marker m3 = this.cells[yIndex+1][xIndex];  // 左下
        Marker m4 = this.cells[yIndex+1][xIndex+1];  // 右下
        // xValue and yValue are the fractions of the cell crossed in module units. Pixel x blends
        // the top and bottom edges' x, and pixel y blends the left and right edges' y. Example: m1
        // at module 6 and m2 at 18 with point.width 12 give xValue 0.5.
        double xValue = (double) (point.width - m1.getSize().width) / (m2.getSize().width - m1.getSize().width);
        double yValue = (double) (point.height - m1.getSize().height) / (m3.getSize().height - m1.getSize().height);
        double r1 = m1.getCenter().pointX * (1.0 - xValue) + m2.getCenter().pointX * xValue;
        double r2 = m1.getCenter().pointY * (1.0 - yValue) + m3.getCenter().pointY * yValue;
        double r3 = m3.getCenter().pointX * (1.0 - xValue) + m4.getCenter().pointX * xValue;
        double r4 = m2.getCenter().pointY * (1.0 - yValue) + m4.getCenter().pointY * yValue;
        double x = r1 * (1.0 - yValue) + r3 * yValue;
        double y = r2 * (1.0 - xValue) + r4 * xValue;
        // Casting to int truncates the pixel position toward zero.
        drill.width = (int)x;
        drill.height = (int)y;
        return drill;
    }

    // 版本1情况
    private Dimension mapSingleCell(Dimension point, Dimension drill, Dimension correction){
        double dx = this.topRight.getCenter().pointX - this.topLeft.getCenter().pointX;
        double dy = this.topRight.getCenter().pointY - this.topLeft.getCenter().pointY;
        // flag only picks the source of axisX and axisY for the correction. When the top edge is
        // mostly horizontal, x uses the top-right vector and y the bottom-left one; otherwise the
        // roles swap. deltaX and deltaY come out the same in both branches.
        boolean flag = Math.abs(dx) > Math.abs(dy);
        // 14 modules lie between finder centers in version 1, and a finder center is module 3, so
        // the target is the top-left center plus (point - 3) / 14 of each edge vector. Example:
        // point (17, 3) lands on the top-right center.
        double totalSize = this.version * 4 + 10;
        double x = this.topLeft.getCenter().pointX;
        double y = this.topLeft.getCenter().pointY;
        double deltaX = 0, deltaY = 0;
        double axisX, axisY;  // 校正时使用的轴分量
        if (flag){
        	double xx1 = this.topRight.getCenter().pointX - this.topLeft.getCenter().pointX;
        	double xy1 = this.topRight.getCenter().pointY - this.topLeft.getCenter().pointY;
        	double xx2 = this.bottomLeft.getCenter().pointX - this.topLeft.getCenter().pointX;
        	double xy2 = this.bottomLeft.getCenter().pointY - this.topLeft.getCenter().pointY;
            deltaX = (point.width - 3) * xx1 + (point.height - 3) * xx2;
            deltaY = (point.width - 3) * xy1 + (point.height - 3) * xy2;
            axisX = xx1;
            axisY = xy2;
        }
        else{
        	double yx1 = this.bottomLeft.getCenter().pointX - this.topLeft.getCenter().pointX;
        	double yy1 = this.bottomLeft.getCenter().pointY - this.topLeft.getCenter().pointY;
        	double yx2 = this.topRight.getCenter().pointX - this.topLeft.getCenter().pointX;
        	double yy2 = this.topRight.getCenter().pointY - this.topLeft.getCenter().pointY;
            deltaX = (point.width - 3) * yx2 + (point.height - 3) * yx1;
            deltaY = (point.width - 3) * yy2 + (point.height - 3) * yy1;
            axisX = yx1;
            axisY = yy2;
        }
        x += deltaX / totalSize;
        y += deltaY / totalSize;
        if (correction != null)
        {
            // The shift grows with (point - 3) and the axis component over totalSize * 21 * 2.
            // Example: correction.width 1, axisX 140 px and point.width 17 add 140 * 14 / 588 ≈
            // 3.3 px.
            double correctFrac = (double)(this.version * 4 + 17);
            x += correction.width * axisX * (point.width - 3) / (totalSize * correctFrac * 2.0);
            y += correction.height * axisY * (point.height - 3) / (totalSize * correctFrac * 2.0);
        }
        drill.width = (int)x;
        drill.height = (int)y;
        return drill;
    }

}
