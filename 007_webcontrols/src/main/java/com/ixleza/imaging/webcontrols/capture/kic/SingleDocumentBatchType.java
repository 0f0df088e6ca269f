/*
 * Plain bean that holds a batch class name, a document class name and a form type name, together
 * with index field definitions and batch fields. getSingleDocumentBatchTypeName joins the three
 * names into one key.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

public class SingleDocumentBatchType
{
    private static final String separator = "_";

    private String batchClassName;
    private String documentClassName;
    private String formTypenameName;

    /**
     * The setters store arrays as given, with no copy, so later changes made by the caller show
     * through the getters.
     */
    private IndexFieldDefinition[] indexFieldDefinitions;
	private BatchTypeBatchField[] batchTypeBatchFields;
    
    public final String getBatchClassName()
    {
        return batchClassName;
    }

    public final void setBatchClassName(String batchClassName)
    {
        this.batchClassName = batchClassName;
    }

    public final String getDocumentClassName()
    {
        return documentClassName;
    }

    public final void setDocumentClassName(String documentClassName)
    {
        this.documentClassName = documentClassName;
    }

    public final String getFormTypenameName()
    {
        return formTypenameName;
    }

    public final void setFormTypenameName(String formTypenameName)
    {
        this.formTypenameName = formTypenameName;
    }

    public final IndexFieldDefinition[] getIndexFieldDefinitions()
    {
        return indexFieldDefinitions;
    }

    public final void setIndexFieldDefinitions(IndexFieldDefinition[] indexFieldDefinitions)
    {
        this.indexFieldDefinitions = indexFieldDefinitions;
    }


	public final void setBatchTypeBatchFields(BatchTypeBatchField[] batchTypeBatchFields) {
		this.batchTypeBatchFields = batchTypeBatchFields;
	}

	/**
	 * Unlike the other accessors, this one is not final, so a subclass can override it.
	 */
	public BatchTypeBatchField[] getBatchTypeBatchFields() {
		return batchTypeBatchFields;
	}

    public final String getSingleDocumentBatchTypeName()
    {
        // Joins the names with underscores; for example "Invoices", "Invoice" and "Standard" give
        // "Invoices_Invoice_Standard". A null name shows as the text null, and an underscore
        // inside a name makes the split ambiguous.
        return getBatchClassName() + separator + getDocumentClassName() + separator + getFormTypenameName();
    }
}
