package org.quatevia.lib.type;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

class UriTest {

	@Test
	void parts() throws Exception {
		final String out = ScriptRun.output( """
			u = Uri("http://user:pw@example.org:8080/a%20b/c?x=1&y=2#top")
			[u.getScheme, u.getAuthority, u.getHost, u.getPort, u.getPath, u.getUserInfo, u.getQuery, u.getFragment].print
			[Uri("mailto:a@b.de").getPort, Uri("mailto:a@b.de").getHost].print
			Uri("http", "h.de", "/p q", "frag").print
			Uri("http", "auth:5", "/p", "a=b", "fr").print
			Uri("http", "u", "h", 5, "/p", "q", "f").print
			Uri("file:///tmp/x.txt").toFile.print
			(Uri("http://a/b") == Uri("http://a/b")).print
			""" );
		assertEquals( """
			["http","user:pw@example.org:8080","example.org",8080,"/a b/c","user:pw","x=1&y=2","top"]
			[nil,nil]
			Uri("http://h.de/p%20q#frag")
			Uri("http://auth:5/p?a=b#fr")
			Uri("http://u@h:5/p?q#f")
			/tmp/x.txt
			true
			""", out );
	}

	@Test
	void settersKeepEscapes() throws Exception {
		// each setter gives a new Uri; the other parts keep their escapes (no %2520)
		final String out = ScriptRun.output( """
			u = Uri("http://user:pw@example.org:8080/a%20b/c?x=1&y=2#top")
			u.setHost("h.de").setPort(81).setQuery("q=1").setFragment("f").print
			u.setScheme("https").setUserInfo("me", "pw2").print
			u.setAuthority("other:1").setPath("/x y").print
			u.print
			Uri("http://h/p?a=%26b#x").setFragment("y").print
			""" );
		assertEquals( """
			Uri("http://user:pw@h.de:81/a%20b/c?q=1#f")
			Uri("https://me:pw2@example.org:8080/a%20b/c?x=1&y=2#top")
			Uri("http://other:1/x%20y?x=1&y=2#top")
			Uri("http://user:pw@example.org:8080/a%20b/c?x=1&y=2#top")
			Uri("http://h/p?a=%26b#y")
			""", out );
	}

	@Test
	void errors() throws Exception {
		final String out = ScriptRun.output( """
			Try
				Uri("ht tp://x")
			.catch
				it.message.print
			Try
				Uri("a", "b")
			.catch
				it.message.print
			Try
				Uri("http://x").setPort(65536)
			.catch
				it.message.print
			Try
				Uri("http://x/a").toFile
			.catch
				it.message.print
			""" );
		assertEquals( """
			Invalid URI: Illegal character in scheme name at index 2: ht tp://x
			Invalid amount of arguments for 'Uri': Got 2, allowed are 1,4,5,7
			Value out of bounds: The Port must be between 0 and 65535, but got: 65536
			Illegal convertion from URI to File: URI scheme is not "file"
			""", out );
	}

}
