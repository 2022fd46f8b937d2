#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: AAR classes onto the class paths, the
# asset database, R and the resource package (Debian's aapt), the libsqliteX stand-in, and the
# file that tells Robolectric where the manifest and resources are.
set -euo pipefail
base=$1
framework=$2
t=$3
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/assets" "$t/native"

unpack() { # aar, destination
  local tmp; tmp=$(mktemp -d)
  unzip -qo "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
  done
  rm -rf "$tmp"
}
if [ ! -f "$t/aars/unpacked" ] || [ "$base/pom.xml" -nt "$t/aars/unpacked" ]; then
  for aar in "$t"/aars/main/*.aar; do unpack "$aar" "$t/classes"; done
  for aar in "$t"/aars/test/*.aar; do
    [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
  done
  touch "$t/aars/unpacked"
fi

rm -rf "$t/assets" && mkdir -p "$t/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$t/assets/"
if [ -d "$base/src/main/db" ]; then
  for sql in "$base"/src/main/db/*.sql; do
    db="$t/assets/databases/$(basename "$sql" .sql)"
    mkdir -p "$(dirname "$db")" && rm -f "$db"
    sqlite3 "$db" < "$sql"
  done
fi

aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$t/assets" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages com.dalterix.smartsell.sdk:com.dalterix.smartsell_leadgen

if [ -d "$base/stubs/sqlitex" ]; then
  gcc -shared -fPIC -o "$t/native/libsqliteX.so" "$base"/stubs/sqlitex/*.c
fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=lorralio.com.nvestlibrary
PROPS
