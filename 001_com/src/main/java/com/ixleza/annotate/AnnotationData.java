package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Base class for all AnnotationDatas. It contains information to describe an
 * annotation such as location, width, height, etc. It can be extended for your
 * own purposes.
 */

public abstract class AnnotationData implements Serializable, Cloneable {
    public static final long serialVersionUID = 1L;
    private Date creationTime;
    private Date modifiedTime;
    private Point2D.Double location;
    private double width;
    private double height;
    private String name = ""; //$NON-NLS-1$
    private float rotation;
    
    private AffineTransform transform = new AffineTransform();

    private boolean visible = true;
    private boolean canResize = true;
    private boolean canRotate = true;
    private boolean canMove= true;
    private boolean canMirror = true;
    private boolean canSelect = true;
    private String toolTip = ""; //$NON-NLS-1$

    private boolean mirroredHorizontally;

    private boolean mirroredVertically;
    private String userName = ""; //$NON-NLS-1$
    
    private ArrayList<String> extraProperties;
    private ArrayList<Color> colors;
    
    /**
     * Holds the internal transforms used to display an annotation
     */
    @AtalaInternal
    public AffineTransform[] _internalTransforms;

    /**
     * Default constructor (which initalizes all the internal objects.)
     */
    public AnnotationData() {
        ImagingProduct.checkLicense();
        initTransforms();
        
        // save the creation time
        this.creationTime = new java.util.Date();
        // save the modified time
        this.modifiedTime = new java.util.Date();
        // initialize the extra property list
        this.extraProperties = new ArrayList<String>();
    }

    private void initTransforms() {
        // create the affine transforms
        this._internalTransforms = new AffineTransform[3];
        this._internalTransforms[0] = new AffineTransform();
        this._internalTransforms[1] = new AffineTransform();
        this._internalTransforms[2] = new AffineTransform();
        this.transform = new AffineTransform();
    }
    
    /** {@inheritDoc} */
    public boolean equals(Object object) {
        AnnotationData data = object instanceof AnnotationData ? (AnnotationData) object : null;
        if(data == null)
            return false;
        
        if(this.location != null) {
            if(data.location == null ||
               this.location.x != data.location.x ||
               this.location.y != data.location.y)
                return false;
        } else if(data.location != null) {
            return false;
        }
        
        if(this.height != data.getHeight())
            return false;
        if(this.width != data.getWidth())
            return false;
        if (this.rotation != data.getRotation())
            return false;
        if(this.visible != data.getVisible())
            return false;
        if(this.canMove != data.getCanMove())
            return false;
        if(this.canMirror != data.getCanMirror())
            return false;
        if(this.canResize != data.getCanResize())
            return false;
        if(this.canRotate != data.getCanRotate())
            return false;
        if(this.canSelect != data.getCanSelect())
            return false;
        
        if(this.mirroredHorizontally != data.mirroredHorizontally)
            return false;
        if(this.mirroredVertically != data.mirroredVertically)
            return false;
      
        if(!this.name.equals(data.getName()))
            return false;
        if(!this.userName.equals(data.getUserName()))
            return false;
        if(!this.toolTip.equals(data.getToolTip()))
            return false;
        
        if(this.extraProperties != null) {
            if (data.extraProperties == null) {
                return false;
            } else {
                int count = this.extraProperties.size();
                if (count != data.extraProperties.size())
                    return false;
                for (int i = 0; i < count; ++i) {
                    if (!this.extraProperties.get(i).equals(data.extraProperties.get(i)))
                        return false;
                }
            }
        } else if(data.extraProperties != null)
            return false;
        
        return true;
    }
    
    /** {@inheritDoc} */
    public int hashCode() {
        return java.util.Objects.hash(this.location, this.width, this.height, this.name, this.userName, this.toolTip);
    }
    
    /**
     * Gets a value indicating whether this annotation is mirrored horizontally.
     */    
    public boolean isMirroredHorizontally()
    {
        return this.mirroredHorizontally;
    }

    /**
     * Gets a value indicating whether this annotation is mirrored vertically.
     */
    public boolean isMirroredVertically()
    {
        return this.mirroredVertically;
    }
    
    /** Gets the user name. */
    @AtalaXmpProp
    public String getUserName() { return this.userName; }
    
    /** Sets the user name. */
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    /** Gets the bounds of this annotation. */
    public Rectangle2D.Double getBounds() {
        if(this.location == null) return null;
        
        return new Rectangle2D.Double(
            this.location.getX(), this.location.getY(), 
            this.width, this.height);       
    }

    /** Gets the creation time of this annotation. */
    @AtalaXmpProp
    public Date getCreationTime() { return this.creationTime; }

    /** Sets the creation time of this annotation. */
    public void setCreationTime(Date value) {
        this.creationTime = value;
    }

