#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that Maven copied, puts their classes on the
class paths, patches their res for Debian's aapt 1 (API 29), links all resources with aapt into R and
target/resources.ap_, and writes Robolectric's test_config.properties.
Usage: prepare.py <basedir> <build-dir> <src-root>"""
import glob, os, re, shutil, subprocess, sys, zipfile

base, target, root = sys.argv[1], sys.argv[2], sys.argv[3]
APP = "com.torviro.troopmessenger"
EXTRA_PACKAGES = ["com.torviro.contactlibrary"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def aars(folder):
    return sorted(glob.glob(os.path.join(target, folder, "*", "*.aar")))


def unpack(aar_files, out_root, classes_dir):
    """Unzips each AAR into out_root/<name> and its classes.jar and libs/*.jar into classes_dir."""
    stamp = os.path.join(out_root, ".set")
    names = "\n".join(os.path.basename(a) for a in aar_files)
    if os.path.exists(stamp) and open(stamp).read() == names:
        return [os.path.join(out_root, os.path.basename(a)[:-4]) for a in aar_files]
    shutil.rmtree(out_root, ignore_errors=True)
    dirs = []
    for aar in aar_files:
        d = os.path.join(out_root, os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():  # classes, and the .kotlin_module files Kotlin needs for top-level functions
                        if n.endswith(".class") and not n.startswith("META-INF/") or n.endswith(".kotlin_module"):
                            z.extract(n, classes_dir)
        patch_res(os.path.join(d, "res"))
        dirs.append(d)
    open(stamp, "w").write(names)
    return dirs


def patch_res(res):
    """Source-preserving patches so that aapt 1 (API 29) reads the AAR resources."""
    if not os.path.isdir(res):
        return
    for d in glob.glob(os.path.join(res, "*-v3[0-9]*")):  # API 30+ resources: aapt 1 knows none of their names
        shutil.rmtree(d)
    for f in glob.glob(os.path.join(res, "*", "*.xml")):
        s = open(f, encoding="utf-8").read()
        if "@android:color/system_" in s:  # API 31 dynamic colours: aapt 1 does not know them
            os.remove(f)
            continue
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        t = re.sub(r'<attr ([^>]*)format="[^"]*"([^>]*name="android:)', r"<attr \1\2", t)
        t = re.sub(r'(<attr name="android:[\w]+") format="[^"]*"', r"\1", t)
        t = re.sub(r'(<dimen name="[\w.]+">[\d.]+)%(</dimen>)', r"\1dp\2", t)
        t = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", t)
        t = re.sub(r'<attr name="android:lStar"\s*/>', "", t)
        t = re.sub(r'android:lStar="[^"]*"', "", t)
        t = re.sub(r'"@id/([\w.]+)"', lambda m: '"@+id/%s"' % m.group(1), t) if "/layout" in f else t
        if t != s:
            open(f, "w", encoding="utf-8").write(t)


def write_library_r(aar_dirs, r_dir):
    """The app's R inner classes become non-final; each library package gets an R whose classes extend them.
    A library field that aapt 1 could not make (an API 30+ name such as styleable X_android_lStar) stands in the
    library's R as an alias of its app-namespace twin, or as 0."""
    app_r = os.path.join(r_dir, *APP.split("."), "R.java")
    s = open(app_r).read()
    s = s.replace("public static final class", "public static class")
    open(app_r, "w").write(s)
    kinds = re.findall(r"public static class (\w+) \{", s)
    have = {}
    for kind, body in re.findall(r"public static class (\w+) \{(.*?)\n    \}", s, re.S):
        have[kind] = set(re.findall(r"public static final int(?:\[\])? (\w+)", body))
    packages = {p: [] for p in EXTRA_PACKAGES}
    for d in aar_dirs:
        m = os.path.join(d, "AndroidManifest.xml")
        if os.path.exists(m):
            p = re.search(r'package="([^"]+)"', open(m, encoding="utf-8").read())
            if p:
                packages.setdefault(p.group(1), []).append(os.path.join(d, "R.txt"))
    packages.pop(APP, None)
    for p, r_txts in sorted(packages.items()):
        extra = {k: [] for k in kinds}
        for r_txt in r_txts:
            if not os.path.exists(r_txt):
                continue
            for line in open(r_txt):
                parts = line.split()
                if len(parts) < 3 or parts[1] not in extra or parts[2] in have.get(parts[1], ()):
                    continue
                twin = parts[2].replace("_android_", "_")
                value = twin if twin in have.get(parts[1], ()) else ("{}" if parts[0] == "int[]" else "0")
                decl = "public static final %s %s = %s;" % (parts[0], parts[2], value)
                if decl not in extra[parts[1]]:
                    extra[parts[1]].append(decl)
        out = os.path.join(r_dir, *p.split("."))
        os.makedirs(out, exist_ok=True)
        body = "".join("    public static final class %s extends %s.R.%s {%s}\n" % (
            k, APP, k, "".join("\n        " + d for d in extra[k]) + ("\n    " if extra[k] else "")) for k in kinds)
        open(os.path.join(out, "R.java"), "w").write("package %s;\n\npublic final class R {\n%s}\n" % (p, body))


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    aar_dirs = unpack(aars("aar-files"), os.path.join(target, "aar"), classes)
    unpack(aars("aar-test-files"), os.path.join(target, "aar-test"), test_classes)
    r_dir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
           "-S", os.path.join(root, "src", "main", "res")]
    for d in aar_dirs:
        if os.path.isdir(os.path.join(d, "res")):
            cmd += ["-S", os.path.join(d, "res")]
    assets = os.path.join(root, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", r_dir, "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)
    write_library_r(aar_dirs, r_dir)
    tools = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP)


main()
