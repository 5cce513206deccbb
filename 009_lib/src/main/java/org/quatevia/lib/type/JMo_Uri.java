/*
 * Wraps a java.net.URI as an immutable script value. An instance built from calls has no URI until
 * init resolves the arguments and picks a URI constructor by their count, while one built from a
 * URI is ready at once. Script method names go through call2 to iCall: getters return Str or Int
 * values, or Nil for missing parts, and each setter builds a new URI from the current components
 * plus its argument and returns a new JMo_Uri, so this instance is never changed.
 * URISyntaxException and the IllegalArgumentException from File conversion are rethrown as
 * ExecError.
 */
package org.quatevia.lib.type;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.quatevia.error.CodeError;
import org.quatevia.error.ExecError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Str;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;

public class JMo_Uri extends A_Immutable
	{
	/**
	 * Set once, either by the URI constructor or by init; no method here reassigns it afterwards,
	 * and the setters return fresh instances instead.
	 */
	private       URI                uri;
	private final VarArgsCallBuffer args;
	
	/**
	 * Only stores the unresolved argument calls; the URI is built later in init.
	 */
	public JMo_Uri( Call... ca )
		{
		args = new VarArgsCallBuffer( ca );
		}
	
	public JMo_Uri( URI newURI )
		{
		uri = newURI;
		// A null buffer tells init that the URI already exists, so nothing is resolved.
		args = null;
		}
	
	@Override
	public boolean equals( Object other )
		{
		// Delegates to URI.equals, so two instances are equal when their URIs compare equal
		// component by component.
		return other instanceof JMo_Uri ? ((JMo_Uri) other).uri.equals( this.uri ) : false;
		}
	
	@Override
	public boolean equalsLazy( Object other )
		{
		return equals( other );
		}
		
	public void init( CallRuntime cr )
		{
		// Instances made from a ready URI skip argument resolution.
		if ( args == null )
			return;
		try
			{
			I_Object args[] = this.args.init( cr, this );
			// The argument count selects the URI constructor: 1 parses a complete string, while 4,
			// 5 and 7 build the URI from separate components.
			switch ( args.length )
				{
				case 1: // single string with full uri
				{
				String uriString = cr.argType( args[0], Str.class ).getValue();
				uri = new URI( uriString );
				}
				break;
				case 4: // (scheme, host, path, fragment)
				{
				String scheme = cr.argType( args[0], Str.class ).getValue();
				String host = cr.argType( args[1], Str.class ).getValue();
				String path = cr.argType( args[2], Str.class ).getValue();
				String fragment = cr.argType( args[3], Str.class ).getValue();
				uri = new URI( scheme, host, path, fragment ); // accepts raw args via escaping
				}
				break;
				case 5: // (scheme, authority, path, query, fragment)
				{
				String scheme = cr.argType( args[0], Str.class ).getValue();
				String authority = cr.argType( args[1], Str.class ).getValue();
				String path = cr.argType( args[2], Str.class ).getValue();
				String query = cr.argType( args[3], Str.class ).getValue();
				String fragment = cr.argType( args[4], Str.class ).getValue();
				uri = new URI( scheme, authority, path, query, fragment ); // accepts raw args via escaping
				}
				break;
				case 7: // (scheme, userInfo, host, port, path, query, fragment)
				{
				String scheme = cr.argType( args[0], Str.class ).getValue();
				String userInfo = cr.argType( args[1], Str.class ).getValue();
				String host = cr.argType( args[2], Str.class ).getValue();
				// The port argument is checked as an I_Integer and converted to int; every other
				// argument must be a Str.
				int port = Lib_Convert.getIntValue( cr, (I_Object) cr.argType( args[3], I_Integer.class ) );
				String path = cr.argType( args[4], Str.class ).getValue();
				String query = cr.argType( args[5], Str.class ).getValue();
				String fragment = cr.argType( args[6], Str.class ).getValue();
				uri = new URI( scheme, userInfo, host, port, path, query, fragment ); // accepts raw args via escaping
				}
				break;
				default:
					// Any other count, such as 2, 3 or 6, is a script code error that names the
					// counts allowed.
					throw new CodeError( cr, "Invalid amount of arguments for 'Uri'", "Got " + args.length + ", allowed are 1,4,5,7" );
				}
			}
		catch ( URISyntaxException e )
			{
			// Syntax errors from any of the constructors surface as a script ExecError.
			throw new ExecError( cr, "Invalid URI", e.getMessage() );
			}
		}
		
	@Override
	public String toString( CallRuntime cr, STYPE type )
		{
		StringBuilder sb = new StringBuilder();
		sb.append( "Uri" );
		switch ( type )
			{
			case REGULAR:
			case DESCRIBE:
			{
			sb.append( "(\"" );
			sb.append( this.uri.toString() ); // TODO escaping
			sb.append( "\")" );
			}
			break;
			default:
				break;
			}
		return sb.toString();
		}
	
	@Override
	protected ObjectCallResult call2( CallRuntime cr, String method )
		{
		final I_Object result = this.iCall( cr, method );
		// A null from iCall means the method name is not handled here and is passed on as null; a
		// result is wrapped by A_Object.stdResult.
		return result == null ? null : A_Object.stdResult( result );
		}
	
	private I_Object iCall( CallRuntime cr, String method )
		{
		switch ( method )
			{
			// getAuthority, getPath, getUserInfo, getQuery and getFragment return decoded text, so
			// an escaped %20 reads back as a space.
			case "getScheme": return mGetStr( cr, this.uri.getScheme() );
			case "getAuthority": return mGetStr( cr, this.uri.getAuthority() );
			case "getHost": return mGetStr( cr, this.uri.getHost() );
			case "getPort": return mGetInt( cr, this.uri.getPort() );
			case "getPath": return mGetStr( cr, this.uri.getPath() );
			case "getUserInfo": return mGetStr( cr, this.uri.getUserInfo() );
			case "getQuery": return mGetStr( cr, this.uri.getQuery() );
			case "getFragment": return mGetStr( cr, this.uri.getFragment() );
			case "setUserInfo": return mSetUserInfo( cr );
			case "setScheme": return mSetScheme( cr );
			case "setAuthority": return mSetAuthority( cr );
			case "setHost": return mSetHost( cr );
			case "setPort": return mSetPort( cr );
			case "setPath": return mSetPath( cr );
			case "setQuery": return mSetQuery( cr );
			case "setFragment": return mSetFragment( cr );
			case "toFile": return mToFile( cr );
			default:
				return null;
			}
		}
	
	// Negative values (e.g. undefined port) result in nil
	private I_Object mGetInt( CallRuntime cr, int value )
		{
		cr.argsNone();
		// Zero stays a valid port: 0 gives Int 0, while -1 gives Nil.
		return value < 0 ? Nil.NIL : new Int( value );
		}
	
	private I_Object mGetStr( CallRuntime cr, String value )
		{
		cr.argsNone();
		// URI getters return null for absent components, and these become Nil instead of an empty
		// Str.
		return value == null ? Nil.NIL : new Str( value );
		}
	
	/**
	 * The setters other than setFragment pass the other components in decoded form: the multi-arg URI constructors quote
	 * every '%', so raw %XX escapes would get encoded twice. The authority string holds user info,
	 * host and port together, so setting it replaces all three.
	 */
	private I_Object mSetAuthority( CallRuntime cr )
		{
		Str arg = (Str) cr.args( this, Str.class )[0];
		try
			{
			URI newURI = new URI( this.uri.getScheme(), arg.getValue(), // non-encoded name
					this.uri.getPath(), this.uri.getQuery(), this.uri.getFragment() );
			return new JMo_Uri( newURI );
			}
		catch ( URISyntaxException e )
			{
			throw new ExecError( cr, "Invalid URI syntax", e.getMessage() );
			}
		}
	
	/**
	 * Keeps the existing URI text up to the fragment in its raw, already-escaped form and changes
	 * only the fragment.
	 */
	private I_Object mSetFragment( CallRuntime cr )
		{
		Str arg = (Str) cr.args( this, Str.class )[0];
		try
			{
			String s = this.uri.toString();
			// The first '#' in the URI string starts the fragment; if there is none, the whole
			// string is kept.
			int hash = s.indexOf( '#' );
			// Builds a URI that holds only the fragment and reads it back raw, so illegal
			// characters are quoted: "c d" becomes "c%20d".
			String fragment = new URI( null, null, null, arg.getValue() ).getRawFragment(); // non-encoded
			URI newURI = new URI( (hash < 0 ? s : s.substring( 0, hash )) + "#" + fragment );
			return new JMo_Uri( newURI );
			}
		catch ( URISyntaxException e )
			{
			throw new ExecError( cr, "Invalid URI syntax", e.getMessage() );
			}
		}
	
	private I_Object mSetHost( CallRuntime cr )
		{
		Str arg = (Str) cr.args( this, Str.class )[0];
		try
			{
			URI newURI = new URI( this.uri.getScheme(), this.uri.getUserInfo(), arg.getValue(), this.uri.getPort(), // non-encoded
					this.uri.getPath(), this.uri.getQuery(), this.uri.getFragment() ); // non-encoded
			return new JMo_Uri( newURI );
			}
		catch ( URISyntaxException e )
			{
			throw new ExecError( cr, "Invalid URI syntax", e.getMessage() );
			}
		}
	
	private I_Object mSetPath( CallRuntime cr )
		{
		Str arg = (Str) cr.args( this, Str.class )[0];
		try
			{
			URI newURI = new URI( this.uri.getScheme(), this.uri.getUserInfo(), this.uri.getHost(), this.uri.getPort(), // non-encoded
					arg.getValue(), this.uri.getQuery(), this.uri.getFragment() ); // non-encoded
			return new JMo_Uri( newURI );
			}
		catch ( URISyntaxException e )
			{
			throw new ExecError( cr, "Invalid URI syntax", e.getMessage() );
			}
		}
	
	private I_Object mSetPort( CallRuntime cr )
		{
		I_Integer arg = (I_Integer) cr.args( this, I_Integer.class )[0];
		// The conversion runs before the range check, so the check always receives an int.
		int port = Lib_Convert.getIntValue( cr, arg );
		// The check allows 0 to 65535, so it rejects -1, which the URI constructor would read as
		// "no port".
		Lib_Error.ifNotBetween( cr, 0, 65535, port, "Port" );
		
		try
			{
			URI newURI = new URI( this.uri.getScheme(), this.uri.getUserInfo(), this.uri.getHost(), port, // non-encoded
					this.uri.getPath(), this.uri.getQuery(), this.uri.getFragment() ); // non-encoded
			return new JMo_Uri( newURI );
			}
		catch ( URISyntaxException e )
			{
			throw new ExecError( cr, "Invalid URI syntax", e.getMessage() );
			}
		}
	
	private I_Object mSetQuery( CallRuntime cr )
		{
		Str arg = (Str) cr.args( this, Str.class )[0];
		try
			{
			URI newURI = new URI( this.uri.getScheme(), this.uri.getUserInfo(), this.uri.getHost(), this.uri.getPort(), // non-encoded
					this.uri.getPath(), arg.getValue(), this.uri.getFragment() ); // non-encoded
			return new JMo_Uri( newURI );
			}
		catch ( URISyntaxException e )
			{
			throw new ExecError( cr, "Invalid URI syntax", e.getMessage() );
			}
		}
	
	private JMo_Uri mSetScheme( CallRuntime cr )
		{
		Str arg = (Str) cr.args( this, Str.class )[0];
		try
			{
			URI newURI = new URI( arg.getValue(), this.uri.getUserInfo(), this.uri.getHost(), this.uri.getPort(), // non-encoded
					this.uri.getPath(), this.uri.getQuery(), this.uri.getFragment() ); // non-encoded
			return new JMo_Uri( newURI );
			}
		catch ( URISyntaxException e )
			{
			throw new ExecError( cr, "Invalid URI syntax", e.getMessage() );
			}
		}
	
	private I_Object mSetUserInfo( CallRuntime cr )
		{
		I_Object args[] = cr.argsFlex( this, 1, 2 );
		// One argument is used as the whole user info, and two are joined with a colon: ("user",
		// "pw") gives "user:pw".
		String arg = args.length == 1
		             ? cr.argType( args[0], Str.class ).getValue() // single arg: "user:pass"
		             : cr.argType( args[0], Str.class ).getValue() + ":" + cr.argType( args[1], Str.class ).getValue(); // valid userInfo string
		try
			{
			// Scheme, host, port, path, query and fragment are copied from the current URI, so
			// only the user info changes.
			URI newURI = new URI( this.uri.getScheme(), arg, this.uri.getHost(), this.uri.getPort(), // non-encoded
					this.uri.getPath(), this.uri.getQuery(), this.uri.getFragment() ); // non-encoded
			return new JMo_Uri( newURI );
			}
		catch ( URISyntaxException e )
			{
			throw new ExecError( cr, "Invalid URI syntax", e.getMessage() );
			}
		}
	
	private I_Object mToFile( CallRuntime cr )
		{
		cr.argsNone();
		try
			{
			// File(URI) accepts only an absolute, hierarchical file URI without authority, query
			// or fragment. Anything else becomes an ExecError.
			File f = new File( uri );
			// The converted File is wrapped for the script; the URI itself stays unchanged.
			return new JMo_File( f );
			}
		catch ( IllegalArgumentException e )
			{
			throw new ExecError( cr, "Illegal convertion from URI to File", e.getMessage() );
			}
		}

	}
