#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars and links the resources with Debian's aapt2:
#  - the module (package id 0x70, ids pinned from R.java), into target/app.apk with the AARs' res/;
#  - the lib bundle (0x3c) and the host (0x7f), each from src/main/bundles/<name> with its ids.txt,
#    into target/classes/bundles/<name>.apk, which the Small stand-in merges at run time;
#  - the stand-in server's plug-in packages, each from a manifest stubs/standin/plugins/<file>.xml,
#    into target/standin/files/<file>.so, which it serves with the files of its data.
set -euo pipefail
AAPT2=${1:-/usr/lib/android-sdk/build-tools/debian/aapt2}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
GEN=$T/generated-sources/r
rm -rf "$T/aar" "$T/res" "$GEN"
mkdir -p "$T/aar" "$T/res" "$GEN" "$T/classes/bundles" "$T/test-classes/com/android/tools"

# AAR classes: the test-only ones (androidx.test) on the test class path, the others with the main classes.
overlays=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    case $name in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        "$AAPT2" compile --dir "$dir/res" -o "$T/res/$name.zip"
        overlays+=(-R "$T/res/$name.zip")
    fi
done

# Stable ids of a package from R.java lines "public static final int name = 0x...;" (styleables aside).
stable_ids() {
    awk -v pkg="$2" '/static final class/ { type = $5 }
        type != "styleable" && /static final int/ { gsub(/;/, ""); print pkg ":" type "/" $5 " = " $7 }' "$1"
}

bundle() { # name package-id
    local src=src/main/bundles/$1
    "$AAPT2" compile --dir "$src/res" -o "$T/res/bundle-$1.zip"
    "$AAPT2" link -I "$FRAMEWORK" --manifest "$src/AndroidManifest.xml" --package-id "$2" \
        --allow-reserved-package-id --stable-ids "$src/ids.txt" "$T/res/bundle-$1.zip" \
        -o "$T/classes/bundles/$1.apk"
}
bundle lib 0x3c
bundle host 0x7f

mkdir -p "$T/standin/files"
for manifest in stubs/standin/plugins/*.xml; do
    "$AAPT2" link -I "$FRAMEWORK" --manifest "$manifest" -o "$T/standin/files/$(basename "$manifest" .xml).so"
done

stable_ids src/main/java/cn/braletor/ott/app/home/R.java cn.braletor.ott.app.home > "$T/res/app-ids.txt"
"$AAPT2" compile --dir src/main/res -o "$T/res/res-app.zip"
"$AAPT2" link -I "$FRAMEWORK" -I "$T/classes/bundles/host.apk" --manifest src/main/AndroidManifest.xml \
    --package-id 0x70 --allow-reserved-package-id --stable-ids "$T/res/app-ids.txt" \
    "${overlays[@]}" --auto-add-overlay "$T/res/res-app.zip" -A src/main/assets \
    --java "$GEN" --extra-packages android.support.v7.recyclerview:android.support.compat:com.tumblr.backboard \
    -o "$T/app.apk"
# The module keeps its own R.java.
rm -f "$GEN/cn/braletor/ott/app/home/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.apk
android_custom_package=cn.braletor.ott.app.home
EOF
