# Unpacks the AARs (test-only ones into test-classes) and makes R and the resource package with aapt.
set -e
T=target; mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=(); pk=(com.brirono.widget com.brirono.qr.provider com.ixdetec.bqmmplugin)
for a in $T/aars/*.aar; do d=${a%.aar}; [ -d $d ] || unzip -qo $a -d $d; done
for d in $T/aars/*/; do
  out=$T/classes; case $d in *monitor*|*tracing*|*espresso*) out=$T/test-classes;; esac
  [ -f $d/classes.jar ] && (cd $out && unzip -qo $OLDPWD/$d/classes.jar -x 'META-INF/*' 2>/dev/null || true)
  for j in $d/libs/*.jar; do [ -f "$j" ] && (cd $out && unzip -qo $OLDPWD/$j -x 'META-INF/*' 2>/dev/null || true); done
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then res+=(-S $d/res); pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)); fi
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_custom_package=com.brirono.xbs.eng\n' "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
