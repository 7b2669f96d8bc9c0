#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars: classes.jar and libs/*.jar
   into target/classes, res/ into target/aar-res/<name> with the rewrites that Debian's aapt v1
   needs to read it.
2. Pins the first commit's resource ids (its R.java files) in a generated public.xml.
3. Links the app's and the libraries' resources with aapt into target/resources.ap_ and writes R:
   one full R for the app package, and for every other package an R whose classes extend it.
4. Generates the view-binding classes that the code imports and the tree lacks, from the layouts.
5. Copies the source files that scripts/sources.txt lists into target/build-src.
6. Builds the stand-in native library and writes Robolectric's test_config.properties.
"""
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
T = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(BASE, "target")
MAIN = os.path.join(BASE, "src", "main")
RES = os.path.join(MAIN, "res")
JAVA = os.path.join(MAIN, "java")
MANIFEST = os.path.join(MAIN, "AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PKG = "com.bellevio.syveria.tv"
PROJECT_PKGS = ["com.syveria.android.tv", "com.syveria.resources", "com.syveria.android.sdk",
                "com.syveria.framework"]


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


# 1. AARs ---------------------------------------------------------------------------------------

def too_new(folder):
    return any(re.fullmatch(r"v(\d+)", q) and int(q[1:]) > 29 for q in folder.split("-")[1:])


def rewrite_res(root, macros):
    for dirpath, _, files in os.walk(root):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(dirpath, name)
            text = orig = read(path)
            text = re.sub(r"<macro\b[^>]*>[^<]*</macro>\s*", "", text)
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
            text = re.sub(r"<attr ([^>]*?)name=\"android:(\w+)\"([^>]*)>",
                          lambda m: "<attr name=\"android:%s\"%s>" % (
                              m.group(2), re.sub(r"\s*format=\"[^\"]*\"", "", m.group(3))), text)
            text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                          r'<item type="dimen" name="\1">\2</item>', text)
            text = text.replace('<attr name="android:lStar"/>',
                                '<attr name="android_lStar" format="float"/>')
            text = re.sub(r"\s*<item name=\"android:lStar\">[^<]*</item>", "", text)
            text = re.sub(r"\s+android:lStar=\"[^\"]*\"", "", text)
            if os.path.basename(dirpath).startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            if text != orig:
                write(path, text)


def unpack_aars():
    aars = os.path.join(T, "aars")
    classes = os.path.join(T, "classes")
    res_root = os.path.join(T, "aar-res")
    packages, res_dirs = [], []
    for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not aar.endswith(".aar"):
            continue
        name = aar[:-4]
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            names = z.namelist()
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            for jar in [n for n in names if n == "classes.jar" or re.fullmatch(r"libs/[^/]+\.jar", n)]:
                with zipfile.ZipFile(io.BytesIO(z.read(jar))) as cj:
                    for entry in cj.namelist():
                        if entry.endswith("/") or "module-info" in entry or entry.startswith("META-INF/versions/"):
                            continue
                        target = os.path.join(classes, entry)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, "wb") as f:
                            f.write(cj.read(entry))
            res = [n for n in names if n.startswith("res/") and not n.endswith("/")
                   and not too_new(n.split("/")[1])]
            if not res:
                continue
            out = os.path.join(res_root, name)
            res_dirs.append(out)
            if os.path.exists(out + ".done"):
                continue
            shutil.rmtree(out, ignore_errors=True)
            for n in res:
                target = os.path.join(out, n[4:])
                os.makedirs(os.path.dirname(target), exist_ok=True)
                with open(target, "wb") as f:
                    f.write(z.read(n))
        macros = {}
        for dirpath, _, files in os.walk(out):
            for f in files:
                if f.endswith(".xml") and os.path.basename(dirpath).startswith("values"):
                    for m in re.finditer(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", read(os.path.join(dirpath, f))):
                        macros[m.group(1)] = m.group(2).strip()
        rewrite_res(out, macros)
        open(out + ".done", "w").close()
    return packages, res_dirs


# 2. Ids of the first commit --------------------------------------------------------------------

def defined_resources():
    found = set()
    if not os.path.isdir(RES):
        return found
    for folder in os.listdir(RES):
        kind = folder.split("-")[0]
        for f in os.listdir(os.path.join(RES, folder)):
            path = os.path.join(RES, folder, f)
            if kind == "values":
                for m in re.finditer(r"<(\w[\w-]*)\s+name=\"([^\"]+)\"(?:\s+type=\"(\w+)\")?", read(path)):
                    tag, name, typ = m.groups()
                    typ = typ or {"string-array": "array", "integer-array": "array",
                                  "declare-styleable": "styleable"}.get(tag, tag)
                    found.add((typ, name))
            else:
                found.add((kind, f.split(".")[0]))
            if f.endswith(".xml") and kind in ("layout", "menu", "xml", "navigation", "values"):
                for m in re.finditer(r"@\+id/(\w+)", read(path)):
                    found.add(("id", m.group(1)))
                if kind == "values":
                    for m in re.finditer(r"<item\s+(?:type=\"id\"\s+name=\"(\w+)\"|name=\"(\w+)\"\s+type=\"id\")", read(path)):
                        found.add(("id", m.group(1) or m.group(2)))
    return found


def write_public_xml():
    defined = defined_resources()
    ids = {}
    for dirpath, _, files in os.walk(JAVA):
        if "R.java" not in files:
            continue
        kind = None
        for line in read(os.path.join(dirpath, "R.java")).splitlines():
            m = re.search(r"class (\w+)", line)
            if m and m.group(1) != "R":
                kind = m.group(1)
            m = re.search(r"int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
            if m and kind not in ("attr", "styleable"):
                name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
                if (kind, name) in defined:
                    ids[(kind, name)] = int(m.group(2), 0)
    lines = ['    <public type="%s" name="%s" id="0x%08x"/>' % (k, n, v) for (k, n), v in sorted(ids.items())]
    write(os.path.join(T, "res-public", "values", "public.xml"),
          "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s\n</resources>\n" % "\n".join(lines))


# 3. aapt and R ---------------------------------------------------------------------------------

def link(packages, res_dirs):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
           "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(T, "resources.ap_")]
    for d in ([RES] if os.path.isdir(RES) else []) + [os.path.join(T, "res-public")] + res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(os.path.join(MAIN, "assets")):
        cmd += ["-A", os.path.join(MAIN, "assets")]
    subprocess.run(cmd, check=True)
    app_r = os.path.join(gen, *APP_PKG.split("."), "R.java")
    text = read(app_r).replace("public final class R", "public class R")
    text = text.replace("public static final class", "public static class")
    write(app_r, text)
    kinds = re.findall(r"public static class (\w+)", text)
    for pkg in sorted(set(packages + PROJECT_PKGS) - {APP_PKG}):
        body = "".join("    public static class %s extends %s.R.%s {}\n" % (k, APP_PKG, k) for k in kinds)
        write(os.path.join(gen, *pkg.split("."), "R.java"),
              "package %s;\n\npublic class R extends %s.R {\n%s}\n" % (pkg, APP_PKG, body))


# 5. Sources ------------------------------------------------------------------------------------

def selected_sources():
    include, exclude = [], []
    for line in read(os.environ.get("SOURCES_LIST", os.path.join(BASE, "scripts", "sources.txt"))).splitlines():
        line = line.split("#")[0].strip()
        if line:
            (exclude if line.startswith("-") else include).append(line.lstrip("-").strip().rstrip("/"))
    chosen = set()
    for path in include:
        full = os.path.join(BASE, path)
        if os.path.isfile(full):
            chosen.add(path)
        for dirpath, _, files in os.walk(full):
            for f in files:
                if f.endswith((".kt", ".java")):
                    chosen.add(os.path.relpath(os.path.join(dirpath, f), BASE))
    return sorted(p for p in chosen if os.path.basename(p) != "R.java"
                  and not any(p == e or p.startswith(e + "/") for e in exclude))


def copy_sources(sources):
    out = os.path.join(T, "build-src")
    shutil.rmtree(out, ignore_errors=True)
    for path in sources:
        target = os.path.join(out, path)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        shutil.copy2(os.path.join(BASE, path), target)


# 4. View bindings ------------------------------------------------------------------------------

WIDGETS = {"View": "android.view", "ViewStub": "android.view", "SurfaceView": "android.view",
           "TextureView": "android.view", "WebView": "android.webkit"}


def camel(name, upper=False):
    parts = [p for p in name.split("_") if p]
    s = "".join(p[:1].upper() + p[1:] for p in parts)
    return s if upper else s[:1].lower() + s[1:]


def view_type(tag):
    return tag if "." in tag else "%s.%s" % (WIDGETS.get(tag, "android.widget"), tag)


def binding_source(pkg, cls, layout, xml, types):
    import xml.etree.ElementTree as ET
    A = "{http://schemas.android.com/apk/res/android}"
    root = ET.fromstring(xml)
    merge = root.tag == "merge"
    fields = []

    def walk(node, is_root):
        vid = node.get(A + "id", "")
        vid = vid.split("/")[-1] if vid.startswith("@") else ""
        if node.tag == "include":
            inc = node.get("layout").split("/")[-1]
            if vid:
                inc_cls = camel(inc, True) + "Binding"
                fields.append((camel(vid), "%s.%s" % (types.get(inc_cls, pkg), inc_cls), vid, inc))
            return
        if vid and node.tag not in ("fragment", "requestFocus", "tag"):
            fields.append((camel(vid), view_type(node.tag), vid, None))
        for child in node:
            walk(child, False)

    walk(root, True)
    root_type = "android.view.View" if merge else view_type(root.tag)
    root_id = root.get(A + "id", "").split("/")[-1] if not merge else ""
    lines = ["// Generated by scripts/android_build.py from res/layout/%s.xml, as view binding does." % layout,
             "package %s;" % pkg, "",
             "import android.view.LayoutInflater;", "import android.view.View;",
             "import android.view.ViewGroup;", "import androidx.annotation.NonNull;",
             "import androidx.annotation.Nullable;", "import androidx.viewbinding.ViewBinding;",
             "import androidx.viewbinding.ViewBindings;", "import %s.R;" % APP_PKG, "",
             "public final class %s implements ViewBinding {" % cls,
             "  @NonNull private final %s root_;" % root_type]
    lines += ["  @NonNull public final %s %s;" % (t, f) for f, t, _, _ in fields]
    params = ", ".join(["%s root_" % root_type] + ["%s %s" % (t, f) for f, t, _, _ in fields])
    lines += ["", "  private %s(%s) {" % (cls, params), "    this.root_ = root_;"]
    lines += ["    this.%s = %s;" % (f, f) for f, _, _, _ in fields]
    lines += ["  }", "", "  @Override @NonNull public %s getRoot() { return root_; }" % root_type, ""]
    if merge:
        lines += ["  @NonNull public static %s inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {" % cls,
                  "    if (parent == null) throw new NullPointerException(\"parent\");",
                  "    inflater.inflate(R.layout.%s, parent);" % layout, "    return bind(parent);", "  }"]
    else:
        lines += ["  @NonNull public static %s inflate(@NonNull LayoutInflater inflater) {" % cls,
                  "    return inflate(inflater, null, false);", "  }", "",
                  "  @NonNull public static %s inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {" % cls,
                  "    View root = inflater.inflate(R.layout.%s, parent, false);" % layout,
                  "    if (attachToParent) parent.addView(root);", "    return bind(root);", "  }"]
    lines += ["", "  @NonNull public static %s bind(@NonNull View view_) {" % cls]
    args = []
    for f, t, vid, inc in fields:
        if vid == root_id:
            lines.append("    %s %s = (%s) view_;" % (t, f, t))
        else:
            lines.append("    View %s_ = ViewBindings.findChildViewById(view_, R.id.%s);" % (f, vid))
            lines.append("    if (%s_ == null) throw new NullPointerException(\"Missing required view with ID: \" + view_.getResources().getResourceName(R.id.%s));" % (f, vid))
            lines.append("    %s %s = %s;" % (t, f, "%s.bind(%s_)" % (t, f) if inc else "(%s) %s_" % (t, f)))
        args.append(f)
    lines.append("    return new %s(%s);" % (cls, ", ".join(["(%s) view_" % root_type] + args)))
    lines += ["  }", "}", ""]
    return "\n".join(lines)


def generate_bindings(sources):
    out = os.path.join(T, "generated-sources", "binding")
    shutil.rmtree(out, ignore_errors=True)
    present = {}
    for p in sources:
        if "/databinding/" in p:
            present.setdefault(os.path.basename(p)[:-5], read(os.path.join(BASE, p)).split("package ")[1].split(";")[0])
    wanted = {}
    for path in sources:
        for pkg, cls in re.findall(r"import ([\w.]+\.databinding)\.(\w+Binding)\b", read(os.path.join(BASE, path))):
            if cls not in present:
                wanted.setdefault(cls, pkg)
    todo = sorted(wanted.items())
    while todo:
        cls, pkg = todo.pop()
        layout = re.sub(r"(?<!^)([A-Z])", r"_\1", cls[:-7]).lower()
        path = os.path.join(RES, "layout", layout + ".xml")
        if not os.path.exists(path):
            continue
        xml = read(path)
        for inc in re.findall(r"<include\b[^>]*?layout=\"@layout/(\w+)\"", xml):
            inc_cls = camel(inc, True) + "Binding"
            if inc_cls not in present and inc_cls not in wanted:
                wanted[inc_cls] = pkg
                todo.append((inc_cls, pkg))
        types = dict(present, **wanted)
        write(os.path.join(out, *pkg.split("."), cls + ".java"), binding_source(pkg, cls, layout, xml, types))


# 6. Native stand-in and Robolectric ------------------------------------------------------------

def native_lib():
    src = os.path.join(BASE, "stubs", "native", "native-lib.c")
    if os.path.exists(src):
        os.makedirs(os.path.join(T, "native"), exist_ok=True)
        subprocess.run(["gcc", "-shared", "-fPIC", "-o", os.path.join(T, "native", "libnative-lib.so"), src], check=True)


def test_config():
    write(os.path.join(T, "classes", "com", "android", "tools", "test_config.properties"),
          "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
          % (MANIFEST, os.path.join(T, "resources.ap_"), APP_PKG))


def main():
    packages, res_dirs = unpack_aars()
    write_public_xml()
    link(packages, res_dirs)
    sources = selected_sources()
    copy_sources(sources)
    generate_bindings(sources)
    native_lib()
    test_config()


if __name__ == "__main__":
    main()
