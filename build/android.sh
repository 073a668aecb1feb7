#!/usr/bin/env bash
# Android build steps Maven has no plugin for here: explode the AARs onto the class path,
# link resources with Debian's aapt (R classes + resources.ap_), and run aidl.
set -euo pipefail
T=$1
GEN=$T/generated-sources
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$GEN/r" "$GEN/aidl"
mkdir -p "$T/aar" "$T/classes" "$GEN/r" "$GEN/aidl" "$T/tmp" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
        # aapt v1 does not know the <id name=".."/> short form.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "${res[@]}" ${extra:+--extra-packages "$extra"} -J "$GEN/r" -F "$T/resources.ap_"
find src/main/aidl -name '*.aidl' -exec aidl --lang=java -Isrc/main/aidl -o"$GEN/aidl" {} \;
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.xxx.store
PROPS
