#!/usr/bin/env bash
# The Android build steps that Maven lacks: unpacks the AARs (copied to target/aar by
# maven-dependency-plugin) onto the class path, compiles the app's and the libraries' resources
# with Debian's aapt into R.java and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
x=$t/aar/x
rm -rf "$x" "$t/generated-sources/aapt"
mkdir -p "$x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"

res=()
paket=()
for aar in "$t"/aar/main/*.aar; do
  d=$x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 reads neither <id name="x"/> nor android:lStar.
    for v in "$d"/res/values*/*.xml; do
      [ -f "$v" ] || continue
      sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' -e '/android:lStar/d' "$v"
    done
    res+=(-S "$d/res")
    paket+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# Test-only AARs go to the test class path.
for aar in "$t"/aar/all/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] && continue
  d=$x/test-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/test-classes"
  done
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$t/generated-sources/aapt" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${paket[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=xyz.solsanor.ting
P
