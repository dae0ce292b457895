#!/usr/bin/env bash
# Run by build/android-libs/pom.xml from the project root, after it copied the AARs to $OUT/aar-files.
# Unpacks each AAR, joins their classes.jar into aar-classes.jar (the test-only AAR into
# aar-test-classes.jar), and runs Debian's aapt over src/main/res and every AAR's res/: R.java for
# the app and each library package whose R.txt is not empty, and the binary resource package
# (manifest, resources, src/main/assets) that Robolectric loads, named in test_config.properties.
set -euo pipefail
OUT=build/android-libs/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$OUT/aar" "$OUT/r" "$OUT/test-config"
mkdir -p "$OUT/aar/classes" "$OUT/aar/test-classes" "$OUT/r" "$OUT/test-config/com/android/tools"
res_args=(); packages=()
for aar in "$OUT"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir="$OUT/aar/$name"
  mkdir -p "$dir"; (cd "$dir" && jar xf "$OLDPWD/$aar")
  classes="$OUT/aar/classes"; [[ $name == androidx.test.* ]] && classes="$OUT/aar/test-classes"
  [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$OLDPWD/$dir/classes.jar")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
rm -rf "$OUT"/aar/classes/META-INF "$OUT"/aar/test-classes/META-INF
jar cf "$OUT/aar/aar-classes.jar" -C "$OUT/aar/classes" .
jar cf "$OUT/aar/aar-test-classes.jar" -C "$OUT/aar/test-classes" .
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$OUT/r" -F "$OUT/resources.ap_"
cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$OUT/resources.ap_
PROPS
