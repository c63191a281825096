#!/usr/bin/env python3
"""Maven's generate-sources step for the Android app (see pom.xml).

1. Unpacks each AAR that Maven copied to target/aar: its classes.jar and libs/*.jar (or their jetified copies in
   target/jetify) go into target/classes, its res/ is rewritten into the forms that Debian's aapt v1 (API 29) reads.
2. Runs aapt over src/main/res, the AARs' res/ and src/main/assets: the app's R.java, target/R.txt and the resource APK
   target/resources.ap_ that Robolectric loads.
3. Writes one R class per library package with that library's symbols and the app's final ids.
4. Copies the sources that build/sources.txt lists, and stubs/android, to target/build-src for kotlinc and javac.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile
from fnmatch import fnmatch

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
AAR = os.path.join(TARGET, "aar")
CLASSES = os.path.join(TARGET, "classes")
BUILD_SRC = os.path.join(TARGET, "build-src")
PACKAGE = "com.peldator.aliprice"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_aars():
    """Returns [(name, folder)] of the unpacked AARs."""
    aars = []
    os.makedirs(CLASSES, exist_ok=True)
    for path in sorted(glob.glob(os.path.join(AAR, "*.aar"))):
        name = os.path.basename(path)[:-4]
        folder = os.path.join(AAR, name)
        stamp = os.path.join(folder, ".unpacked")
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(path):
            shutil.rmtree(folder, ignore_errors=True)
            with zipfile.ZipFile(path) as z:
                z.extractall(folder)
            rewrite_res(os.path.join(folder, "res"))
            for jar in [os.path.join(folder, "classes.jar")] + glob.glob(os.path.join(folder, "libs", "*.jar")):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(CLASSES, [n for n in z.namelist() if not n.startswith("META-INF/")
                                               or n.endswith(".kotlin_module")])
            open(stamp, "w").close()
        aars.append((name, folder))
    for jar in glob.glob(os.path.join(TARGET, "jetify", "*.jar")):  # pom.xml's jetified classes replace the originals
        with zipfile.ZipFile(jar) as z:
            z.extractall(CLASSES, [n for n in z.namelist() if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
    return aars


def rewrite_res(res):
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        version = re.search(r"-v(\d+)", d)
        if version and int(version.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
            continue
        for f in glob.glob(os.path.join(res, d, "*.xml")):
            with open(f, encoding="utf-8") as fh:
                text = fh.read()
            new = text
            if d.startswith("values"):
                new = re.sub(r"<id\s+name=", '<item type="id" name=', new)
                new = re.sub(r"(<item type=\"id\" name=\"[^\"]*\")\s*>\s*</id>", r"\1/>", new)
                new = re.sub(r"(<attr\s+name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", new)
                new = re.sub(r"<attr\s+format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"<attr \1", new)
                for name in re.findall(r"<dimen\s+name=\"([^\"]+)\">\s*[\d.]+%\s*</dimen>", new):
                    new = new.replace("@dimen/%s<" % name, "@fraction/%s<" % name)
                new = re.sub(r"<dimen\s+name=\"([^\"]+)\">\s*([\d.]+%)\s*</dimen>",
                             r'<item name="\1" type="fraction">\2</item>', new)
            elif d.startswith("layout"):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(f, "w", encoding="utf-8") as fh:
                    fh.write(new)


def run_aapt(aars):
    r_dir = os.path.join(BUILD_SRC, "r")
    os.makedirs(r_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(ROOT, "src/main/res")]
    for _, folder in aars:
        if os.path.isdir(os.path.join(folder, "res")):
            cmd += ["-S", os.path.join(folder, "res")]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", r_dir, "--custom-package", PACKAGE, "-F", os.path.join(TARGET, "resources.ap_"),
            "--output-text-symbols", TARGET]
    subprocess.run(cmd, check=True)
    return r_dir


def read_symbols(path):
    """R.txt lines 'int[] styleable Name { ... }' / 'int type name 0x7f...' as {(type, name): (java type, value)}."""
    symbols = {}
    with open(path, encoding="utf-8") as fh:
        for line in fh:
            parts = line.strip().split(" ", 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_library_r(aars, r_dir):
    app = read_symbols(os.path.join(TARGET, "R.txt"))
    packages = {}
    for _, folder in aars:
        r_txt = os.path.join(folder, "R.txt")
        manifest = os.path.join(folder, "AndroidManifest.xml")
        if not os.path.exists(r_txt) or os.path.getsize(r_txt) == 0 or not os.path.exists(manifest):
            continue
        with open(manifest, encoding="utf-8") as fh:
            package = re.search(r'package="([^"]+)"', fh.read()).group(1)
        if package != PACKAGE:
            packages.setdefault(package, {}).update(read_symbols(r_txt))
    for package, symbols in packages.items():
        by_type = {}
        for (rtype, name), (jtype, _) in sorted(symbols.items()):
            jtype, value = app.get((rtype, name), (jtype, "{ }" if jtype == "int[]" else "0"))
            by_type.setdefault(rtype, []).append("        public static %s %s = %s;" % (jtype, name, value))
        out = os.path.join(r_dir, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w", encoding="utf-8") as fh:
            fh.write("package %s;\n\npublic final class R {\n" % package)
            for rtype, lines in by_type.items():
                fh.write("    public static final class %s {\n%s\n    }\n" % (rtype, "\n".join(lines)))
            fh.write("}\n")


def copy_sources():
    """build/sources.txt: one pattern a line over paths below src/main/java; a leading '!' excludes."""
    include, exclude = [], []
    with open(os.path.join(ROOT, "build/sources.txt"), encoding="utf-8") as fh:
        for line in fh:
            line = line.split("#", 1)[0].strip()
            if line:
                (exclude if line.startswith("!") else include).append(line.lstrip("!"))
    src = os.path.join(ROOT, "src/main/java")
    dest = os.path.join(BUILD_SRC, "java")
    for base, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(base, f), src)
            if any(fnmatch(rel, p) for p in include) and not any(fnmatch(rel, p) for p in exclude):
                os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(base, f), os.path.join(dest, rel))
    stubs = os.path.join(ROOT, "stubs/android")
    if os.path.isdir(stubs):
        shutil.copytree(stubs, os.path.join(BUILD_SRC, "stubs"))


def main():
    shutil.rmtree(BUILD_SRC, ignore_errors=True)
    aars = unpack_aars()
    r_dir = run_aapt(aars)
    write_library_r(aars, r_dir)
    copy_sources()


if __name__ == "__main__":
    main()
