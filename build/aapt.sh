#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): unzips the AARs that copy-dependencies put in
# <target>/aars, puts their classes on the class paths and makes R and the resource APK with aapt.
set -euo pipefail
T=$1
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aars/x" "$T/aars/test-classes" "$T/generated-sources/r" \
    "$T/test-classes/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in "$T"/aars/main/*.aar; do
    x="$T/aars/x/$(basename "$aar" .aar)"
    rm -rf "$x"; unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$T/classes"
    if [ -d "$x/res" ]; then
        res+=(-S "$x/res")
        packages+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
for aar in "$T"/aars/test/*.aar; do
    x="$T/aars/x/$(basename "$aar" .aar)"
    rm -rf "$x"; unzip -qo "$aar" -d "$x"
    unzip -qo "$x/classes.jar" -d "$T/aars/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
    --auto-add-overlay --extra-packages "$extra" -I "$FRAMEWORK" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.example.lujun.minuo
PROPS
