#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs that Maven copied, puts their classes on
# the class paths and links the app's resources with theirs through Debian's aapt, which writes R
# for the app and for every library package, and the resource package that Robolectric reads.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aar-test/*.aar; do
  unzip -qo "$aar" classes.jar -d "$target/aar-test/${aar##*/}.d"
  unzip -qo "$target/aar-test/${aar##*/}.d/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
done
res=()
packages=()
for aar in "$target"/aar/*.aar; do
  dir=$target/aar/${aar##*/}.d
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
