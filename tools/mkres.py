#!/usr/bin/env python3
"""Rebuild every file in src/main/resources (the jar root) from plain sources.

  tools/res/lang.txt       -> lang.dat      (int N, then N x writeUTF)
  tools/res/questions.txt  -> ff.bin, q0.bin .. q14.bin (stored as numbered .res via ref.bin)
  the ART tables below     -> placeholder PNGs (plain solid colours), .sprite records,
                              fixed-id .res files, logo.png, silent MIDI 84..92.res

Layouts follow /work/shared/RESOURCES.md. Every .res file is a 4-byte header (never read)
followed by the payload. Named resources are found through ref.bin:
int count, count x {int String.hashCode() of the name, int id}; ids start at 1000.
The script owns the *.res files, ref.bin, lang.dat and logo.png of the output folder:
stale ones are deleted. Python 3 standard library only. Usage: python3 tools/mkres.py
"""
import os
import re
import struct
import sys
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'tools', 'res')
OUT = os.path.join(ROOT, 'src', 'main', 'resources')
HEADER = b'\0\0\0\0'
FIRST_NAMED_ID = 1000
NUM_TEXTS = 237

# ---- colours (r, g, b) or (r, g, b, alpha) -------------------------------------------
NAVY = (16, 16, 64)
DARK_BLUE = (20, 40, 120)      # lozenge normal: the game draws white text on it
GREEN = (30, 122, 46)          # lozenge correct
BLUE = (45, 111, 192)          # lozenge clicked
ORANGE = (192, 90, 0)          # lozenge selected
GREY = (64, 64, 64)
DIM_RED = (96, 32, 32)
PALE = (240, 232, 200)         # cheque: the name is drawn on it in dark navy
INK = (0, 4, 90)

# ---- art: name -> (frame width, frame height, one colour per frame) ------------------
# Frames are laid left to right in one PNG, so sprite section k is frame k.
IMAGES = {                                   # named PNGs read through ref.bin
    'CLASSIC_bg.png': (128, 160, [NAVY]),
    'line.png': (128, 1, [(160, 176, 208)]),
    'bar_classic.png': (16, 60, [(240, 160, 0)]),
}
SPRITES = {                                  # <name>.sprite + <name>.png through ref.bin
    # frames 0/1 opening, 2 normal, 3 correct, 4 clicked, 5 selected
    'lozenge_classic': (128, 17, [(10, 20, 70), (15, 30, 95), DARK_BLUE, GREEN, BLUE, ORANGE]),
    'label_panel': (40, 12, [(48, 48, 96), (56, 56, 112)]),   # left, right
    'menu': (40, 12, [(90, 60, 140), (140, 100, 200)]),       # normal, pressed
    'confirm': (40, 12, [(30, 110, 60), (60, 180, 90)]),
    'back': (40, 12, [(122, 30, 30), (180, 60, 60)]),
    'ellipse': (6, 6, [(242, 188, 14), (128, 128, 160)]),
    # frame 0 full time ... frame 10 no time left: green to red
    'timer': (20, 20, [(20 * i, 140 - 10 * i, 40) for i in range(11)]),
    # lifelines: free (own hue), selected (orange), used (grey), not yet allowed (dim red)
    'lifeline0': (20, 16, [(40, 80, 200), (240, 128, 0), GREY, DIM_RED]),     # audience
    'lifeline1': (20, 16, [(0, 140, 140), (240, 128, 0), GREY, DIM_RED]),     # 50:50
    'lifeline2': (20, 16, [(120, 60, 170), (240, 128, 0), GREY, DIM_RED]),    # phone
    'lifeline3': (20, 16, [(150, 100, 40), (240, 128, 0), GREY, DIM_RED]),    # switch
    'lifeline4': (20, 16, [(110, 130, 30), (240, 128, 0), GREY, DIM_RED]),    # people speak
    'yes': (24, 12, [(40, 90, 40), (64, 192, 64)]),           # not chosen, chosen
    'no': (24, 12, [(90, 40, 40), (224, 64, 64)]),
    'cheque': (120, 60, [PALE]),
    'spark': (4, 4, [(255, 255 - 8 * i, 100 + 10 * i) for i in range(12)]),
    # digits 0-9, then comma, then any other character; dark on the pale cheque
    'cheque_numbers': (6, 8, [(8 * i, 4 + 8 * i, 90 + 10 * i) for i in range(10)]
                       + [(120, 0, 0), (60, 60, 60)]),
    'pen': (12, 16, [(192, 192, 192)]),
}
FIXED = {                                    # <id>.res with a PNG payload
    76: (10, 10, [(60, 180, 60), (200, 60, 60), (200, 200, 200), (220, 220, 220),
                  (90, 90, 90), (110, 110, 110), (240, 200, 40), (200, 100, 30),
                  (130, 130, 130)]),         # tooltips: 0 OK, 1 BACK, 2 down, 3 up, 6 PRESS, 7 DEL
    69: (8, 10, [(230, 190, 40), (230, 150, 40)]),             # left / right arrow
    0: (6, 6, [(154, 210, 195)] * 4),                         # chart corners TL TR BL BR
    19: (32, 32, [(200, 150, 120), (150, 120, 200), (120, 190, 150)]),  # friend photos
    5: (16, 3, [(240, 190, 60)]),                             # bar bottom (boxed chart)
    7: (16, 3, [(250, 220, 120)]),                            # bar top (boxed chart)
    80: (176, 56, [(40, 30, 80)]),                            # people-speak crowd
    113: (20, 20, [(255, 240, 150, 110)]),                    # spotlight, see-through
}
LOOSE = {'logo.png': (96, 56, [(200, 160, 40)])}             # raw PNG, no header
# 94.res: spacing, maxW, height, yOffs (baseline = height - yOffs), 0 glyphs, UTF "".
# Matches the MIDP small font as FontMgr measures it under MicroEmulator (height 13 - 1,
# baseline 10, 'W' 9 wide); the lozenge and text-box layout use only these metrics.
FONT4 = bytes([1, 9, 12, 2, 0, 0, 0])
MIDI_IDS = range(84, 93)


