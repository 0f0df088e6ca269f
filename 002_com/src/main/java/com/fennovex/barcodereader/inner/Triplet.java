/*
 * A finder-pattern candidate made of two crossing scan lines. sideOf tests whether this and two
 * other candidates form the right-angle corner of a finder triple and reports a side. hasClearPath
 * rejects a pairing when other candidates lie on both sides of the segment between two centers.
 * The used flag changes only through markUsed.
 */
package com.fennovex.barcodereader.inner;

import java.util.ArrayList;

public class Triplet {
	private Point2 center;         // 项目中心
	private ScanLine first, second;  // 组成项目的两个ScanLine
	private boolean used;             // 出现标志

	/**
	 * 构造函数
	 * @param line1 定位标签线1 [in]
	 * @param line2 定位标签线2 [in]
	 */
    public Triplet(ScanLine line1, ScanLine line2){
        // The center is the middle of the overlap of the two lines' merged rectangles.
        Rectangle2 inter = line1.mergePoints().intersection(line2.mergePoints());
        this.center = new Point2(inter.left + inter.width / 2.0, inter.top + inter.height / 2.0);
        this.used = false;
        this.first = line1;
        this.second = line2;
    }
    
    public void markUsed(){
    	this.used = true;
    }
    
    public boolean isUsed(){
    	return this.used;
    }

    public Point2 getCenter(){
        return this.center;
    }

    public ScanLine getFirst(){
        return this.first;
    }

    public ScanLine getSecond(){
        return this.second;
    }

    /**
     * Returns 0 unless the distances to p and p2 differ by less than the mean estimated width and
     * the p–p2 distance is within that width of 1.4 times the distance to p, as for an isosceles
     * right angle. Otherwise it returns ±1 from the signs of the offsets. Example: this (0,0), p
     * (10,0), p2 (0,10) with widths over 0.15 returns 1.
     */
    public int sideOf(Triplet p, Triplet p2){
        double maxSize = (this.first.estimateWidth() + this.second.estimateWidth()) / 2.0;
        double dist1 = this.center.distanceTo(p.center);
        double dist2 = this.center.distanceTo(p2.center);
        if (Math.abs(dist1 - dist2) >= maxSize)
        {
            return 0;
        }
        double dist3 = p2.center.distanceTo(p.center);
        if (Math.abs(dist3 - 1.4 * dist1) >=  maxSize)
        {
            return 0;
        }
        double dx1 = p.center.pointX - this.center.pointX;
        double dy1 = p.center.pointY - this.center.pointY;
        double dx2 = p2.center.pointX - this.center.pointX;
        double dy2 = p2.center.pointY - this.center.pointY;
        if (Math.abs(dx1) > Math.abs(dy1)){
        	return (dx1 * dy2 > 0) ? 1 : -1;
        }
        else{
            return (dy1 * dx2 > 0) ? -1 : 1;
        }
    }

    /**
     * Builds a quadrilateral on each side of the segment, each 2/3 of its length deep, and returns
     * false once other candidates are found in both. Three or fewer candidates pass. equals
     * compares identity here, since Triplet does not override it.
     */
    public boolean hasClearPath(Triplet p2, ArrayList triplets){
        if (triplets.size() <= 3){
            return true;
        }
        double dx = (this.center.pointX - p2.center.pointX) * 2.0 / 3.0;
        double dy = (this.center.pointY - p2.center.pointY) * 2.0 / 3.0;
        int[] xPoints = new int[4];
    	int[] yPoints = new int[4];
        xPoints[0] = (int) this.center.pointX;
        yPoints[0] = (int) this.center.pointY;
        xPoints[1] = (int) p2.center.pointX;
        yPoints[1] = (int) p2.center.pointY;
        xPoints[2] = (int) (p2.center.pointX - dy);
        yPoints[2] = (int) (p2.center.pointY + dx);
        xPoints[3] = (int) (this.center.pointX - dy);
        yPoints[3] = (int) (this.center.pointY + dx);
        CheckedRegion leftRegion = new CheckedRegion(xPoints, yPoints, 4);
        int[] rightXPoints = new int[4];
        int[] rightYPoints = new int[4];
        rightXPoints[0] = (int) this.center.pointX;
        rightYPoints[0] = (int) this.center.pointY;
        rightXPoints[1] = (int) p2.center.pointX;
        rightYPoints[1] = (int) p2.center.pointY;
        rightXPoints[2] = (int) (p2.center.pointX + dy);
        rightYPoints[2] = (int) (p2.center.pointY - dx);
        rightXPoints[3] = (int) (this.center.pointX + dy);
        rightYPoints[3] = (int) (this.center.pointY - dx);
        CheckedRegion rightRegion = new CheckedRegion(rightXPoints, rightYPoints, 4);
        boolean hasPointOnLeft = false;
        boolean hasPointOnRight = false;
        for(Object obj : triplets)
        {
        	Triplet triplet = (Triplet)obj;
            if (!triplet.equals(this) && !triplet.equals(p2))
            {
                if (!hasPointOnLeft && leftRegion.containsPoint(triplet.center)){
                    hasPointOnLeft = true;
                }
                if (!hasPointOnRight && rightRegion.containsPoint(triplet.center)){
                    hasPointOnRight = true;
                }
                if (hasPointOnLeft && hasPointOnRight){
                    return false;
                }
            }
        }
        return true;
    }
}
