package org.quatevia.edit.button;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.JButton;

/**
 * Button filled with a vertical gradient around its background color: lighter at the top, the
 * color itself at the bottom. Hovering lightens it, pressing turns the gradient over.
 */
public class GradientButton extends JButton {

	private static final long	serialVersionUID	= -4306185941875062871L;
	private static final int	ARC					= 8;


	public GradientButton(final String text, final Color base) {
		super(text);
		this.setBackground(base);
		// The gradient and its outline replace the look-and-feel fill and border; the text is still
		// painted by the look and feel.
		this.setContentAreaFilled(false);
		this.setBorderPainted(false);
		this.setFocusPainted(false);
		this.setRolloverEnabled(true);
		this.setOpaque(false);
	}

	@Override
	protected void paintComponent(final Graphics g) {
		final Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		final ButtonModel model = this.getModel();
		Color base = this.getBackground();
		if(!this.isEnabled())
			base = this.iMix(base, Color.LIGHT_GRAY, 0.6f);
		else if(model.isRollover() && !model.isPressed())
			base = this.iMix(base, Color.WHITE, 0.2f);

		final Color light = this.iMix(base, Color.WHITE, 0.55f);
		final int w = this.getWidth();
		final int h = this.getHeight();
		final boolean pressed = model.isArmed() && model.isPressed();
		g2.setPaint(new GradientPaint(0, 0, pressed ? base : light, 0, h, pressed ? light : base));
		g2.fillRoundRect(0, 0, w - 1, h - 1, GradientButton.ARC, GradientButton.ARC);
		g2.setColor(base.darker());
		g2.drawRoundRect(0, 0, w - 1, h - 1, GradientButton.ARC, GradientButton.ARC);
		g2.dispose();
		super.paintComponent(g);
	}

	/**
	 * Blends the color towards the target, by part 0 (unchanged) to 1 (target).
	 */
	private Color iMix(final Color c, final Color target, final float part) {
		final float keep = 1f - part;
		final int r = Math.round(c.getRed() * keep + target.getRed() * part);
		final int gr = Math.round(c.getGreen() * keep + target.getGreen() * part);
		final int b = Math.round(c.getBlue() * keep + target.getBlue() * part);
		return new Color(r, gr, b);
	}
}
