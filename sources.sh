#!/usr/bin/env bash
# Copies src/main/java into TARGET/src-built, less the files named in not-built.txt (the first
# commit's files that do not compile yet), so that kotlinc and javac build the same set.
#   bash sources.sh TARGET_DIR
set -euo pipefail
T=$(realpath -m "${1:-target}")
B=$(cd "$(dirname "$0")" && pwd)
rm -rf "$T/src-built"
mkdir -p "$T"
cp -r "$B/src/main/java" "$T/src-built"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$B/not-built.txt" | { grep -v '^$' || true; } | sed 's|^src/main/java/||' |
  (cd "$T/src-built" && xargs -r -d '\n' rm -f --)
