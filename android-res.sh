#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, writes target/aar-classpath.jar (a manifest-only jar whose Class-Path names their
# classes), compiles the app's resources and assets with theirs through aapt into
# target/resources.ap_ with R sources in target/generated-sources/r, and tells Robolectric where
# the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
out=target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
jars=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$out/aar/$name"
    for jar in "$out/aar/$name"/classes.jar "$out/aar/$name"/libs/*.jar; do
        if [ -f "$jar" ]; then jars+=("${jar#$out/}"); fi
    done
    if [ -d "$out/aar/$name/res" ] && [ -n "$(ls -A "$out/aar/$name/res")" ]; then
        res_args+=(-S "$out/aar/$name/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/aar/$name/AndroidManifest.xml" | head -n 1)")
    fi
done
# One class path entry a line, each a continuation line, so that no line passes 72 bytes.
{
    echo "Manifest-Version: 1.0"
    echo "Class-Path: ${jars[0]}"
    printf '  %s\n' "${jars[@]:1}"
} > "$out/aar/MANIFEST.MF"
(cd "$out" && jar cfm aar-classpath.jar aar/MANIFEST.MF)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$extra"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$out/resources.ap_
android_custom_package=com.zenlenix
EOF
