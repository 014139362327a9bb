#!/usr/bin/env python3
"""Writes res/values/ids.xml (every @+id that res uses) and res/values/public.xml (every resource
res defines, pinned to its id in chamwoman/R.java; anim to 0x7f0d, see swap_types.py).
Run from the project root after adding resources."""
import re, os, glob, sys
R = open('src/main/java/com/zentaria/hellobaby/chamwoman/R.java').read()
ids = {}
cur = None
for line in R.splitlines():
    m = re.search(r'class (\w+) \{', line)
    if m: cur = m.group(1); continue
    m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
    if m and cur: ids[(cur, m.group(1))] = m.group(2)
res = 'src/main/res'
defined = set()
plusids = set()
for d in os.listdir(res):
    t = d.split('-')[0]
    for f in glob.glob(os.path.join(res, d, '*')):
        base = os.path.basename(f)
        if f.endswith('.xml'):
            txt = open(f, encoding='utf-8').read()
            plusids.update(re.findall(r'@\+id/(\w+)', txt))
        if t == 'values':
            if base in ('public.xml', 'ids.xml'): continue
            for tag, name in re.findall(r'<(string|color|dimen|integer|style|bool|array|string-array|integer-array)\s+name="([\w.]+)"', txt):
                tt = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                defined.add((tt, name.replace('.', '_')))
            for name in re.findall(r'<item\s+type="id"\s+name="(\w+)"', txt):
                defined.add(('id', name))
        else:
            defined.add((t, base.split('.')[0]))
for i in plusids: defined.add(('id', i))
missing = [k for k in defined if k not in ids]
if missing: print('not in R:', sorted(missing), file=sys.stderr)
with open(os.path.join(res, 'values', 'ids.xml'), 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for i in sorted(plusids): o.write('    <item type="id" name="%s"/>\n' % i)
    o.write('</resources>\n')
with open(os.path.join(res, 'values', 'public.xml'), 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for k in sorted(defined, key=lambda k: ids.get(k, '')):
        if k in ids: o.write('    <public type="%s" name="%s" id="%s"/>\n' % (k[0], k[1], ids[k].replace('0x7f01', '0x7f0d') if k[0] == 'anim' else ids[k]))
    o.write('</resources>\n')
