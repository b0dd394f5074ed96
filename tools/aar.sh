#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, puts their classes on the class path, and has aapt build
# R (the app's and the libraries') and the resource APK that Robolectric reads.
# Arguments: the build directory, then the runtime and the test-only AARs, each list ','-joined.
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."

res_dirs=(-S src/main/res)
packages=()
unpack() { # AAR, classes folder
    local dir="$target/aar/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}
IFS=, read -ra runtime <<< "${2:-}"
for aar in "${runtime[@]}"; do unpack "$aar" "$target/classes"; done
IFS=, read -ra tests <<< "${3:-}"
for aar in "${tests[@]}"; do [ -n "$aar" ] && unpack "$aar" "$target/aar-test-classes"; done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_dirs[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/kdec-resources.ap_"
