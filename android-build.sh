#!/usr/bin/env bash
# The Android part of the Maven build (generate-sources): unpacks the support library AARs,
# compiles the resources with Debian's aapt, builds the native stand-ins with gcc, and tells
# Robolectric where the resources are. Argument: the JDK's java.home (for the JNI headers).
set -euo pipefail
cd "$(dirname "$0")"
java_home=$1
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/native"

res_args=() packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -q -o "$aar" -d "$dir"
    # Test-only AARs (androidx.test) go to the test classes, the support library to the app's.
    out=$t/classes
    [[ $name == androidx.test* ]] && out=$t/test-classes
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    [[ $name == androidx.test* ]] && continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package com.solmerel.voice.nw --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    stubs/native/mylibrary.c -o "$t/native/libmylibrary.so"
gcc -shared -fPIC -x c /dev/null -o "$t/native/libstlport_shared.so"

root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$root/$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.solmerel.voice.nw
EOF
