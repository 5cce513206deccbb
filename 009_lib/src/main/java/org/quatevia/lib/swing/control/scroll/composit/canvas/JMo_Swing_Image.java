/*
 * Shows a runtime image as the icon of a Swing JLabel and exposes its alignment to scripts. init2
 * creates the label centered on both axes before the init helper applies an optional buffered
 * image, so alignment reads as CENTER until setAlign changes it. The methods helper converts
 * between the runtime POSITION values and Swing alignment constants, and moves icons in and out of
 * the label. Unlike the list and table components, the label itself is the Swing component, with
 * no scroll pane around it.
 */
package org.quatevia.lib.swing.control.scroll.composit.canvas;

import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.constant.position.POSITION_V;
import de.mn77.lib.graphic.MImageX;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.control.scroll.composit.canvas.A_JG_ImageI;
import org.quatevia.lib.gui.control.scroll.composit.canvas.A_JG_ImageM;
import org.quatevia.lib.swing.I_Swing_Object;
import org.quatevia.lib.swing.control.A_Swing_JComponent;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public class JMo_Swing_Image extends A_Swing_JComponent implements I_Object, I_Swing_Object {

	private JLabel					label;
	/**
	 * Null when the no-argument constructor is used.
	 */
	private final ArgCallBuffer		arg0;

	private final A_JG_ImageM		methods	= new A_JG_ImageM() {

		@Override
		public JMo_Image getImage() {
			final Icon icon = JMo_Swing_Image.this.label.getIcon();
			// Wraps whatever icon the label currently holds.
			final MImageX image = new MImageX(icon);
			return new JMo_Image(image);
		}

		@Override
		public POSITION getAlign() {
			final int ah = JMo_Swing_Image.this.label.getHorizontalAlignment();
			final int av = JMo_Swing_Image.this.label.getVerticalAlignment();
			// Reads horizontal first, then vertical. A horizontal value other than LEFT or CENTER
			// counts as right, and a vertical value other than TOP or CENTER counts as bottom, so
			// LEFT with BOTTOM gives BOTTOM_LEFT.
			return ah == SwingConstants.LEFT ? av == SwingConstants.TOP ? POSITION.TOP_LEFT
				: av == SwingConstants.CENTER ? POSITION.LEFT : POSITION.BOTTOM_LEFT
					: ah == SwingConstants.CENTER ? av == SwingConstants.TOP ? POSITION.TOP
						: av == SwingConstants.CENTER ? POSITION.CENTER : POSITION.BOTTOM
							: av == SwingConstants.TOP ? POSITION.TOP_RIGHT
								: av == SwingConstants.CENTER ? POSITION.RIGHT : POSITION.BOTTOM_RIGHT;
		}

		@Override
		public void setImage(final JMo_Image image) {
			JMo_Swing_Image.this.label.setIcon(image.internalGet().getIcon());
		}

		@Override
		public void setAlign(final POSITION position) {
			final POSITION_H pos_h = Lib_Position.getHorizontal(position);
			// A horizontal part that is neither LEFT nor RIGHT maps to CENTER. The vertical
			// mapping below treats anything besides TOP and BOTTOM the same way.
			final int pos_hi = pos_h == POSITION.LEFT ? SwingConstants.LEFT
				: pos_h == POSITION.RIGHT ? SwingConstants.RIGHT : SwingConstants.CENTER;
			final POSITION_V pos_v = Lib_Position.getVertical(position);
			final int pos_vi = pos_v == POSITION.TOP ? SwingConstants.TOP
				: pos_v == POSITION.BOTTOM ? SwingConstants.BOTTOM : SwingConstants.CENTER;

			// A horizontal part RIGHT with vertical part TOP sets RIGHT and TOP, which getAlign
			// reads back as TOP_RIGHT.
			JMo_Swing_Image.this.label.setHorizontalAlignment(pos_hi);
			JMo_Swing_Image.this.label.setVerticalAlignment(pos_vi);
		}

	};

	private final A_JG_ImageI		inits	= new A_JG_ImageI() {

		@Override
		protected void arg0image(final JMo_Image s) {
			final Icon icon = s.internalGet().getIcon();
			JMo_Swing_Image.this.label.setIcon(icon);
		}

	};

	public JMo_Swing_Image() {
		this.arg0 = null;
	}

	public JMo_Swing_Image(final Call image) {
		this.arg0 = new ArgCallBuffer(0, image);
	}

	public I_Object callEvent(final CallRuntime cr, final String event) {
		return null;
	}

	@Override
	public I_Object callMethod2(final CallRuntime cr, final String method) {
		return this.methods.call(cr, method, this);
	}

	@Override
	public JLabel getSwing() {
		return this.label;
	}

	@Override
	public void init2(final CallRuntime cr) {
		this.label = new JLabel();
		// These defaults must be set before init runs, so that an initial image appears centered.
		this.label.setHorizontalAlignment(SwingConstants.CENTER);
		this.label.setVerticalAlignment(SwingConstants.CENTER);
		this.inits.init(cr, this, this.arg0);
	}

	@Override
	protected boolean validateEvent2(final String event) {
		return this.inits.validateEvent(event);
	}

}
