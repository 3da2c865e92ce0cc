#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class paths, and runs Debian's aapt over the app's resources and theirs,
# which gives R and target/resources.ap_, and writes Robolectric's resource file for the tests.
set -euo pipefail
base=$1
package=$2
t=${3:-$base/target}
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
res_args=()
extra=()
unpack() { # $1: folder of .aar files, $2: classes folder
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$t/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    if [ -d "$dir/res" ] && [ "$1" = "$t/aar/main" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      if [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${pkg//.//}/R\\$")" != 0 ]; then
        extra+=("$pkg")
      fi
    fi
  done
}
unpack "$t/aar/main" "$t/classes"
unpack "$t/aar/test" "$t/test-classes"
rm -rf "$t"/classes/META-INF/versions "$t"/test-classes/META-INF/versions "$t"/classes/module-info.class "$t"/test-classes/module-info.class
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
joined=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" ${assets[@]+"${assets[@]}"} --extra-packages "$joined"
find "$t/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e 's#/\*.*?\*/##gs; s/\n\s*\n/\n/g'
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$package
PROPS
