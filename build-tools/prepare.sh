#!/usr/bin/env bash
# generate-sources step: copies the sources that are in the build, explodes the androidx aars
# (classes into target/classes or target/test-classes) and makes R with Debian's aapt.
# $1: paths below src/main/java left out of the build (whitespace separated).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/main-src" "$T/exploded" "$T/generated-sources/r"
mkdir -p "$T/main-src" "$T/exploded" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
cp -r src/main/java/. "$T/main-src/"
for f in ${1:-}; do rm -rf "$T/main-src/$f"; done

packages=(app app.resources.drawable com.garberex.appcompat com.torbevan.floatwindow floatbar.lib.core)
resdirs=()
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for aar in "$T"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/exploded/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || unzip -qo "$jar" -d "$out"
    done
    if [ "$scope" = main ] && [ -d "$d/res" ]; then
      for v in "$d"/res/values*/*.xml; do
        [ -e "$v" ] || continue
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g;
                   s#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g;
                   s#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' "$v"
      done
      resdirs+=(-S "$d/res")
      if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
rm -rf "$T/aars"

rm -f "$T/resources.ap_"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_" 2>&1 \
  | grep -v -e 'entry count' -e '^$' || true
[ -f "$T/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
find "$T/generated-sources/r" -name R.java -exec sed -i -e '/^\s*\/\*\*/,/\*\//d' -e '/^\s*\/\//d' {} +
