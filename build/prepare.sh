#!/usr/bin/env bash
# generate-sources: unzip the AARs' classes onto the class path, make R and the resources .ap_ with Debian's aapt,
# and write the test_config.properties through which Robolectric loads the app's manifest, resources and assets.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd); T=$top/target; X=$T/aar-x
APP=001_qualador/src/main
rm -rf "$X" "$T/generated-sources/r"; mkdir -p "$APP/assets" "$X" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S "$APP/res" -S 002_usercenter/src/main/res)
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "$X/$n"; unzip -q -o "$a" -d "$X/$n"
  dest=$T/classes; case $n in androidx.test.*) dest=$T/test-classes;; esac
  if [ -f "$X/$n/classes.jar" ]; then unzip -qq -o "$X/$n/classes.jar" -d "$dest" -x "META-INF/*" || [ $? = 11 ]; fi  # 11: nothing outside META-INF
  if [ -d "$X/$n/res" ] && [ -n "$(ls -A "$X/$n/res")" ]; then res+=(-S "$X/$n/res"); fi
done
extra=com.qualador.ajhlib:qualador.crowdsource:com.chat.sdk:com.chatkit.res:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:android.support.v7.recyclerview
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$APP/AndroidManifest.xml" "${res[@]}" -A "$APP/assets" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$top/$APP/AndroidManifest.xml
android_merged_assets=$top/$APP/assets
android_resource_apk=$T/app.ap_
android_custom_package=qualador.aijihui
P
