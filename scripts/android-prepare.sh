#!/usr/bin/env bash
# Stand-in for the Android Gradle plugin's resource steps, run by maven-antrun in generate-sources.
#   1. explode every AAR that maven-dependency-plugin copied to target/aars/{main,all}
#   2. main AARs: classes.jar (+ libs/*.jar) -> target/classes  (compile + test class path)
#      test-only AARs (androidx.test:*):        -> target/test-aar-classes (surefire additionalClasspathElements)
#   3. aapt (v1, Debian) over src/main/res + every main AAR's res/ -> R.java for the app and
#      each library package, and a binary resources apk (with src/main/assets) for Robolectric
#   4. com/android/tools/test_config.properties, as AGP writes it for includeAndroidResources
# Usage: android-prepare.sh <absolute target dir>
set -euo pipefail
T=${1:?target dir}
BASE=$(pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MAIN_AARS=$T/aars/main
ALL_AARS=$T/aars/all
EX=$T/aar-exploded
TESTCP=$T/test-aar-classes
GEN=$T/generated-sources/r
OUT=$T/android

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "missing $FW: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$EX" "$GEN" "$OUT" "$TESTCP"
mkdir -p "$EX" "$GEN" "$OUT" "$TESTCP" "$T/classes"

res_args=()
pkgs=()
shopt -s nullglob
for aar in "$ALL_AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  d=$EX/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$MAIN_AARS/$name.aar" ]; then dest=$T/classes; else dest=$TESTCP; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    skip=()   # leave the jars' META-INF out of target/classes (and avoid unzip's "not matched" caution)
    if unzip -Z1 "$j" | grep '^META-INF/' >/dev/null; then skip=(-x 'META-INF/*'); fi
    unzip -qq -o "$j" -d "$dest" "${skip[@]}"
  done
  if [ -f "$MAIN_AARS/$name.aar" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    res_args+=(-S "$d/res")
    pkgs+=("$pkg")
    echo "aar with res: $name ($pkg)"
  else
    echo "aar: $name -> $(basename "$dest")"
  fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
# -S order: first match wins, so the app's res comes first
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FW" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

mkdir -p "$TESTCP/com/android/tools"
cat > "$TESTCP/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.quamemex.visitacordobalite
EOF
echo "R.java: $(find "$GEN" -name R.java | wc -l) files; apk: $OUT/resources.ap_"
