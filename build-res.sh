#!/bin/bash
# Packs the app's res/ with every AAR's res/ into one resource apk and writes R.java for the app and each
# library package (what Android's Gradle plugin does); Robolectric reads the apk through test_config.properties.
set -e
cd "$(dirname "$0")"
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $fw ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
t=target; rm -rf $t/aar-res $t/generated-sources/r && mkdir -p $t/aar-res $t/generated-sources/r $t/robolectric/com/android/tools
pk=""; sargs=""
for f in $t/aar/*.aar; do
  n=$(basename "$f" .aar); mkdir -p $t/aar-res/$n
  unzip -q -o "$f" 'res/*' AndroidManifest.xml -d $t/aar-res/$n 2>/dev/null || true
  pk="$pk:$(grep -o 'package="[^"]*"' $t/aar-res/$n/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
  [ -d $t/aar-res/$n/res ] && [ -n "$(ls $t/aar-res/$n/res)" ] && sargs="$sargs -S $t/aar-res/$n/res"
done
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "${pk#:}" \
  -J $t/generated-sources/r -F $t/resources.ap_ -M src/main/AndroidManifest.xml -S src/main/res $sargs \
  -A src/main/assets -I $fw 2>&1 | grep -v 'nothing matches overlay' || true
[ -f $t/resources.ap_ ] || { echo "aapt wrote no resource apk" >&2; exit 1; }
cat > $t/robolectric/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.garvadex
PROPS
