#!/usr/bin/env python3
"""Build step run by Maven before the compilers (see pom.xml).

usage: prepare.py BUILD_DIR NOT_YET_BUILT_LIST

1. BUILD_DIR/src: the sources of src/main/java and stubs/src/main/java less the files on the
   not-yet-built list (a path a line, relative to src/main/java), kept in sync; a Java file whose
   package names another folder stands in that one (BUILD_DIR/src-moved.txt).
2. Each AAR that Maven copied into BUILD_DIR/aar-files, unpacked into BUILD_DIR/aars: its classes.jar (and libs/*.jar) unpacked
   into BUILD_DIR/aar-classes, which BUILD_DIR/classes starts from at each build, so both compilers and the tests find them (androidx.test's monitor
   into BUILD_DIR/test-aar-classes, for the tests alone).
3. Resources: the AARs' res, rewritten where Debian's aapt (Android 10) can't read them, linked
   with src/main/res, src/main/assets and the manifest by aapt into one resource table
   (BUILD_DIR/resources.ap_) and R classes for the app and each library package, compiled into
   BUILD_DIR/classes; com/android/tools/test_config.properties tells Robolectric where they are.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TEST_ONLY_AARS = {"androidx.test.monitor"}


def sync_sources(build, listed):
    out = os.path.join(build, "src")
    wanted, sources = {}, {}
    for base in ("src/main/java", "stubs/src/main/java"):
        top = os.path.join(ROOT, base)
        for d, _, files in os.walk(top):
            for f in files:
                if not f.endswith((".java", ".kt")):
                    continue
                rel = os.path.relpath(os.path.join(d, f), top)
                if base == "src/main/java" and rel in listed:
                    continue
                if f.endswith(".java"):
                    # Kotlin finds a Java class by the folder its package names
                    m = re.search(r"^\s*package\s+([\w.]+)", open(os.path.join(d, f), errors="ignore").read(), re.M)
                    if m and m.group(1).replace(".", "/") != os.path.dirname(rel):
                        sources[os.path.join(m.group(1).replace(".", "/"), f)] = rel
                        rel = os.path.join(m.group(1).replace(".", "/"), f)
                if rel in wanted:
                    sys.exit(f"prepare: two sources for {rel}")
                wanted[rel] = os.path.join(d, f)
    for d, _, files in os.walk(out):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), out)
            if rel not in wanted:
                os.remove(os.path.join(d, f))
    for rel, src in wanted.items():
        dst = os.path.join(out, rel)
        st = os.stat(src)
        if os.path.exists(dst):
            dt = os.stat(dst)
            if dt.st_size == st.st_size and int(dt.st_mtime) == int(st.st_mtime):
                continue
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copy2(src, dst)
    # where a Java file stands in BUILD_DIR/src under another folder than in src/main/java
    with open(os.path.join(build, "src-moved.txt"), "w") as f:
        for rel, orig in sorted(sources.items()):
            f.write(f"{rel}\t{orig}\n")


def unpack_aars(build):
    files = os.path.join(build, "aar-files")
    for f in sorted(os.listdir(files)):
        name, src = f[:-len(".aar")], os.path.join(files, f)
        dest = os.path.join(build, "aars", name)
        # the AAR's size and time: another version of it is unpacked afresh, whatever its time
        key, stamp = f"{os.path.getsize(src)}:{os.path.getmtime(src)}", os.path.join(dest, ".unpacked-from")
        if os.path.exists(stamp) and open(stamp).read() == key:
            continue
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(src) as z:
            for m in z.namelist():
                if m in ("classes.jar", "AndroidManifest.xml", "R.txt") or m.startswith(("res/", "libs/")):
                    z.extract(m, dest)
        os.makedirs(dest, exist_ok=True)
        open(stamp, "w").write(key)


def unpack_classes(build):
    aars = os.path.join(build, "aars")
    for name in sorted(os.listdir(aars)):
        dest = os.path.join(build, "test-aar-classes" if name in TEST_ONLY_AARS else "aar-classes")
        stamp = os.path.join(build, "aar-stamps", name)
        jars = [os.path.join(aars, name, "classes.jar")]
        libs = os.path.join(aars, name, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        jars = [j for j in jars if os.path.exists(j)]
        key = dest + "\nkotlin_module\n" + "\n".join(f"{j}:{os.path.getmtime(j)}" for j in jars)
        if os.path.exists(stamp) and open(stamp).read() == key and os.path.isdir(dest):
            continue
        for j in jars:
            with zipfile.ZipFile(j) as z:
                for m in z.namelist():
                    if m.endswith((".class", ".kotlin_module")) or (not m.endswith("/") and not m.startswith("META-INF/")):
                        z.extract(m, dest)
        os.makedirs(os.path.dirname(stamp), exist_ok=True)
        open(stamp, "w").write(key)


def aar_package(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
    return m.group(1) if m else None


# Rewrites for what Debian's aapt (Android 10) can't read in newer AAR res files.
def rewrite_values(text):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", text)
    return text


def find_macros(res_dirs):
    macros = {}
    for _, src in res_dirs:
        for d, _, files in os.walk(src):
            if os.path.basename(d).startswith("values"):
                for f in files:
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>',
                                             open(os.path.join(d, f), encoding="utf-8").read()))
    return macros


def copy_res(src, dst, macros):
    for d, _, files in os.walk(src):
        v = re.search(r"-v(\d+)$", os.path.basename(d))
        if v and int(v.group(1)) > 29:
            continue  # the framework that aapt links against is Android 10's (API 29)
        for f in files:
            s = os.path.join(d, f)
            t = os.path.join(dst, os.path.relpath(s, src))
            os.makedirs(os.path.dirname(t), exist_ok=True)
            if f.endswith(".xml"):
                text = open(s, encoding="utf-8").read()
                if os.path.basename(d).startswith("values"):
                    text = rewrite_values(text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                if "@macro/" in text:
                    text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
                open(t, "w", encoding="utf-8").write(text)
            else:
                shutil.copy2(s, t)


def drop_in_file(path, line, what):
    """Removes from an XML file what aapt refused at that line: an attribute, or a one-line item."""
    lines = open(path, encoding="utf-8").read().split("\n")
    i = line - 1
    if what[0] == "attr":
        pattern = r'\s*(?:android:|app:)?%s="[^"]*"' % re.escape(what[1])
        for j in range(i, min(i + 40, len(lines))):
            new = re.sub(pattern, "", lines[j], count=1)
            if new != lines[j]:
                lines[j] = new
                break
        else:
            return False
    elif re.match(r"\s*<item\b.*(/>|</item>)\s*$", lines[i]):
        del lines[i]
    else:
        return False
    open(path, "w", encoding="utf-8").write("\n".join(lines))
    return True


def restore_framework_attrs(gen, aars):
    """Puts back into the generated R classes the framework attributes newer than Android 10 (e.g.
    android:lStar) that aapt had to drop from the libraries' styleables: the libraries' code reads their
    index fields, and the device under Robolectric knows them. Ids and names come from the AARs' R.txt."""
    wanted = {}
    for name in os.listdir(aars):
        rtxt = os.path.join(aars, name, "R.txt")
        if not os.path.exists(rtxt):
            continue
        arrays, fields = {}, []
        for line in open(rtxt, encoding="utf-8"):
            m = re.match(r"int\[\] styleable (\w+) \{([^}]*)\}", line)
            if m:
                arrays[m.group(1)] = [int(x, 16) for x in m.group(2).replace(",", " ").split()]
            m = re.match(r"int styleable (\w+) (\d+)$", line.strip())
            if m:
                fields.append((m.group(1), int(m.group(2))))
        for field, index in fields:
            for s in arrays:
                if field.startswith(s + "_android_") and arrays[s][index] != 0:
                    wanted.setdefault(s, {})[field] = arrays[s][index]
    for d, _, files in os.walk(gen):
        for f in files:
            if f != "R.java":
                continue
            path = os.path.join(d, f)
            text = open(path, encoding="utf-8").read()
            arrays = {m.group(1): m for m in re.finditer(r"public static final int\[\] (\w+) = \{([^}]*)\};", text)}
            for s in sorted(arrays, key=len, reverse=True):
                missing = {k: v for k, v in wanted.get(s, {}).items()
                           if not re.search(r"public static final int %s = " % k, text)}
                if not missing:
                    continue
                m = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % s, text)
                old = [int(x, 16) for x in m.group(1).replace(",", " ").split()]
                new = sorted(set(old) | set(missing.values()))
                text = text[:m.start()] + "public static final int[] %s = {\n            %s\n        };" % (
                    s, ", ".join("0x%08x" % i for i in new)) + text[m.end():]
                others = [o for o in arrays if o != s and o.startswith(s + "_")]
                def remap(fm):
                    if any(fm.group(1).startswith(o + "_") for o in others):
                        return fm.group(0)
                    return "public static final int %s = %d;" % (fm.group(1), new.index(old[int(fm.group(2))]))
                text = re.sub(r"public static final int (%s_\w+) = (\d+);" % s, remap, text)
                extra = "".join("        public static final int %s = %d;\n" % (k, new.index(v)) for k, v in sorted(missing.items()))
                i = text.index("};", text.index("public static final int[] %s = " % s)) + 2
                text = text[:i] + "\n" + extra + text[i:]
            open(path, "w", encoding="utf-8").write(text)


