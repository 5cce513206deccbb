package de.mn77.ext.pdf.create.page;

import com.lowagie.text.Rectangle;

/**
 * A page of a PDF document, sized like the given rectangle (e.g. PageSize.A4).
 */
public class PDF_Page {

	private final Rectangle size;


	public PDF_Page( final Rectangle size ) {
		this.size = size;
	}


	public float getHeight() {
		return this.size.getHeight();
	}
}
