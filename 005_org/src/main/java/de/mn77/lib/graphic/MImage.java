/*
 * Wraps a BufferedImage so it can be loaded, scaled, copied and saved. The constructors accept
 * images, icons, streams, files, path strings, byte arrays or an I_File. Most of them pass through
 * iNEU, which redraws the source into a fresh ARGB buffer, optionally shrinks it with
 * Lib_Graphic.calcResize, and records the source's colour depth. The solid-colour constructors and
 * the raw (BufferedImage, bits) constructor skip iNEU and set the buffer themselves. Saving goes
 * through ImageIO: JPEG and BMP output is first flattened to RGB, and saveJPEG can set an explicit
 * compression quality.
 */
package de.mn77.lib.graphic;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.sys.file.I_File;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MImage implements I_Image {

	/* Maximale Breite bzw. Höhe eines neu erzeugten einfarbigen Bildes. */
	public static final int MAX_PIXEL = 4096;

	/**
	 * Holds the working buffer read by every getter and save method. After iNEU it is always
	 * TYPE_INT_ARGB.
	 */
	protected java.awt.image.BufferedImage image = null;
	/* Anzahl Bits ursprünglicher Farbmodus, in welchem das Bild eingelesen wurde. */
	private int farbbits = 0;

	/**
	 * Stores the buffer and bit count exactly as given, with no copy or conversion.
	 */
	public MImage(final BufferedImage img, final int bits) {
		this.image = img;
		this.farbbits = bits;
	}

	/*
	 * Erzeuge ein Bildobjekt für Manipulationszwecke.
	 * <p>@param I_Image, Image, ImageIcon, InputStream, File, Dateiname oder byte[]
	 */
	@SuppressWarnings("resource")
	public MImage(final Object obj, final int dx, final int dy) {
		Err.ifNull(obj);
		Err.ifOutOfBounds(0, 3000, dx);
		Err.ifOutOfBounds(0, 3000, dy);
		Object cobj = obj;
		BufferedImage temp = null;

		// An I_Image is unwrapped to its BufferedImage first, so it is then handled by the
		// BufferedImage branch.
		if(cobj instanceof I_Image) cobj = ((I_Image)cobj).getImage();
		if(cobj instanceof BufferedImage)
			this.iNEU((BufferedImage)cobj, ((BufferedImage)cobj).getColorModel().getPixelSize(), dx, dy);
		else if(cobj instanceof javax.swing.ImageIcon)
			this.iNEU(((javax.swing.ImageIcon)cobj).getImage(), 24, dx, dy);
		else if(cobj instanceof Image) {
			// A plain AWT Image may still be loading, so the tracker blocks until it is complete.
			// Without that wait, its width and height read inside iNEU could still be unknown.
			final MediaTracker tracker = new MediaTracker(null);
			tracker.addImage((Image)cobj, 0);
			try {
				tracker.waitForAll();
			}
			catch(final InterruptedException ie) {Err.wrap(ie, cobj);}
			this.iNEU((Image)cobj, 24, dx, dy);
		}
		else if(cobj instanceof InputStream) {
			try {
				temp = ImageIO.read((InputStream)cobj);
			}
			catch(final IOException e) {Err.wrap(e, cobj);}
			// ImageIO.read returns null when no reader recognises the data, so this check catches
			// unsupported formats before pixel size is read.
			if(temp == null) Err.direct("Image unreadable: " + cobj);
			this.iNEU(temp, temp.getColorModel().getPixelSize(), dx, dy);
		}
		else if(cobj instanceof File) {
			try {
				temp = ImageIO.read((File)cobj);
			}
			catch(final IOException e) {Err.wrap(e, cobj);}
			if(temp == null) Err.direct("Image read error: " + ((File)cobj).getAbsolutePath());
			this.iNEU(temp, temp.getColorModel().getPixelSize(), dx, dy);
		}
		else if(cobj instanceof String) {
			try {
				temp = ImageIO.read(new File(cobj + ""));
			}
			catch(final IOException e) {Err.wrap(e, cobj);}
			if(temp == null) Err.direct("Image unreadable: " + cobj);
			this.iNEU(temp, temp.getColorModel().getPixelSize(), dx, dy);
		}
		else if(cobj instanceof byte[]) {
			try {
				final InputStream is = new ByteArrayInputStream((byte[])cobj);
				temp = ImageIO.read(is);
			}
			catch(final IOException e) {Err.wrap(e, cobj);}
			if(temp == null) Err.direct("Image unreadable: " + cobj);
			this.iNEU(temp, temp.getColorModel().getPixelSize(), dx, dy);
		}
		else throw Err.invalid("Unknown objekt type", cobj, cobj.getClass().getSimpleName());
	}

	public MImage(final I_File file) throws Err_FileSys {
		BufferedImage temp = null;
		// The stream is closed by try-with-resources. This path never scales, since it passes 0
		// and 0 to iNEU.
		try(final InputStream is = file.read()) {
			temp = ImageIO.read(is);
		}
		catch(final IOException e) {Err.wrap(e, file);}
		if(temp == null) Err.direct("Image unreadable: " + file);
		this.iNEU(temp, temp.getColorModel().getPixelSize(), 0, 0);
	}

	/*
	 * @param I_Image, Image, ImageIcon, InputStream, File, Dateiname oder byte[]
	 */
	public MImage(final Object obj) {this(obj, 0, 0);}


	public MImage(final int dx, final int dy, final int rot, final int gruen, final int blau) {
		this(dx, dy, rot, gruen, blau, 255);
	}

	/**
	 * Fills a new ARGB buffer of the given size with one colour. The bit count is recorded as 24
	 * whatever alpha is.
	 */
	public MImage(final int dx, final int dy, final int rot, final int gruen, final int blau, final int alpha) {
		Err.ifOutOfBounds(0, MImage.MAX_PIXEL, dx);
		Err.ifOutOfBounds(0, MImage.MAX_PIXEL, dy);
		Err.ifOutOfBounds(0, 255, rot);
		Err.ifOutOfBounds(0, 255, gruen);
		Err.ifOutOfBounds(0, 255, blau);
		Err.ifOutOfBounds(0, 255, alpha);
		this.image = new BufferedImage(dx, dy, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = this.image.createGraphics();
		final Color c = new Color(rot, gruen, blau, alpha);

		g2d.setColor(c);
		g2d.fillRect(0, 0, dx, dy);
		g2d.dispose();
		this.farbbits = 24;
	}


	@Override
	public I_File save(final I_Directory v, final String name, final IMAGE_FORMAT format, final boolean addSuffix) throws Err_FileSys {
		Err.ifNull(v, name, format);
		I_File erg = null;

		try {
			BufferedImage speichern = this.image;
			// Only GIF and PNG keep the alpha channel. Any other format is flattened to RGB first.
			if(format != IMAGE_FORMAT.GIF && format != IMAGE_FORMAT.PNG) speichern = this.iARGBzuRGB(this.image);
			final String typ = this.iSchreibformat(format);
			// erg is assigned inside the resource expression, so the method returns the file that
			// was actually written.
			try(final OutputStream os = (erg = v.fileFlex(name, format.defaultSuffix)).write()) {
				ImageIO.write(speichern, typ, os);
			}
			speichern.flush();
		}
		catch(final IOException e) {Err.wrap(e, v, name);}
		return erg;
	}

	@Override
	public void save(String datei, final IMAGE_FORMAT format, final boolean addSuffix) throws Err_FileSys {
		Err.ifNull(datei, format);

		try {
			BufferedImage speichern = this.image;
			if(format != IMAGE_FORMAT.GIF && format != IMAGE_FORMAT.PNG) speichern = this.iARGBzuRGB(this.image);
			// The suffix is appended with a dot only when addSuffix is true. Otherwise datei is
			// used unchanged.
			if(addSuffix) datei += "." + format.defaultSuffix;
			ImageIO.write(speichern, this.iSchreibformat(format), new File(datei));
			speichern.flush();
		}
		catch(final IOException e) {throw Err.wrap(e, datei);}
	}

	@Override
	public void saveJPEG(final String datei, final boolean addSuffix) throws Err_FileSys {
		this.iSaveJPEG(datei, null, addSuffix);
	}

	@Override
	public void saveJPEG(final String datei, final int qualitaet, final boolean addSuffix) throws Err_FileSys {
		this.iSaveJPEG(datei, qualitaet, addSuffix);
	}


	/**
	 * A null quality keeps the writer's default compression. A value of 1 to 100 becomes a
	 * fraction, so 85 gives 0.85. The image is always flattened to RGB first.
	 */
	public void iSaveJPEG(String datei, final Integer qualitaet, final boolean addSuffix) throws Err_FileSys {
		Err.ifNull(datei);
		if(addSuffix) datei += "." + IMAGE_FORMAT.JPEG.defaultSuffix;
		try {
			// The image to save
			final BufferedImage imageToSave = this.iARGBzuRGB(this.image);
			// Output file path
			final File file = new File(datei);

			// Create an ImageOutputStream for the JPEG writer
			try(final FileOutputStream out = new FileOutputStream(file)) {
				// Takes the first writer that ImageIO registers for the suffix "jpeg".
				final ImageWriter imageWriter = ImageIO.getImageWritersBySuffix("jpeg").next();
				try(final ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
					imageWriter.setOutput(ios);

					final IIOMetadata imageMetaData = imageWriter.getDefaultImageMetadata(new ImageTypeSpecifier(imageToSave), null);
					final JPEGImageWriteParam jpegParams = (JPEGImageWriteParam)imageWriter.getDefaultWriteParam();

					if(qualitaet != null) {
						Err.ifOutOfBounds(1, 100, qualitaet);
						jpegParams.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
						jpegParams.setCompressionQuality(qualitaet / 100f);
					}
					else jpegParams.setCompressionMode(ImageWriteParam.MODE_DEFAULT);

					imageWriter.write(imageMetaData, new IIOImage(imageToSave, null, null), jpegParams);
				}
				imageWriter.dispose();
			}
		}
		catch(final IOException e) {throw Err.wrap(e, datei);}
	}


	@Override
	public I_Image copy() {
		// getData returns a copy of the raster, so the new buffer does not share pixels with this
		// one. Wrapping it through the Object constructor redraws it once more in iNEU.
		final BufferedImage b = new BufferedImage(this.image.getWidth(), this.image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		b.setData(this.image.getData());
		return new MImage(b);
	}


	@Override
	public void dispose() {this.image.flush();}


	@Override
	public int getWidth() {return this.image.getWidth();}

	@Override
	public int getHeight() {return this.image.getHeight();}

	@Override
	public int getColorBitsOriginal() {return this.farbbits;}

	@Override
	public BufferedImage getImage() {return this.image;}

	/**
	 * Each call builds a new icon over the same buffer.
	 */
	@Override
	public Icon getIcon() {return new ImageIcon(this.image);}


	// --- Intern ---------------------------------------------------------------------------------------------------------------------------------


	private I_Image iNEU(final Image bild, final int farbbits, final int dx, final int dy) {
		// Scaling happens only when both dx and dy are positive. Each target is first capped at
		// the source size, so images are only ever shrunk. Example: 800x600 with 400x400 gives
		// 400x300, while 3000x3000 keeps 800x600.
		this.farbbits = farbbits;
		this.image = dx > 0 && dy > 0
			? this.iZu24Bit(bild, Lib_Math.min(bild.getWidth(null), dx), Lib_Math.min(bild.getHeight(null), dy))
			: this.iZu24Bit(bild);
		return this;
	}

	/**
	 * Only JPEG, PNG and BMP map to ImageIO names. Any other format, GIF included, throws.
	 */
	private String iSchreibformat(final IMAGE_FORMAT typ) {
		if(typ == IMAGE_FORMAT.JPEG) return "jpg";
		if(typ == IMAGE_FORMAT.PNG) return "png";
		if(typ == IMAGE_FORMAT.BMP) return "bmp";
		throw Err.invalid("Nicht unterstützter Bildtyp: " + typ);
	}

	/**
	 * Drawing onto a new TYPE_INT_ARGB buffer converts any source type to one pixel layout,
	 * keeping transparency.
	 */
	private BufferedImage iZu24Bit(final Image bild) {
		final BufferedImage neu = new BufferedImage(bild.getWidth(null), bild.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d2 = neu.createGraphics();
		g2d2.drawImage(bild, 0, 0, null);
		g2d2.dispose();
		return neu;
	}

	private BufferedImage iZu24Bit(final Image bild, final int dx, final int dy) {
		// Both targets are positive here, so calcResize fits the image inside the dx by dy box.
		final Point p = Lib_Graphic.calcResize(bild.getWidth(null), bild.getHeight(null), dx, dy);
		final BufferedImage neu = new BufferedImage(p.x, p.y, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = neu.createGraphics();
		g2d.drawImage(bild, 0, 0, p.x, p.y, null);
		g2d.dispose();
		return neu;
	}

	/**
	 * The new RGB buffer starts black and has no alpha, so transparent areas come out black after
	 * the draw.
	 */
	private BufferedImage iARGBzuRGB(final BufferedImage bild) {
		final BufferedImage erg = new BufferedImage(bild.getWidth(), bild.getHeight(), BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2d2 = erg.createGraphics();
		g2d2.drawImage(bild, 0, 0, null);
		g2d2.dispose();
		return erg;
	}


	@Override
	public byte[] getBytesPNG() {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Writes the full ARGB buffer as PNG into memory, keeping transparency.
			ImageIO.write(this.image, "png", baos);
		}
		catch(final IOException e) {
			Err.wrap(e);
		}
		return baos.toByteArray();
	}

}
