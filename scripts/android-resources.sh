#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AAR libraries that the dependency plugin copied to
# target/aars (main: the app's, all: with the test-only ones), puts their classes on the class
# paths, and runs Debian's aapt over the app's and the libraries' resources: R for the app and for
# every library package, the resources apk, and the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar" "$target/test-aar-classes" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"

# Unzips an AAR and its classes (classes.jar, libs/*.jar) into the given classes folder.
unpack() {
    local dir=$target/aar/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d "$2"
        fi
    done
}

res_args=()
packages=()
for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$target/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then
        # aapt 1 reads what newer aapt2 accepts only after three rewrites of the same meaning.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
            's/<attr format="[^"]*" (name="android:)/<attr $1/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
            s/<id name=/<item type="id" name=/g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# Test-only AARs (such as androidx.test:monitor) go to a folder that surefire adds.
for aar in "$target"/aars/all/*.aar; do
    if [ ! -f "$target/aars/main/$(basename "$aar")" ]; then
        unpack "$aar" "$target/test-aar-classes"
    fi
done

assets=()
if [ -d src/main/assets ]; then
    assets=(-A src/main/assets)
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" --custom-package com.nortenor.externaldatabasedemo \
    --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.nortenor.externaldatabasedemo
EOF
