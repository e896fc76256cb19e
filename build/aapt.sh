#!/bin/bash
# Unpacks the AARs, puts their classes on the class paths and makes R with aapt (see README).
set -e
T="$1"; ROOT="$(pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-test-classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-x"
RES=(); PKGS=com.dalmenix.sunsunhome.www.aq:com.sylarix.uilibs
for f in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar); d="$T/aar-x/$n"
  case "$f" in */aar-test/*) [ -e "$T/aar/$n.aar" ] && continue; out="$T/aar-test-classes";; *) out="$T/classes";; esac
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
  fi
  [ "$out" = "$T/classes" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
rm -f "$T/resources.ap_"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS" 2>&1 \
  | grep -v 'warning: string .* has no default translation\|^$' || true
[ -f "$T/resources.ap_" ] || { echo "aapt failed"; exit 1; }
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.dalmenix.sunsunhome
P
