#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each copied .aar, puts its classes where javac
# and the tests find them, and has Debian's aapt make R.java and the resource apk from the app's
# and the libraries' resources. Needs the Debian packages aapt and android-framework-res.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=()
pkgs=()
for aar in aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  # Test-scope libraries (androidx.test) go to the test classes only.
  out=classes; case $aar in aars/androidx.test*) out=test-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  -J generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F resources.ap_
printf "android_resource_apk=%s/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\n" "$PWD" "$(dirname "$PWD")" > test-classes/com/android/tools/test_config.properties
