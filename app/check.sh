#!/usr/bin/env bash
# Development aid: compiles stubs/ and all of src/main/java in a private folder and prints the errors of the
# given folders (paths under src/main/java, or stubs/...). Usage: app/check.sh NAME FOLDER...
set -uo pipefail
cd "$(dirname "$0")/.."
name=$1; shift
w=/tmp/check-$name; rm -rf "$w"; mkdir -p "$w/r" "$w/stubs" "$w/app"
cpfile=app/target/cp.txt
if [ ! -s "$cpfile" ] || [ app/pom.xml -nt "$cpfile" ] || [ stubs/pom.xml -nt "$cpfile" ]; then
  tmpcp=$(mktemp); tmpcp2=$(mktemp)
  (cd app && mvn -q -B dependency:build-classpath -Dmdep.outputFile="$tmpcp" >/dev/null) &&
  (cd stubs && mvn -q -B dependency:build-classpath -Dmdep.outputFile="$tmpcp2" >/dev/null) &&
  mkdir -p app/target && { cat "$tmpcp"; echo -n :; cat "$tmpcp2"; } > "$tmpcp.all" && mv "$tmpcp.all" "$cpfile"
fi
cp="$(tr ':' '\n' < $cpfile | grep -v /cn/brimelor/mobile/ | paste -sd:):support/target/classes"

R_OUT="$w/r" RES_APK="$w/res.ap_" bash app/gen-r.sh > "$w/aapt.log" 2>&1 || { cat "$w/aapt.log"; exit 1; }
find stubs/src/main/java -name '*.java' > "$w/stubs.txt"
[ -s "$w/stubs.txt" ] && javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$w/stubs" -cp "$cp" @"$w/stubs.txt" > "$w/stubs.log" 2>&1
find src/main/java "$w/r" -name '*.java' > "$w/app.txt"
javac -nowarn -Xmaxerrs 1000000 -encoding UTF-8 -proc:none -implicit:none -d "$w/app" -cp "$cp:$w/stubs" @"$w/app.txt" > "$w/app.log" 2>&1
cat "$w/stubs.log" "$w/app.log" > "$w/all.log"
pat=$(printf '%s|' "$@"); pat=${pat%|}
python3 - "$w/all.log" "$pat" <<'PY'
import sys, re
log, pat = open(sys.argv[1]).read().split("\n"), sys.argv[2]
blocks, cur = [], None
for l in log:
    if re.match(r"^\S+\.java:\d+: error", l):
        cur = [l]; blocks.append(cur)
    elif cur is not None and not re.match(r"^\d+ errors?$", l):
        cur.append(l)
sel = [b for b in blocks if re.search(pat, b[0])]
print("\n".join("\n".join(b) for b in sel))
print("errors in %s: %d (all: %d)" % (pat, len(sel), len(blocks)))
PY
