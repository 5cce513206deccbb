/*
 * Pairs an HTTP status code with the response body or failure text.
 */
package org.quatevia.lib.ollama;

public record R_OllamaResult(int code, String data) {}
