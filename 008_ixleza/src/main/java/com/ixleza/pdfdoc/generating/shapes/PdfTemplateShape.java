package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a drawable Template, that is, the re-use of previously defined shapes and image
 * within the current PDF document.
 */
public class PdfTemplateShape extends PdfBaseShape implements PdfResourceConsumer{
	private static final long serialVersionUID = 1L;

	private static final String[] messages = new String[] {
		"",
		""
	};
	
	private String templateName;
	private PdfBounds bounds;
	
	/**
	 * Instantiates a new PdfTemplateShape.
	 * 
	 * @param templateName (required) The name of the template to draw. This is the name of a
	 * 					template that is currently registered in the global resources.
	 * @param bounds (required) The bounds that are to be used to draw this template
	 * 
	 * @exception IllegalArgumentException templateName is null.
	 * @exception IllegalArgumentException bounds is null.
	 */
	public PdfTemplateShape(String templateName, PdfBounds bounds) {
		super(PdfColorFactory.fromGray(0.0),1.0,PdfColorFactory.fromGray(0.0));
		setTemplateName(templateName);
		setBounds(bounds);
	}

	/**
	 * Instantiates a new PdfTemplateShape.
	 * 
	 * @param pdfTemplateShape (required) The PdfTemplateShape to clone into this PdfTemplateShape.
	 */
	public PdfTemplateShape(PdfTemplateShape pdfTemplateShape) {
		super();
		pdfTemplateShape.copyBaseShapePropertiesTo(this, true);
		
		setTemplateName(pdfTemplateShape.getTemplateName());
		setBounds(pdfTemplateShape.getBounds());
	}

	/**
	 * Instantiates a new PdfTemplateShape.
	 */
	public PdfTemplateShape() {
		this("", PdfBounds.empty());
	}
	
	/**
	 * Gets the name of the template to draw. This is the name of a template
	 * that is currently registered in the global resources.
	 * 
	 * @return The name of the template to draw.
	 */
	public final String getTemplateName(){
		return templateName;
	}
	/**
	 * 
	 * Sets the name of the template to draw. This is the name of a template
	 * that is currently registered in the global resources.
	 * 
	 * @param value (required) The name of the template to draw. This must be a non null String.
	 * 
	 * @exception IllegalArgumentException templateName is null.
	 */
	public final void setTemplateName(String value){
		if (value == null) {
			throw new IllegalArgumentException(messages[1]);
		} 
		templateName = value;
	}
	
	/**
	 * Gets the bounds that are to be used to draw the template This value must be non null. The
	 * original size of the template may be used as the bounds.
	 * 
	 * @return The bounds that are to be used to draw the template
	 */
	public final PdfBounds getBounds(){
		return bounds;
	}
	/**
	 * Sets the bounds that are to be used to draw the template. This value must be non null. The
	 * original size of the template may be used as the bounds. A copy of the value is stored.
	 * 
	 * @param value (required) The bounds that are to be used to draw the template
	 * 
	 * @exception IllegalArgumentException bounds is null
	 */
	public final void setBounds(PdfBounds value){
		if (value == null) {
			throw new IllegalArgumentException(messages[0]);
		}
		bounds = new PdfBounds(value);
	}
	
	@Override
	protected void drawShape(PdfPageRenderer pageRenderer){
		pageRenderer.getDrawingSurface().placeTemplate(getTemplateName(), getBounds());
	}

	@Override
	protected void onResourceRenamed(GlobalResources resources, PdfResourceClass resourceClass,
			String oldName, String newName) {
		super.onResourceRenamed(resources, resourceClass, oldName, newName);
		if (resourceClass != PdfResourceClass.TEMPLATES) { return; }
		if (this.getTemplateName().equals(oldName)) {
			this.setTemplateName(newName);
		}
	}

	@Override
	protected Iterable<String> onResourcesRequested(GlobalResources resources,
			PdfResourceClass resourceClass) {
		List<String> requests= new ArrayList<String>();
		if (resourceClass == PdfResourceClass.TEMPLATES) {
			requests.add(getTemplateName());
		}
		// Include the resources used by the drawing list of the referenced template.
		if (resources.getTemplates().contains(getTemplateName())) {
			for (String item :
					resources.getTemplates().get(getTemplateName()).getTemplate().getDrawingList()
					.resourcesUsed(resources, resourceClass)){
				requests.add(item);
			}
		}
		return requests;
	}
}
