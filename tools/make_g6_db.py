#!/usr/bin/env python3
"""Builds src/main/res/raw/g6, G6's SQLite stroke dictionary, from Debian's packages
rime-data-stroke, rime-essay, opencc and unicode-data. CI does not run it; run it by hand
and commit the result."""
import bz2, collections, os, sqlite3, subprocess

RIME, UNI = '/usr/share/rime-data/', '/usr/share/unicode/'
OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'raw', 'g6')
STROKE = dict(zip('hspnz', '\u4e00\u4e28\u4e3f\u4e36\u30d5'))  # 一 丨 丿 丶 フ

# Stroke codes: Taiwan's standard above the CNS11643 comment, the mainland's below it.
tw, cn = {}, {}
codes = tw
for line in open(RIME + 'stroke.dict.yaml', encoding='utf-8'):
    if line.startswith('#The above entries derived from CNS11643'):
        codes = cn
    part = line.rstrip('\n').split('\t')
    if len(part) == 2 and part[1] and set(part[1]) <= set(STROKE):
        codes.setdefault(part[0], ''.join(STROKE[s] for s in part[1]))
tw_code, cn_code = (lambda c: tw.get(c, cn.get(c))), (lambda c: cn.get(c, tw.get(c)))

# Words and their weights; opencc gives each its simplified form, line by line.
essay = [line.rstrip('\n').split('\t') for line in open(RIME + 'essay.txt', encoding='utf-8')]
words = [w for w, _ in essay]
simple = subprocess.run(['opencc', '-c', 't2s.json'], input='\n'.join(words) + '\n',
                        capture_output=True, text=True, check=True).stdout.split('\n')
weight_t, weight_s = collections.Counter(), collections.Counter()
for (w, n), s in zip(essay, simple):
    weight_t[w] += int(n)
    if len(s) == len(w):
        weight_s[s] += int(n)

# Radicals: number -> character; a trailing ' marks a simplified form.
radical = {}
for line in open(UNI + 'CJKRadicals.txt', encoding='utf-8'):
    if line[0].isdigit():
        number, _, ideograph = [f.strip() for f in line.split(';')]
        radical[number] = chr(int(ideograph, 16))
rs = {}
for line in bz2.open(UNI + 'Unihan_IRGSources.txt.bz2', 'rt', encoding='utf-8'):
    part = line.rstrip('\n').split('\t')
    if len(part) == 3 and part[1] == 'kRSUnicode':
        number, residual = part[2].split()[0].split('.')
        rs[chr(int(part[0][2:], 16))] = (radical[number], int(residual))


def rows(weight, code):
    """Single characters that have a stroke code, most used first."""
    chars = [w for w in weight if len(w) == 1 and code(w)]
    return sorted(chars, key=lambda c: -weight[c])


def residual_strokes(c, code):
    """The strokes of c beside its radical (kRSUnicode)."""
    rad, residual = rs[c]
    full, own = code(c), code(rad)
    if own and full.endswith(own) and full != own:
        return full[:-len(own)]
    return full[max(len(full) - residual, 0):] if residual > 0 else ''


def table(db, name, key, columns, entries):
    db.execute('CREATE TABLE %s (_id INTEGER PRIMARY KEY, %s TEXT, %s, Frequency INTEGER DEFAULT 0)'
               % (name, key, ', '.join('Code%d TEXT' % i for i in range(columns))))
    sql = 'INSERT INTO %s (%s, %s) VALUES (%s)' % (
        name, key, ', '.join('Code%d' % i for i in range(columns)), ', '.join('?' * (columns + 1)))
    db.executemany(sql, [[c] + [code[i] if i < len(code) else None for i in range(columns)]
                         for c, code in entries])


def followers(weight, db, name):
    """ADB: for each character, the rest of the words that it starts, most common first."""
    after = collections.defaultdict(list)
    for w in sorted(weight, key=lambda w: -weight[w]):
        if len(w) > 1 and w[1:] not in after[w[0]] and len(after[w[0]]) < 60:
            after[w[0]].append(w[1:])
    db.execute('CREATE TABLE %s (_id INTEGER PRIMARY KEY, Code TEXT, %s)'
               % (name, ', '.join('Word%d TEXT' % i for i in range(63))))
    db.executemany('INSERT INTO %s (Code, %s) VALUES (%s)' % (
        name, ', '.join('Word%d' % i for i in range(3, 63)), ', '.join('?' * 61)),
        [[c] + a + [None] * (60 - len(a)) for c, a in after.items()])


if os.path.exists(OUT):
    os.remove(OUT)
db = sqlite3.connect(OUT)
for suffix, weight, code in (('', weight_t, tw_code), ('SC', weight_s, cn_code)):
    chars = rows(weight, code)
    table(db, 'G6F' + suffix, 'Character', 30, [(c, code(c)) for c in chars])
    table(db, 'G6' + suffix, 'Character', 6, [(c, code(c)) for c in chars])
    use = collections.Counter()
    for c in chars:
        if c in rs:
            use[rs[c][0]] += weight[c]
    radicals = [r for n, r in radical.items() if (suffix or "'" not in n) and code(r)]
    table(db, 'RDB' + suffix, 'Character', 20,
          [(r, code(r)) for r in sorted(radicals, key=lambda r: -use[r])])
    table(db, 'RSDB' + suffix, 'Character', 20,
          [(c, rs[c][0] + residual_strokes(c, code)) for c in chars if c in rs and rs[c][0] in radicals])
    followers(weight, db, 'ADB' + suffix)
db.execute('PRAGMA user_version = 130410')
db.commit()
db.execute('VACUUM')
db.close()
