#!/bin/sh
# Builds the stand-in for the Windows graphics interface (see wingdi.c):
#   stubs/wingdi/build.sh [output-dir]
# The library libwingdi.so goes to output-dir, by default target/native of the project.
# Run with -Dalromex.platform=windows -Djava.library.path=<output-dir> to use it.
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here/../../target/native}
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/libwingdi.so" "$here/wingdi.c"
echo "$out/libwingdi.so"
