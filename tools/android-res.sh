#!/usr/bin/env bash
# Android build step for Maven (there is no Android SDK here): unpacks the AARs that
# maven-dependency-plugin copied, runs Debian's aapt to make every R class and the
# resources apk, and writes the config through which Robolectric finds them.
set -euo pipefail
base=$1
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack <aar dir>: each AAR into a folder of its own, its res fixed for aapt 1
  for aar in "$1"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || [ -d "$target/aars/main/$(basename "$dir")" ] && continue
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
        -e '/<attr [^>]*name="android:/ s# format="[^"]*"##'
    fi
  done
}
unpack "$target/aars/main"
unpack "$target/aars/test"

res_args=() packages=()
for dir in "$target"/aars/main/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
done
for dir in "$target"/aars/test/*/; do
  name=$(basename "$dir")
  [ -d "$target/aars/main/$name" ] && continue
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/test-classes"
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$target/generated-sources/r" -A "$base/src/main/assets" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -S "$base/src/main/res" "${res_args[@]}"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.dranotec.video.edit
PROPS
