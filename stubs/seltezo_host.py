#!/usr/bin/env python3
"""Stand-in for SELTEZO-Host, the game's online hi-score server, which can't be had here.

Written from what com.seltezo.falcon.agent.Agent sends and reads: it listens on this machine,
reads the form fields Agent posts (naming them from the hashed key as Agent does) and answers
in the format Agent.request and parseResponse read. It keeps the ladder (highest first, the top
ten) and the ratings in memory, and reads the accounts from a small file.

    python3 stubs/seltezo_host.py PORT [ACCOUNTS]

ACCOUNTS holds a line per account: user name, password and state (active; inactive, not yet
activated; blocked, not authorized). Error codes: 1 a wrong login, 2 not authorized, 3 not
activated; the game picks its message by them.
"""
import sys
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!-"
ERRORS = {1: "invalid login", 2: "not authorized", 3: "not activated"}
STATES = {"active": 0, "blocked": 2, "inactive": 3}


def agent_hash(text):
    """Agent.hash: a multiply-xor hash over the low 15 bits, as a decimal string."""
    h = 6136261
    for ch in text:
        h = ((h & 32767) * (0x1000193 & 32767)) ^ ord(ch)
    return str(h)


class Bits:
    def __init__(self):
        self.bits = []

    def put(self, value, count):
        self.bits += [(value >> (count - 1 - i)) & 1 for i in range(count)]

    def bytes(self):
        self.bits += [0] * (-len(self.bits) % 8)
        return bytes(int("".join(map(str, self.bits[i:i + 8])), 2) for i in range(0, len(self.bits), 8))


class Host:
    def __init__(self, accounts):
        self.accounts = accounts
        self.ladder = []
        self.ratings = []

    def login_error(self, fields):
        """0 when the user name (c) and key (d, the hash of name and password) match an account."""
        account = self.accounts.get(fields.get("c", ""))
        if account is None or agent_hash(fields["c"] + account[0]) != fields.get("d"):
            return 1
        return account[1]

    def answer(self, fields):
        key = fields["d"] if "d" in fields else agent_hash(fields.get("m", ""))
        field = lambda letter: fields.get(letter + agent_hash(key + letter), "")
        mode = int(field("a"))
        out = Bits()
        out.put(0, 8)
        if mode in (0, 3):
            error = self.login_error(fields)
            if error:
                message = ERRORS[error].encode()
                return bytes([1, 0, error, 0, len(message)]) + message
        if mode == 3:
            self.ratings.append((fields["c"], int(field("k"))))
            return out.bytes()
        if mode in (5, 6):
            guid = fields.get("m") or uuid.uuid4().hex
            out.put(len(guid), 8)
            for ch in guid:
                out.put(ord(ch), 8)
        if mode in (0, 5):
            name = "".join(ch for ch in fields.get("CHUNK_DATA_1", "").upper() if ch in ALPHABET)
            self.ladder.append((name, int(fields.get("CHUNK_DATA_0", "0"))))
            self.ladder = sorted(self.ladder, key=lambda entry: -entry[1])[:10]
        types = [int(t) for t in field("l").split(",") if t]
        out.put(len(self.ladder), 8)
        for name, score in self.ladder:
            for t in types:
                out.put(t, 8)
                if t == 1:
                    out.put(6 * len(name), 8)
                    for ch in name:
                        out.put(ALPHABET.index(ch), 6)
                elif t == 0:
                    out.put(20, 8)
                    out.put(min(score, (1 << 20) - 1), 20)
                else:
                    out.put(0, 8)
        out.put(0, 8)  # the extra byte
        return out.bytes()


def main():
    port = int(sys.argv[1])
    accounts = {}
    if len(sys.argv) > 2:
        with open(sys.argv[2]) as lines:
            for line in lines:
                words = line.split()
                if len(words) == 3 and not line.startswith("#"):
                    accounts[words[0].lower()] = (words[1], STATES[words[2]])
    host = Host(accounts)

    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("latin-1")
            # Agent joins name=value pairs with '&' and does not escape them.
            fields = dict(pair.partition("=")[::2] for pair in body.split("&"))
            try:
                reply = host.answer(fields)
            except (KeyError, ValueError):
                self.send_error(400)
                return
            self.send_response(200)
            self.send_header("Content-Length", str(len(reply)))
            self.end_headers()
            self.wfile.write(reply)

        def log_message(self, *args):
            pass

    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()


if __name__ == "__main__":
    main()
