#!/usr/bin/env bash
# Development aid: finds the largest set of src/main/java files that compiles on its own (files with errors,
# and the files that need them, are left out) and writes the files left out into app/pom.xml's excludes.
# Run after `mvn -q package -DskipTests -pl support,stubs` and `bash app/gen-r.sh`.
set -uo pipefail
cd "$(dirname "$0")/.."
cpfile=app/target/cp.txt
if [ ! -s "$cpfile" ] || [ app/pom.xml -nt "$cpfile" ] || [ stubs/pom.xml -nt "$cpfile" ]; then
  tmpcp=$(mktemp); tmpcp2=$(mktemp)
  (cd app && mvn -q -B dependency:build-classpath -Dmdep.outputFile="$tmpcp" >/dev/null) &&
  (cd stubs && mvn -q -B dependency:build-classpath -Dmdep.outputFile="$tmpcp2" >/dev/null) &&
  mkdir -p app/target && { cat "$tmpcp"; echo -n :; cat "$tmpcp2"; } > "$tmpcp.all" && mv "$tmpcp.all" "$cpfile"
fi
cp="$(tr ':' '\n' < $cpfile | grep -v /cn/brimelor/mobile/ | paste -sd:):support/target/classes:stubs/target/classes"
# The .kt sources are compiled by the build (kotlin-maven-plugin, process-sources) before javac: compile them
# the same way into a clean target/classes, so that the .java files that use them are kept.
rm -rf app/target/classes; (cd app && mvn -q -B process-sources) >&2 || exit 1
cp="$cp:app/target/classes"
list=$(mktemp); out=$(mktemp -d)
find src/main/java -name '*.java' | sort > "$list"
while true; do
  rm -rf "$out"/*
  javac -nowarn -Xmaxerrs 1000000 -encoding UTF-8 -proc:none -implicit:none -d "$out" -cp "$cp" \
    -sourcepath /nonexistent @"$list" $(find app/target/generated-sources/r -name R.java) > "$out.log" 2>&1
  bad=$(grep -oE '^[^ :]+\.java:[0-9]+: error' "$out.log" | cut -d: -f1 | sort -u)
  [ -z "$bad" ] && break
  echo "left out: $(echo "$bad" | wc -l)" >&2
  grep -vxF -f <(echo "$bad") "$list" > "$list.new"; mv "$list.new" "$list"
done
echo "compiles: $(wc -l < "$list") files" >&2
python3 - "$list" <<'PY'
import sys, re, subprocess
ok = set(l.strip() for l in open(sys.argv[1]) if l.strip())
every = subprocess.run(["find", "src/main/java", "-name", "*.java"], capture_output=True, text=True).stdout.split()
left = sorted(f[len("src/main/java/"):] for f in every if f not in ok)
exc = "".join("            <exclude>%s</exclude>\n" % f.replace("$", "*") for f in left)
p = "app/pom.xml"; s = open(p).read()
s = re.sub(r"(<!-- closure: start -->\n).*?(\s*<!-- closure: end -->)", lambda m: m.group(1) + exc.rstrip("\n") + m.group(2), s, flags=re.S)
open(p, "w").write(s)
PY
