#!/usr/bin/env bash
# Unpacks the AARs copied to target/aar (classes onto the class path, resources for aapt),
# then runs aapt once: R.java for the app and each library package, and the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aar-unpacked
# Nothing to do when the resource apk is newer than every input and the library classes are unpacked.
if [ -f target/resources.ap_ ] && [ -f target/classes/androidx/appcompat/app/AppCompatActivity.class ] \
    && [ -z "$(find pom.xml src/main/AndroidManifest.xml src/main/res stubs/res src/main/assets -newer target/resources.ap_ | head -1)" ]; then
  exit 0
fi
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources/r
res_args=()
packages=()
for aar in target/aar/*.aar; do
  dir="$out/$(basename "$aar" .aar)"
  unzip -qq -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
  done
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.cardview's R.java is committed under src/main/java
  if [ -n "$pkg" ] && [ "$pkg" != "androidx.cardview" ]; then
    packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res -S stubs/res "${res_args[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r \
  -F target/resources.ap_ \
  --extra-packages "$extra"
