/*
 * Exposes a script object that talks over HTTP to a model server. The host and port come from
 * optional constructor arguments, which init resolves; iCall dispatches method names, and each
 * request goes through iFetch to U_Ollama.fetch. The model name is kept as state: prompt and
 * generate fill it lazily from the server's first listed model when it is unset, so setModel must
 * come first to pick another. Replies are parsed as JSON and returned as a string, a map or a
 * table.
 */
package org.quatevia.lib.ollama;

import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.table.ArrayTable;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.lib.json.Json;
import de.mn77.lib.json.JsonObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.quatevia.error.ExecError;
import org.quatevia.error.ExtError;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Str;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.immute.datetime.JMo_DateTime;
import org.quatevia.object.struct.JMo_Map;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Java;

/**
 * http://localhost:11434/api/generate
 * {"model":"llama3","prompt":"Why is the sky blue?","stream":false}
 * {"response":"The sky appears blue because of a phenomenon called Rayleigh scattering...
 */
public class JMo_OllamaAPI extends A_Object {

	/**
	 * These hold the unevaluated constructor arguments at positions 1 and 2; when one is null, the
	 * default host or port below stays.
	 */
	private final ArgCallBuffer argHost, argPort;
	private String              host             = "localhost";
	private int                 port             = 11434;
	/**
	 * Null until setModel or the first prompt or generate call; after that it is reused by every
	 * later request.
	 */
	private String              model            = null;
	/**
	 * -1 means no request has gone through iFetch yet, and mLastResponseCode reports that as nil.
	 */
	private int                 lastResponseCode = -1;


	public JMo_OllamaAPI() {
		this.argHost = null;
		this.argPort = null;
	}

	public JMo_OllamaAPI(final Call host) {
		this.argHost = new ArgCallBuffer( 1, host );
		this.argPort = null;
	}

	public JMo_OllamaAPI(final Call host, final Call port) {
		this.argHost = new ArgCallBuffer( 1, host );
		this.argPort = new ArgCallBuffer( 2, port );
	}

	/**
	 * Requires a Str host and an Int port, and overwrites the defaults only for arguments that
	 * were given.
	 */
	@Override
	public void init(final CallRuntime cr) {
		if(this.argHost != null) {
			final Str s = this.argHost.init( cr, this, Str.class );
			this.host = s.getValue();
		}
		if(this.argPort != null) {
			final Int p = this.argPort.init( cr, this, Int.class );
			this.port = p.getValue();
		}
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		final I_Object result = this.iCall(cr, method);
		// A null from iCall marks an unknown method name and is returned as null rather than
		// wrapped.
		return result == null ? null : A_Object.stdResult(result);
	}

	private I_Object iCall(final CallRuntime cr, final String method) {

		return switch(method) {
			case "getModel" -> this.mGetModel( cr );
			case "setModel" -> this.mSetModel( cr );
			// These three names all lead to the same model listing.
			case "list", "models", "tags" -> this.mListModels( cr );
			case "prompt" -> this.mPrompt( cr );
			case "generate" -> this.mGenerate( cr );
			case "lastResponseCode" -> this.mLastResponseCode( cr );
			default -> null;
		};
	}


	// --- INTERNAL ---

	private String iFetch(final CallRuntime cr, final String target, final String requestBody) {
		// A null body makes fetch send a GET and a non-null body a POST; for a non-200 code the
		// data is fetch's fixed failure text, which becomes the error message here.
		final R_OllamaResult response = U_Ollama.fetch( cr, this.host, this.port, target, requestBody );
		// The code is stored before the check, so a failed status can still be read through
		// lastResponseCode after the error.
		this.lastResponseCode = response.code();
		if(response.code() != 200)
			throw new ExecError( cr, response.data(), "" + response.code() );
		return response.data();
	}


	// --- METHOD ---

