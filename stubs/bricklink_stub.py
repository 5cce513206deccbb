#!/usr/bin/env python3
# Stand-in for the BrickLink store API (https://api.bricklink.com/api/store/v1 cannot be reached here).
# BrickLinkAPI.setProxy(url, headerKey) sends every request to this server, with the real,
# OAuth-signed API URL in the header headerKey. The stand-in checks that URL's OAuth 1.0
# HMAC-SHA1 signature with the keys given here and answers in the API's form
# {"meta": {"code", "message", "description"}, "data": ...}, computed from the request:
# - a wrong signature or key: meta 401 BAD_OAUTH_REQUEST / SIGNATURE_INVALID (HTTP 200, like the API)
# - a path with the id 404: meta 404
# - GET /orders/<id>/items, /items/<t>/<no>/colors, /items/<t>/<no>/images/<color>,
#   /items/<t>/<no>/price, /categories: data in the API's shape, built from the path and query
# - any other call: data = {"method", "path", "query", "body"} of the request as received
# Usage: bricklink_stub.py [--host 127.0.0.1] [--port 0] [--header X-Bricklink-Url]
#        --consumer-key K --consumer-secret S --token T --token-secret TS
# Prints "ready <port>" once it listens.
import argparse, base64, hashlib, hmac, json, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, urlsplit

API_PATH = "/api/store/v1"


def enc(s):
	return quote(str(s), safe="-._~")


def signature(method, base, params, consumer_secret, token_secret):
	norm = "&".join(k + "=" + v for k, v in sorted((enc(k), enc(v)) for k, v in params))
	text = method + "&" + enc(base) + "&" + enc(norm)
	key = enc(consumer_secret) + "&" + enc(token_secret)
	return base64.b64encode(hmac.new(key.encode(), text.encode(), hashlib.sha1).digest()).decode()


def answer(code, data=None, message="OK", description="OK"):
	return {"meta": {"code": code, "message": message, "description": description}, "data": data}


def data_for(method, path, query, body):
	seg = [s for s in path.split("/") if s]
	if "404" in seg:
		return answer(404, None, "RESOURCE_NOT_FOUND", "no record for " + path)
	if method == "GET" and len(seg) == 3 and seg[0] == "orders" and seg[2] == "items":
		oid = int(seg[1])
		return answer(200, [[{"inventory_id": oid * 10 + 1, "item": {"no": "3001", "type": "PART"}, "quantity": oid % 7 + 1}]])
	if method == "GET" and len(seg) == 4 and seg[0] == "items" and seg[3] == "colors":
		n = len(seg[2])
		return answer(200, [{"color_id": 1, "quantity": n}, {"color_id": 11, "quantity": 2 * n}])
	if method == "GET" and len(seg) == 5 and seg[0] == "items" and seg[3] == "images":
		t, no, color = seg[1], seg[2], seg[4]
		return answer(200, {"type": t, "no": no, "color_id": int(color), "thumbnail_url": "//img.bricklink.invalid/ItemImage/" + t[0] + "T/" + color + "/" + no + ".t1.png"})
	if method == "GET" and len(seg) == 4 and seg[0] == "items" and seg[3] == "price":
		c = int(query.get("color_id", "0"))
		return answer(200, {"item": {"no": seg[2], "type": seg[1]}, "new_or_used": query.get("new_or_used"), "guide_type": query.get("guide_type"),
			"currency_code": query.get("currency_code", "USD"), "min_price": "%.4f" % (0.1 + c / 100), "max_price": "%.4f" % (1 + c / 100),
			"avg_price": "%.4f" % (0.5 + c / 100), "qty_avg_price": "%.4f" % (0.4 + c / 100), "unit_quantity": c, "total_quantity": 3 * c, "price_detail": []})
	if method == "GET" and seg == ["categories"]:
		return answer(200, [{"category_id": 1, "parent_id": 0, "category_name": "Baseplate"}, {"category_id": 5, "parent_id": 0, "category_name": "Brick"},
			{"category_id": 6, "parent_id": 5, "category_name": "Brick, Round"}])
	return answer(200, {"method": method, "path": path, "query": query, "body": body})


def main():
	ap = argparse.ArgumentParser()
	ap.add_argument("--host", default="127.0.0.1")
	ap.add_argument("--port", type=int, default=0)
	ap.add_argument("--header", default="X-Bricklink-Url")
	ap.add_argument("--consumer-key", required=True)
	ap.add_argument("--consumer-secret", required=True)
	ap.add_argument("--token", required=True)
	ap.add_argument("--token-secret", required=True)
	a = ap.parse_args()

	class Handler(BaseHTTPRequestHandler):
		def log_message(self, *args):
			pass

		def handle_call(self):
			target = self.headers.get(a.header)
			length = int(self.headers.get("Content-Length") or 0)
			raw = self.rfile.read(length) if length else b""
			if not target:
				self.send_error(400, "Header " + a.header + " missing")
				return
			url = urlsplit(target)
			base = url.scheme + "://" + url.netloc + url.path
			pairs = parse_qsl(url.query, keep_blank_values=True)
			query = {k: v for k, v in pairs if k != "Authorization"}
			try:
				oauth = json.loads(dict(pairs).get("Authorization", "{}"))
			except ValueError:
				oauth = {}
			params = [(k, v) for k, v in pairs if k != "Authorization"] + [(k, v) for k, v in oauth.items() if k not in ("oauth_signature", "realm")]
			ok = (url.path.startswith(API_PATH) and oauth.get("oauth_consumer_key") == a.consumer_key and oauth.get("oauth_token") == a.token
				and oauth.get("oauth_signature_method") == "HMAC-SHA1"
				and hmac.compare_digest(oauth.get("oauth_signature", ""), signature(self.command, base, params, a.consumer_secret, a.token_secret)))
			if not ok:
				result = answer(401, None, "BAD_OAUTH_REQUEST", "SIGNATURE_INVALID")
			else:
				body = json.loads(raw) if raw else None
				result = data_for(self.command, url.path[len(API_PATH):], query, body)
			out = json.dumps(result).encode()
			self.send_response(200)
			self.send_header("Content-Type", "application/json")
			self.send_header("Content-Length", str(len(out)))
			self.end_headers()
			self.wfile.write(out)

		do_GET = do_POST = do_PUT = do_DELETE = handle_call

	server = ThreadingHTTPServer((a.host, a.port), Handler)
	print("ready", server.server_address[1], flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass


if __name__ == "__main__":
	sys.exit(main())
