#!/bin/bash
# Unpacks the AAR dependencies (classes into the class folders, res for aapt) and runs Debian's aapt:
# R.java for the app and every library, and the resources apk that Robolectric loads.
# Usage: aapt.sh <build dir>; reads <build dir>/aars-main.txt and aars-all.txt (written by maven-dependency-plugin).
set -euo pipefail
B=$1
P=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$B/aar" "$B/generated-sources/r"
mkdir -p "$B/aar" "$B/generated-sources/r" "$B/classes" "$B/test-classes"
main=":$(cat "$B/aars-main.txt"):"
res=(-S "$P/src/main/res")
pkgs=()
IFS=: read -ra all < "$B/aars-all.txt" || true
for a in "${all[@]}"; do
  d="$B/aar/$(basename "$(dirname "$(dirname "$a")")")-$(basename "$a" .aar)"
  unzip -q -o "$a" -d "$d"
  out="$B/test-classes"
  [[ $main == *":$a:"* ]] && out="$B/classes"
  mkdir -p "$d/classes"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$d/classes"; done
  if [[ $a != */androidx/* ]] && grep -rqa 'android/support/' "$d/classes"; then python3 "$P/scripts/jetify.py" "$d/classes"; fi
  cp -r "$d/classes/." "$out/"
  [ "$out" = "$B/classes" ] || continue
  [[ $a == */com/google/android/material/* ]] && continue  # only its classes are needed (see pom.xml)
  if [ -d "$d/res" ]; then
    # Debian's aapt links against the API-29 framework: rewrite what it can't read
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id +name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#' \
      -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
IFS=:
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$P/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -J "$B/generated-sources/r" \
  --extra-packages "${pkgs[*]}" --min-sdk-version 21 --target-sdk-version 34 -F "$B/resources.ap_"
