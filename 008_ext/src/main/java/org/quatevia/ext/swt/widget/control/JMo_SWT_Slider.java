/*
 * Wraps an SWT Slider for the script runtime. The stored call argument feeds the init handler,
 * which sets orientation and can bind a change event to the Selection listener, and method names
 * go to the method handler. A new range is applied in one setValues call that also derives the
 * thumb size from STEPS.
 */
package org.quatevia.ext.swt.widget.control;

import de.mn77.base.data.constant.AXIS;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Slider;
import org.quatevia.lib.gui.control.A_JG_SliderI;
import org.quatevia.lib.gui.control.A_JG_SliderM;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public class JMo_SWT_Slider extends A_SWT_Control<Slider> {

	/**
	 * Number of thumb-sized pages a range is divided into when setRange computes the thumb.
	 */
	private static final int	STEPS	= 10;

	private final ArgCallBuffer	argBuffer;
	private final A_JG_SliderM	methods	= new A_JG_SliderM() {
											@Override protected int getMinimum() { return JMo_SWT_Slider.this.swt().getMinimum(); }

											@Override
											protected void setRange( final int min, final int max ) {
												JMo_SWT_Slider.this.pending( () -> JMo_SWT_Slider.this.pending( () -> {
													// Integer division fixes the thumb: 0..100 gives 10,
													// 0..25 gives 2, and any span under 10 gives 0,
													// which is raised to 1.
													final int thumb = Math.max( 1, Math.round( ( max - min ) / STEPS ) );
													// Selection starts at min, the increment is 1 and
													// the page increment equals the thumb. SWT lets the
													// selection reach only maximum minus thumb, so
													// 0..100 stops at 90.
													JMo_SWT_Slider.this.swt().setValues( min, min, max, thumb, 1, thumb );
												} ) );
											}

											@Override protected int getMaximum() { return JMo_SWT_Slider.this.swt().getMaximum(); }

											@Override
											protected void setValue( final int value ) {
												JMo_SWT_Slider.this.pending( () -> JMo_SWT_Slider.this.swt().setSelection( value ) );
											}

											@Override protected int getValue() { return JMo_SWT_Slider.this.swt().getSelection(); }
										};

	private final A_JG_SliderI	inits	= new A_JG_SliderI() {
											@Override
											protected void arg0align( final AXIS align ) {
												// Any value other than AXIS.X, null included, yields
												// a vertical slider.
												if( align == AXIS.X )
													JMo_SWT_Slider.this.pendingStyle( SWT.HORIZONTAL );
												else
													JMo_SWT_Slider.this.pendingStyle( SWT.VERTICAL );
											}

											@Override
											protected void atChange( final CallRuntime cr, final String ev ) {
												JMo_SWT_Slider.this.registerEvent( ev, () -> JMo_SWT_Slider.this.swt().addListener( SWT.Selection, e -> JMo_SWT_Slider.this.eventRun( cr, ev, JMo_SWT_Slider.this ) ) );
											}
										};

	public JMo_SWT_Slider( final Call arg ) {
		this.argBuffer = new ArgCallBuffer( 0, arg );
	}

	@Override
	protected void swtInit3( final CallRuntime cr ) {}

	@Override
	protected Slider swtCreate( final Composite parent, final int style ) {
		return new Slider( parent, style );
	}

	@Override
	public void jmoInit3( final CallRuntime cr ) {
		this.inits.init( cr, this, this.argBuffer );
	}

	@Override
	protected I_Object jmoMethod3( final CallRuntime cr, final String method ) {
		return this.methods.call( cr, method, this );
	}

}
