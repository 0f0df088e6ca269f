/*
 * Builds an import session pre-shaped as one batch holding one document, then lets callers fill in
 * batch fields, index fields, pages and the batch ID. The constructor creates that skeleton, and
 * the field setters replace the arrays with name-only entries. The value setters then look fields
 * up by name within those arrays, and addPage grows the page array one entry at a time. Index
 * field definitions, batch ID and document class name are XmlTransient state, and the batch ID is
 * also copied to the batch's relative image path.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Customized version of an ImportSession that just has one document and a fixed path template.
 */
@XmlRootElement(name="ImportSession", namespace="")
public class CustomImportSession extends ImportSession {
    @XmlTransient
    private IndexFieldDefinition[] indexFieldDefinitions;
    @XmlTransient
    private String batchID;
    @XmlTransient
    private String documentClassName;
    
    public CustomImportSession() {
        super();
        // this sets up a common template we can reuse.
        // override this class with your own methods to parse this better, wedge in whatever data you have, etc.
        batches = new BatchType[1];
        batches[0] = new BatchType();
        // Replaces the document array the BatchType constructor already made, leaving exactly one
        // document with empty page and index-field arrays.
        batches[0].documents = new DocumentType[1];
        batches[0].documents[0] = new DocumentType();
        batches[0].documents[0].pages = new PageType[0];
        batches[0].documents[0].indexFields = new IndexFieldType[0];
    }
    
    /**
     * Only names are copied into fresh objects, so values, required flags and types from the input
     * are dropped. Call this before setBatchFieldValues, which searches this new array.
     */
    public void setBatchFields( BatchTypeBatchField[] batchFields ) {        
        batches[0].batchFields = new BatchTypeBatchField[ batchFields.length ];
    	for( int i = 0; i < batchFields.length; i++ ) {
    	    BatchTypeBatchField f = new BatchTypeBatchField();
    	    f.name= batchFields[i].name;
    	    batches[0].batchFields[i] = f;
    	}
    }
    
    public void setBatchFieldValues(String name, String value) {
        for (BatchTypeBatchField b : batches[0].batchFields) {
            // Every field with a matching name is updated, unlike setFieldValue, which stops at
            // the first match.
            if (b.name.equals(name)) {
                b.value = value;
            }
        }
    }
    
    /**
     * Sets a value for the named field.
     */
    final public void setFieldValue( String name, String value ){
        // This finds a field only after setDocumentIndexFields has created named entries; with
        // none, the call changes nothing.
        for( IndexFieldType t : batches[0].documents[0].indexFields ){
            if( t.name.equals(name) ){
                t.value = value;
                break;
            }
        }
    }
    
    final public void setDocumentIndexFields( IndexFieldDefinition[] indexFieldDefinitions ) {
        this.indexFieldDefinitions = indexFieldDefinitions;
        // Null definitions keep the previous index field array; otherwise the array is rebuilt
        // with names only.
        if( indexFieldDefinitions == null ) return;
        batches[0].documents[0].indexFields = new IndexFieldType[indexFieldDefinitions.length];
    	for( int i = 0; i < indexFieldDefinitions.length; i++ ){
            IndexFieldType f = new IndexFieldType();
            f.name = indexFieldDefinitions[i].name;
            batches[0].documents[0].indexFields[i] = f;
    	}
    }

    final public void addPage( String fileName ){
        // Each call copies the existing pages into an array one longer; for example, the third
        // call copies two pages and then appends the new one at index 2.
        PageType [] pages = new PageType[batches[0].documents[0].pages.length+1];
        int i = 0;
        for( ; i < batches[0].documents[0].pages.length; i++){
            pages[i] = batches[0].documents[0].pages[i];
        }
        PageType p = new PageType();
        p.importFileName = fileName;
        pages[i] = p;
        batches[0].documents[0].pages = pages;
    }
    
    @XmlTransient
    final public String getBatchID(){return batchID;}
    
    final public void setBatchID( String batchID ){
    	this.batchID = batchID;
    	// The same ID is written to XML as the batch's relative image path, while the field itself
    	// is XmlTransient.
    	batches[0].relativeImageFilePath = batchID;
    }
    
    @XmlTransient    
    final public String getDocumentClassName() {return documentClassName;}
    final public void setDocumentClassName(String documentClassName) {this.documentClassName = documentClassName;}
}
