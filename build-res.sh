#!/bin/bash
# Unpacks the AAR libraries onto the class path and has Debian's aapt generate R from the app's
# resources and the AARs' ones; then writes the config Robolectric reads to find them.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
pkgs=()
for f in $T/aar-files/*.aar; do
    n=$(basename "$f" .aar)
    d=$T/aar/$n
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
        rm -rf "$d" && mkdir -p "$d"
        unzip -qo "$f" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
        for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
        touch "$d"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.evnenia.se.socialevents
PROPS
