#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs were copied to target/aars/<scope>/.
# Maven puts no AAR on a class path and writes no R class, so this script unpacks each AAR's
# classes into target/classes (test-scope AARs into target/test-classes), then has Debian's aapt
# write R for the app and every library package, the resource apk, and the config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
PKG=lb.com.ali.nooreddine.ultimateweather

if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
    [ "$(id -u)" = 0 ] || { echo "install Debian's aapt and android-framework-res" >&2; exit 1; }
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
packages=()
for scope in compile test; do
    dest=$T/classes
    [ "$scope" = test ] && dest=$T/test-classes
    for aar in "$T"/aars/"$scope"/*.aar; do
        [ -f "$aar" ] || continue
        dir=$T/aar/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
        done
        [ "$scope" = compile ] && [ -s "$dir/R.txt" ] || continue
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        # AndroidX (brought by Play services) defines the support library's attributes again
        # under the same names: its R classes are written from the support library's resources.
        case "$(basename "$aar")" in androidx.*) continue ;; esac
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" \
    -F "$T/resources.ap_"
# The app keeps its own committed Manifest class.
rm -f "$T/generated-sources/r/${PKG//.//}/Manifest.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
EOF
