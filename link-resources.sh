#!/usr/bin/env bash
# Unzips the AARs that Maven copied into target/aars: their classes go to target/aar-classes, and
# Debian's aapt links their resources with the app's into R classes and target/resources.ap_,
# which Robolectric finds through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
t=target
rm -rf $t/aar-classes $t/aar-res $t/generated-sources/r
mkdir -p $t/aar-classes $t/aar-res $t/generated-sources/r $t/test-classes/com/android/tools
res=() pkgs=()
for aar in $t/aars/*.aar; do
  d=$t/aar-res/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/aar-classes
  if [ -d "$d/res" ]; then
    # aapt 1 knows no <id> element
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # src/main/java/androidx/cardview/R.java is the project's own
    [ "$p" = androidx.cardview ] || pkgs+=("$p")
  fi
done
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.mivebex.shubhsandesh.television
PROPS
