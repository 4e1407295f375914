#!/usr/bin/env python3
"""Compiles the tree with some files taken off the not-yet-built list, in a build folder of its
own, and prints the errors in those files (all errors with --all).

usage: python3 build/try.py --id NAME [--all] FILE...
  FILE: a path under src/main/java (or relative to it), or a folder there for every file in it
"""
import importlib.util
import os
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
spec = importlib.util.spec_from_file_location("update_list", os.path.join(ROOT, "build", "update-list.py"))
update_list = importlib.util.module_from_spec(spec)
spec.loader.exec_module(update_list)


def main():
    args = sys.argv[1:]
    name = args[args.index("--id") + 1] if "--id" in args else "try"
    show_all = "--all" in args
    files = [a for i, a in enumerate(args) if not a.startswith("--") and (i == 0 or args[i - 1] != "--id")]
    main_src = os.path.join(ROOT, "src", "main", "java")
    wanted = set()
    for f in files:
        p = os.path.abspath(f) if os.path.exists(f) else os.path.join(main_src, f)
        if os.path.isdir(p):
            for d, _, fs in os.walk(p):
                wanted |= {os.path.relpath(os.path.join(d, x), main_src) for x in fs if x.endswith((".kt", ".java"))}
        else:
            wanted.add(os.path.relpath(p, main_src))
    listed = update_list.read_list() - wanted
    os.environ.setdefault("MAVEN_OPTS", "-Xmx3g")  # several tries run side by side
    build_dir = f"/tmp/try-{name}"
    listfile = build_dir + ".list"
    update_list.write_list(listed, listfile)
    ok, errors, log = update_list.compile_errors(build_dir, listfile, "compile")
    shown = 0
    for f, lines in sorted(errors.items()):
        if show_all or f in wanted:
            for l in lines:
                print(l.replace("\x1b[1;31m", "").replace("\x1b[m", ""))
                shown += 1
    others = sorted(f for f in errors if f not in wanted)
    if others and not show_all:
        print(f"({len(others)} other files have errors too: {', '.join(others[:10])}{' ...' if len(others) > 10 else ''})")
    if not ok and not errors:
        print(log[-4000:])
    print("compiled clean" if ok else f"errors: {shown} shown")


if __name__ == "__main__":
    main()