def link_resources(build):
    aars = os.path.join(build, "aars")
    res_out = os.path.join(build, "aar-res")
    packages, res_dirs = [], []
    for name in sorted(os.listdir(aars)):
        if name in TEST_ONLY_AARS:
            continue
        man = os.path.join(aars, name, "AndroidManifest.xml")
        res = os.path.join(aars, name, "res")
        pkg = aar_package(man) if os.path.exists(man) else None
        has_r = os.path.exists(os.path.join(aars, name, "R.txt")) and os.path.getsize(os.path.join(aars, name, "R.txt")) > 0
        if pkg and (has_r or os.path.isdir(res)) and pkg not in packages:
            packages.append(pkg)
        if os.path.isdir(res):
            res_dirs.append((name, res))
    app_res = os.path.join(ROOT, "src/main/res")
    assets = os.path.join(ROOT, "src/main/assets")
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    inputs = [manifest, app_res, assets] + [r for _, r in res_dirs] + [os.path.abspath(__file__)]
    h = hashlib.sha1()
    for p in inputs:
        if os.path.isfile(p):
            h.update(open(p, "rb").read())
        elif os.path.isdir(p):
            for d, _, files in sorted(os.walk(p)):
                for f in sorted(files):
                    fp = os.path.join(d, f)
                    h.update(fp.encode())
                    h.update(str(os.path.getmtime(fp)).encode())
    stamp = os.path.join(build, "res-stamp")
    if os.path.exists(stamp) and open(stamp).read() == h.hexdigest():
        return
    shutil.rmtree(res_out, ignore_errors=True)
    macros = find_macros(res_dirs)
    for name, res in res_dirs:
        copy_res(res, os.path.join(res_out, name), macros)
    res_dirs = [(n, r) for n, r in res_dirs if os.path.isdir(os.path.join(res_out, n))]
    gen = os.path.join(build, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    ap = os.path.join(build, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-F", ap, "-J", gen]
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    for name, _ in res_dirs:
        cmd += ["-S", os.path.join(res_out, name)]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    # the R classes that the project's own SDK sources read
    others = [p for p in packages + ["com.yandex.pay", "io.jaldafen.android"] if p != "com.puzzleenglish.main"]
    if others:
        cmd += ["--extra-packages", ":".join(others)]
    for attempt in range(400):
        r = subprocess.run(cmd, capture_output=True, text=True)
        if r.returncode == 0:
            break
        fixed = False
        for m in re.finditer(r"^(/[^:\n]+\.xml):(\d+): error: (.*)$", r.stderr, re.M):
            path, line, msg = m.group(1), int(m.group(2)), m.group(3)
            if not path.startswith(res_out):
                continue
            a = re.search(r"No resource identifier found for attribute '([^']+)' in package 'android'", msg) \
                or re.search(r"No resource found that matches the given name \(at '([^']+)' with value '@android:", msg)
            if a:
                fixed |= drop_in_file(path, line, ("attr", a.group(1)))
            elif "No resource found that matches the given name" in msg:
                fixed |= drop_in_file(path, line, ("item",))
        for a in set(re.findall(r"unable to find attribute android:(\w+)", r.stderr)):
            for d, _, files in os.walk(res_out):
                for f in files:
                    p = os.path.join(d, f)
                    if os.path.basename(d).startswith("values") and f.endswith(".xml"):
                        text = open(p, encoding="utf-8").read()
                        new = re.sub(r'\s*<attr name="android:%s"\s*/>' % a, "", text)
                        if new != text:
                            open(p, "w", encoding="utf-8").write(new)
                            fixed = True
        if not fixed:
            sys.stderr.write(r.stderr)
            sys.exit("aapt failed")
    restore_framework_attrs(gen, aars)
    # R classes compiled once here, onto the class path of both compilers
    classes = os.path.join(build, "aar-classes")
    os.makedirs(classes, exist_ok=True)
    srcs = [os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs if f.endswith(".java")]
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", classes] + srcs, check=True)
    shutil.rmtree(gen)
    props = os.path.join(classes, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, "w") as f:
        f.write(f"android_merged_manifest={manifest}\n")
        f.write(f"android_merged_assets={assets}\n")
        f.write(f"android_resource_apk={ap}\n")
        f.write("android_custom_package=com.puzzleenglish.main\n")
    open(stamp, "w").write(h.hexdigest())


def main():
    build, listfile = os.path.abspath(sys.argv[1]), sys.argv[2]
    listed = set()
    if os.path.exists(listfile):
        listed = {l.strip() for l in open(listfile) if l.strip() and not l.startswith("#")}
    sync_sources(build, listed)
    unpack_aars(build)
    unpack_classes(build)
    if os.path.exists(os.path.join(ROOT, "src/main/AndroidManifest.xml")):
        link_resources(build)
    # the output folder starts from the libraries' classes alone: classes left from an earlier
    # build of the app's own sources would stand beside the sources and confuse the compiler
    classes = os.path.join(build, "classes")
    shutil.rmtree(classes, ignore_errors=True)
    subprocess.run(["cp", "-al", os.path.join(build, "aar-classes"), classes], check=True)


if __name__ == "__main__":
    main()
