#!/usr/bin/env python3
"""Swaps the type ids of two resource types in an aapt package: swap_types.py APK TYPE_A TYPE_B.

The app's R gives anim the type id 0x01, but aapt (v1) insists that type 0x01 be attr. So
public.xml pins anim to 0x0d (a free id), and this step then trades the ids of attr and anim in
resources.arsc: the type names in the package's type string pool (both four letters long) and the
ids of their typeSpec and type chunks. Nothing in the compiled XML refers to either type."""
import struct
import sys
import zipfile

apk, first, second = sys.argv[1:4]
with zipfile.ZipFile(apk) as z:
    entries = [(info, z.read(info.filename)) for info in z.infolist()]

table = next(bytearray(data) for info, data in entries if info.filename == 'resources.arsc')


def chunks(start, end):
    while start < end:
        kind, header, size = struct.unpack_from('<HHI', table, start)
        yield start, kind, header, size
        start += size


_, header, size = struct.unpack_from('<HHI', table, 0)
for package, kind, package_header, package_size in chunks(header, size):
    if kind != 0x0200:
        continue
    pool = package + struct.unpack_from('<I', table, package + 12 + 256)[0]
    _, pool_header, _, count, _, flags, strings, _ = struct.unpack_from('<HHIIIIII', table, pool)
    assert flags & 0x100, 'type names are expected in UTF-8'
    places = {}
    for index, offset in enumerate(struct.unpack_from('<%dI' % count, table, pool + pool_header)):
        at = pool + strings + offset
        places[table[at + 2:at + 2 + table[at + 1]].decode()] = (index + 1, at + 2)
    (id_a, at_a), (id_b, at_b) = places[first], places[second]
    assert len(first) == len(second)
    table[at_a:at_a + len(first)] = second.encode()
    table[at_b:at_b + len(second)] = first.encode()
    for chunk, kind, _, _ in chunks(package + package_header, package + package_size):
        if kind in (0x0201, 0x0202) and table[chunk + 8] in (id_a, id_b):
            table[chunk + 8] = id_b if table[chunk + 8] == id_a else id_a

with zipfile.ZipFile(apk, 'w') as z:
    for info, data in entries:
        z.writestr(info, bytes(table) if info.filename == 'resources.arsc' else data)
