#!/usr/bin/env bash
# Builds the tree-sitter core library and the JSON grammar, from the npm registry's sources, into
# target/native; what is already there is kept.
set -euo pipefail
mkdir -p target/native && cd target/native
fetch() { [ -f "$1/package.json" ] || { mkdir -p "$1" && tar xzf "$(npm pack --silent "$2")" -C "$1" --strip-components=1; }; }
core=tree-sitter/vendor/tree-sitter/lib
[ -f libtree-sitter.so ] || { fetch tree-sitter tree-sitter@0.25.0
    gcc -O2 -shared -fPIC -I$core/include -I$core/src $core/src/lib.c -o libtree-sitter.so; }
[ -f libtree-sitter-json.so ] || { fetch json tree-sitter-json@0.24.8
    gcc -O2 -shared -fPIC -Ijson/src json/src/parser.c -o libtree-sitter-json.so; }
[ -f highlights.scm ] || { fetch json tree-sitter-json@0.24.8 && cp json/queries/highlights.scm .; }
