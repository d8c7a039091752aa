#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to $1/aars, puts their classes on the class
# path (compile scope into classes, test scope into test-classes) and links the resources with aapt:
# R for the app and for every library package, and the resources apk that Robolectric reads.
set -e
T="$1"
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=""
pkgs=""
for scope in compile test; do
  [ -d "$T/aars/$scope" ] || continue
  for f in "$T/aars/$scope"/*.aar; do
    d="$T/aar/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    dest="$T/classes"
    [ "$scope" = test ] && dest="$T/test-classes"
    if [ -f "$d/classes.jar" ]; then
      unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    fi
    [ "$scope" = compile ] || continue
    [ -d "$d/res" ] && res="$res -S $d/res"
    if [ -s "$d/R.txt" ]; then
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
  done
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "${pkgs#:}" -F "$T/resources.ap_"