def png(fw, fh, colours):
    """RGBA PNG with the frames side by side, each one solid colour."""
    row = b''.join(bytes(c if len(c) == 4 else c + (255,)) * fw for c in colours)
    raw = (b'\0' + row) * fh

    def chunk(kind, data):
        return (struct.pack('>I', len(data)) + kind + data
                + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff))
    ihdr = struct.pack('>IIBBBBB', fw * len(colours), fh, 8, 6, 0, 0, 0)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', ihdr)
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def sprite(fw, fh, count):
    """.sprite record: count, section size, (section, rotation 0) pairs, collision box."""
    data = bytes([count, fw, fh])
    for k in range(count):
        data += bytes([k, 0])
    return data + bytes([0, 0, min(fw, 127), min(fh, 127)])


def midi():
    """Silent format-0 MIDI: one track holding a quarter-note rest and end-of-track."""
    track = b'\x60\xff\x2f\x00'
    return (b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96)
            + b'MTrk' + struct.pack('>I', len(track)) + track)


def utf(s):
    """Java DataOutputStream.writeUTF (modified UTF-8)."""
    out = bytearray()
    units = s.encode('utf-16-be')
    for i in range(0, len(units), 2):
        c = (units[i] << 8) | units[i + 1]
        if 0 < c < 0x80:
            out.append(c)
        elif c < 0x800:
            out += bytes([0xc0 | c >> 6, 0x80 | c & 0x3f])
        else:
            out += bytes([0xe0 | c >> 12, 0x80 | c >> 6 & 0x3f, 0x80 | c & 0x3f])
    if len(out) > 65535:
        sys.exit('text too long: ' + s[:40])
    return struct.pack('>H', len(out)) + out


def java_hash(s):
    h = 0
    units = s.encode('utf-16-be')
    for i in range(0, len(units), 2):
        h = (31 * h + ((units[i] << 8) | units[i + 1])) & 0xffffffff
    return h - (1 << 32) if h >= 1 << 31 else h


def unescape(s):
    return re.sub(r'\\(.)', lambda m: '\n' if m.group(1) == 'n' else m.group(1), s)


