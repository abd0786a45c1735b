#!/usr/bin/env bash
# android-res.sh - the "Android part" of a Maven-only build (no Gradle, no Android SDK).
#
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies
# has copied every AAR (direct and transitive) into $BUILD/aar/<scope>/<groupId>.<artifactId>.aar.
#
#  1. explodes each AAR into $BUILD/aar-exploded/<name>/
#  2. unzips each AAR's classes.jar (+ libs/*.jar) into $BUILD/classes (compile/provided/runtime
#     scope) or $BUILD/test-classes (test scope, e.g. androidx.test:monitor that Robolectric
#     needs) - Maven itself never puts an AAR on any class path
#  3. runs Debian's aapt once over the app res + every AAR's res (overlays), against
#     Debian's framework-res.apk (Android 10), producing
#       - R.java for the app package (final ids: @BindView(R.id.x) needs constants) and, via
#         --extra-packages, the same R for every library package (AARs ship no R classes;
#         their code reads e.g. android.support.v7.appcompat.R$styleable at run time)
#       - the binary resource APK that Robolectric's default (binary) resource mode loads
#  4. writes the "merged manifest" Robolectric reads: the app manifest with Gradle's
#     ${applicationId} placeholder filled in and, if it has none, a <uses-sdk> from
#     MIN_SDK/TARGET_SDK (Gradle-era manifests keep those in build.gradle; without it
#     Robolectric reports targetSdkVersion 24 / minSdkVersion 0). Library manifests are
#     not merged (support libs declare no components).
#
# usage: android-res.sh BUILD_DIR MANIFEST APP_RES_DIR [APP_ASSETS_DIR]
# env:   AAPT (default aapt), FRAMEWORK_RES (default Debian's framework-res.apk),
#        MIN_SDK (default 19), TARGET_SDK (default 28)
set -euo pipefail

BUILD=$1
MANIFEST=$2
APP_RES=$3
APP_ASSETS=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MIN_SDK=${MIN_SDK:-19}
TARGET_SDK=${TARGET_SDK:-28}

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found - apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing - apt-get install -y android-framework-res" >&2; exit 1; }

AARS=$BUILD/aar
EXPLODED=$BUILD/aar-exploded
GEN=$BUILD/generated-sources/r
OUT=$BUILD/android
rm -rf "$EXPLODED" "$GEN" "$OUT"
mkdir -p "$EXPLODED" "$GEN" "$OUT" "$BUILD/classes" "$BUILD/test-classes"

# unzip is on the image; python3's zipfile is the fallback
if command -v unzip >/dev/null; then
  extract() { unzip -qqo "$1" -d "$2"; }
else
  extract() { python3 -c 'import sys, zipfile; zipfile.ZipFile(sys.argv[1]).extractall(sys.argv[2])' "$1" "$2"; }
fi

res_args=()
pkgs=()
# assets are merged as the Android Gradle plugin does: the app's first, then each AAR's (the app wins)
mkdir -p "$OUT/assets"
if [ -n "$APP_ASSETS" ] && [ -d "$APP_ASSETS" ]; then cp -r "$APP_ASSETS/." "$OUT/assets/"; fi
for scope_dir in "$AARS"/*/; do
  scope=$(basename "$scope_dir")
  case $scope in
    test) classes_out=$BUILD/test-classes ;;
    *)    classes_out=$BUILD/classes ;;
  esac
  for aar in "$scope_dir"*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$EXPLODED/$name
    mkdir -p "$dir"
    extract "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$classes_out"; fi
    done
    rm -f "$classes_out/META-INF/MANIFEST.MF"
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ]; then cp -rn "$dir/assets/." "$OUT/assets/"; fi
    # every library with an R.txt gets its own R class (as the Android Gradle plugin does)
    if [ -s "$dir/R.txt" ]; then
      pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
      if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
    fi
  done
done

# the manifest that aapt and Robolectric both see
app_pkg=$(tr '\n' ' ' < "$MANIFEST" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
sed "s/\${applicationId}/$app_pkg/g" "$MANIFEST" > "$OUT/AndroidManifest.xml"
if ! grep -q '<uses-sdk' "$OUT/AndroidManifest.xml"; then
  sed -i "0,/<application/s//<uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\" \/>\n    <application/" "$OUT/AndroidManifest.xml"
fi

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=(-A "$OUT/assets")

echo "android-res.sh: aapt over app res + $(( ${#res_args[@]} / 2 )) AAR res dirs; R classes for: $extra"
# -S order = priority: the app first, then the AARs (first match wins; --auto-add-overlay
# lets the later dirs add new resources instead of failing)
"$AAPT" package -f -m \
  --auto-add-overlay \
  -M "$OUT/AndroidManifest.xml" \
  -S "$APP_RES" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
