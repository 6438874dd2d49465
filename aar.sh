#!/bin/sh
# Unpack the AARs that maven-dependency-plugin copied to target/aar/<scope>/, put their
# classes on the class path and build the resource package + R classes with aapt.
set -e
T=$(pwd)/target; S=; P=
for a in "$T"/aar/*/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  case $a in */test/*) o=$T/test-classes;; *) o=$T/classes;; esac
  mkdir -p "$o"; (cd "$o" && jar xf "$d/classes.jar")
  case $a in */test/*) continue;; esac
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  [ -d "$d/res" ] || continue
  sed -i 's|<id name=|<item type="id" name=|' "$d"/res/values*/*.xml 2>/dev/null || true  # aapt2-only tag
  S="$S -S $d/res"
done
# framework-res.apk from Debian is API 29: add android:attr/lStar (API 31, used by androidx.core)
mkdir -p "$T/lstar/res/values"
echo '<manifest package="android"/>' > "$T/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$T/lstar/res/values/values.xml"
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar.apk"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I "$T/lstar.apk" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$P" -F "$T/app.ap_" 2>"$T/aapt.log" || { cat "$T/aapt.log"; exit 1; }
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.qualevik.sanqihealth\n' \
  "$(pwd)/src/main/AndroidManifest.xml" "$T/app.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
