#!/usr/bin/env python3
"""Builds the game's resource pack, src/main/resources/battleships.bin, in ResourceLoader's format.

Run from the project's root: python3 tools/pack.py

Layout: a short (0), a short record count, then per record a short id, a short weight, an int
body size and a byte type; then the bodies in the same order. Type 10 is a PNG frame strip whose
body ends in (weight - 1) big-endian 16-bit frame widths; type 20 is a MIDI file behind one byte
of loop count (0 loops forever). The art is placeholder: flat-colour frames with a letter or digit.
"""
import struct
import zlib

# 3x5 glyphs, a row of three bits per line
GLYPHS = {
    "0": "111101101101111", "1": "010110010010111", "2": "111001111100111", "3": "111001111001111",
    "4": "101101111001001", "5": "111100111001111", "6": "111100111101111", "7": "111001001001001",
    "8": "111101111101111", "9": "111101111001111", "A": "010101111101101", "K": "101101110101101",
    "Q": "010101101110011", "J": "001001001101111", "S": "011100010001110",
}


def png(width, height, pixels):
    """pixels: a list of rows of (r, g, b)."""
    raw = b"".join(b"\0" + bytes(c for p in row for c in p) for row in pixels)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def strip(frames, width, height):
    """frames: a list of (background, foreground, glyph or None), each frame width x height."""
    pixels = [[None] * (width * len(frames)) for _ in range(height)]
    for f, (bg, fg, glyph) in enumerate(frames):
        scale = max(1, min(width // 5, height // 7))
        left, top = (width - 3 * scale) // 2, (height - 5 * scale) // 2
        for y in range(height):
            for x in range(width):
                gx, gy = (x - left) // scale, (y - top) // scale
                on = glyph and 0 <= x - left < 3 * scale and 0 <= y - top < 5 * scale and GLYPHS[glyph][gy * 3 + gx] == "1"
                pixels[y][f * width + x] = fg if on else bg
    widths = b"".join(struct.pack(">H", width) for _ in frames)
    return png(width * len(frames), height, pixels) + widths, len(frames) + 1


def dim(colour):
    return tuple(c // 3 for c in colour)


def midi():
    """A short looping tune: format 0, one track, 96 ticks a beat."""
    events = b"\x00\xc0\x0b"  # vibraphone
    for note in [60, 64, 67, 72, 67, 64, 62, 65, 69, 74, 69, 65]:
        events += b"\x00\x90" + bytes([note, 90]) + b"\x60\x80" + bytes([note, 0])
    events += b"\x00\xff\x2f\x00"
    return (b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(events)) + events)


def main():
    symbols = [((200, 40, 40), "A"), ((40, 160, 60), "K"), ((140, 60, 200), "Q"),
               ((230, 130, 30), "J"), ((220, 190, 20), "7"), ((90, 110, 140), "S")]
    frames = [(bg, (255, 255, 255), g) for bg, g in symbols] + [(dim(bg), (110, 110, 110), g) for bg, g in symbols]
    records = [
        (10, 10) + strip(frames, 64, 40),                                                     # reel symbols
        (11, 10) + strip([((0, 0, 0), (255, 220, 0), str(d)) for d in range(10)], 12, 16),    # digits
        (12, 10) + strip([((30, 80, 160), None, None), ((200, 30, 30), None, None),
                          ((150, 150, 150), None, None)], 24, 24),                            # tiles
        (13, 20, b"\0" + midi(), 1),                                                          # the tune
    ]
    head = struct.pack(">hh", 0, len(records))
    for rid, kind, body, weight in records:
        head += struct.pack(">hhib", rid, weight, len(body), kind)
    with open("src/main/resources/battleships.bin", "wb") as out:
        out.write(head + b"".join(r[2] for r in records))


if __name__ == "__main__":
    main()