def read_lang():
    names = []
    text_java = os.path.join(ROOT, 'src', 'main', 'java', 'Text.java')
    if os.path.exists(text_java):
        names = re.findall(r'final static int\s+(\w+)', open(text_java, encoding='utf-8').read())
    texts = []
    for n, line in enumerate(open(os.path.join(SRC, 'lang.txt'), encoding='utf-8'), 1):
        line = line.rstrip('\n')
        if not line.strip() or line.startswith('#'):
            continue
        m = re.match(r'(\d+) (\w+) = (.*)$', line)
        if not m or int(m.group(1)) != len(texts):
            sys.exit('lang.txt:%d: expected "%d NAME = text"' % (n, len(texts)))
        if names and names[len(texts)] != m.group(2):
            sys.exit('lang.txt:%d: name %s, Text.java says %s' % (n, m.group(2), names[len(texts)]))
        if not m.group(3):
            sys.exit('lang.txt:%d: empty text' % n)
        texts.append(unescape(m.group(3)))
    if len(texts) != NUM_TEXTS:
        sys.exit('lang.txt has %d entries, need %d' % (len(texts), NUM_TEXTS))
    return texts


def read_questions():
    files, cur = {}, None
    for n, line in enumerate(open(os.path.join(SRC, 'questions.txt'), encoding='utf-8'), 1):
        line = line.strip()
        if not line or line.startswith('#'):
            continue
        m = re.match(r'\[(ff|q\d+)\]$', line)
        if m:
            cur = files.setdefault(m.group(1) + '.bin', [])
            continue
        f = [x.strip() for x in line.split('|')]
        ff = cur is files.get('ff.bin')
        if cur is None or len(f) != (5 if ff else 7) or not all(f):
            sys.exit('questions.txt:%d: bad record' % n)
        rec = b''.join(utf(x) for x in f[:5])
        if not ff:
            right, half = 'ABCD'.find(f[5]), 'ABCD'.find(f[6])
            if right < 0 or half < 0 or right == half:
                sys.exit('questions.txt:%d: correct/50:50 letters must be two different A-D' % n)
            rec += bytes([right, half])
        cur.append(rec)
    need = ['ff.bin'] + ['q%d.bin' % i for i in range(15)]
    for name in need:
        if not 3 <= len(files.get(name, [])) <= 127:
            sys.exit('questions.txt: %s needs 3..127 records' % name)
    return {k: struct.pack('>i', len(v)) + b''.join(v) for k, v in files.items()}


def main():
    texts = read_lang()
    questions = read_questions()

    named = {}                                   # name -> payload, in id order
    for name, (w, h, cols) in IMAGES.items():
        named[name] = png(w, h, cols)
    for name, (w, h, cols) in SPRITES.items():
        named[name + '.sprite'] = sprite(w, h, len(cols))
        named[name + '.png'] = png(w, h, cols)
    for name in ['ff.bin'] + ['q%d.bin' % i for i in range(15)]:
        named[name] = questions.pop(name)
    if questions:
        sys.exit('questions.txt: unknown sections ' + ', '.join(questions))

    files = {}                                   # output file name -> bytes
    ref = b''
    hashes = {}
    for i, (name, data) in enumerate(named.items()):
        h = java_hash(name)
        if h in hashes:
            sys.exit('hash clash: %s / %s' % (name, hashes[h]))
        hashes[h] = name
        ref += struct.pack('>ii', h, FIRST_NAMED_ID + i)
        files['%d.res' % (FIRST_NAMED_ID + i)] = HEADER + data
    files['ref.bin'] = struct.pack('>i', len(named)) + ref
    for rid, (w, h, cols) in FIXED.items():
        files['%d.res' % rid] = HEADER + png(w, h, cols)
    files['94.res'] = HEADER + FONT4
    for rid in MIDI_IDS:
        files['%d.res' % rid] = HEADER + midi()
    for name, (w, h, cols) in LOOSE.items():
        files[name] = png(w, h, cols)
    files['lang.dat'] = struct.pack('>i', len(texts)) + b''.join(utf(t) for t in texts)

    os.makedirs(OUT, exist_ok=True)
    for old in os.listdir(OUT):
        if (old.endswith('.res') or old in ('ref.bin', 'lang.dat', 'logo.png')) and old not in files:
            os.remove(os.path.join(OUT, old))
    for name, data in files.items():
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(data)
    print('wrote %d files (%d bytes) to %s' % (len(files), sum(map(len, files.values())), OUT))
    for i, name in enumerate(named):
        print('  %d.res  %s' % (FIRST_NAMED_ID + i, name))


if __name__ == '__main__':
    main()
