#!/usr/bin/env python3
# Stand-in for a local language-model server (the Ollama HTTP API, by default on port 11434), which
# cannot run here. It answers the two calls the script type OllamaAPI makes, computed from the request:
# - GET  /api/tags: {"models": [{"name", "modified_at", "size", "digest"}, ...]} for the models given
#   with --model (size = length of the name * 1000, digest = sha256 of the name)
# - POST /api/generate {"model", "prompt", "stream": false}: {"model", "created_at", "response",
#   "done": true, "prompt_eval_count"}, where response is the prompt's words in reverse order and
#   prompt_eval_count the number of words; an unknown model gives HTTP 404 {"error": "model '<m>' not found"}
# - anything else: HTTP 404
# Usage: ollama_stub.py [--host 127.0.0.1] [--port 0] [--model llama3:latest]...
# Prints "ready <port>" once it listens.
import argparse, hashlib, json, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

MODIFIED = "2024-05-01T12:30:45.123456789+02:00"


def main():
	p = argparse.ArgumentParser()
	p.add_argument("--host", default="127.0.0.1")
	p.add_argument("--port", type=int, default=0)
	p.add_argument("--model", action="append")
	a = p.parse_args()
	models = a.model if a.model else ["llama3:latest", "mistral:7b"]

	class Handler(BaseHTTPRequestHandler):

		def log_message(self, *args):
			pass

		def reply(self, code, obj):
			out = json.dumps(obj).encode()
			self.send_response(code)
			self.send_header("Content-Type", "application/json; charset=utf-8")
			self.send_header("Content-Length", str(len(out)))
			self.end_headers()
			self.wfile.write(out)

		def do_GET(self):
			if self.path != "/api/tags":
				return self.reply(404, {"error": "not found"})
			self.reply(200, {"models": [{
				"name": m,
				"modified_at": MODIFIED,
				"size": len(m) * 1000,
				"digest": hashlib.sha256(m.encode()).hexdigest()} for m in models]})

		def do_POST(self):
			length = int(self.headers.get("Content-Length", 0))
			raw = self.rfile.read(length) if length else b""
			if self.path != "/api/generate":
				return self.reply(404, {"error": "not found"})
			try:
				req = json.loads(raw)
			except ValueError:
				return self.reply(400, {"error": "invalid JSON"})
			model = req.get("model")
			if model not in models:
				return self.reply(404, {"error": "model '%s' not found" % model})
			words = str(req.get("prompt", "")).split()
			self.reply(200, {
				"model": model,
				"created_at": MODIFIED,
				"response": " ".join(reversed(words)),
				"done": True,
				"prompt_eval_count": len(words)})

	server = ThreadingHTTPServer((a.host, a.port), Handler)
	print("ready", server.server_address[1], flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass


if __name__ == "__main__":
	sys.exit(main())
