#!/usr/bin/env python3
"""Recomputes build/not-yet-built.txt: compiles, puts each file that has errors on the list, and
repeats until the build is green.

usage: python3 build/update-list.py [--retry] [--build-dir DIR]
  --retry   start from an empty list, so that listed files are tried again
"""
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "build", "not-yet-built.txt")
# a compiler error, or the place a back-end exception names
ERROR_FILE = re.compile(r"ERROR\S*\s+(?:file://)?(/\S+?\.(?:kt|java))\b|^(/\S+?\.(?:kt|java)):\d+:\d+$"
                        r"|File being compiled: (/\S+?\.(?:kt|java))")


def compile_errors(build_dir, listfile, goal="test-compile"):
    """Runs the build; returns (ok, {source path relative to its root: [error lines]}, log)."""
    r = subprocess.run(["mvn", "-o", "-q", goal, f"-Dbuild.dir={build_dir}", f"-Dnyb.list={listfile}"],
                       cwd=ROOT, capture_output=True, text=True)
    log = r.stdout + r.stderr
    src = os.path.join(build_dir, "src") + os.sep
    moved = {}
    if os.path.exists(os.path.join(build_dir, "src-moved.txt")):
        moved = dict(l.rstrip("\n").split("\t") for l in open(os.path.join(build_dir, "src-moved.txt")) if l.strip())
    errors = {}
    for line in log.splitlines():
        m = ERROR_FILE.search(line)
        path = m and (m.group(1) or m.group(2) or m.group(3))
        if path and path.startswith(src):
            rel = path[len(src):]
            errors.setdefault(moved.get(rel, rel), []).append(line)
        elif path:
            errors.setdefault(path, []).append(line)
    return r.returncode == 0, errors, log


def read_list(path=LIST):
    if not os.path.exists(path):
        return set()
    return {l.strip() for l in open(path) if l.strip() and not l.startswith("#")}


def write_list(entries, path=LIST):
    with open(path, "w") as f:
        for e in sorted(entries):
            f.write(e + "\n")


def main():
    build_dir = os.path.join(ROOT, "target")
    if "--build-dir" in sys.argv:
        build_dir = sys.argv[sys.argv.index("--build-dir") + 1]
    before = read_list()
    listed = set() if "--retry" in sys.argv else set(before)
    main_src = os.path.join(ROOT, "src", "main", "java")
    while True:
        write_list(listed)
        ok, errors, log = compile_errors(build_dir, LIST, "compile")
        if ok:
            break
        new = {f for f in errors if os.path.exists(os.path.join(main_src, f))} - listed
        if not new:
            sys.stderr.write(log[-6000:])
            write_list(before)
            sys.exit("update-list: the build fails outside the listed sources")
        listed |= new
        print(f"{len(new)} more listed, {len(listed)} in all", flush=True)
    print(f"green: {len(listed)} files on the not-yet-built list")


if __name__ == "__main__":
    main()
