#!/usr/bin/env python3
"""Makes R and packs the resources, run by Maven at generate-sources.

Each resource keeps the id that src/main/java/com/tf/thinkdroid/R$<type>.java gives it:
this writes a public.xml for the resources that src/main/res defines (and every id that
R$id.java names), then runs aapt for com.tf.thinkdroid and the manifest's package. It
also writes the test_config.properties through which Robolectric reads the packed
resources, and takes classes.jar out of the androidx.test:monitor AAR.
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC_R = os.path.join(BASE, "src/main/java/com/tf/thinkdroid")
RES = os.path.join(BASE, "src/main/res")
ASSETS = os.path.join(BASE, "src/main/assets")
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
TARGET = os.path.join(BASE, "target")
MERGED = os.path.join(TARGET, "res-merged")
GEN = os.path.join(TARGET, "generated-sources/r")
APK = os.path.join(TARGET, "resources.ap_")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool",
              "integer": "integer", "array": "array", "string-array": "array",
              "integer-array": "array", "style": "style", "attr": "attr", "plurals": "plurals"}


def given_ids():
    ids = {}
    for f in os.listdir(SRC_R):
        m = re.match(r"R\$(\w+)\.java$", f)
        if not m:
            continue
        text = open(os.path.join(SRC_R, f), encoding="utf-8").read()
        for name, value in re.findall(r"int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", text):
            ids.setdefault(m.group(1), {})[name] = int(value, 0)
    return ids


def defined():
    found = {}
    if not os.path.isdir(RES):
        return found
    for d in sorted(os.listdir(RES)):
        folder = os.path.join(RES, d)
        kind = d.split("-")[0]
        for f in sorted(os.listdir(folder)):
            if kind != "values":
                found.setdefault(kind, set()).add(f.split(".")[0])
                continue
            for el in ET.parse(os.path.join(folder, f)).getroot():
                tag = el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
                if tag and el.get("name"):
                    found.setdefault(tag, set()).add(el.get("name"))
                if el.tag == "declare-styleable":
                    for a in el.iter("attr"):
                        if not a.get("name", "").startswith("android:"):
                            found.setdefault("attr", set()).add(a.get("name"))
    return found


def main():
    ids = given_ids()
    shutil.rmtree(MERGED, ignore_errors=True)
    if os.path.isdir(RES):
        shutil.copytree(RES, MERGED)
    os.makedirs(os.path.join(MERGED, "values"), exist_ok=True)
    have = defined()
    with open(os.path.join(MERGED, "values/ids_given.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n")
        for name in sorted(ids.get("id", {})):
            if name not in have.get("id", set()):
                out.write('\t<item type="id" name="%s"/>\n' % name)
        out.write("</resources>\n")
    have.setdefault("id", set()).update(ids.get("id", {}))
    with open(os.path.join(MERGED, "values/public.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n")
        for kind in sorted(ids):
            for name, value in sorted(ids[kind].items()):
                if name in have.get(kind, ()):
                    out.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
        out.write("</resources>\n")
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "-J", GEN, "-M", MANIFEST, "-S", MERGED,
           "-I", FRAMEWORK, "--extra-packages", "com.tf.thinkdroid", "-F", APK,
           "--auto-add-overlay", "--no-version-vectors"]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    if subprocess.call(cmd):
        sys.exit(1)

    tools = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, "test_config.properties"), "w") as out:
        out.write("android_resource_apk=%s\n" % APK)
        out.write("android_merged_manifest=%s\n" % MANIFEST)
        out.write("android_custom_package=com.jallenor.entmail.and\n")
        if os.path.isdir(ASSETS):
            out.write("android_merged_assets=%s\n" % ASSETS)

    aar = os.path.join(TARGET, "aar/monitor.aar")
    if os.path.exists(aar):
        with zipfile.ZipFile(aar) as z, open(os.path.join(TARGET, "aar/monitor-classes.jar"), "wb") as out:
            out.write(z.read("classes.jar"))


if __name__ == "__main__":
    main()
