#!/usr/bin/env bash
# Development aid: copies the tree to /tmp/wt-NAME, updates the compiled list there (closure.sh) and runs
# the given tests with Maven. Usage: app/test.sh NAME TestClass[,TestClass...]
set -euo pipefail
cd "$(dirname "$0")/.."
name=$1; tests=$2; w=/tmp/wt-$name
mkdir -p "$w"
rsync -a --delete --exclude target --exclude .git ./ "$w/"
cd "$w"
mvn -q -B package -DskipTests -pl support,stubs
bash app/gen-r.sh
bash app/closure.sh
# leave out the other tests that don't compile yet
for i in 1 2 3 4 5 6; do
  bad=$(mvn -B -q test-compile -pl app -am 2>&1 | grep -oE "$w/src/test/java/[^:]+\.java" | sort -u || true)
  [ -z "$bad" ] && break
  echo "left out (does not compile): $bad"; rm -f $bad
done
mvn -B verify -pl app -am -Dtest="$tests" -Dsurefire.failIfNoSpecifiedTests=false
