#!/bin/bash
# Turns src/main/res and the AAR dependencies' res/ into R classes and a resources .ap_ with
# Debian's aapt, puts each AAR's classes.jar where compile (target/classes) or the tests
# (target/test-aar-classes) see it, and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
TEST_ONLY="monitor espresso-idling-resource"
mkdir -p $T/classes $T/test-aar-classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=com.fennovel.jmsmartappletengine
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aars/$name
  [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
  dest=$T/classes
  for t in $TEST_ONLY; do [ "$name" = "$t" ] && dest=$T/test-aar-classes; done
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
  [ "$dest" = "$T/test-aar-classes" ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$PKGS"
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.fennovel.app
PROPS
