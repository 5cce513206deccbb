/*
 * Draws one image onto a PDF page, scaled to fit a bounding box whose top-left corner is given
 * with y counted downward from the page top.
 */
package de.mn77.ext.pdf.create.page.item;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfContentByte;

import de.mn77.base.error.Err;
import de.mn77.ext.pdf.create.page.PDF_Page;
import de.mn77.lib.graphic.I_Image;
import de.mn77.lib.graphic.Lib_Graphic;

import java.awt.Point;

public class PDF_ItemImage implements I_PDF_Item {

	private final float   x;
	private final float   y;
	/**
	 * dx and dy are the size of the box the image is fitted into, not an offset.
	 */
	private final int     dx;
	private final int     dy;
	private final I_Image image;

	public PDF_ItemImage(final I_Image image, final float x, final float y, final int dx, final int dy) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	public void draw(final PDF_Page page, final PdfContentByte cb) {
		try {
			final Image b = Image.getInstance((java.awt.Image)this.image.getImage(), null, false);
			// Scale to fit within dx/dy; the y position is measured from the top of the page
			final Point p = Lib_Graphic.calcResize(this.image.getWidth(), this.image.getHeight(), this.dx, this.dy);
			b.scaleAbsolute(p.x, p.y);
			// PDF coordinates start at the bottom-left, so the bottom edge is placed one scaled
			// height below y; with page height 842, y 100 and p.y 200, it lands at 542.
			b.setAbsolutePosition(this.x, page.getHeight() - this.y - p.y);
			cb.addImage(b);
		}
		catch(final Exception e) {
			// The exception is not rethrown, so a failing image is just left out.
			Err.show(e);
		}
	}
}
