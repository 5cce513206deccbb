/*
 * Makes raw HTTP calls to the model server and picks a default model from its tag listing. fetch
 * builds the URL from host, port and target and sends a POST only when a body is given. It returns
 * the status with either the whole body or a fixed failure text, and turns I/O problems into
 * script errors. defaultModel reuses fetch and returns the first listed model's name.
 */
package org.quatevia.lib.ollama;

import de.mn77.lib.json.Json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.quatevia.error.ExecError;
import org.quatevia.error.ExtError;
import org.quatevia.runtime.CallRuntime;

public class U_Ollama {

	public static String defaultModel(final CallRuntime cr, final String host, final int port) {
		// Only the body is used here; the status code is dropped.
		final String response = U_Ollama.fetch( cr, host, port, "api/tags", null ).data();
		try {
			final HashMap<?, ?> map = (HashMap<?, ?>)Json.parse( response );
			final ArrayList<?>  list = (ArrayList<?>)map.get( "models" );
			// An empty models array is raised as an error instead of returning a null name.
			if(list.size() == 0)
				throw new ExecError( cr, "No model available", "" );
			final HashMap<?, ?> firstItem = (HashMap<?, ?>)list.get( 0 );
			return (String)firstItem.get( "name" );
		}
		catch(final ParseException e) {
			throw new ExtError( cr, "Response parse error", e.getMessage() );
		}
	}

	public static R_OllamaResult fetch(final CallRuntime cr, final String host, final int port, final String target, final String request) {
		try {
			// The target is appended after a slash, so callers pass it without a leading slash;
			// for example, api/tags becomes the path /api/tags on the given host and port.
			final var url = new URL( "http://" + host + ':' + port + '/' + target );
			final var con = (HttpURLConnection)url.openConnection();

			// Without a body the connection keeps its default method, GET.
			if(request != null) {
				con.setRequestMethod( "POST" );
				con.setRequestProperty( "Content-Type", "application/json; charset=UTF-8" );
				con.setDoOutput( true );
				// The output stream is closed before getResponseCode, which then completes the
				// request.
				try (var os = con.getOutputStream()) {
					byte[] input = request.getBytes( "utf-8" );
					os.write( input, 0, input.length );
				}
			}

			final int responseCode = con.getResponseCode();
			// For a non-200 status the body is never read.
			if(responseCode != HttpURLConnection.HTTP_OK)
				return new R_OllamaResult( responseCode, "Request failed" );

			try (var in = new BufferedReader( new InputStreamReader( con.getInputStream(), "utf-8" ) )) {
				final var response = new StringBuilder();
				String    inputLine;
				// readLine strips line terminators, so line breaks in the body are absent from the
				// joined text.
				while((inputLine = in.readLine()) != null)
					response.append( inputLine );
				return new R_OllamaResult( responseCode, response.toString() );
			}
		}
		catch(final MalformedURLException e) {
			// A bad URL surfaces as ExecError, while connection and transfer failures below
			// surface as ExtError.
			throw new ExecError( cr, "Malformed URL", e.getMessage() );
		}
		catch(final IOException e) {
			throw new ExtError( cr, "Connection error", e.getMessage() );
		}
	}

}
