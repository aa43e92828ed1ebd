#!/bin/bash
# Unpacks the AARs copied by Maven (classes onto the class paths), runs aapt for R and the resource
# package, and writes Robolectric's test_config.properties. Called by pom.xml at generate-sources.
set -euo pipefail
T=target
rm -rf "$T/aar/x"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()
for kind in main test; do
    out="$T/classes"
    if [ "$kind" = test ]; then out="$T/test-classes"; fi
    for aar in "$T/aar/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        d="$T/aar/x/$(basename "$aar" .aar)"
        unzip -q -o "$aar" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out"; fi
        [ "$kind" = main ] || continue
        if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=hk.gov.tortetec.aqhi
EOF
