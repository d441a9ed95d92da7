#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the classes of the AARs that
# maven-dependency-plugin copied (Maven puts no AAR on a class path) and runs Debian's aapt over the
# app's resources and the AARs' resources, giving R.java and the compiled resources for Robolectric.
set -euo pipefail
mkdir -p "$1/classes" "$1/test-classes" "$1/generated-sources/r"
target=$(cd "$1" && pwd)
base=$(cd "$(dirname "$0")" && pwd)
res_args=() packages=()
for aar in "$target"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  out="$target/aars/unpacked/$name"
  rm -rf "$out" && mkdir -p "$out" && (cd "$out" && jar xf "$aar")
  dest="$target/test-classes"
  [ -f "$target/aars/main/$name.aar" ] && dest="$target/classes"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$dest" && jar xf "$jar" && rm -rf META-INF)
  done
  if [ "$dest" = "$target/classes" ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
