/*
 * Wraps an SWT ProgressBar for the script runtime. The constructor keeps the call argument, and
 * jmoInit3 hands it to the init handler, which turns the alignment into a pending orientation
 * style. jmoMethod3 forwards each method name to the method handler, and range and value changes
 * go through pending instead of touching the widget directly.
 */
package org.quatevia.ext.swt.widget.control;

import de.mn77.base.data.constant.AXIS;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;
import org.quatevia.lib.gui.control.A_JG_ProgressBarI;
import org.quatevia.lib.gui.control.A_JG_ProgressBarM;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public class JMo_SWT_ProgressBar extends A_SWT_Control<ProgressBar> {

	private final ArgCallBuffer			argBuffer;
	private final A_JG_ProgressBarM		methods	= new A_JG_ProgressBarM() {
													@Override protected int getMinimum() { return 0; }
													@Override
													protected void setRange( final int min, final int max ) {
														JMo_SWT_ProgressBar.this.pending( () -> {
															// Two passes are needed because SWT ignores a
															// minimum that is not below the current maximum.
															// When moving from 0..100 to 200..300, pass one
															// keeps minimum 0 but sets maximum 300, and pass two
															// then accepts minimum 200. The selection is reset
															// to the new minimum.
															for( int i = 1; i <= 2; i++ ) {
																JMo_SWT_ProgressBar.this.swt().setMinimum( min );
																JMo_SWT_ProgressBar.this.swt().setMaximum( max );
																JMo_SWT_ProgressBar.this.swt().setSelection( min );
															}
														} );
													}

													@Override protected int getMaximum() { return 0; }

													@Override
													protected void setValue( final int value ) {
														JMo_SWT_ProgressBar.this.pending( () -> JMo_SWT_ProgressBar.this.swt().setSelection( value ) );
													}

													@Override protected int getValue() { return 0; }
												};

	private final A_JG_ProgressBarI		inits	= new A_JG_ProgressBarI() {
													@Override
													protected void arg0align( final AXIS align ) {
														// Only AXIS.X gives a horizontal bar; every other
														// value, null included, selects vertical.
														if( align == AXIS.X )
															JMo_SWT_ProgressBar.this.pendingStyle( SWT.HORIZONTAL );
														else
															JMo_SWT_ProgressBar.this.pendingStyle( SWT.VERTICAL );
													}
												};

	public JMo_SWT_ProgressBar( final Call arg ) {
		this.argBuffer = new ArgCallBuffer( 0, arg );
	}

	@Override
	public void jmoInit3( final CallRuntime cr ) {
		this.inits.init( cr, this, this.argBuffer );
	}

	@Override
	protected I_Object jmoMethod3( final CallRuntime cr, final String method ) {
		return this.methods.call( cr, method, this );
	}

	@Override
	protected ProgressBar swtCreate( final Composite parent, final int style ) {
		return new ProgressBar( parent, style );
	}

	@Override
	protected void swtInit3( final CallRuntime cr ) {}

}
