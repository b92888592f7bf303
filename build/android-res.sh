#!/usr/bin/env bash
# Android build step that Maven lacks: puts the AARs' classes on the class path and links
# the app's resources with theirs through Debian's aapt, generating R and target/resources.ap_.
# Usage: android-res.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1 framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar/x
classes=$target/classes testclasses=$target/test-classes
mkdir -p "$work" "$classes" "$testclasses" "$target/generated-sources/r"

# Unpacks one AAR and its jars into a class folder; prints its res folder and R package if it has them.
unpack() { # aar dest
  local aar=$1 dest=$2 name dir
  name=$(basename "$aar" .aar); dir=$work/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" || true
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}

sources=() packages=()
for aar in "$target"/aar/main/*.aar; do
  unpack "$aar" "$classes"
  name=$(basename "$aar" .aar); dir=$work/$name
  case $name in support-*) continue ;; esac  # ARouter's android.support classes only: their res clash with androidx
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && sources+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$testclasses"
done

packages+=(com.dorletro.platform com.syvaNo com.veldanix.meten_base)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${sources[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
