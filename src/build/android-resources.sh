#!/usr/bin/env bash
# Android build steps that Maven lacks: unpacks the AARs named in target/aars.txt (their classes go
# to target/classes), makes R and the resource package with aapt, and tells Robolectric of both.
# $1: the framework-res.apk that aapt builds against.
set -euo pipefail
t=target
res=() pkgs=()
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for aar in $(tr : " " < $t/aars.txt); do
  d=$t/aar/$(basename "$aar" .aar)
  rm -rf "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 takes no <id name=…>, no format on android: attributes and no @id/ before its @+id/
    find "$d/res" -name '*.xml' -exec sed -i -E \
      's/<id name=/<item type="id" name=/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$1" -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
