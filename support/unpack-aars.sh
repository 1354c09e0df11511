#!/usr/bin/env bash
# Unzips each AAR into target/aar/<name>/ and its classes.jar into target/classes.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes aar
for f in aars/*.aar; do
  name=$(basename "$f" .aar)
  rm -rf "aar/$name"; mkdir -p "aar/$name"
  unzip -qo "$f" -d "aar/$name"
  [ -f "aar/$name/classes.jar" ] && unzip -qo "aar/$name/classes.jar" -d classes
done