    /** Gets the location of this annotation. */
    @AtalaXmpProp(format="<X>,<Y>")
    public Point2D.Double getLocation() { return this.location; }
 
    /** Sets the location of this annotation. */
    public void setLocation(Point2D.Double value) {
        this.location = value;
    }

    /** Gets the modfied time of this annotation. */
    @AtalaXmpProp
    public Date getModifiedTime() { return this.modifiedTime; }

    /** Sets the modfied time of this annotation. */
    public void setModifiedTime(Date value) {
        this.modifiedTime = value;
    }

    /** Gets the name of this annotation. */
    @AtalaXmpProp
    public String getName() { return this.name; }

    /** Sets the name of this annotation. */
    public void setName(String value) {
        this.name = value;
    }

    /** Gets the amount of rotation of this annotation. */
    @AtalaXmpProp
    public float getRotation() { return this.rotation; }

    /** Sets the rotation of this annotation. */
    public void setRotation(float value) {
        float rotation = value;
        
        rotation -= (int) Math.floor(rotation / 360) * 360;
        
        this.rotation = rotation;
    }

    /** Gets the transform for this annotation. */
    @AtalaXmpProp
    public AffineTransform getTransform() { return this.transform;  }

    public void setTransform(AffineTransform value) {
        this.transform = value;
    }

    /** Gets the width of this annotation. */
    @AtalaXmpProp
    public double getWidth() { return this.width; }
 
    /** Sets the width of this annotation. */
    public void setWidth(double value) {
        this.width = value;
    }

    /** Gets the height of this annotation. */
    @AtalaXmpProp
    public double getHeight() { return this.height; }

    /** Sets the height of this annotation. */
    public void setHeight(double value) {
        this.height = value;
    }

    /** Gets a value indicating whether this annotation is visible. */
    @AtalaXmpProp
    public boolean getVisible() { return this.visible; }

    /** Sets a value indicating whether this annotation is visible. */
    public void setVisible(boolean value) {
        this.visible = value;
    }

    /** Gets a value indicating whether this annotation can be mirrored. */
    @AtalaXmpProp
    public boolean getCanMirror() { return this.canMirror; }
 
    /** Sets a value indicating whether this annotation can be mirrored. */
    public void setCanMirror(boolean value) {
        this.canMirror = value;
    }

    /** Gets a value indicating whether this annotation can be moved. */
    @AtalaXmpProp
    public boolean getCanMove() { return this.canMove; }

    /** Sets a value indicating whether this annotation can be moved. */
    public void setCanMove(boolean value) {
        this.canMove = value;
    }

    /** Gets a value indicating whether this annotation can be resized. */
    @AtalaXmpProp
    public boolean getCanResize() { return this.canResize; }

    /** Sets a value indicating whether this annotation can be resized. */
    public void setCanResize(boolean value) {
        this.canResize = value;
    }

    /** Gets a value indicating whether this annotation can be rotated. */
    @AtalaXmpProp
    public boolean getCanRotate() { return this.canRotate; }
  
    /** Sets a value indicating whether this annotation can be rotated. */
    public void setCanRotate(boolean value) {
        this.canRotate = value;
    }

    /** Gets a value indicating whether this annotation can be selected. */
    @AtalaXmpProp
    public boolean getCanSelect() { return this.canSelect; }

    /** Sets a value indicating whether this annotation can be selected. */
    public void setCanSelect(boolean value) {
        this.canSelect = value;
    }
  
    /** Gets the tool tip text for this annotation. */
    @AtalaXmpProp
    public String getToolTip() { return this.toolTip; }

    /** Sets the tool tip text for this annotation. */
    public void setToolTip(String value) {
        this.toolTip = value;
    }

    /** Gets all custom properties of this annotation as name/value pairs. */
    @AtalaXmpProp
    public Hashtable<String,String> getAllExtraProperties() {
    	Hashtable<String,String> properties = new Hashtable<String,String>();
    	
    	if( this.extraProperties == null ) 
    		return properties;
    	
    	for( int i = 0; i < this.extraProperties.size(); i += 2) {
    		properties.put(this.extraProperties.get(i), extraProperties.get(i+1));
    	}
    	
    	return properties;
    }
    
    public String getExtraProperty(String name) {
    	if (this.extraProperties.contains(name)) {
    		return this.extraProperties.get(this.extraProperties.indexOf(name) + 1);   		
    	} else {
    		return null;
    	}	
    }

    public void setExtraProperty(String name, String value) {
        if (this.extraProperties == null)
            this.extraProperties = new ArrayList<String>();        
        
    	if (this.extraProperties.contains(name)) {
    		this.extraProperties.set(this.extraProperties.indexOf(name) + 1, value);
    	} else {
    		this.extraProperties.add(name);
    		this.extraProperties.add(value);
    	}
    }
    
