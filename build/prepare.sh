#!/bin/bash
# Lays out the AARs that Maven fetched (target/aars, target/test-aars): each one's classes
# go on the class path, its res/ into aapt's link; then aapt writes R for the app and the
# libraries, and the compiled resources Robolectric reads. Run by pom.xml (generate-sources).
set -e
T="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" && mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
done
for a in "$T"/test-aars/*.aar; do
  [ -f "$a" ] || continue
  d="$T/aar/test-$(basename "$a" .aar)"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes"
done
aapt package -f -m -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${RES[@]}" -I "$FW" --auto-add-overlay \
  --extra-packages androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.coordinatorlayout:androidx.core:androidx.customview:androidx.drawerlayout:androidx.fragment:androidx.loader:com.google.android.material:androidx.recyclerview:androidx.swiperefreshlayout:androidx.transition:androidx.vectordrawable:androidx.vectordrawable.animated:androidx.viewpager:androidx.viewpager2 \
  -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.galvabex.laowu
P
