package de.mn77.ext.pdf.create.page.item;

import com.lowagie.text.pdf.PdfContentByte;

import de.mn77.ext.pdf.create.page.PDF_Page;

/**
 * Something that draws itself onto a page.
 */
public interface I_PDF_Item {

	void draw( PDF_Page page, PdfContentByte cb );
}
