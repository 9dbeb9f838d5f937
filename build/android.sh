#!/usr/bin/env bash
# Unpacks the support library's AARs copied by the dependency plugin, puts their classes on the
# class paths (main AARs in target/classes, test-only ones in target/test-classes) and runs aapt
# over their res/ and the app's, writing R classes and target/resources.ap_ for Robolectric.
set -euo pipefail
FRAMEWORK_RES="$1"
T=target
rm -rf "$T/aar/unpacked" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for kind in main test; do
  dest=$T/classes; [ "$kind" = test ] && dest=$T/test-classes
  for aar in "$T/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar/unpacked/$kind/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
  done
done
res=() packages=()
for dir in "$T/aar/unpacked/main"/*; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -A src/main/assets -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra" -S src/main/res "${res[@]}"
