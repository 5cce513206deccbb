#!/usr/bin/env python3
# Stand-in for an NTP/SNTP time server (pool.ntp.org cannot be reached here).
# Answers each 48-byte client request on UDP as an NTP server would: mode 4, the client's
# transmit timestamp echoed as originate, and this machine's clock (plus --offset-ms) as
# receive and transmit timestamps.
# Usage: ntp_responder.py [--host 127.0.0.1] [--port 123] [--offset-ms 0] [--stratum 2]
import argparse, socket, struct, time

NTP_EPOCH = 2208988800  # seconds from 1900 to 1970


def timestamp(offset_ms):
	t = time.time() + offset_ms / 1000.0 + NTP_EPOCH
	sec = int(t)
	return struct.pack("!II", sec, int((t - sec) * 2 ** 32))


def main():
	ap = argparse.ArgumentParser()
	ap.add_argument("--host", default="127.0.0.1")
	ap.add_argument("--port", type=int, default=123)
	ap.add_argument("--offset-ms", type=float, default=0)
	ap.add_argument("--stratum", type=int, default=2)
	a = ap.parse_args()
	sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
	sock.bind((a.host, a.port))
	print("ready", flush=True)
	while True:
		data, peer = sock.recvfrom(512)
		if len(data) < 48:
			continue
		received = timestamp(a.offset_ms)
		version = (data[0] >> 3) & 7
		head = bytes([(version << 3) | 4, a.stratum, data[2], 0xEC]) + bytes(8) + b"LOCL"
		reference = received
		reply = head + reference + data[40:48] + received + timestamp(a.offset_ms)
		sock.sendto(reply, peer)


if __name__ == "__main__":
	main()
