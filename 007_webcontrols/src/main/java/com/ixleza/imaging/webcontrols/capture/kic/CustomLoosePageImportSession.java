package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A simplified ACS file generator for LoosePage batches.
 */
@XmlRootElement(name="ImportSession", namespace="")
public class CustomLoosePageImportSession extends LoosePageImportSession {

    private BatchTypeBatchField[] batchFields;
    @XmlTransient
    private String batchID;
    
    public CustomLoosePageImportSession(){
        super();
        // this sets up a common template we can reuse.
        // override this class with your own methods to parse this better, wedge in whatever data you have, etc.
        batches = new LoosePageBatchType[1];
        batches[0] = new LoosePageBatchType();
        batches[0].pages = new PageType[0];
    }
    
    final public void setBatchFields( BatchTypeBatchField[] batchFields ) {
    	this.batchFields = batchFields;        
        batches[0].batchFields = new BatchTypeBatchField[ batchFields.length ];
    	for( int i = 0; i < batchFields.length; i++ ) {
    	    BatchTypeBatchField f = new BatchTypeBatchField();
    	    f.name= this.batchFields[i].name;
    	    f.value= this.batchFields[i].value;
    	    batches[0].batchFields[i] = f;
    	}
    }
    
    final public void addPage( String fileName ){
        PageType [] pages = new PageType[batches[0].pages.length+1];
        int i = 0;
        for( ; i < batches[0].pages.length; i++){
            pages[i] = batches[0].pages[i];
        }
        PageType p = new PageType();
        p.importFileName = fileName;
        pages[i] = p;
        batches[0].pages = pages;
    }
    
    @XmlTransient
    final public String getBatchID(){return batchID;}
    
    final public void setBatchID( String batchID ){
    	this.batchID = batchID;
    	batches[0].relativeImageFilePath = batchID;
    }

}
