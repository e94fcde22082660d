#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes into target/classes, their res/ to aapt), then runs aapt once:
# it makes R for the app's package, for every other package whose R the code imports and for each AAR's package,
# packs the compiled resources and assets, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# the copy of the sources in the build is made anew each run (files leave it as they enter the excludes)
rm -rf $T/included-sources
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar/x

unpack() { # aar, classes dir
  local aar=$1 dest=$2 name; name=$(basename "$aar" .aar)
  local dir=$T/aar/x/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || true; fi
    done
    # Debian's aapt reads <id name=".."/> only in its older form
    if [ -d "$dir/res" ]; then
      grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's|<id name="([^"]+)" */>|<item type="id" name="\1"/>|g' || true
    fi
    touch "$dir/.done"
  fi
}
for a in $T/aar/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do if [ -f "$a" ]; then unpack "$a" $T/test-classes; fi; done

# R classes that the code imports under other packages than the app's
packages=(
  midatix.github.com.base_libs midatix.github.com.diy_sticker mobi.alriro.newsticker mobi.alriro.textsticker
  mobi.alriro.common mobi.alriro.brushcanvas mobi.alriro.module_gpuimage mobi.alriro.lib.sysutillib
  com.example.module_adview_google com.example.module_sub com.example.bgview
  module.shop module.common.res module.bgview.res lib.bgview.res common.app.res app.common.res photo.editor.resources
  squarelite.module.res resource.app.base quicklite.module.res photo.collage lite.template.res lite.app.res
  lib.shop.res lib.photo.res com.collage.base collage.common.lib.core blur.app.res app.quick.ui app.module.res
  app.main app.lib.res
)
res_args=()
for d in $T/aar/x/*/; do
  [ -f "$d/.done" ] || continue
  case "$d" in *monitor*) continue;; esac
  if [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"

B=$(pwd)/$T
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_resources=$(pwd)/src/main/res
android_merged_assets=$(pwd)/src/main/assets
android_resource_apk=$B/resources.ap_
android_custom_package=nocrop.photoeditor.squarequick
PROPS
