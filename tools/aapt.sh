#!/bin/sh
# Makes R for the app's packages and for each AAR that has resources (one aapt call, one set of ids),
# the resource package Robolectric loads, and puts the AARs' classes where javac and the tests find them.
# usage: tools/aapt.sh TARGET_DIR FRAMEWORK_RES_APK   (TARGET_DIR/aars.txt: the AARs' paths, ':'-separated)
set -e
target=$1
res="-S src/main/res"
packages=it.dv.pocket.stamps.engine:it.sephiroth.android.library.xtooltip
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-libs"
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
    lib="$target/aar-libs/$(basename "$aar" .aar)"
    rm -rf "$lib"
    unzip -o -q "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d "$lib" 2>/dev/null || true
    [ -f "$lib/classes.jar" ] && (cd "$target/classes" && unzip -o -q "$lib/classes.jar" -x 'META-INF/*' 2>/dev/null)
    if [ -d "$lib/res" ]; then
        # aapt2 writes ids as <id/>, which this aapt doesn't read; nor does it know android:lStar (API 31)
        find "$lib/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' -e '/<attr name="android:lStar"/d' {} +
        res="$res -S $lib/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml $res \
    -I "$2" --extra-packages "$packages" -F "$target/resources.ap_"
