#!/bin/bash
# Builds the resources with Debian's aapt: R.java for video.vigo and for every library package
# (final ids), and the resource APK that Robolectric loads, named in test_config.properties.
# Arguments: the folder the AARs were copied to, and the framework-res.apk to link against.
# Each AAR is unpacked into a folder of its name, where app.xml finds its classes.jar.
set -e
AARS="$(cd "$1" && pwd)"
cd "$(dirname "$0")"
FRAMEWORK="$2"
for aar in "$AARS"/*.aar; do
    dir="${aar%.aar}"
    if [ ! -f "$dir/classes.jar" ] || [ "$aar" -nt "$dir/classes.jar" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
    fi
done
res=(-S src/main/res)
packages=()
for dir in "$AARS"/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "$FRAMEWORK" -J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=video.vigo
PROPS