    public void setAllExtraProperties(Hashtable<String,String> properties ) {
    	
        if (this.extraProperties == null)
            this.extraProperties = new ArrayList<String>();
        
        this.extraProperties.clear();
        
        for (String key : properties.keySet())
            setExtraProperty(key, properties.get(key));
    }
    
    public void setExtraProperties(ArrayList<String> list) {
    	
        if (this.extraProperties == null)
            this.extraProperties = new ArrayList<String>();
        
        for (int i = 0; i < list.size(); i += 2)
            setExtraProperty(list.get(i), list.get(i + 1));
    }
    
    /**
     * Clones this AnnotationData.
     * 
     * @return A cloned AnnotationData
     */
    public abstract Object clone();
    
    /**
     * Rotates by the specified amount.
     */
    public void rotate(float amount) {
        setRotation((this.rotation + amount) % 360);
    }    
    
    /**
     * Compares two colors to determine if they are the same.
     * @param c1
     * @param c2
     * @return True if equal, false otherwise.
     */
    protected boolean compareColors(Color c1, Color c2) {
        return c1.getA() == c2.getA() &&
               c1.getR() == c2.getR() &&
               c1.getG() == c2.getG() &&
               c1.getB() == c2.getB();
    }

    public ArrayList<Color> getColors() {
        return this.colors;
    }
    
    protected void addColor(Color c) {
        if (this.colors == null)
            this.colors = new ArrayList<Color>();
        if (!this.colors.contains(c))
            this.colors.add(c);
    }

    protected void removeColor(Color c) {
        if (this.colors != null && this.colors.contains(c))
            this.colors.remove(c);
    }
    
    /**
     * Mirrors the specified direction
     * @param direction The direction
     * @param mirror True if go ahead and mirror the x,y value, false otherwise 
     */
    public void mirror(MirrorDirection direction, boolean mirror) {
        // flip the internal vars
        AffineTransform flip = null;
        if (direction == MirrorDirection.HORIZONTAL) {
            this.mirroredHorizontally = !this.mirroredHorizontally;
            flip = new AffineTransform(-1.0f, 0, 0, 1.0f, 0, 0);
        } else {
            this.mirroredVertically = !this.mirroredVertically;
            flip = new AffineTransform(1.0f, 0, 0, -1.0f, 0, 0);
        }

        // append the transform
        this._internalTransforms[0].concatenate(flip);

        // check if mirror should update x,y
        if (mirror) {
            // get the current x and y
            Point2D.Double np = (Point2D.Double) this.location.clone();

            // compute the new point
            if (direction == MirrorDirection.HORIZONTAL) {
                double[] vals = new double[6];
                this._internalTransforms[0].getMatrix(vals);

                float mx = 1.0f;
                if (vals[0] > 0)
                    mx = -1.0f;

                double moveAmount = getWidth() * mx;
                np.x = np.x + moveAmount;
            } else {
                double[] vals = new double[6];
                this._internalTransforms[0].getMatrix(vals);

                float my = 1.0f;
                if (vals[3] > 0)
                    my = -1.0f;

                double moveAmount = getHeight() * my;
                np.y = np.y + moveAmount;
            }
            
            if (this.rotation == 0) {            
                this.location = (Point2D.Double) np.clone();
            } else {
                Point2D.Double real = new Point2D.Double();
                flip.transform(new Point2D.Double(np.x - this.location.x, np.y - this.location.y), real);
                this.location = new Point2D.Double(this.location.x + real.x, this.location.y + real.y);
            }
            
            // reset the translation to the new location
            this._internalTransforms[2].setToIdentity();
            this._internalTransforms[2].translate(this.location.x, this.location.y);
        }
    }
    
    /**
     * Clones all internal objects of this AnnotationData.
     * 
     * @param clone
     *            The clone to set the internal data to
     */
    protected void cloneBaseData(AnnotationData clone) {
        // clone the tracker data
        clone.canMirror = this.canMirror;
        clone.canMove = this.canMove;
        clone.canResize = this.canResize;
        clone.canRotate = this.canRotate;
        clone.canSelect = this.canSelect;

        // clone the rest of the data
        clone.creationTime = this.creationTime;
        clone.extraProperties = (ArrayList<String>) this.extraProperties.clone();
        clone.location = this.location; 
        clone.modifiedTime = this.modifiedTime;
        clone.name = this.name;
        clone.rotation = this.rotation;
        clone.width = this.width;
        clone.height = this.height;
        clone.toolTip = this.toolTip;
        clone.userName = this.userName;
        clone.visible = this.visible;
        
        // clone the transforms
        clone._internalTransforms[0] = (AffineTransform) this._internalTransforms[0].clone();
        clone._internalTransforms[1] = (AffineTransform) this._internalTransforms[1].clone();
        clone._internalTransforms[2] = (AffineTransform) this._internalTransforms[2].clone();
        if (this.transform != null)
            clone.transform = (AffineTransform) this.transform.clone();
    }
}
