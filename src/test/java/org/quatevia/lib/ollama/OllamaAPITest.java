/*
 * Runs OllamaAPI scripts against a local stub process that is started fresh for each test and
 * offers two models. The tests cover tags, prompt and generate, switching the model, the last
 * response code, and failures from an unknown model and a closed port.
 */
package org.quatevia.lib.ollama;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

/**
 * OllamaAPI against the stand-in stubs/ollama_stub.py, given as host and port.
 */
class OllamaAPITest {

	/**
	 * Set per test by startStub; port is the one the stub reports.
	 */
	private Process stub;
	private int     port;


	@BeforeEach
	void startStub() throws Exception {
		// The path is relative, so the stub is found from the working directory. Each --model adds
		// one model to the tags reply.
		this.stub = new ProcessBuilder( "python3", "stubs/ollama_stub.py", "--port", "0", "--model", "llama3:latest", "--model", "mistral:7b" ).redirectErrorStream( true ).start();
		final String ready = new BufferedReader( new InputStreamReader( this.stub.getInputStream() ) ).readLine();
		// The first line is expected as "ready <port>", so the second word is the port.
		this.port = Integer.parseInt( ready.split( " " )[1] );
	}

	@AfterEach
	void stopStub() {
		this.stub.destroy();
	}


	/**
	 * Puts the OllamaAPI constructor for the stub's port before the script, as variable o.
	 */
	private String run( final String source ) throws Exception {
		return ScriptRun.output( "o = OllamaAPI(\"127.0.0.1\", " + this.port + ")\n" + source );
	}

	@Test
	void tagsAndGenerate() throws Exception {
		// Model and response code are nil until the first request. prompt uses llama3:latest, and
		// the stub answers with the words reversed. prompt_eval_count comes back as a Long (2l).
		// setModel returns the API, so prompt can follow it.
		final String out = this.run( """
			[o.getModel, o.lastResponseCode].print
			o.tags.print
			o.prompt("why is the sky blue").print
			[o.getModel, o.lastResponseCode].print
			g = o.generate("one two")
			[g.get("response"), g.get("prompt_eval_count"), g.get("done")].print
			o.setModel("mistral:7b").prompt("a b c").print
			""" );
		assertEquals( """
			[nil,nil]
			llama3:latest | 2024-05-01 12:30:45 | 13000 | 5a5947544aa8a0ac967cdd1487bda9a62199a99410bf30ba899b75330d3fd2ad
			mistral:7b    | 2024-05-01 12:30:45 | 10000 | 4eea333d13365cb419fba29da49d70ae966ca9652b230013d0609b1654ffc764
			blue sky the is why
			["llama3:latest",200]
			["two one",2l,true]
			c b a
			""", out );
	}

	@Test
	void failedRequest() throws Exception {
		final String out = this.run( """
			Try
				o.setModel("nope").prompt("x")
			.catch
				it.message.print
			o.lastResponseCode.print
			Try
				OllamaAPI("127.0.0.1", 1).tags
			.catch
				it.message.print
			""" );
		// An unknown model gives 404, and lastResponseCode keeps it after the error. Nothing
		// listens on port 1, so the connection is refused.
		assertEquals( "Request failed: 404\n404\nConnection error: Connection refused\n", out );
	}

}
