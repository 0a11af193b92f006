#!/usr/bin/env python3
"""Run once by hand (not by the build): turns each placeholder drawable of src/main/res/drawable that is a plain XML
<shape> and that no layout or other resource names (only the code, as R.drawable) into a small PNG of the same
solid shape (a rect, or a circle for an oval) at the shape's size, in its colour, and removes the XML. Selectors and
shapes named from resources stay XML. Colours that would not show or tell states apart are changed (COLOUR).
Usage: python3 build-tools/placeholder_art.py [project root]"""
import glob, os, re, struct, sys, zlib

root = sys.argv[1] if len(sys.argv) > 1 else "."
res = os.path.join(root, "src", "main", "res")
COLOUR = {
    "#FFFFFF": "#00ACC1",  # white art lies on the light window background, where white does not show
    "conference_text_bg_actvie": "#1565C0",  # white text on it; the inactive one is #CFD8DC
    "timepick_slectbg": "#1565C0",  # white text on it; the unselected one is #CFD8DC
    "shadow_selected_curved": "#1565C0",  # white text on it
    "ic_pick_trumpet_heighlight": "#1E88E5",  # the dehighlighted one is #E0E0E0
}


def png(path, size, rgb, oval):
    """Writes a size x size RGBA PNG: rgb fills the square, or the circle inscribed in it (transparent outside)."""
    r = size / 2
    rows = b""
    for y in range(size):
        rows += b"\0"
        for x in range(size):
            inside = not oval or (x + 0.5 - r) ** 2 + (y + 0.5 - r) ** 2 <= r * r
            rows += bytes(rgb) + (b"\xff" if inside else b"\0")

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


named = set()
for xml in glob.glob(os.path.join(res, "*", "*.xml")) + [os.path.join(root, "src", "main", "AndroidManifest.xml")]:
    if os.path.exists(xml):
        named |= set(re.findall(r"@drawable/(\w+)", open(xml).read()))
for xml in sorted(glob.glob(os.path.join(res, "drawable", "*.xml"))):
    name = os.path.basename(xml)[:-4]
    text = open(xml).read()
    shape = re.match(r"\s*(<\?xml[^>]*>\s*)?<shape\b([^>]*)>", text)  # the root is a shape
    if name in named or not shape:
        continue
    colour = re.search(r'<solid android:color="(#\w{6})"', text).group(1).upper()
    colour = COLOUR.get(name, COLOUR.get(colour, colour))
    size = int(re.search(r'android:width="(\d+)dp"', text).group(1))  # drawable/ is mdpi: 1dp = 1px
    png(xml[:-4] + ".png", size, bytes.fromhex(colour[1:]), 'android:shape="oval"' in shape.group(2))
    os.remove(xml)
