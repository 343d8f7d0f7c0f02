#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource table with Debian's aapt.
# Usage: prepare.sh <build dir>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
B=${1:-$root/target}
X=$B/aar-x
mkdir -p "$X" "$B/classes" "$B/test-classes"

unpack() { # <aar> <classes dir>
  local aar=$1 out=$2 name
  name=$(basename "$aar" .aar)
  [ -f "$X/$name/.done" ] && return 0
  rm -rf "$X/$name"; mkdir -p "$X/$name"
  unzip -qo "$aar" -d "$X/$name"
  for j in "$X/$name"/classes.jar "$X/$name"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  rm -f "$out/META-INF/MANIFEST.MF"
  # aapt v1 fix-ups: <id name=".."/> and attr formats redefined on android: attrs
  if [ -d "$X/$name/res" ]; then
    find "$X/$name/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"#\1#g' \
      -e 's#(<attr)\s+format="[^"]*"([^>]*name="android:[^"]+")#\1\2#g'
  fi
  touch "$X/$name/.done"
}
for a in "$B"/aars/main/*.aar; do [ -f "$a" ] && unpack "$a" "$B/classes"; done
for a in "$B"/aars/test/*.aar; do [ -f "$a" ] && unpack "$a" "$B/test-classes"; done

# resources
resdirs=(); pkgs=()
for a in "$B"/aars/main/*.aar; do
  d=$X/$(basename "$a" .aar)
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
gen=$B/generated-res; rm -rf "$gen"; mkdir -p "$gen/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$root/src/main/res" "$X"/*/res 2>/dev/null | sed -E 's#@\+?id/##' | sort -u |
    sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$gen/values/ids.xml"
mkdir -p "$B/generated-sources/r" "$B/android" "$root/src/main/assets"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 29 \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" -S "$gen" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$B/generated-sources/r" -F "$B/android/resources.ap_"

mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/android/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.q.proxy.com
PROPS
