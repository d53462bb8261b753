#!/bin/bash
# Build step run by Maven in generate-sources: unpacks the AARs' classes, makes R with aapt for the
# app package and jp.renlarix.snwndk, writes Robolectric's resource settings and builds the native
# stand-ins of stubs/native with gcc. Argument: the JDK home.
set -e
cd "$(dirname "$0")/.."
JAVA_HOME=${1:-$JAVA_HOME}
T=target
rm -rf $T/aar-res $T/generated-sources/r
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/native $T/test-classes/com/android/tools
RES_ARGS=()
PACKAGES=jp.renlarix.snwndk
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p $T/aar-res/$name
  unzip -qo "$aar" -d $T/aar-res/$name
  [ -f $T/aar-res/$name/classes.jar ] && unzip -qo $T/aar-res/$name/classes.jar -d $T/classes
  if [ -d $T/aar-res/$name/res ] && [ -n "$(ls -A $T/aar-res/$name/res)" ]; then
    RES_ARGS+=(-S $T/aar-res/$name/res)
    PACKAGES=$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-res/$name/AndroidManifest.xml | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages $PACKAGES
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
  "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
for src in stubs/native/*.c; do
  gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o $T/native/lib$(basename "$src" .c).so "$src"
done
