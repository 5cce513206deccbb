/*
 * Wraps an SWT Scale for the script runtime. The constructor stores the call argument, jmoInit3
 * passes it to the init handler, and jmoMethod3 forwards method names to the method handler.
 * Minimum, maximum and value are read back from the live widget, and a change event can be bound
 * to the Selection listener.
 */
package org.quatevia.ext.swt.widget.control;

import de.mn77.base.data.constant.AXIS;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Scale;
import org.quatevia.lib.gui.control.A_JG_ScaleI;
import org.quatevia.lib.gui.control.A_JG_ScaleM;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public class JMo_SWT_Scale extends A_SWT_Control<Scale> {

	private final ArgCallBuffer	argBuffer;
	private final A_JG_ScaleM	methods	= new A_JG_ScaleM() {

											@Override
											protected int getMinimum() {
												// Reads the current minimum from the widget itself,
												// without going through pending.
												return JMo_SWT_Scale.this.swt().getMinimum();
											}

											@Override
											protected void setRange( final int min, final int max ) {
												JMo_SWT_Scale.this.pending( () -> {
													// Runs twice because SWT ignores a minimum at or
													// above the current maximum. For 50..60 after 0..10,
													// pass one only sets maximum 60, and pass two then
													// sets minimum 50, with the selection moved to 50.
													for( int i = 1; i <= 2; i++ ) {
														JMo_SWT_Scale.this.swt().setMinimum( min );
														JMo_SWT_Scale.this.swt().setMaximum( max );
														JMo_SWT_Scale.this.swt().setSelection( min );
													}
												} );
											}

											@Override
											protected int getMaximum() {
												return JMo_SWT_Scale.this.swt().getMaximum();
											}

											@Override
											protected void setValue( final int value ) {
												JMo_SWT_Scale.this.pending( () -> JMo_SWT_Scale.this.swt().setSelection( value ) );
											}

											@Override
											protected int getValue() {
												return JMo_SWT_Scale.this.swt().getSelection();
											}
										};

	private final A_JG_ScaleI	inits	= new A_JG_ScaleI() {

											@Override
											protected void arg0align( final AXIS align ) {
												if( align == AXIS.X )
													JMo_SWT_Scale.this.pendingStyle( SWT.HORIZONTAL );
												else
													JMo_SWT_Scale.this.pendingStyle( SWT.VERTICAL );
											}

											@Override
											protected void atChange( final CallRuntime cr, final String ev ) {
												// Registers the event name with a task that, when
												// run, adds a Selection listener. Each selection
												// then calls eventRun with the runtime captured here
												// and this object.
												JMo_SWT_Scale.this.registerEvent( ev, () -> JMo_SWT_Scale.this.swt().addListener( SWT.Selection, e -> JMo_SWT_Scale.this.eventRun( cr, ev, JMo_SWT_Scale.this ) ) );
											}
										};

	public JMo_SWT_Scale( final Call arg ) {
		this.argBuffer = new ArgCallBuffer( 0, arg );
	}

	@Override
	protected void swtInit3( final CallRuntime cr ) {}

	@Override
	protected Scale swtCreate( final Composite parent, final int style ) {
		return new Scale( parent, style );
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
