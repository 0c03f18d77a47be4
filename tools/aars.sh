#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class path
# (target/classes), and builds R and the resource package with Debian's aapt.
set -e
target="$1"
root="$(pwd)"
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        done
    fi
    case "$name" in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.grosmiths.provider
PROPS
