#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs (classes into the class path, res for aapt) and
# the PullToRefresh apklib (sources and res), then lets aapt make R and the resource APK that
# Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/lib $t/apklib
res=(-S src/main/res)
packages=android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout
for aar in $t/aar/*.aar; do
  dir=$t/lib/$(basename "$aar" .aar)
  rm -rf "$dir"
  unzip -qo "$aar" 'classes.jar' 'res/*' -d "$dir" 2>/dev/null || true
  case $(basename "$aar") in
    androidx.test*) out=$t/test-classes ;;
    *) out=$t/classes ;;
  esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $out; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
for apklib in $t/aar/*.apklib; do
  rm -rf $t/apklib; mkdir -p $t/apklib
  unzip -qo "$apklib" 'src/*' 'res/*' -d $t/apklib
  res+=(-S $t/apklib/res)
  packages=$packages:com.handmark.pulltorefresh.library
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages $packages -F $t/resources.ap_
# the sources hold their own Manifest.java (the JPush permission), so aapt's copy goes
rm -f $t/generated-sources/r/com/obderel/flteacher/Manifest.java
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.obderel.flteacher
PROPS
