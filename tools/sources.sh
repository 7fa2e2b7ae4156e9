#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project directory.
# Copies src/main/java to target/main-src, the source root both compilers read, leaving out the
# first-commit files that are not yet in the build ($1: the pom's not.yet.built list, one path a line).
set -euo pipefail
T=$PWD/target/main-src
rm -rf "$T"; mkdir -p "$T"
cp -r src/main/java/. "$T"
while read -r f; do
  if [ -n "$f" ]; then rm -f "$T/$f"; fi
done <<<"${1:-}"
