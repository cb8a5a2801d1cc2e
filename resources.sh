#!/usr/bin/env bash
# Run by Maven before compiling: puts the AARs' classes on the classpath, links their resources,
# Capacitor's and the app's with Debian's aapt2 into target/resources.ap_ (what Robolectric loads)
# and generates R for every AAR's package and Capacitor's.
set -euo pipefail
cd "$(dirname "$0")/target"
capacitor=../node_modules/@capacitor/android/capacitor/src/main
rm -rf aar-unpacked flat r && mkdir -p aar-unpacked flat r classes
packages=com.getcapacitor.android
for aar in aar/*.aar; do
    dir=aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ ! -f "$jar" ] || unzip -qo "$jar" -d classes; done
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    [ -d "$dir/res" ] || continue
    # core's android:lStar is newer than Debian's framework-res: a local attr keeps core's R field.
    values=$dir/res/values/values.xml
    [ ! -f "$values" ] || sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' "$values"
    aapt2 compile --dir "$dir/res" -o "flat/$(basename "$dir").zip"
done
aapt2 compile --dir $capacitor/res -o flat/capacitor.zip
aapt2 compile --dir ../src/main/res -o flat/app.zip

# The committed R classes keep their ids as aapt2's stable ids; style names take dots.
awk '/ class /{type=$5} match($0, /int [A-Za-z_0-9]+ = 0x[0-9a-f]+/) {
        split(substr($0, RSTART + 4, RLENGTH - 4), f, " = "); if (type == "style") gsub("_", ".", f[1])
        print "ae.solmenia.courier:" type "/" f[1] " = " f[2] }' \
    ../src/main/java/ae/solmenia/courier/R.java ../src/main/java/androidx/coordinatorlayout/R.java > stable-ids.txt
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest ../src/main/AndroidManifest.xml \
    -A $capacitor/assets --auto-add-overlay --warn-manifest-validation --stable-ids stable-ids.txt \
    --extra-packages $packages --java r -o resources.ap_ flat/*.zip
rm r/ae/solmenia/courier/R.java r/androidx/coordinatorlayout/R.java
