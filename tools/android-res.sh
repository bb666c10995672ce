#!/usr/bin/env bash
# Android glue for a plain Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources:  bash tools/android-res.sh <basedir> <builddir>
# Input: <builddir>/aar/*.aar (compile scope) and <builddir>/aar-test/*.aar (test scope),
#        copied there by maven-dependency-plugin:copy-dependencies.
#  1. unzips each AAR to <builddir>/aar/<groupId>.<artifactId>/ and puts its classes.jar (+ libs/*.jar) on the class path:
#       compile AARs -> <builddir>/classes, test AARs -> <builddir>/test-classes
#  2. runs Debian's aapt on src/main/res, stubs/res and every AAR's res/ (assets: src/main/assets + fonts) and writes
#       <builddir>/generated-sources/r/**/R.java  (app package + one R per library package that has resources)
#       <builddir>/resources.ap_                   (binary resources for Robolectric)
set -euo pipefail
base=$1
out=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt  >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }

explode() { # $1 = folder of *.aar, $2 = class output dir
  local a d j
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      if unzip -Z1 "$j" | grep -q '^META-INF/'; then unzip -qo "$j" -d "$2" -x 'META-INF/*'; else unzip -qo "$j" -d "$2"; fi
    done
  done
}
explode "$out/aar"      "$out/classes"
explode "$out/aar-test" "$out/test-classes"

res_args=(-S "$base/src/main/res")
pkgs=()
# stubs/res: resources owned by stand-in libraries (their R packages are listed in stubs/res-packages.txt)
if [ -d "$base/stubs/res" ]; then
  res_args+=(-S "$base/stubs/res")
  if [ -f "$base/stubs/res-packages.txt" ]; then while read -r p; do [ -n "$p" ] && pkgs+=("$p"); done < "$base/stubs/res-packages.txt"; fi
fi
for d in "$out"/aar/*/; do
  if [ -d "${d}res" ]; then res_args+=(-S "${d}res"); fi
  # an AAR with a non-empty R.txt has an R class of its own that its classes use
  if [ -s "${d}R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf '%s\n' ${pkgs[@]+"${pkgs[@]}"} | sort -u | paste -sd: -)

# assets: src/main/assets (if any) plus the two fonts BuildConfig names (REGULAR_FONT, BOLD_FONT),
# copied from Debian's fonts-dejavu-core
fonts=${DEJAVU_FONTS:-/usr/share/fonts/truetype/dejavu}
[ -f "$fonts/DejaVuSans.ttf" ] || { echo "$fonts/DejaVuSans.ttf not found: apt-get install fonts-dejavu-core" >&2; exit 1; }
rm -rf "$out/assets"
mkdir -p "$out/assets"
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$out/assets/"; fi
cp "$fonts/DejaVuSans.ttf" "$out/assets/Regular.ttf"
cp "$fonts/DejaVuSans-Bold.ttf" "$out/assets/Bold.ttf"
asset_args=(-A "$out/assets")

mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" \
  "${res_args[@]}" ${asset_args[@]+"${asset_args[@]}"} \
  -J "$out/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} \
  -F "$out/resources.ap_"
# aapt writes Manifest.java for the permissions the manifest declares; the given sources already carry it
for m in "$out"/generated-sources/r/*/*/*/Manifest.java; do
  if [ -f "$base/src/main/java/${m#"$out"/generated-sources/r/}" ]; then rm -f "$m"; fi
done
