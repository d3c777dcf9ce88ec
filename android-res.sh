#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project root. Unpacks the AARs that copy-dependencies put
# in target/aar (classes into target/classes, test ones into target/test-classes), then builds with
# aapt v1 the resource table Robolectric reads (target/app.apk) and the libraries' R classes. The
# app's own R.java stays: its ids are kept by a public.xml made from it.
set -euo pipefail
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar-x $t/res $t/lstar $t/generated-sources/aapt
mkdir -p $t/aar-x $t/classes $t/test-classes $t/lstar/res/values $t/generated-sources/aapt
res=() pkgs=()
for aar in $t/aar/*/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=$t/classes
  [[ $aar == $t/aar/test/* ]] && out=$t/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d $out
  done
  if [ -s "$d/R.txt" ] && [ $out = $t/classes ]; then
    if [ -d "$d/res" ]; then
      # aapt v1 knows only <item type="id" .../>, not the newer <id .../>.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done

cp -r src/main/res $t/res
awk 'BEGIN { print "<resources>" }
  /final class/ { type = $5 }
  /static int/ {
    name = $4
    if (type == "style") gsub("_", ".", name)
    if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", name
    printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, $6 + 0
  }
  END { print "</resources>" }' src/main/java/com/brivirix/tv/webview/R.java > $t/res/values/public.xml

# android:lStar (API 31), which androidx.core uses, is not in Debian's API 29 framework-res.
echo '<manifest package="android"/>' > $t/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > $t/lstar/res/values/attrs.xml
aapt package -f -x -M $t/lstar/AndroidManifest.xml -S $t/lstar/res -F $t/lstar.apk

mapfile -t pkgs < <(printf '%s\n' "${pkgs[@]}" | sort -u)
extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S $t/res "${res[@]}" \
  -I $fw -I $t/lstar.apk -F $t/app.apk -m -J $t/generated-sources/aapt \
  --custom-package "${pkgs[0]}" --extra-packages "$extra" 2> >(grep -v 'ResourceType W' >&2)