	private JMo_Map mGenerate(final CallRuntime cr) {
		// Sends the same request as mPrompt, but returns every top-level field of the JSON reply
		// as a map instead of only the response text.
		final Str prompt = (Str)cr.args( this, Str.class )[0];

		final JsonObject jo = Json.createObject();
		// The lookup of the default model makes its own tag request outside iFetch, so it does not
		// change lastResponseCode.
		if(this.model == null)
			this.model = U_Ollama.defaultModel( cr, this.host, this.port );
		jo.add( "model", this.model );
		jo.add( "prompt", prompt.getValue() );
		jo.add( "stream", false );
		final String response = this.iFetch( cr, "api/generate", jo.toString() );

		final SimpleList<I_Object> keys   = new SimpleList<>();
		final SimpleList<I_Object> values = new SimpleList<>();
		try {
			// The cast requires the top-level JSON value to be an object; keys and values are
			// filled in the same loop, so equal positions belong together.
			final HashMap<?, ?> map = (HashMap<?, ?>)Json.parse( response );
			for(final Map.Entry<?, ?> item : map.entrySet()) {
				keys.add( new Str( (String)item.getKey() ) );
				values.add( Lib_Java.javaToJmo( item.getValue() ) );
			}
		}
		catch(final ParseException e) {
			throw new ExtError( cr, "Response parse error", e.getMessage() );
		}

		return new JMo_Map( keys, values );
	}

	private I_Object mGetModel(final CallRuntime cr) {
		cr.argsNone();
		return this.model == null ? Nil.NIL : new Str( this.model );
	}

	private I_Object mLastResponseCode(final CallRuntime cr) {
		cr.argsNone();
		if(this.lastResponseCode == -1)
			return Nil.NIL;
		return new Int( this.lastResponseCode );
	}

	/**
	 * Builds a four-column table with one row per entry of the models array: name, modification
	 * time, size and digest.
	 */
	private JMo_Table mListModels(final CallRuntime cr) {
		cr.argsNone();
		final String            response = this.iFetch( cr, "api/tags", null );
		final ArrayTable<I_Object> result   = new ArrayTable<>( 4 );

		try {
			final HashMap<?, ?> map = (HashMap<?, ?>)Json.parse( response );
			final ArrayList<?>  list = (ArrayList<?>)map.get( "models" );
			for(final Object o : list) {
				final HashMap<?, ?> item = (HashMap<?, ?>)o; // One model
				final String        name = (String)item.get( "name" );
				// Keeps the first 19 characters of the timestamp, the date and time to the second,
				// and replaces the T separator with a space before MDateTime reads it.
				final MDateTime     modified = new MDateTime( ((String)item.get( "modified_at" )).substring( 0, 19 ).replace( 'T', ' ' ) );
				// The parsed size is cast to Long and then unboxed to long.
				final long          size = (long)item.get( "size" );
				final String        digest = (String)item.get( "digest" );
				result.addRow( //
						new Str( name ), //
						new JMo_DateTime( modified ), new JMo_Long( size ), //
						new Str( digest ) );
			}
		}
		catch(final ParseException e) {
			throw new ExtError( cr, "Response parse error", e.getMessage() );
		}

		return new JMo_Table( new MTable<>( result ) );
	}

	/**
	 * Returns only the response field of the reply, as text.
	 */
	private Str mPrompt(final CallRuntime cr) {
		final Str prompt = (Str)cr.args( this, Str.class )[0];

		final JsonObject jo = Json.createObject();
		if(this.model == null)
			this.model = U_Ollama.defaultModel( cr, this.host, this.port );
		jo.add( "model", this.model );
		jo.add( "prompt", prompt.getValue() );
		jo.add( "stream", false );
		final String response = this.iFetch( cr, "api/generate", jo.toString() );

		try {
			final HashMap<?, ?> map    = (HashMap<?, ?>)Json.parse( response );
			final String        result = (String)map.get( "response" );
			return new Str( result );
		}
		catch(final ParseException e) {
			throw new ExtError( cr, "Response parse error", e.getMessage() );
		}
	}

	/**
	 * Returns this, so calls can be chained; the next prompt or generate sends the new name as
	 * given.
	 */
	private I_Object mSetModel(final CallRuntime cr) {
		final Str arg = (Str)cr.args( this, Str.class )[0];
		this.model = arg.getValue();
		return this;
	}

}
