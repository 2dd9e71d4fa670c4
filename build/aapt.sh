#!/usr/bin/env bash
# Unpacks the AAR and apklib libraries copied to target/deps, puts their classes on the class path
# (target/classes) and makes R for the app and every library with Debian's aapt.
# Arguments: the build directory, framework-res.apk, the resource package to write.
set -e
T=$1; FRAMEWORK=$2; OUT=$3
rm -rf "$T/aar" "$T/apklib" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/apklib/src/com/viewpagerindicator" "$T/classes" "$T/generated-sources/r"
for a in "$T"/deps/*.aar; do
    d="$T/aar/$(basename "$a" .aar)"
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
done
rm -rf "$T/classes/META-INF"
unzip -qo "$T"/deps/*.apklib -d "$T/apklib/lib"
cp "$T"/apklib/lib/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$T/apklib/src/com/viewpagerindicator/"
RES=(-S src/main/res) PKGS=()
for d in "$T"/aar/*/ "$T/apklib/lib/"; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${RES[@]}" \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T/generated-sources/r" -F "$OUT"
# The first commit keeps its own Manifest.java; aapt's would clash with it.
rm -f "$T/generated-sources/r/com/quaterel/apps/clinicservice/Manifest.java"
